/*
 * getDataMd5 digests the whole array in one call, while getFileMd5 streams the file in 8 KB chunks
 * so a large file need not fit in memory. Both hand the raw 16-byte digest to toHex, which writes
 * two hex characters per byte.
 */
package com.fennomex.camera.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lowercase hex characters, of bytes or of a file's content. Failures give "".
 */
public final class Md5Utils {
    private Md5Utils() {
    }

    public static String getDataMd5(byte[] data) {
        if (data == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return toHex(md.digest(data));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static String getFileMd5(File file) {
        // A directory or missing file gives "" before any stream is opened.
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of file, and only the bytes it returned are fed, since the
            // last chunk may be short.
            while ((read = in.read(buffer)) != -1) {
                md.update(buffer, 0, read);
            }
            return toHex(md.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    private static String toHex(byte[] digest) {
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // The high nibble comes first, and the 0xF masks drop sign extension: byte -1 shifted
            // gives -1, masked gives 15, so it writes "ff".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
