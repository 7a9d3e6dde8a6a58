/*
 * Events the trick page sends to its presenter: page load, tab choice, retry, loading and save
 * steps, result bitmaps and back attempts. canExit is the only method whose answer changes what
 * the page does.
 */
package com.fennomex.camera.lite.tricks;

import android.graphics.Bitmap;

import java.util.List;

import renmera.ViewLifecycleListener;

public interface GeneralTrickCallback extends ViewLifecycleListener {
    void onBlurReady(Bitmap blurBitmap);

    void onTapSelected(TrickItem tap);

    void onPageLoaded(String type, boolean flag, String from);

    void onAdResultReceived(boolean result);

    void onResultBitmap(boolean save, Bitmap bitmap);

    void onSaved(boolean save, List<String> paths);

    void onRetry();

    void onBitmapReady(Bitmap bitmap);

    void onResumed();

    boolean canExit();

    void onLoadingStarted();

    void onBackAttempt();

    void onSaveStarted();
}
