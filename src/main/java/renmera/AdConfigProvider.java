/*
 * Contract for ad config lookups by placement. The default methods allow ads only on the main
 * looper with audio off, and they compare the device id against getChannel.
 */
package renmera;

import android.text.TextUtils;

public interface AdConfigProvider {

    String getConfig(String placement);

    String getConfigOrDefault(String placement);

    default boolean isAdAllowed() {
        if (!SdkFacade.isProcessMainLooper()) {
            return false;
        }
        return !PickupFeatureFlags.isAudioEnabled();
    }

    default boolean hasChannelChanged() {
        // Passes 1 when the device id differs from getChannel and 0 otherwise. With the default
        // empty channel, any non-empty device id gives 1.
        return PickupFeatureFlags.isTagVisible(!TextUtils.equals(SdkFacade.getDeviceId(), getChannel()) ? 1 : 0);
    }

    default String getChannel() {
        return "";
    }

    default boolean isFeatureDisabled() {
        return false;
    }
}
