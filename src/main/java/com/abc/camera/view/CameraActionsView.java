/*
 * A view contract that extends MvpView. A presenter drives its screen through it, passing face
 * attributes with graded items, operation items grouped by string key, messages, and loading
 * state. It also delivers selection, crop, refresh and start/stop notifications.
 */
package com.abc.camera.view;

import com.fennomex.camera.lite.tricks.FaceAttributes;

import java.util.List;
import java.util.Map;

import renmera.MvpView;
import renmera.OperationItem;

public interface CameraActionsView extends MvpView {
    void showFaceItems(int position, List<GradeItem> items, FaceAttributes attributes);

    void showMessage(int messageRes, String msg);

    void showGroupedItems(int resultId, Map<String, List<OperationItem>> items, boolean export, List<FaceAttributes> list);

    void showFaceList(List<FaceAttributes> facesList);

    void showTitledMessage(int titleRes, String message);

    void setLoading(boolean loading);

    void onItemSelected(int position);

    void onCropChanged();

    void onRefresh();

    void onStart2();

    void onStop2();
}
