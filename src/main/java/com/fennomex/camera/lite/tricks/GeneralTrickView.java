package com.fennomex.camera.lite.tricks;

import java.util.List;

import kotlin.jvm.functions.Function0;
import renmera.MvpView;
import kotlin.Unit;

/**
 * Commands applied to the trick page's view. GeneralTrickFragment implements them, and most of its
 * implementations return early when isActive() is false, then switch tabs, close button and result
 * view between preview, result, comparison and saving states.
 */
public interface GeneralTrickView extends MvpView {
    void onLoadFailed();

    void onLoadSuccess();

    void onAdClosed();

    void disableResult();

    void enableResult();

    void onAdDismissed(Boolean isFinish);

    void onTricksLoaded(List<FaceAttributes> list);

    void setLoadingCallback(Function0<Unit> callback);

    void showSavedResult(boolean save, List<String> paths);

    void onAdResult(Boolean isFinish);

    void loadUrl(String url);

    void showTaps(List<TrickItem> taps);

    void onRewardResult(boolean finished);

    void setSelectedTap(int position);

    void showToast(String title);

    void showDiscardDialog();

    void onSaveStart();

    void onCompleted();

    void onStatusUpdate();
}
