package renmera;

import java.util.List;

/**
 * What an analytics upload says about the device, the app and the network it is sent from.
 * ClientInfoCollector fills it anew for each upload.
 */
public final class ClientInfo {
    public final Device device = new Device();
    public final App app = new App();
    public final State state = new State();

    public static final class Device {
        public String model;
        public String manufacturer;
        public String brand;
        public String locale;
        public String androidId;
        public int screenWidth;
        public int screenHeight;
        public int densityDpi;
        /** Minutes east of UTC, now. */
        public int timezoneOffset;
        public long totalMemory;
        public long totalStorage;
        public int cpuCores;
        public boolean rooted;
    }

    public static final class App {
        public String versionName;
        public int versionCode;
        public String channel;
        /** The package that installed the app; null when unknown. */
        public String installer;
        public String language;
        public String sdkVersionName;
        public String sdkBuild;
        public int sdkVersionCode;
        public long installTime;
        public long updateTime;
        public List<String> tags;
        public String referrer;
        /** The utm_campaign of the referrer. */
        public String campaign;
    }

    public static final class State {
        /** The active network is mobile data. */
        public boolean networkType;
        /** A SIM operator is known. */
        public boolean operatorCode;
        /** The Wi-Fi state (WifiManager.WIFI_STATE_*); WIFI_STATE_UNKNOWN (4) when unreadable. */
        public int wifiState = 4;
    }
}
