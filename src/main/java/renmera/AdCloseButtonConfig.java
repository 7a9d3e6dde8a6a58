package renmera;

import android.content.Context;

/**
 * Cloud switch for the close button on native ad cards. On unless the cloud file turns it off.
 */
public class AdCloseButtonConfig extends CloudConfigFile {
    public static final Companion Companion = new Companion();
    private static volatile AdCloseButtonConfig instance;

    private AdCloseButtonConfig(Context context) {
        super(context, "hulk_ad_close_button.prop");
    }

    /**
     * Defaults to on when the key is absent.
     */
    public boolean isEnabled() {
        return getInt("enable", 1) == 1;
    }

    public static final class Companion {
        private Companion() {
        }

        public AdCloseButtonConfig getInstance(Context context) {
            if (instance == null) {
                synchronized (AdCloseButtonConfig.class) {
                    if (instance == null) {
                        instance = new AdCloseButtonConfig(context.getApplicationContext());
                    }
                }
            }
            return instance;
        }
    }
}
