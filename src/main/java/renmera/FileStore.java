package renmera;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the cloud layer keeps the files it receives: files/cloud_files/&lt;name&gt; in app storage.
 * A file that has no received copy is read from the asset of the same name.
 */
public final class FileStore {
    public static final FileStore INSTANCE = new FileStore();
    private static final String DIR = "cloud_files";

    private FileStore() {
    }

    /** The directory of received cloud files, made when missing. */
    public static File getDirectory(Context context) {
        File dir = new File(context.getFilesDir(), DIR);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The place of the received copy of fileName, whether or not it exists yet. */
    public static File locate(Context context, String fileName) {
        return new File(getDirectory(context), fileName);
    }

    /** The received copy of fileName, or null when none has been received. */
    public static File resolveFile(Context context, String fileName) {
        File file = locate(context, fileName);
        return file.isFile() ? file : null;
    }

    /** The received copy of fileName, else the packaged asset, else null. */
    public static InputStream openStream(Context context, String fileName) {
        if (context == null || fileName == null) {
            return null;
        }
        File file = resolveFile(context, fileName);
        if (file != null) {
            try {
                return new FileInputStream(file);
            } catch (IOException ignored) {
            }
        }
        try {
            return context.getAssets().open(fileName);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Stores data as the new copy of fileName (written to a temporary file first, then renamed)
     * and tells the cloud file listeners.
     */
    public static boolean save(Context context, String fileName, InputStream data) {
        File target = locate(context, fileName);
        File tmp = new File(target.getPath() + ".tmp");
        OutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = data.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.close();
            out = null;
            if (target.exists() && !target.delete()) {
                tmp.delete();
                return false;
            }
            if (!tmp.renameTo(target)) {
                tmp.delete();
                return false;
            }
        } catch (IOException e) {
            tmp.delete();
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
        ConfigStore.invalidateFile(fileName);
        CloudBridge.notifyFileUpdated(fileName);
        return true;
    }
}
