package renmera;

import android.content.Context;

@Deprecated
public class CloudConfigFile extends BaseCloudConfig {
    /** The cloud file this config reads its values from. */
    private final String cloudFileName;

    public CloudConfigFile(Context context, String fileName) {
        // The two- and three-argument forms pass false as the fourth base argument. The
        // five-argument form passes debug and viewNet through.
        super(context, fileName, null, false);
        this.cloudFileName = fileName;
    }

    public CloudConfigFile(Context context, String fileName, String url) {
        super(context, fileName, url, false);
        this.cloudFileName = fileName;
    }

    public CloudConfigFile(Context context, String fileName, String url, boolean debug, boolean viewNet) {
        super(context, fileName, url, debug, viewNet);
        this.cloudFileName = fileName;
    }

    /** The value of key in this config's cloud file, or defaultValue when the file has none. */
    public String get(String key, String defaultValue) {
        return SdkFacade.getCloudStringOrDefault(cloudFileName, key, defaultValue);
    }

    /** The whole-number value of key, or defaultValue when it is unset or not a whole number. */
    public int getInt(String key, int defaultValue) {
        return CloudValueParser.parseInt(get(key, null)).or(defaultValue);
    }
}
