package renmera;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encodings of what the app sends: a value put into a query string, the per-upload AES session
 * key (keySource) and that key wrapped with the server's RSA public key (keyWrapper).
 */
public final class ChannelEncoder {
    public static final KeySource keySource = new KeySource();
    public static final KeyWrapper keyWrapper = new KeyWrapper();

    private ChannelEncoder() {
    }

    /** The value URL-encoded as UTF-8 ("a b" gives "a+b"). */
    public static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static final class KeySource {
        private final SecureRandom random = new SecureRandom();

        private KeySource() {
        }

        /** A new random 128-bit AES key. */
        public byte[] generateKey() {
            byte[] key = new byte[16];
            random.nextBytes(key);
            return key;
        }
    }

    public static final class KeyWrapper {
        private KeyWrapper() {
        }

        /**
         * The key encrypted with RSA/ECB/PKCS1Padding under publicKey (X.509 DER bytes). Without a
         * usable public key nothing can be wrapped, and the result is empty.
         */
        public byte[] wrap(byte[] publicKey, byte[] key) {
            if (publicKey == null || publicKey.length == 0 || key == null) {
                return new byte[0];
            }
            try {
                PublicKey rsaKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKey));
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, rsaKey);
                return cipher.doFinal(key);
            } catch (Exception e) {
                return new byte[0];
            }
        }
    }
}
