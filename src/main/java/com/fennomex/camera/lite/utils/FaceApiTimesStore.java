/*
 * Stores a face API usage count in shared preferences and also in a text file under a hidden
 * folder on external storage. The file, when present, wins over the preference on read. Both
 * methods create the folder chain on demand, so reading can also create directories. The class is
 * a singleton reached through instance.
 */
package com.fennomex.camera.lite.utils;

import android.os.Environment;

import java.io.File;

import kotlin.io.FilesKt;
import renmera.PrefsUtils;

/**
 * Stores face api usage times
 */
public final class FaceApiTimesStore {

    public static final FaceApiTimesStore instance = new FaceApiTimesStore();

    private FaceApiTimesStore() {
    }

    /**
     * Returns null when external storage is not mounted, and the directory steps below rely on
     * that null to skip file access.
     */
    private String getLocalRoot() {
        if (StorageUtils.isExternalStorageMounted()) {
            return Environment.getExternalStorageDirectory().getPath() + File.separator + "local";
        }
        return null;
    }

    /**
     * Always writes the preference. The file copy is written only when both directory levels could
     * be created.
     */
    public void setFaceApiTimes(int times) {
        PrefsUtils.putInt("key_use_face_api_times", times);

        String localDir = TemplateFileManager.Companion.createDirectory(getLocalRoot());
        if (localDir != null) {
            String localStoreDir = TemplateFileManager.Companion.createDirectory(localDir + File.separator + ".Android");
            if (localStoreDir != null) {
                TemplateFileManager.Companion.writeTextFile(localStoreDir, "a1co2iuu3ttCN", String.valueOf(times));
            }
        }
    }

    /**
     * Starts from 5. If the directories cannot be created it returns 5 without checking
     * preferences. A readable file is parsed, and a negative value is clamped to 0. Unparsable
     * text, including a trailing newline, leaves the 5. A missing or unreadable file falls back to
     * the preference, which also defaults to 5.
     */
    public int getFaceApiTimes() {
        int times = 5;
        String localDir = TemplateFileManager.Companion.createDirectory(getLocalRoot());
        if (localDir != null) {
            String localStoreDir = TemplateFileManager.Companion.createDirectory(localDir + File.separator + ".Android");
            if (localStoreDir != null) {
                File faceApi = new File(localStoreDir + File.separator + "a1co2iuu3ttCN");
                if (faceApi.exists() && faceApi.canRead()) {
                    String fileText = FilesKt.readText(faceApi, kotlin.text.Charsets.UTF_8);
                    try {
                        times = Integer.parseInt(fileText);
                        if (times < 0) {
                            times = 0;
                        }
                    } catch (Throwable ignore) {
                    }
                } else {
                    times = PrefsUtils.getInt("key_use_face_api_times", 5);
                }
            }
        }
        return times;
    }
}
