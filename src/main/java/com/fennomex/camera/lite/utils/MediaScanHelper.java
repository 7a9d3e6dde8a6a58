package com.fennomex.camera.lite.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Hands saved files to the media scanner so the gallery sees them, and tells the callback when a
 * file has been scanned. Files handed in before the scanner service is connected are scanned once
 * it is. release() disconnects; files handed in afterwards are not scanned.
 */
public class MediaScanHelper implements MediaScannerConnection.MediaScannerConnectionClient {

    /** Told, on the scanner's thread, the path of each file that has been scanned. */
    public interface Callback {
        void onScanCompleted(String path);
    }

    private final Callback callback;
    private MediaScannerConnection connection;
    private final ArrayList<String> pending = new ArrayList<>();

    public MediaScanHelper(Context context, Callback callback) {
        this.callback = callback;
        this.connection = new MediaScannerConnection(context.getApplicationContext(), this);
        this.connection.connect();
    }

    /**
     * The file at path has been written: it is scanned now, or as soon as the scanner is connected.
     */
    public synchronized void onScanCompleted(String path) {
        if (connection == null || path == null) {
            return;
        }
        if (connection.isConnected()) {
            connection.scanFile(path, null);
        } else {
            pending.add(path);
        }
    }

    @Override
    public synchronized void onMediaScannerConnected() {
        if (connection == null) {
            return;
        }
        for (String path : pending) {
            connection.scanFile(path, null);
        }
        pending.clear();
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (callback != null) {
            callback.onScanCompleted(path);
        }
    }

    public synchronized void release() {
        pending.clear();
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
