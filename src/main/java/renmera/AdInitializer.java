/*
 * Configures the shared AdConfig once: it registers a SquareEventTracker as the event callback,
 * ClientInfo.putClientInfo as the ad strategy and an AdSettings object, then calls build. Any
 * exception from that chain is swallowed, so a failed setup leaves the app running with no error
 * surfaced.
 */
package renmera;

import android.content.Context;

import com.fennomex.camera.account.JuheSwitch;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.AdConfig;
import com.fennomex.camera.lite.ad.AdSettings;
import com.fennomex.camera.lite.utils.ClientInfo;

public class AdInitializer {
    public static void initAdLoader(Context context) {
        try {
            AdConfig.getInstance(context)
                .setCallback(new SquareEventTracker())
                .setAdStrategy(ClientInfo::putClientInfo)
                .setSettings(new AdSettings() {
                    // Each getter runs when AdConfig calls it, so the answers follow the current
                    // JuheSwitch state rather than a value fixed at setup, and getStrategy uses
                    // the context captured here.
                    @Override
                    public boolean isAdRemoved() {
                        return JuheSwitch.isJuheAllowed();
                    }

                    @Override
                    public boolean isNativeEnabled() {
                        return JuheSwitch.isRestricted();
                    }

                    @Override
                    public AdConfigProvider getStrategy() {
                        return AdPlacementConfig.getInstance(context);
                    }

                    @Override
                    public int getAdIndex() {
                        return R.raw.img_matting_downloading_saving_loading;
                    }
                })
                .build();
        } catch (Exception ignored) {
            // 忽略异常
        }
    }
}
