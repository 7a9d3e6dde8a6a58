/*
 * Static hooks around a pluggable Provider, plus a keyguard query. setProvider installs the
 * provider. getAction returns the provider's action string, or a built-in default when there is no
 * provider or its action is empty. isProviderUnlocked needs a provider that reports itself
 * enabled. isDeviceLocked asks the KeyguardManager and picks the call by API level.
 */
package renmera;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class UnlockDetector {
    private static final String DEFAULT_UNLOCK_ACTION = "com.augeapps.locker.sdk.action.locker.unlock";

    public static Provider provider;
    public interface Provider {
        boolean isEnabled();

        String getAction();
    }

    public static void setProvider(Provider provider) {
        UnlockDetector.provider = provider;
    }

    public static String getAction() {
        // 优先使用提供方给出的 Action，为空时使用默认值
        if (provider != null) {
            String action = provider.getAction();
            if (!TextUtils.isEmpty(action)) {
                return action;
            }
        }
        return DEFAULT_UNLOCK_ACTION;
    }

    public static boolean isProviderUnlocked() {
        return UnlockDetector.provider != null && UnlockDetector.provider.isEnabled();
    }

    public static boolean isDeviceLocked(Context context) {
        KeyguardManager keyguardManager = null;
        try {
            keyguardManager = ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE));
        } catch (SecurityException ignored) {

        }
        // When no keyguard service is available, the device counts as unlocked.
        if (keyguardManager == null) return false;

        boolean isLocked;
        // From API 26 isKeyguardLocked is used, and a SecurityException there counts as unlocked;
        // older levels use inKeyguardRestrictedInputMode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                isLocked = keyguardManager.isKeyguardLocked();
            } catch (SecurityException ignored) {
                isLocked = false;
            }
        } else {
            isLocked = keyguardManager.inKeyguardRestrictedInputMode();
        }
        return isLocked;
    }


}
