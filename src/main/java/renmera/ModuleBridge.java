/*
 * Static indirection to a Host implementation installed by setHost, with each static method
 * forwarding to the current host. Until a host is set, or after it is set to null, the intent and
 * channel getters return null and init and sendEvent do nothing. Callers must therefore handle
 * null intents and channels.
 */
package renmera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ModuleBridge {

    /**
     * Shared by all callers; the last value assigned, through setHost or directly, is the one
     * used.
     */
    public static Host host;
    public interface Host {
        void init(Context context);

        Intent createLaunchIntent(Context context);

        Intent createSettingsIntent(Context context);

        String getChannel();

        void sendEvent(int shellId, Bundle params);
    }
    public static void setHost(Host host) {
        ModuleBridge.host = host;
    }
    public static Intent createLaunchIntent(Context context){
        if (host != null) {
            return host.createLaunchIntent(context);
        }
        return null;
    }

    public static Intent createSettingsIntent(Context context) {
        if (host != null) {
            return host.createSettingsIntent(context);
        }
        return null;
    }
    public static String getChannel() {
        if (host != null) {
            return host.getChannel();
        }
        return null;
    }

    public static void sendEvent(int shellId, Bundle params) {
        if (host != null) {
            host.sendEvent(shellId, params);
        }
    }

    public static void init(Context context) {
        if (host != null) {
            host.init(context);
        }
    }
}
