package renmera;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import bolts.Task;

import com.abc.camera.view.CameraActionsView;
import com.abc.camera.view.MultiFace;
import com.fennomex.camera.lite.tricks.FaceAttributes;
import com.fennomex.camera.lite.tricks.FaceChangeApi;
import com.fennomex.camera.lite.tricks.FaceFusionBean;
import com.fennomex.camera.lite.tricks.TricksBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs the fusion requests of the fusion page in the background and keeps every result by its
 * template id, so a template asked for again is shown from memory.
 */
public class FusionPresenterImpl extends BasePresenter implements FusionPresenter {

    /** Template id to result image; "" marks a failed request. */
    private final Map<String, String> results = new HashMap<>();
    /** Template id to the server's record id of the result. */
    private final Map<String, String> resultIds = new HashMap<>();
    /** Requests still running. */
    private int requesting = 0;

    @Override
    public void fuseMaterial(String fusionType, List<FaceAttributes> faces, OperationItem item, boolean multi) {
        if (item == null || faces == null || faces.isEmpty()) {
            return;
        }
        String templateId = item.getId();
        if (notifyCached(templateId)) {
            return;
        }
        // Every face of the photo is paired with a face slot of the template: by gender when the
        // template names its slots, else in order.
        List<FaceAttributes> used = multi ? faces : faces.subList(0, 1);
        List<MultiFace> slots = item.getFaceConfigs() == null
                ? new ArrayList<>() : new ArrayList<>(item.getFaceConfigs());
        JSONArray jsonFaces = new JSONArray();
        for (FaceAttributes face : used) {
            MultiFace slot = takeSlot(slots, face.isMale());
            JSONObject info = new JSONObject();
            try {
                info.put("location", face.getLocation().toJson());
                info.put("template_face_id", slot == null ? "" : slot.getFaceId());
            } catch (Exception ignored) {
            }
            jsonFaces.put(info);
        }
        String checksum = used.get(0).getChecksum();
        int uploadType = GrowOldActivity.Companion.getRequestType(fusionType);
        run(templateId, () -> {
            List<FaceFusionBean> items = FaceChangeApi.INSTANCE.requestFusion(checksum,
                    item.getThirdpartyActivityId(), item.getThirdpartyTemplateId(), templateId,
                    jsonFaces, uploadType).getItems();
            if (items == null || items.isEmpty() || TextUtils.isEmpty(items.get(0).getUrl())) {
                return null;
            }
            return new String[]{items.get(0).getUrl(), items.get(0).getResultId()};
        });
    }

    @Override
    public void fuseAgeMaterial(String fusionType, FaceAttributes face, boolean male, String gradeId,
                                String id, String style, String extra) {
        if (face == null || notifyCached(id)) {
            return;
        }
        requestAge(fusionType, face, male, gradeId, id, style, extra);
    }

    @Override
    public void fuseGrade(String fusionType, FaceAttributes face, String value, String level, String id) {
        if (face == null || notifyCached(id)) {
            return;
        }
        // Level "0" is the photo as it is; the page shows it without asking the server.
        if ("0".equals(level)) {
            return;
        }
        requestAge(fusionType, face, face.isMale(), value, id, null, null);
    }

    private void requestAge(String fusionType, FaceAttributes face, boolean male, String coeff,
                            String templateId, String materialId, String activityId) {
        int uploadType = GrowOldActivity.Companion.getRequestType(fusionType);
        run(templateId, () -> {
            List<TricksBean> items = FaceChangeApi.INSTANCE.requestAgeFusion(face.getChecksum(),
                    male ? "male" : "female", coeff, face.getLocation(), uploadType,
                    materialId, activityId).getItems();
            if (items == null || items.isEmpty() || TextUtils.isEmpty(items.get(0).getUrl())) {
                return null;
            }
            return new String[]{items.get(0).getUrl(), items.get(0).getResultId()};
        });
    }

    /**
     * First slot of the wanted gender, else the first slot; the slot is taken off the list.
     */
    private static MultiFace takeSlot(List<MultiFace> slots, boolean male) {
        if (slots.isEmpty()) {
            return null;
        }
        for (int i = 0; i < slots.size(); i++) {
            if (slots.get(i).isMale() == male) {
                return slots.remove(i);
            }
        }
        return slots.remove(0);
    }

    /**
     * A result already held is announced at once and nothing is asked for.
     */
    private boolean notifyCached(String templateId) {
        String path = results.get(templateId);
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        CameraActionsView view = (CameraActionsView) getView();
        if (view != null) {
            view.onStop2();
        }
        return true;
    }

    private interface Request {
        /** The result image and its record id, or null when the server gave none. */
        String[] send() throws Exception;
    }

    private void run(String templateId, Request request) {
        requesting++;
        Task.callInBackground(request::send).continueWith(task -> {
            requesting--;
            onResult(templateId, task);
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void onResult(String templateId, Task<String[]> task) {
        String[] result = task.isFaulted() ? null : task.getResult();
        if (result == null) {
            results.put(templateId, "");
        } else {
            results.put(templateId, result[0]);
            resultIds.put(templateId, result[1]);
        }
        CameraActionsView view = (CameraActionsView) getView();
        if (view == null || isActivityGone(view)) {
            return;
        }
        if (result != null) {
            view.onStart2();
        } else if (task.getError() instanceof ApiException) {
            ApiException e = (ApiException) task.getError();
            view.showTitledMessage(e.getErrorCode(), e.getErrorMessage());
        } else {
            view.onRefresh();
        }
    }

    private static boolean isActivityGone(CameraActionsView view) {
        Context context = view.getHostContext();
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        return activity.isFinishing() || activity.isDestroyed();
    }

    @Override
    public String getCachedResult(String templateId) {
        return results.get(templateId);
    }

    @Override
    public String getSavePath(String templateId) {
        return resultIds.get(templateId);
    }

    @Override
    public boolean isRequesting() {
        return requesting > 0;
    }
}
