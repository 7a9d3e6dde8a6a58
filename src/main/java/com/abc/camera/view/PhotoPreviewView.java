/*
 * A view contract, extending MvpView, through which preview processing reports messages, progress,
 * readiness, and a final path with its string map.
 */
package com.abc.camera.view;

import java.util.Map;

import renmera.MvpView;

public interface PhotoPreviewView extends MvpView {
    void onWarning(String msg);
    void onError(String msg);
    void onSave(String msg);
    void onPreviewReady();

    void onResult(String path, Map<String, String> items);

    void onProgress(int progress);
}
