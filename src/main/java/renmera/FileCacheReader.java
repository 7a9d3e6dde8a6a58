package renmera;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a whole cloud file as text through the opener the cloud layer sets (AssetStreamProvider);
 * without an opener it reads the packaged asset.
 */
public final class FileCacheReader {
    private static volatile Opener opener;

    private FileCacheReader() {
    }

    public interface Opener {
        InputStream openStream(Context context, String fileName);
    }

    public static void setOpener(Opener fileOpener) {
        opener = fileOpener;
    }

    /**
     * The file's text in UTF-8. Throws IllegalStateException when the file can be found neither
     * as a cloud copy nor as an asset; a read error gives null.
     */
    public static String readText(Context context, String fileName) {
        InputStream in = null;
        try {
            Opener current = opener;
            if (current != null) {
                in = current.openStream(context, fileName);
            } else {
                try {
                    in = context.getAssets().open(fileName);
                } catch (IOException e) {
                    in = null;
                }
            }
            if (in == null) {
                throw new IllegalStateException("file not found: " + fileName);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
