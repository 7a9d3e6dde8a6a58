package renmera;

import android.content.Context;

import com.fennomex.camera.lite.EditorAppHelper;

/**
 * The prefix of the keys the app stores per install: the application's package name, so two
 * builds installed side by side keep their keys apart.
 */
public final class KeyPrefixProvider {

    private KeyPrefixProvider() {
    }

    public static String getPrefix() {
        Context context = EditorAppHelper.getAppContext();
        return context == null ? "" : context.getPackageName();
    }
}
