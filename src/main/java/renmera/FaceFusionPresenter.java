/*
 * Drives a face-fusion screen by pairing a remote face review with a material load, each run on a
 * background task whose result is handled on the UI thread. startFusion caches the bitmap, asks
 * the face API for face attributes and records resultState. loadMaterials or loadLocalMaterial
 * fill the material sets and record faceState. Each completion calls refreshUi, which acts only on
 * certain combinations of the two states: an error message, a refresh, a face list to pick from,
 * or the materials for the selected face. Materials are kept as a main and a sub set, inFirstGroup
 * picks which one is shown, and switchGroup and updateSelectedFaces change it.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import bolts.Task;

import com.abc.camera.view.AgeFusionConfig;
import com.abc.camera.view.CameraActionsView;
import com.abc.camera.view.GradeItem;
import com.fennomex.camera.common.pref.CommonSharedPrefs;
import com.fennomex.camera.lite.tricks.FaceAttributes;
import com.fennomex.camera.lite.tricks.FaceChangeApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// reviews the faces of a photo and loads the fusion materials shown by the view
public class FaceFusionPresenter extends BasePresenter implements GenderPresenter {

    /**
     * Set by the background review and passed to the view by refreshUi; -1 stands in whenever no
     * specific code is available.
     */
    private int errorCode = 0;
    private String errorMessage = "";
    /**
     * Written on a background thread by checkFaceAndReview and read later on the UI thread; null
     * until the first review returns.
     */
    private List<FaceAttributes> remoteResults;
    // materials split by the item's gender flag
    private final Map<String, List<OperationItem>> mainGroups = new HashMap<>();
    private final Map<String, List<OperationItem>> subGroups = new HashMap<>();
    /**
     * Filled from the local config's male and female lists by onLocalMaterialLoaded; used by the
     * non-grouped fusion types.
     */
    private final List<GradeItem> mainItems = new ArrayList<>();
    private final List<GradeItem> subItems = new ArrayList<>();
    /**
     * Keys, in source-map order, that received at least one item; getCurrentKeys returns whichever
     * list matches inFirstGroup.
     */
    private final List<String> mainKeys = new ArrayList<>();
    private final List<String> subKeys = new ArrayList<>();

    // 0 = pending, 1 = ready, 2 = failed, 3 = no face found
    private int resultState = 0;
    /**
     * Material loading state set by updateLoadingState: 0 until loading finishes, then 1 with data
     * or 2 when empty or failed.
     */
    private int faceState = 0;

    private AgeFusionConfig materialLoader;

    /**
     * Replaced by every startFusion call; for the multi-face type, refreshUi shows items directly
     * only when the face count is at most this value.
     */
    private int maxCount = 1;
    /**
     * Faces the materials are shown for. Several display paths read element 0, so they need at
     * least one face here.
     */
    private final List<FaceAttributes> selectedFaces = new ArrayList<>();
    /**
     * Becomes true only after a successful connectivity check, so an offline first attempt is
     * retried on the next checkNetworkAndLoad.
     */
    private boolean initialized = false;
    private boolean faceDetected = false;
    /**
     * true shows the main set (gender 1 plus other values), false the sub set (gender 0 plus other
     * values).
     */
    private boolean inFirstGroup;
    private String fusionType;
    /**
     * Used by resolveMainSource and getActiveMap to force the group that alone contains this key.
     */
    private String selectedKey;
    private String materialPath;


    @Override
    public void startFusion(Bitmap bitmap, String fusionType, int maxCount) {
        this.maxCount = maxCount;
        this.fusionType = fusionType;
        CameraActionsView view = (CameraActionsView) getView();
        if (view == null) {
            return;
        }
        view.onCropChanged();
        Context context = view.getHostContext();
        if (context == null) {
            return;
        }
        Task.callInBackground(() -> checkFaceAndReview(bitmap, context, fusionType, maxCount))
                .continueWith(t -> onFaceReviewDone(t), Task.UI_THREAD_EXECUTOR);
    }


    /**
     * Returns 1 on success, -1 for an invalid bitmap while the first-error pref is still true, and
     * -2 for every other failure. updateFusionState turns -1 into state 3, and refreshUi then
     * clears that pref, so a second invalid bitmap returns -2 and shows an error message instead.
     */
    private Integer checkFaceAndReview(Bitmap bitmap, Context context, String fusionType, int maxCount) throws Exception {
        if (!PictureManager.isBitmapValid(bitmap)) {
            errorCode = -1;
            ReportUtils.reportOnly("fun_request", "local_face", "error");
            boolean isFirstError =
                    CommonSharedPrefs.getBoolean("sp_fusion_name",
                            context,
                            "key_first_face_error",
                            true);
            return isFirstError ?
                    -1 : -2;
        }
        ReportUtils.reportOnly("fun_request", "local_face", "ok");
        // The API is given the path of a cached copy of the bitmap, not the bitmap itself.
        String path = ImageCacheUtil.cacheBitmap(context, bitmap, false);
        try {
            remoteResults = FaceChangeApi.INSTANCE.requestAppearanceScore(path, null, true,
                            GrowOldActivity.Companion.getRequestType(fusionType))
                    .getItems();
            // An empty face list counts as a remote failure with code -1.
            if (remoteResults.size() <= 0) {
                errorCode = -1;
                ReportUtils.reportOnly("fun_request", "remote_review", String.valueOf(errorCode));
                return -2;
            }
            // The previous selection is cleared so faces from an earlier photo are never reused.
            selectedFaces.clear();
            if (remoteResults.size() > maxCount) {
                remoteResults.subList(0, maxCount);
            } else {
                // When the face count fits maxCount, every returned face is selected, e.g.
                // maxCount 3 with 2 faces selects both.
                selectedFaces.addAll(remoteResults);
            }
            ReportUtils.reportOnly("fun_request", "remote_review", "ok");
            return 1;
        } catch (ApiException e) {
            errorCode = e.getErrorCode();
            // A zero code from the API is replaced with -1, so the message path in refreshUi never
            // receives 0.
            if (errorCode == 0) {
                errorCode = -1;
            }
            errorMessage = e.getErrorMessage();
            ReportUtils.reportOnly("fun_request", "remote_review", String.valueOf(errorCode));
            return -2;
        } catch (Exception e) {
            // Keeps a non-zero code already stored in the field, which can be one left by an
            // earlier call.
            if (errorCode == 0) {
                errorCode = -1;
            }
            return -2;
        }
    }


    /**
     * UI work is skipped when the host activity is finishing or destroyed; otherwise the Integer
     * result is mapped to resultState.
     */
    private Object onFaceReviewDone(Task<Integer> task) throws Exception {
        if (isActivityGone()) {
            return null;
        }
        updateFusionState(task.getResult());
        return null;
    }


    @Override
    public void loadMaterials(String key, boolean grouped, boolean checkSticker) {
        // Both fields take the requested key; selectedKey later steers which group is shown first.
        this.materialPath = key;
        selectedKey = key;
        Task.callInBackground(() -> buildMaterialGroups(checkSticker, grouped, key))
                .continueWith(t -> onMaterialsLoaded(t), Task.UI_THREAD_EXECUTOR);
    }


    /**
     * The source map depends on fusionType, and checkSticker only matters for the other types.
     * Items with gender 1 go to main, items with 0 go to sub, and any other value goes to both.
     * With checkSticker, every item goes to main. The key lists and grouped maps are cleared
     * before rebuilding.
     */
    private Boolean buildMaterialGroups(boolean checkSticker, boolean grouped, String key) throws Exception {
        try {
            Map<String, List<OperationItem>> source;
            if ("old_fusion_v3".equals(fusionType)) {
                source = StickerResourceCache.INSTANCE.getResourceMap(OperationType.FUSION_OLD);
            } else if ("younger_fusion_v3".equals(fusionType)) {
                source = StickerResourceCache.INSTANCE.getResourceMap(OperationType.FUSION_YOUNGER);
            } else {
                if (checkSticker) {
                    source = StickerResourceCache.INSTANCE.getResourceMap(OperationType.MUTIL_MATERIAL);
                } else {
                    source = StickerResourceCache.INSTANCE.getResourceMap(OperationType.MATERIAL);
                }
            }
            // An empty source returns false before anything is cleared, so the groups from a
            // previous load stay in place.
            if (source.isEmpty()) {
                return false;
            }
            List<OperationItem> first;
            List<OperationItem> second;
            mainKeys.clear();
            subKeys.clear();
            mainGroups.clear();
            subGroups.clear();
            // Ungrouped loads build every key; grouped loads build only the requested key, or the
            // first key when it is missing.
            if (!grouped) {
                for (String itemKey : source.keySet()) {
                    first = new ArrayList<>();
                    second = new ArrayList<>();
                    // Example: a key whose items have genders 1, 0 and 2 yields a main list of 2
                    // and a sub list of 2.
                    for (OperationItem item : source.get(itemKey)) {
                        if (checkSticker) {
                            first.add(item);
                        } else {
                            if (item.getGender() == 1) {
                                first.add(item);
                            } else if (item.getGender() == 0) {
                                second.add(item);
                            } else {
                                first.add(item);
                                second.add(item);
                            }
                        }
                    }
                    // A key is listed only where its list is non-empty, so a key holding only
                    // gender-0 items appears in subKeys alone.
                    if (first.size() > 0) {
                        mainGroups.put(itemKey, first);
                        mainKeys.add(itemKey);
                    }
                    if (second.size() > 0) {
                        subGroups.put(itemKey, second);
                        subKeys.add(itemKey);
                    }
                }
            } else {
                // Only the local key is replaced; selectedKey keeps the requested value, so
                // resolveMainSource finds it in neither map and falls back to inFirstGroup.
                if (!source.containsKey(key)) {
                    key = source.keySet().iterator().next();
                }
                for (String itemKey : source.keySet()) {
                    if (itemKey.equals(key)) {
                        first = new ArrayList<>();
                        second = new ArrayList<>();
                        for (OperationItem item : source.get(itemKey)) {
                            if (checkSticker) {
                                first.add(item);
                            } else {
                                if (item.getGender() == 1) {
                                    first.add(item);
                                } else if (item.getGender() == 0) {
                                    second.add(item);
                                } else {
                                    first.add(item);
                                    second.add(item);
                                }
                            }
                        }
                        if (first.size() > 0) {
                            mainGroups.put(itemKey, first);
                            mainKeys.add(itemKey);
                        }
                        if (second.size() > 0) {
                            subGroups.put(itemKey, second);
                            subKeys.add(itemKey);
                        }
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }


    private Object onMaterialsLoaded(Task<Boolean> task) throws Exception {
        if (isActivityGone()) {
            return null;
        }
        // Feeds the build result into faceState, which can complete the pairing in refreshUi.
        updateLoadingState(task.getResult());
        return null;
    }


    @Override
    public void loadLocalMaterial(String key) {
        // The loader is created once and reused by later calls.
        if (materialLoader == null) materialLoader = new AgeFusionConfig();
        // onSuccess runs the callback only if the task did not fault; parseLocalMaterial catches
        // errors and returns false, so a failed parse still reaches the callback.
        Task.callInBackground(() -> parseLocalMaterial(key))
                .onSuccess(t -> onLocalMaterialLoaded(t), Task.UI_THREAD_EXECUTOR);
    }


    private Boolean parseLocalMaterial(String key) throws Exception {
        try {
            materialLoader.loadConfig(key);
        } catch (Exception e) {
            return false;
        }
        return true;
    }


    /**
     * A failed parse empties both lists. Data counts as present when either list has items, e.g. 3
     * male and 0 female configs still gives faceState 1.
     */
    private Object onLocalMaterialLoaded(Task<Boolean> task) throws Exception {
        if (task.getResult()) {
            mainItems.clear();
            mainItems.addAll(materialLoader.getMaleConfigs());
            subItems.clear();
            subItems.addAll(materialLoader.getFemaleConfigs());
        } else {
            mainItems.clear();
            subItems.clear();
        }
        boolean empty = mainItems.size() <= 0 && subItems.size() <= 0;
        updateLoadingState(!empty);
        return null;
    }


    @Override
    public void switchGroup() {
        CameraActionsView view = (CameraActionsView) getView();
        if (view == null) {
            return;
        }
        if (inFirstGroup) {
            inFirstGroup = false;
            if ("face_fusion".equals(fusionType) || "younger_fusion_v3".equals(fusionType) || "old_fusion_v3".equals(fusionType)) {
                view.showGroupedItems(2, subGroups, false, selectedFaces);
            } else {
                view.showFaceItems(2, subItems, selectedFaces.get(0));
            }
        } else {
            inFirstGroup = true;
            if ("face_fusion".equals(fusionType) || "younger_fusion_v3".equals(fusionType) || "old_fusion_v3".equals(fusionType)) {
                view.showGroupedItems(1, mainGroups, false, selectedFaces);
            } else {
                view.showFaceItems(1, mainItems, selectedFaces.get(0));
            }
        }
    }


    @Override
    public void updateSelectedFaces(List<FaceAttributes> faces) {
        CameraActionsView view = (CameraActionsView) getView();
        if (view == null) {
            return;
        }
        selectedFaces.clear();
        selectedFaces.addAll(faces);
        inFirstGroup = "multi_face_fusion".equals(fusionType) || selectedFaces.get(0).isMale();
        if ("face_fusion".equals(fusionType) || "multi_face_fusion".equals(fusionType)
                || "younger_fusion_v3".equals(fusionType) || "old_fusion_v3".equals(fusionType)) {
            view.showGroupedItems(resolveMainSource(), getActiveMap(), true, selectedFaces);
        } else {
            view.showFaceItems(resolveGroupIndex(), getActiveItems(), selectedFaces.get(0));
        }
        view.onStart2();
    }


    @Override
    public GradeItem findMaterialItem(String key) {
        if (inFirstGroup) {
            for (GradeItem item : mainItems) {
                if (item.getGradeValue().equals(key)) {
                    return item;
                }
            }
        } else {
            for (GradeItem item : subItems) {
                if (item.getGradeValue().equals(key)) {
                    return item;
                }
            }
        }
        return null;
    }


    @Override
    public List<String> getCurrentKeys() {
        return inFirstGroup ? mainKeys : subKeys;
    }

    @Override
    public void checkNetworkAndLoad() {
        CameraActionsView view = (CameraActionsView) getView();
        if (!initialized) {
            try {
                if (!NetworkUtils.isNetworkConnected(SdkFacade.getContext())) {
                    if (view != null) {
                        view.setLoading(false);
                    }
                    return;
                }
            } catch (Exception e) {
                if (view != null) {
                    view.setLoading(false);
                }
                return;
            }
            initialized = true;
            runFaceCheck();
        } else if (view != null) {
            view.setLoading(faceDetected);
        }
    }


    private void runFaceCheck() {
        Task.callInBackground(() -> hasFaceInImage())
                .continueWith(t -> onFaceChecked(t), Task.UI_THREAD_EXECUTOR);
    }


    /**
     * Checks only the first remote face's checksum; a null or empty list, null entry, empty
     * checksum or any exception yields false.
     */
    private Boolean hasFaceInImage() throws Exception {
        try {
            if (remoteResults.size() <= 0) {
                return false;
            }
            FaceAttributes result = remoteResults.get(0);
            if (result == null) {
                return false;
            }
            String checksum = result.getChecksum();
            if (TextUtils.isEmpty(checksum)) {
                return false;
            }
            return FaceChangeApi.INSTANCE.checkImage(checksum);
        } catch (Exception e) {
            return false;
        }
    }


    private Object onFaceChecked(Task<Boolean> task) throws Exception {
        // Stored so later checkNetworkAndLoad calls can show the same loading state without
        // another request.
        faceDetected = task.getResult();
        CameraActionsView view = (CameraActionsView) getView();
        if (view != null) {
            view.setLoading(faceDetected);
        }
        return null;
    }


    /**
     * Maps the review result to resultState, e.g. 1 with faces gives 1, -1 gives 3, and -2 or 1
     * with no faces gives 2.
     */
    private void updateFusionState(int state) {
        if (state > 0 && remoteResults != null && remoteResults.size() > 0) {
            resultState = 1;
        } else if (state == -1) {
            resultState = 3;
        } else {
            resultState = 2;
        }
        refreshUi();
    }


    private void updateLoadingState(boolean hasData) {
        faceState = hasData ? 1 : 2;
        refreshUi();
    }


    /**
     * Called after each background step and acts only on certain state pairs. While the review is
     * still pending (resultState 0), nothing is shown, even when materials are ready.
     */
    private void refreshUi() {
        CameraActionsView view = (CameraActionsView) getView();
        if (view == null) {
            return;
        }
        // With no face found, the view waits until material loading has finished either way. The
        // first-error pref is then cleared, so the next invalid bitmap is treated as an ordinary
        // failure.
        if (resultState == 3 && (faceState == 1 || faceState == 2)) {
            Context context = view.getHostContext();
            if (context == null) {
                return;
            }
            CommonSharedPrefs.putBoolean("sp_fusion_name", context, "key_first_face_error",
                    false);
            view.onItemSelected(errorCode);
            return;
        }
        // A failed review shows its message whatever the material state.
        if (resultState == 2) {
            view.showMessage(errorCode, errorMessage);
        } else if (faceState == 2 && resultState == 1) {
            view.onRefresh();
        } else if (faceState == 1 && resultState == 1) {
            if ("face_fusion".equals(fusionType) || "younger_fusion_v3".equals(fusionType) || "old_fusion_v3".equals(fusionType)) {
                // A single face goes straight to its materials; more faces show a list to pick
                // from, which returns through updateSelectedFaces.
                if (remoteResults.size() == 1) {
                    inFirstGroup = selectedFaces.get(0).isMale();
                    view.showGroupedItems(resolveMainSource(), getActiveMap(), true, selectedFaces);
                    view.onStart2();
                } else {
                    view.showFaceList(remoteResults);
                }
            } else if ("multi_face_fusion".equals(fusionType)) {
                // The multi-face type shows materials directly while the face count fits maxCount,
                // e.g. 2 faces with maxCount 3.
                if (remoteResults.size() <= maxCount) {
                    inFirstGroup = selectedFaces.get(0).isMale();
                    view.showGroupedItems(resolveMainSource(), getActiveMap(), true, selectedFaces);
                    view.onStart2();
                } else {
                    view.showFaceList(remoteResults);
                }
            } else {
                if (remoteResults.size() == 1) {
                    inFirstGroup = selectedFaces.get(0).isMale();
                    view.showFaceItems(resolveGroupIndex(), getActiveItems(), selectedFaces.get(0));
                    view.onStart2();
                } else {
                    view.showFaceList(remoteResults);
                }
            }
        }
    }


    /**
     * Returns 0 when either map is empty, meaning there is no second group to switch to. Otherwise
     * it returns 1 or 2, and when selectedKey sits in only one map it forces that group, e.g. a
     * key only in subGroups returns 2 and clears inFirstGroup.
     */
    private int resolveMainSource() {
        if (mainGroups.size() == 0 || subGroups.size() == 0) {
            return 0;
        }
        if (mainGroups.containsKey(selectedKey) && !subGroups.containsKey(selectedKey)) {
            inFirstGroup = true;
            return 1;
        }
        if (!mainGroups.containsKey(selectedKey) && subGroups.containsKey(selectedKey)) {
            inFirstGroup = false;
            return 2;
        }
        return inFirstGroup ? 1 : 2;
    }

    private int resolveGroupIndex() {
        // 0 means one item list is empty and there is nothing to switch to.
        if (mainItems.size() == 0 || subItems.size() == 0) {
            return 0;
        }
        return inFirstGroup ? 1 : 2;
    }

    private List<GradeItem> getActiveItems() {
        // With one list empty the larger is chosen, e.g. main 0 and sub 4 gives sub; when both are
        // empty, sub is returned.
        if (mainItems.size() == 0 || subItems.size() == 0) {
            return mainItems.size() > subItems.size() ? mainItems : subItems;
        }
        return inFirstGroup ? mainItems : subItems;
    }


    /**
     * Follows the same selectedKey rules as resolveMainSource. Called right after it in the same
     * argument list, so the group index and the returned map agree.
     */
    private Map<String, List<OperationItem>> getActiveMap() {
        if (mainGroups.size() == 0 || subGroups.size() == 0) {
            return mainGroups.size() > subGroups.size() ? mainGroups : subGroups;
        }
        if (mainGroups.containsKey(selectedKey) && !subGroups.containsKey(selectedKey)) {
            inFirstGroup = true;
            return mainGroups;
        }
        if (!mainGroups.containsKey(selectedKey) && subGroups.containsKey(selectedKey)) {
            inFirstGroup = false;
            return subGroups;
        }
        return inFirstGroup ? mainGroups : subGroups;
    }

    /**
     * Returns false when the view or context is missing or the context is not an Activity, so
     * callbacks then continue, and refreshUi does its own view check.
     */
    private boolean isActivityGone() {
        CameraActionsView view = (CameraActionsView) getView();
        if (view == null) {
            return false;
        }
        Context context = view.getHostContext();
        if (context == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        return activity.isDestroyed() || activity.isFinishing();
    }
}
