package renmera;

/**
 * Push tokens waiting to be bound to the server: one for the default channel, one for the
 * JPush channel. A token is set pending when it arrives (or when the app version changed and it
 * must be bound again) and cleared to "" once the server has it.
 */
public final class TokenStore {
    private static final String KEY_PENDING = "_pending_token";
    private static final String KEY_PENDING_JPUSH = "_pending_token_jpush";

    private TokenStore() {
    }

    public static void setPendingToken(String token) {
        Prefs.putString(KEY_PENDING, token == null ? "" : token);
    }

    public static String getPendingToken() {
        return Prefs.getString(SdkFacade.getContext(), KEY_PENDING);
    }

    public static void setPendingJPushToken(String token) {
        Prefs.putString(KEY_PENDING_JPUSH, token == null ? "" : token);
    }

    public static String getPendingJPushToken() {
        return Prefs.getString(SdkFacade.getContext(), KEY_PENDING_JPUSH);
    }
}
