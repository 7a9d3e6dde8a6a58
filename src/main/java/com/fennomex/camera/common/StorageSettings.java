package com.fennomex.camera.common;

import android.content.Context;

import renmera.SquareEventSink;

/**
 * The storage and privacy settings the shared code reads: the SD card tree the user granted, the
 * "save to SD card" switch and the privacy link. The app hands its own preferences in through a
 * {@link PrivacyCallback} at start (see renmera.PrivacyInitializer); until then the settings
 * answer from memory, so nothing is lost when a value is set before the callback.
 */
public final class StorageSettings {
    private static final StorageSettings INSTANCE = new StorageSettings();

    private Context context;
    private PrivacyCallback callback;
    private SquareEventSink watcher;
    private boolean initialized;

    private String treeUri;
    private boolean useExternal;

    private StorageSettings() {
    }

    public static StorageSettings getInstance() {
        return INSTANCE;
    }

    public static StorageSettings getInstance(Context context) {
        synchronized (INSTANCE) {
            if (context != null && INSTANCE.context == null) {
                INSTANCE.context = context.getApplicationContext() != null
                        ? context.getApplicationContext() : context;
            }
        }
        return INSTANCE;
    }

    public synchronized StorageSettings setPrivacyCallback(PrivacyCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Where the settings report what the user does with them. */
    public synchronized StorageSettings setWatcher(SquareEventSink watcher) {
        this.watcher = watcher;
        return this;
    }

    public synchronized SquareEventSink getWatcher() {
        return watcher;
    }

    /**
     * Ends the set-up: values set before the callback came are handed on to it, so the app's
     * preferences hold them from now on.
     */
    public synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        if (callback != null) {
            if (treeUri != null) {
                callback.setBaseUri(treeUri);
            }
            if (useExternal) {
                callback.setSaveInSdCard(true);
            }
        }
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    /** The SAF tree Uri of the SD card the user granted, or null. */
    public synchronized String getTreeUri() {
        return callback != null ? callback.getBaseUri() : treeUri;
    }

    public synchronized void setTreeUri(String uri) {
        treeUri = uri;
        if (callback != null) {
            callback.setBaseUri(uri);
        }
    }

    /** True when pictures are to be saved on the SD card. */
    public synchronized boolean isUseExternal() {
        return callback != null ? callback.isSaveInSdCard() : useExternal;
    }

    public synchronized void setUseExternal(boolean use) {
        useExternal = use;
        if (callback != null) {
            callback.setSaveInSdCard(use);
        }
    }

    /** The address the upload tips link to (the privacy page); empty before set-up. */
    public synchronized String getTipLinkUrl() {
        String url = callback != null ? callback.getPrivacyUrl() : null;
        return url != null ? url : "";
    }
}
