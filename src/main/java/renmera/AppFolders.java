package renmera;

import android.content.Context;

import java.io.File;

/**
 * Named working folders of the app under its own files folder (external where mounted, else
 * internal), made on first use.
 */
public final class AppFolders {
    /** Files downloaded while a photo is being processed. */
    public static final String PROCESS_DOWNLOAD_DIR = "process_download";

    private AppFolders() {
    }

    /** The folder of that name, made if missing; null if it can't be made. */
    public static File getDirectory(Context context, String name) {
        if (context == null || name == null) {
            return null;
        }
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, name);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }
}
