package renmera;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/** The app's signing identity as the uploads report it. */
public final class SignatureUtils {
    private SignatureUtils() {
    }

    /** The SHA-1 digest (20 bytes) of the first signing certificate; null when unknown. */
    public static byte[] getSignature(Context context) {
        if (context == null) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            return MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
        } catch (Exception e) {
            return null;
        }
    }
}
