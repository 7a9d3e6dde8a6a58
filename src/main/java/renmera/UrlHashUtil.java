package renmera;

import com.fennomex.camera.common.util.Md5Utils;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * MD5 digests as 32 lowercase hex characters: of a text (session ids) and of a file's content
 * (the file_sign of an upload).
 */
public final class UrlHashUtil {
    private UrlHashUtil() {
    }

    /** The MD5 of the text's UTF-8 bytes; null for a null text. */
    public static String hash(String text) {
        if (text == null) {
            return null;
        }
        return Md5Utils.getDataMd5(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The MD5 of the file's content, or null when the file is missing or cannot be read. */
    public static String fileMd5(File file) {
        String md5 = Md5Utils.getFileMd5(file);
        return md5.isEmpty() ? null : md5;
    }
}
