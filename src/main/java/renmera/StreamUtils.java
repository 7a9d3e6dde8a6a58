/*
 * Reads a whole InputStream into memory in one of three ways (raw deflate, gzip or plain) and
 * returns the bytes, or null when reading fails. readString turns the plain result into UTF-8
 * text. HttpSuit picks the reader by request mode.
 */
package renmera;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.apache.commons.io.IOUtils;

public class StreamUtils {

    public static byte[] inflate(InputStream in) {

        InflaterInputStream is = null;
        BufferedReader br = null;
        // nowrap mode, so the input must be raw deflate data with no zlib header. Because this
        // Inflater is supplied here, closing the stream does not release it; the end call in
        // finally does.
        Inflater inflater = new Inflater(true);
        try {
            is = new InflaterInputStream(in, inflater);
            br = new BufferedReader(new InputStreamReader(is, "utf-8"));

            StringBuilder sb = new StringBuilder();
            String line = "";

            // Lines are joined without their terminators, so any line breaks in the inflated text
            // are dropped before the bytes are re-encoded as UTF-8.
            while ((line = br.readLine()) != null)
                sb.append(line);

            return sb.toString().getBytes("utf-8");
        } catch (Exception e) {

        } finally {
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(br);
            inflater.end();
        }

        // Reached only after an exception, which is swallowed.
        return null;

    }

    public static byte[] readPlain(InputStream is) {
        ByteArrayOutputStream os = null;
        try {
            // available() only sets the initial capacity, and the buffer grows as needed.
            os = new ByteArrayOutputStream(is.available());
            byte[] buffer = new byte[8000];
            int amount = 0;
            // Stops on -1 at end of stream, and also on a read of 0 bytes.
            while ((amount = is.read(buffer)) > 0) {
                os.write(buffer, 0, amount);
            }
            os.flush();
            // The input stream is not closed here. readString closes it, and other callers keep
            // ownership of it.
            return os.toByteArray();
        } catch (Exception e) {
        } finally {
            IOUtils.closeQuietly(os);
        }
        return null;
    }


    /**
     * The stream's bytes as UTF-8 text, the stream closed afterwards. Null for a null stream or
     * when reading fails.
     */
    public static String readString(InputStream is) {
        if (is == null) {
            return null;
        }
        try {
            byte[] bytes = readPlain(is);
            return bytes == null ? null : new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    public static byte[] gunzip(InputStream in) {

        GZIPInputStream gin = null;
        ByteArrayOutputStream os = null;
        try {
            gin = new GZIPInputStream(in);
            // The gzip header is read in the constructor, so input that is not gzip fails there
            // and the method returns null.
            os = new ByteArrayOutputStream(gin.available());
            byte[] buffer = new byte[1024];
            int offset = -1;
            while ((offset = gin.read(buffer, 0, 1024)) != -1) {
                os.write(buffer, 0, offset);
            }
            os.flush();

            return os.toByteArray();

        } catch (Exception ex) {
        } finally {
            IOUtils.closeQuietly(gin);
            IOUtils.closeQuietly(os);
        }

        return null;
    }
}
