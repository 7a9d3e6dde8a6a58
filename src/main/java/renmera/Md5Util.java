/*
 * Returns the MD5 of the string's UTF-8 bytes as 32 lowercase hex characters. Null or empty input,
 * or a digest error, gives "".
 */
package renmera;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String md5(String s) {
        try {
            if (TextUtils.isEmpty(s)) {
                return "";
            }

            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(s.getBytes("UTF-8"));
            byte[] digest = md.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // toHexString drops leading zeros, so byte 0x0a yields "a" and is padded to "0a",
                // keeping two characters per byte.
                if (Integer.toHexString(0xFF & digest[i]).length() == 1) {
                    hexString.append("0").append(Integer.toHexString(0xFF & digest[i]));
                } else {
                    hexString.append(Integer.toHexString(0xFF & digest[i]));
                }
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return "";
        }
    }
}
