/*
 * Loads a compressed data file bundled as an asset or, when it has a higher version, an updated
 * copy on disk. openAssetStream picks the stream and leaves it positioned after the version
 * header. readCompressed then reads a length and CRC, inflates exactly that many bytes, and
 * returns them only when the CRC matches. Failures yield null.
 */
package renmera;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.apache.commons.io.IOUtils;

public class CompressedAssetLoader {

    private static AssetFileResolver resolver;

    private static final BufferPool bufferPool = new BufferPool(1 << 10);

    public static ByteBuffer readAsset(Context context, String filename) {
        InputStream inputStream = openAssetStream(context, filename);
        if (inputStream != null) {
            ByteBuffer result = readCompressed(inputStream);
            IOUtils.closeQuietly(inputStream);
            return result;
        } else {
            return null;
        }
    }

    private static InputStream openAssetStream(Context context, String filename) {
        InputStream installed = null;
        // Stays 0 when the asset cannot be opened, so an updated file needs a version above 0 to
        // be chosen.
        int installedVersion = 0;
        File updatedFile = null;
        InputStream updated = null;
        int updatedVersion = 0;
        try {
            installed = context.getAssets().open(filename);
            installedVersion = readVersion(installed);
        } catch (Exception e) {
        }
        if (resolver != null) {
            updatedFile = resolver.resolveFile(context, filename);
        } else {
            // Without a resolver, the updated copy is looked for in the app's private files
            // directory under the same name.
            updatedFile = context.getFileStreamPath(filename);
        }
        if (updatedFile != null && updatedFile.isFile()) {
            try {
                updated = new FileInputStream(updatedFile);
                updatedVersion = readVersion(updated);
                // Only a strictly newer version wins: asset 3 and file 5 pick the file, while
                // equal versions keep the asset.
                if (updatedVersion > installedVersion) {
                    IOUtils.closeQuietly(installed);
                    return updated;
                } else {
                    IOUtils.closeQuietly(updated);
                }
            } catch (Exception e) {
                // ignore updated file
            }
        }
        return installed;
    }

    private static ByteBuffer readCompressed(InputStream inputStream) {
        InflaterInputStream iis = null;
        // Expects raw deflate data with no zlib header. Because the inflater is passed in, closing
        // the stream does not end it, hence the end call in finally.
        Inflater inflater = new Inflater(true);
        try {
            DataInputStream dais = new DataInputStream(inputStream);
            // Header after the version: a 16-bit unsigned length (at most 65535 bytes), then a
            // 32-bit CRC read as two unsigned halves.
            int length = dais.readUnsignedShort();
            // Casting to long before shifting keeps a high half of 0x8000 or more from turning
            // negative, so the value compares correctly with CRC32.getValue.
            long crc = ((long) dais.readUnsignedShort() << 16);
            crc |= dais.readUnsignedShort();
            byte[] result = new byte[length];
            iis = new InflaterInputStream(inputStream,
                    inflater);
            // Throws on a stream shorter than length, which lands in the catch and returns null.
            IOUtils.readFully(iis, result);
            CRC32 crc32 = new CRC32();
            crc32.update(result);
            if (crc32.getValue() != crc) {
                return null;
            }
            return ByteBuffer.wrap(result);
        } catch (Exception e) {
            // ignore broken file
        } finally {
            IOUtils.closeQuietly(iis);
            inflater.end();
        }
        return null;
    }

    private static int readVersion(InputStream installed) {
        // A first byte other than 2 gives -1 after consuming one byte; variant 2 is followed by a
        // big-endian 4-byte version.
        int version = -1;
        try {
            int variant = installed.read();
            if (variant == 2) {
                version = new DataInputStream(installed).readInt();
            }
        } catch (Exception e) {
        }
        return version;
    }

    public static void setFileResolver(AssetFileResolver resolver) {
        CompressedAssetLoader.resolver = resolver;
    }

    public interface AssetFileResolver {
        public File resolveFile(Context context, String filename);
    }

}
