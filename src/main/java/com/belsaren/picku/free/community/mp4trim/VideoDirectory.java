package com.belsaren.picku.free.community.mp4trim;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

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

    /**
     * Whether the app may read path: always inside its own folders, elsewhere only below API 29
     * with the storage read permission granted, or from API 29 on (scoped storage grants reads of
     * media the user picked).
     */
    public boolean isAccessible(Context context, String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File own = context.getExternalFilesDir(null);
        if (path.startsWith(context.getFilesDir().getParent())
                || (own != null && own.getParent() != null && path.startsWith(own.getParent()))) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether file is a non-empty MP4: its first box is an "ftyp" box. */
    public boolean isValid(File file) {
        if (file == null || !file.isFile() || file.length() < 8) {
            return false;
        }
        byte[] header = new byte[8];
        try (FileInputStream in = new FileInputStream(file)) {
            if (in.read(header) != 8) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        return header[4] == 'f' && header[5] == 't' && header[6] == 'y' && header[7] == 'p';
    }
}
