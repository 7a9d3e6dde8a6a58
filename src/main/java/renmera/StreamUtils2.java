/*
 * Reads a whole response stream into a byte array as raw deflate text, as gzip, or as plain bytes.
 * Each method returns null instead of throwing when reading or decoding fails. readInflated and
 * readGzip close the given stream through their wrapper, and readAll leaves it open.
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

public class StreamUtils2 {

    public static byte[] readInflated(InputStream is) {
        InflaterInputStream iis = null;
        BufferedReader br = null;
        // true selects raw deflate data with no zlib header or checksum. InflaterInputStream does
        // not end an Inflater it was given, so end() in finally frees it.
        Inflater inflater = new Inflater(true);

        byte[] result;
        try {
            iis = new InflaterInputStream(is, inflater);
            br = new BufferedReader(new InputStreamReader(iis, "utf-8"));
            StringBuilder sb = new StringBuilder();

            String line;
            // readLine drops line terminators and the lines are joined with nothing between them,
            // so a body "a\nb" comes back as "ab". Bytes that are not valid UTF-8 are replaced.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            String ret = sb.toString();
            return ret.getBytes("utf-8");
        } catch (Exception e) {
            result = null;
        } finally {
            IOUtils.closeQuietly(iis);
            IOUtils.closeQuietly(br);
            inflater.end();
        }

        return result;
    }

    public static byte[] readAll(InputStream is) {
        ByteArrayOutputStream baos = null;

        byte[] result;
        try {
            // available() only sets the initial capacity, and the buffer grows as data arrives.
            baos = new ByteArrayOutputStream(is.available());
            byte[] buf = new byte[8000];

            int len;
            while ((len = is.read(buf)) > 0) {
                baos.write(buf, 0, len);
            }

            baos.flush();
            result = baos.toByteArray();
        } catch (Exception e) {
            result = null;
        } finally {
            IOUtils.closeQuietly(baos);
        }

        return result;
    }

    public static byte[] readGzip(InputStream is) {
        GZIPInputStream gis = null;
        ByteArrayOutputStream baos = null;

        byte[] result;
        try {
            gis = new GZIPInputStream(is);
            baos = new ByteArrayOutputStream(gis.available());
            byte[] buf = new byte[1024];

            int len;
            while ((len = gis.read(buf, 0, buf.length)) != -1) {
                baos.write(buf, 0, len);
            }

            baos.flush();
            result = baos.toByteArray();
        } catch (Exception e) {
            result = null;
        } finally {
            IOUtils.closeQuietly(gis);
            IOUtils.closeQuietly(baos);
        }

        return result;
    }
}
