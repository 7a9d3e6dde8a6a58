package com.belsaren.picku.free.community.mp4trim;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Where trimmed videos are written: the app's movies folder, made on first use. */
public final class VideoDirectory {
    public static final VideoDirectory INSTANCE = new VideoDirectory();

    private VideoDirectory() {
    }

    /** The folder's path, or null when it can't be made. */
    public String getVideoDirectory(Context context) {
        File base = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (base == null) {
            base = new File(context.getFilesDir(), Environment.DIRECTORY_MOVIES);
        }
        File dir = new File(base, "trim");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath();
    }
}
