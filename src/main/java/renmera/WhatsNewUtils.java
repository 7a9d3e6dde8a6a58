/*
 * Static helpers for the what's-new feature: a fixed version number, and a check for whatsnew.json
 * at the root of the app's assets.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

import android.content.res.AssetManager;

import androidx.fragment.app.FragmentActivity;

public final class WhatsNewUtils {
    public static final int getVersion() {
        return 1;
    }

    public static final boolean hasWhatsNewAsset(FragmentActivity fragmentActivity) {
        Intrinsics.checkNotNullParameter(fragmentActivity, "activity");
        try {
            AssetManager assetManager = fragmentActivity.getAssets();
            // list("") returns only top-level asset names, so a whatsnew.json inside a subfolder
            // is not found.
            String[] assetNames = assetManager.list("");
            String foundName = null;
            if (assetNames != null) {
                int count = assetNames.length;
                int position = 0;
                while (position < count) {
                    String assetName = assetNames[position];
                    // The match is exact and case-sensitive, and the loop stops at the first hit.
                    if (Intrinsics.areEqual(assetName, "whatsnew.json")) {
                        foundName = assetName;
                        break;
                    }
                    ++position;
                }
            }
            CharSequence charSequence = foundName;
            boolean isEmpty = true;
            if (charSequence != null && charSequence.length() != 0) {
                isEmpty = false;
            }
            // foundName is either null or the matched name, so the result is true exactly when the
            // file was listed.
            return !isEmpty;
        }
        catch (Exception exception) {
            // An IOException from list, or any other exception, reports the asset as absent.
            return false;
        }
    }
}
