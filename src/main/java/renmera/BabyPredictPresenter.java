/*
 * Runs a two-photo face fusion flow for a PhotoPreviewView: each picked photo is decoded off the
 * UI thread to check it, and startPrediction then runs one background pass. That pass draws both
 * photos side by side, saves the result, sends it to the remote appearance-score request to get
 * its faces, pairs and crops one face per half, requests fusion templates for the two face
 * locations and downloads the template images into the cache. The int state field records how far
 * the last pass got, and the background pass reads it to skip steps whose outputs are still held
 * in composedPath, facePair and faceTemplates. The pass returns a code built from the same
 * constants, and a UI-thread continuation maps it to the next state, a message from
 * errorCode/errorMessage or a resource, a report, and on success onResult with requestId and
 * resultParams. Every continuation first checks isHostFinished, so nothing touches a finishing or
 * destroyed Activity.
 */
package renmera;

import kotlin.Pair;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import bolts.Task;

import com.abc.camera.view.PhotoPreviewView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.squareup.picasso.Picasso;
import com.fennomex.camera.common.pref.CommonSharedPrefs;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.tricks.FaceAttributes;
import com.fennomex.camera.lite.tricks.FaceChangeApi;
import com.fennomex.camera.lite.tricks.TrickConfig;
import com.fennomex.camera.lite.tricks.TricksBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class BabyPredictPresenter extends BasePresenter implements PhotoInputCallback {
    /**
     * Progress markers kept in state; startPrediction tests state >= STATE_COMPOSED and >=
     * STATE_CACHED, so their order matters, and STATE_COMPLETED and both selected values make the
     * next run start from composing. The background pass also returns STATE_COMPOSED on success,
     * STATE_CACHED when the template request fails and STATE_FAILED when caching fails.
     */
    private static final int STATE_FIRST_SELECTED = 1;
    private static final int STATE_SECOND_SELECTED = 2;
    private static final int STATE_COMPOSED = 3;
    private static final int STATE_CACHED = 4;
    private static final int STATE_COMPLETED = 0;
    private static final int STATE_FAILED = 5;

    /**
     * ERROR_NO_FACE is stored in errorCode; the background pass returns ERROR_REQUEST_ERROR for a
     * compose, load or save failure and ERROR_COMPOSE_FAILED for a face-detection failure, and
     * ERROR_REQUEST_ERROR is also the threshold above which a server message is shown.
     */
    private static final int ERROR_NO_FACE = -1;
    private static final int ERROR_REQUEST_ERROR = 1;
    private static final int ERROR_COMPOSE_FAILED = 2;

    /**
     * Server codes compared against errorCode after an ApiException: 407 and 409 reset state after
     * a detection failure, and all five reset it after a template failure instead of keeping the
     * detected faces.
     */
    private static final int ERROR_VIP = 407;
    private static final int ERROR_NEED_LOGIN = 409;
    private static final int ERROR_SPLASH_TOO_LARGE = 412;
    private static final int ERROR_UPLOAD_TOO_LARGE = 413;
    private static final int ERROR_TIMEOUT = 414;

    @Nullable
    private String firstImagePath;
    @Nullable
    private String secondImagePath;

    /**
     * Written only in UI-thread continuations and read by the background pass as it starts; see
     * the STATE_ constants for what each value lets the next run skip.
     */
    private int state;
    /**
     * Set from an ApiException code by the face and template requests, to -1 for their other
     * failures, and by the compose-failure branch; the UI continuation reads it to choose state
     * and message, and reportError sends it.
     */
    private int errorCode;
    /**
     * Server text from the last ApiException, shown only when errorCode is above
     * ERROR_REQUEST_ERROR and this text is non-empty.
     */
    @NotNull
    private String errorMessage = "";

    /**
     * Filled by cacheTemplates with two entries per template, coefficient text to cache path and
     * cache path to template URL, then given tPath and bPath on success and handed to onResult.
     */
    @NotNull
    private final HashMap<String, String> resultParams = new HashMap<>();
    /**
     * Cache paths of the two face crops, tPath for the left face and bPath for the right; a key is
     * absent when its crop was not saved.
     */
    @NotNull
    private HashMap<String, String> cropPaths = new HashMap<>();
    /**
     * Checksum of the first face from the last template request, passed to onResult as the request
     * id.
     */
    @NotNull
    private String requestId = "";

    /**
     * Cache path of the saved side-by-side image; a retry with no facePair reloads it and detects
     * faces again instead of composing.
     */
    @Nullable
    private String composedPath;
    /**
     * Left and right faces from the last successful detection; a retry with state at least
     * STATE_COMPOSED sends them straight to the template request.
     */
    @Nullable
    private Pair<FaceAttributes, FaceAttributes> facePair;
    /**
     * Templates from the last non-empty template response; a retry with state at least
     * STATE_CACHED only downloads them again.
     */
    @Nullable
    private List<TricksBean> faceTemplates;

    /**
     * Validates the first photo in the background and, when valid, records it and calls onWarning;
     * an invalid photo gets the select-picture error. Blank paths and a view without a host
     * context return with no callback.
     */
    @Override
    public void checkFirstImage(final String filePath) {
        if (filePath == null || StringsKt.isBlank(filePath)) {
            return;
        }
        Context context = null;
        MvpView mView = getView();
        if (mView != null) {
            context = mView.getHostContext();
        }
        if (context == null) {
            return;
        }
        final Context ctx = context;
        // Glide's submit().get() blocks until decoding ends, so the check runs on the Bolts
        // background executor and its result is handled on the UI executor.
        Task.callInBackground(() -> isBitmapValid(ctx, filePath))
                .onSuccess(task -> {
                    if (isHostFinished()) {
                        return null;
                    }
                    Boolean isValid = task.getResult();
                    PhotoPreviewView view;
                    if (isValid) {
                        // Picking the same path again keeps state, so stored progress survives
                        // re-selecting the same photo.
                        if (!Intrinsics.areEqual(filePath, firstImagePath)) {
                            state = STATE_FIRST_SELECTED;
                        }
                        firstImagePath = filePath;
                        view = getView() instanceof PhotoPreviewView ? (PhotoPreviewView) getView() : null;
                        if (view != null) {
                            view.onWarning(firstImagePath);
                        }
                    } else {
                        view = getView() instanceof PhotoPreviewView ? (PhotoPreviewView) getView() : null;
                        if (view != null) {
                            String string = ctx.getString(
                                    R.string.indicate_baby_select_pic);
                            view.onError(string);
                        }
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Decodes the whole image at its original size and lets PictureManager judge the bitmap; any
     * load or decode exception counts as invalid instead of reaching the caller.
     */
    private Boolean isBitmapValid(Context ctx, String filePath) {
        try {
            return PictureManager.isBitmapValid(
                    Glide.with(ctx)
                            .asBitmap()
                            .load(filePath)
                            .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get());
        } catch (Exception e2) {
            return false;
        }
    }

    /**
     * Same check as checkFirstImage for the second photo, but success is reported through onSave,
     * and a changed path also sets state to STATE_FIRST_SELECTED.
     */
    @Override
    public void checkSecondImage(final String filePath) {
        if (filePath == null || StringsKt.isBlank(filePath)) {
            return;
        }
        Context context = null;
        MvpView mView = getView();
        if (mView != null) {
            context = mView.getHostContext();
        }
        if (context == null) {
            return;
        }
        final Context ctx = context;
        Task.callInBackground(() -> {
            try {
                return PictureManager.isBitmapValid(
                        Glide.with(ctx)
                                .asBitmap()
                                .load(filePath)
                                .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get());
            } catch (Exception e2) {
                return false;
            }
        })
                .onSuccess(task -> {
                    if (isHostFinished()) {
                        return null;
                    }
                    Boolean isValid = task.getResult();
                    PhotoPreviewView view;
                    if (isValid) {
                        if (!Intrinsics.areEqual(filePath, secondImagePath)) {
                            state = STATE_FIRST_SELECTED;
                        }
                        secondImagePath = filePath;
                        view = getView() instanceof PhotoPreviewView ? (PhotoPreviewView) getView() : null;
                        if (view != null) {
                            view.onSave(secondImagePath);
                        }
                    } else {
                        view = getView() instanceof PhotoPreviewView ? (PhotoPreviewView) getView() : null;
                        if (view != null) {
                            String string = ctx.getString(
                                    R.string.indicate_baby_select_pic);
                            view.onError(string);
                        }
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }


    /**
     * Consent is needed only while the purchase-dialog flag is on and the stored key_user_privacy
     * flag is still false, which is also its value when never written.
     */
    private boolean needsPrivacyConsent(Context context) {
        if (!PickupFeatureFlags.isPurchaseDialogEnabled()) {
            return false;
        }
        return !CommonSharedPrefs.getBoolean("sp_play_game_name", context, "key_user_privacy", false);
    }



    /**
     * Needs both photo paths, otherwise only an upload error is shown; while consent is needed the
     * view gets onPreviewReady instead of a run. Otherwise it shows loading, runs the background
     * pass, and the continuation hides loading before acting on the returned code.
     */
    @Override
    public void startPrediction() {
        Context context = null;
        MvpView mView = getView();
        if (mView != null) {
            context = mView.getHostContext();
        }
        if (context == null) {
            return;
        }
        final Context ctx = context;
        if (firstImagePath == null || StringsKt.isBlank(firstImagePath) || secondImagePath == null || StringsKt.isBlank(secondImagePath)) {
            PhotoPreviewView view = getView() instanceof PhotoPreviewView ? (PhotoPreviewView) getView() : null;
            if (view != null) {
                String string = ctx.getString(R.string.indicate_upload_pic);
                view.onError(string);
                return;
            }
            return;
        }
        if (needsPrivacyConsent(ctx)) {
            PhotoPreviewView view = getView() instanceof PhotoPreviewView ? (PhotoPreviewView) getView() : null;
            if (view != null) {
                view.onPreviewReady();
                return;
            }
            return;
        }
        PhotoPreviewView view = getView() instanceof PhotoPreviewView ? (PhotoPreviewView) getView() : null;
        if (view != null) {
            view.showLoading();
        }
        // Resumes from the furthest step already done: cached templates, detected faces, composed image
        Task.callInBackground(() -> {
            String composed;
            int currentState = state;
            boolean hasTemplates = false;
            // Templates left from a run whose downloads failed are fetched again with no new
            // requests; an empty or null list falls through to the branches below.
            if (currentState >= STATE_CACHED) {
                List<TricksBean> list = faceTemplates;
                if (list != null) {
                    if (!list.isEmpty()) {
                        hasTemplates = true;
                    }
                }
                if (hasTemplates) {
                    return Integer.valueOf(cacheTemplates(ctx, faceTemplates));
                }
            }
            // Faces kept from an earlier run skip composing and detection; a failed template
            // request returns STATE_CACHED as its failure code.
            if (state >= STATE_COMPOSED && facePair != null) {
                Pair<FaceAttributes, FaceAttributes> pair = facePair;
                List<TricksBean> templates = requestTemplates(pair);
                if (templates == null) {
                    return Integer.valueOf(STATE_CACHED);
                }
                faceTemplates = templates;
                return Integer.valueOf(cacheTemplates(ctx, templates));
            } else if (state >= STATE_COMPOSED && (composed = composedPath) != null && !StringsKt.isBlank(composed)) {
                String path = composedPath;
                // composedPath is read from the field again, so a null here gives the
                // compose-failure code.
                if (path == null) {
                    return Integer.valueOf(ERROR_REQUEST_ERROR);
                }
                Bitmap bitmap = GalleryHelper.INSTANCE.loadBitmapFromUri(ctx, path, (int) ScreenUtils.getScreenWidth(ctx), 0);
                if (bitmap == null) {
                    return Integer.valueOf(ERROR_REQUEST_ERROR);
                }
                Pair<FaceAttributes, FaceAttributes> faces = detectFaces(ctx, path, bitmap);
                if (faces == null) {
                    return Integer.valueOf(ERROR_COMPOSE_FAILED);
                }
                facePair = faces;
                List<TricksBean> templates = requestTemplates(faces);
                if (templates == null) {
                    return Integer.valueOf(STATE_CACHED);
                }
                faceTemplates = templates;
                return Integer.valueOf(cacheTemplates(ctx, templates));
            } else {
                // Fresh run: each step's output is stored in its field before the next step, so a
                // later failure can resume from it.
                Bitmap composedBitmap = composeBitmaps(ctx);
                if (composedBitmap == null) {
                    return Integer.valueOf(ERROR_REQUEST_ERROR);
                }
                String saved = saveBitmap(ctx, composedBitmap);
                // Assigned even when null, so a failed save drops any earlier path and the next
                // run composes again.
                composedPath = saved;
                if (saved == null) {
                    return Integer.valueOf(ERROR_REQUEST_ERROR);
                }
                Pair<FaceAttributes, FaceAttributes> faces = detectFaces(ctx, saved, composedBitmap);
                if (faces == null) {
                    return Integer.valueOf(ERROR_COMPOSE_FAILED);
                }
                facePair = faces;
                List<TricksBean> templates = requestTemplates(faces);
                if (templates == null) {
                    return Integer.valueOf(STATE_CACHED);
                }
                faceTemplates = templates;
                return Integer.valueOf(cacheTemplates(ctx, templates));
            }
        }).onSuccess(task -> {
            if (isHostFinished()) {
                return null;
            }
            PhotoPreviewView loadingView = getView() instanceof PhotoPreviewView ? (PhotoPreviewView) getView() : null;
            if (loadingView != null) {
                loadingView.hideLoading();
            }
            Integer result = task.getResult();
            // Compose, load or save failure: errorCode is forced to ERROR_NO_FACE, so the report
            // and onProgress both carry -1 and the no-face tip is shown.
            if (result != null && result == ERROR_REQUEST_ERROR) {
                state = STATE_FIRST_SELECTED;
                errorCode = ERROR_NO_FACE;
                reportError();
                PhotoPreviewView errorView = getView() instanceof PhotoPreviewView ? (PhotoPreviewView) getView() : null;
                if (errorView != null) {
                    String string2 = ctx.getString(R.string.no_face_tip);
                    errorView.onError(string2);
                }
                PhotoPreviewView progressView = getView() instanceof PhotoPreviewView ? (PhotoPreviewView) getView() : null;
                if (progressView != null) {
                    progressView.onProgress(errorCode);
                }
            } else if (result != null && result == ERROR_COMPOSE_FAILED) {
                // Both outcomes are below STATE_COMPOSED, so the next run composes from scratch
                // either way.
                state = errorCode == ERROR_VIP || errorCode == ERROR_NEED_LOGIN ? STATE_FIRST_SELECTED : STATE_SECOND_SELECTED;
                // A server message is shown when errorCode is above 1 and the message is
                // non-empty, for example 412 with text; otherwise the no-face tip shows only for
                // errorCode -1 or lower, and 0 or 1 shows nothing.
                if (errorCode > ERROR_REQUEST_ERROR && errorMessage.length() > 0) {
                    PhotoPreviewView messageView = getView() instanceof PhotoPreviewView ? (PhotoPreviewView) getView() : null;
                    if (messageView != null) {
                        messageView.onError(errorMessage);
                    }
                } else if (errorCode <= ERROR_NO_FACE) {
                    PhotoPreviewView noFaceView = getView() instanceof PhotoPreviewView ? (PhotoPreviewView) getView() : null;
                    if (noFaceView != null) {
                        String noFaceTip = ctx.getString(R.string.no_face_tip);
                        noFaceView.onError(noFaceTip);
                    }
                }
            } else if (result != null && result == STATE_CACHED) {
                // Template request failed: the listed server codes send the next run back to
                // composing, while any other code, such as -1 from a non-API exception, sets
                // STATE_COMPOSED so the kept facePair is sent again.
                switch (errorCode) {
                    case ERROR_VIP:
                    case ERROR_SPLASH_TOO_LARGE:
                    case ERROR_UPLOAD_TOO_LARGE:
                    case ERROR_TIMEOUT:
                        state = STATE_FIRST_SELECTED;
                        break;
                    case ERROR_NEED_LOGIN:
                        state = STATE_FIRST_SELECTED;
                        break;
                    default:
                        state = STATE_COMPOSED;
                        break;
                }
                if (errorCode <= ERROR_REQUEST_ERROR || errorMessage.length() <= 0) {
                    if (errorCode <= ERROR_NO_FACE) {
                        PhotoPreviewView errorView = getView() instanceof PhotoPreviewView ? (PhotoPreviewView) getView() : null;
                        if (errorView != null) {
                            String string3 = ctx.getString(R.string.no_face_tip);
                            errorView.onError(string3);
                        }
                    }
                } else {
                    String message = errorMessage;
                    PhotoPreviewView errorView = getView() instanceof PhotoPreviewView ? (PhotoPreviewView) getView() : null;
                    if (errorView != null) {
                        errorView.onError(message);
                    }
                }
            } else if (result != null && result == STATE_FAILED) {
                // Downloads failed after templates arrived, so STATE_CACHED lets the next run
                // retry only the downloads through the first branch.
                state = STATE_CACHED;
                PhotoPreviewView errorView = getView() instanceof PhotoPreviewView ? (PhotoPreviewView) getView() : null;
                if (errorView != null) {
                    String string4 = ctx.getString(R.string.indicate_predict_failed);
                    errorView.onError(string4);
                }
            } else if (result == null || result != STATE_COMPOSED) {
                state = STATE_FIRST_SELECTED;
                if (errorCode <= ERROR_REQUEST_ERROR || errorMessage.length() <= 0) {
                    if (errorCode <= ERROR_NO_FACE) {
                        PhotoPreviewView errorView = getView() instanceof PhotoPreviewView ? (PhotoPreviewView) getView() : null;
                        if (errorView != null) {
                            String string5 = ctx.getString(R.string.no_face_tip);
                            errorView.onError(string5);
                        }
                    }
                } else {
                    String message = errorMessage;
                    PhotoPreviewView errorView = getView() instanceof PhotoPreviewView ? (PhotoPreviewView) getView() : null;
                    if (errorView != null) {
                        errorView.onError(message);
                    }
                }
                reportError();
                PhotoPreviewView progressView = getView() instanceof PhotoPreviewView ? (PhotoPreviewView) getView() : null;
                if (progressView != null) {
                    progressView.onProgress(errorCode);
                }
            } else {
                // STATE_COMPLETED is 0, below every resume threshold, so a later run starts over.
                state = STATE_COMPLETED;
                reportStart();
                Map<String, String> map = resultParams;
                // Each crop path falls back to the photo picked for that side, then to an empty
                // string, so both keys are always present for onResult.
                String firstPath = cropPaths.get("tPath");
                if (firstPath == null) {
                    firstPath = firstImagePath;
                    if (firstPath == null) {
                        firstPath = "";
                    }
                }
                map.put("tPath", firstPath);
                Map<String, String> map2 = resultParams;
                String secondPath = cropPaths.get("bPath");
                if (secondPath == null) {
                    secondPath = secondImagePath;
                    if (secondPath == null) {
                        secondPath = "";
                    }
                }
                map2.put("bPath", secondPath);
                PhotoPreviewView resultView = getView() instanceof PhotoPreviewView ? (PhotoPreviewView) getView() : null;
                if (resultView != null) {
                    resultView.onResult(requestId, resultParams);
                }
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Downloads each non-blank template URL with Picasso's blocking get, which needs a background
     * thread, and stores the bitmap in the cache. Example: templates with coefficients 0.3 and 0.7
     * give four entries, 0.3 and 0.7 to their cache paths and each cache path to its URL. No
     * entries gives STATE_FAILED, as does any exception, even after some entries were written;
     * otherwise STATE_COMPOSED.
     */
    private int cacheTemplates(Context ctx, List<TricksBean> list) {
        try {
            // Only this run's templates count, so an earlier run's entries go first
            resultParams.clear();
            if (list != null) {
                for (TricksBean item : list) {
                    if (!StringsKt.isBlank(item.getUrl())) {
                        Bitmap bitmap = Picasso.get()
                                .load(item.getUrl())
                                .get();

                        String cachePath = ImageCacheUtil.saveToCache(
                                ctx, bitmap, false);
                        resultParams.put(String.valueOf(item.getCoeff()), cachePath);
                        resultParams.put(cachePath, item.getUrl());
                    }
                }
            }
            if (resultParams.isEmpty()) {
                return BabyPredictPresenter.STATE_FAILED;
            }
            return BabyPredictPresenter.STATE_COMPOSED;
        } catch (Exception e2) {
            return BabyPredictPresenter.STATE_FAILED;
        }
    }

    /**
     * Sets requestId from the first face before the call, so it changes even when the request
     * fails. Sends both face locations in first-then-second order with the configured age and the
     * first face's checksum. Returns null when the items are null or empty or any exception
     * occurs; only exceptions change errorCode, and an ApiException also stores its message.
     */
    private List<TricksBean> requestTemplates(Pair<FaceAttributes, FaceAttributes> composeFaceInfo) {
        if (composeFaceInfo == null) {
            return null;
        }
        requestId = composeFaceInfo.getFirst().getChecksum();
        List<TricksBean> originList = null;
        boolean empty = true;
        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(composeFaceInfo.getFirst().getLocation().toJson());
            jsonArray.put(composeFaceInfo.getSecond().getLocation().toJson());
            originList = FaceChangeApi.INSTANCE
                    .requestBabyFusion(
                            "",
                            String.valueOf(TrickConfig.getBabyPredictAge()),
                            composeFaceInfo.getFirst().getChecksum(),
                            jsonArray,
                            GrowOldActivity.Companion.getRequestType("baby_prediction")
                    ).getItems();
            empty = originList == null || originList.isEmpty();
        } catch (ApiException e2) {
            errorCode = e2.getErrorCode();
            String message = e2.getErrorMessage();
            if (message == null) {
                message = "";
            }
            errorMessage = message;
            empty = true;
        } catch (Exception e3) {
            errorCode = -1;
            empty = true;
        }
        return empty ? null : originList;
    }

    /**
     * Cache path of the saved bitmap, or null when saving throws.
     */
    private String saveBitmap(Context context, Bitmap bitmap) {
        try {
            return ImageCacheUtil.saveToCache(context, bitmap, false);
        } catch (Exception e2) {
            return null;
        }
    }

    /**
     * An empty face list sets ERROR_NO_FACE; an ApiException stores its code and message, and any
     * other exception, including a null list, sets -1. On success the faces are split and cropped
     * before the pair is returned.
     */
    private Pair<FaceAttributes, FaceAttributes> detectFaces(Context ctx, String path, Bitmap bitmap) {

        try {

            List<FaceAttributes> faceList = FaceChangeApi.INSTANCE.requestAppearanceScore(
                    path,
                    null,
                    false,
                    GrowOldActivity.Companion.getRequestType("baby_prediction")
            ).getItems();

            if (faceList.isEmpty()) {
                errorCode = ERROR_NO_FACE;
                return null;
            }

            return pairFaces(ctx, bitmap, faceList);
        } catch (ApiException error) {
            errorCode = error.getErrorCode();
            String message = error.getErrorMessage();
            if (message == null) {
                message = "";
            }
            errorMessage = message;
            return null;
        } catch (Exception e2) {
            errorCode = -1;
            return null;
        }
    }

    // Splits the detected faces into the left and the right half of the composed image
    private Pair<FaceAttributes, FaceAttributes> pairFaces(Context ctx, Bitmap bitmap,
                                                               List<FaceAttributes> faces) {
        // Both sides start as the first face, so when every face falls on one side the other side
        // stays faces.get(0), and a single face fills both sides.
        FaceAttributes sideOne = faces.get(0);
        FaceAttributes sideTwo = faces.get(0);
        for (FaceAttributes current : faces) {
            // A face whose left edge is below half of its getAngle() value goes to sideOne. While
            // sideTwo is still the first face, a new face replaces its side outright; afterwards
            // the wider of the old and new face is kept. Example: A left, B right, C left gives
            // sideOne the wider of A and C, and sideTwo B.
            if (current.getLocation().getLeft() < current.getAngle() / 2) {
                if (!Intrinsics.areEqual(sideTwo, faces.get(0))) {
                    current = pickLarger(sideOne, current);
                }
                sideOne = current;
            } else {
                if (!Intrinsics.areEqual(sideTwo, faces.get(0))) {
                    current = pickLarger(sideTwo, current);
                }
                sideTwo = current;
            }
        }
        cropFaces(ctx, bitmap, sideOne, sideTwo);
        return new Pair<>(sideOne, sideTwo);
    }

    /**
     * Each face's coordinates are multiplied by the bitmap width over that face's getAngle()
     * value, cut out as a square and saved; an exception silently stops the rest, so a left-crop
     * failure leaves neither key and a right-crop failure leaves only tPath.
     */
    private void cropFaces(Context ctx, Bitmap bitmap, FaceAttributes sideOne,
                           FaceAttributes sideTwo) {
        RectF leftRect;
        // Only this run's crops count, so a failed crop falls back to the picked photo
        cropPaths.clear();
        try {
            float scaleLeft = (1.0f * bitmap.getWidth()) / sideOne.getAngle();
            leftRect = faceRect(
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    scaleLeft,
                    sideOne
            );
            String leftCachePath = ImageCacheUtil.saveToCache(
                    ctx,
                    Bitmap.createBitmap(
                            bitmap,
                            (int) leftRect.left,
                            (int) leftRect.top,
                            (int) leftRect.width(),
                            (int) leftRect.height()
                    ),
                    false
            );

            cropPaths.put("tPath", leftCachePath);


            float scaleRight = (1.0f * bitmap.getWidth()) / sideTwo.getAngle();
            RectF rightRect = faceRect(
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    scaleRight,
                    sideTwo
            );
            String rightCachePath = ImageCacheUtil.saveToCache(
                    ctx,
                    Bitmap.createBitmap(
                            bitmap,
                            (int) rightRect.left,
                            (int) rightRect.top,
                            (int) rightRect.width(),
                            (int) rightRect.height()
                    ),
                    false
            );

            cropPaths.put("bPath", rightCachePath);
        } catch (Exception ignore) {
        }
    }

    /**
     * Builds a square around the face centre, sized from the larger face side and enlarged by
     * findScale; the halves use int division before scaling, and a negative left or top becomes 1.
     * Example: face 100..200 by 50..170 with scale 2 in a 720x800 bitmap gives centre (300, 220),
     * halfSize 120, factor 1.5 and the rect from (120, 40) to (480, 400).
     */
    private RectF faceRect(int width, int height, float scale, FaceAttributes faceAttributes) {
        int faceWidth = Math.abs(faceAttributes.getLocation().getRight() - faceAttributes.getLocation().getLeft());
        int faceHeight = Math.abs(faceAttributes.getLocation().getBottom() - faceAttributes.getLocation().getTop());
        float centerX = (Math.min(faceAttributes.getLocation().getLeft(), faceAttributes.getLocation().getRight()) + (faceWidth / 2)) * scale;
        float centerY = (Math.min(faceAttributes.getLocation().getTop(), faceAttributes.getLocation().getBottom()) + (faceHeight / 2)) * scale;
        float halfSize = (Math.max(faceWidth, faceHeight) / 2) * scale;
        float halfExtent = findScale(width, height, halfSize, centerX, centerY) * halfSize;
        RectF rect = new RectF();
        float left = centerX - halfExtent;
        rect.left = left < 0.0f ? 1.0f : left;
        rect.right = centerX + halfExtent;
        float top = centerY - halfExtent;
        rect.top = top < 0.0f ? 1.0f : top;
        rect.bottom = centerY + halfExtent;
        return rect;
    }

    /**
     * Compares horizontal widths only and keeps the first face on a tie.
     */
    private FaceAttributes pickLarger(FaceAttributes faceAttributes, FaceAttributes other) {
        if (Math.abs(faceAttributes.getLocation().getRight() - faceAttributes.getLocation().getLeft()) < Math
                .abs(other.getLocation().getRight() - other.getLocation().getLeft())) {
            return other;
        }
        return faceAttributes;
    }

    // Draws both photos side by side on one bitmap as wide as the screen
    private Bitmap composeBitmaps(Context ctx) {
        // Each photo gets half the screen width as its load bound, and the second is drawn at that
        // x offset, so on a 1080-pixel screen it starts at 540. The canvas is as tall as the
        // taller photo; a failed load or any exception gives null.
        int max = (int) (ScreenUtils.getScreenWidth(ctx) / 2.0f);
        try {
            Bitmap first = GalleryHelper.INSTANCE.loadBitmapFromUri(ctx, firstImagePath, max, 0);
            if (first == null) {
                return null;
            }
            Bitmap second = GalleryHelper.INSTANCE.loadBitmapFromUri(ctx, secondImagePath, max, 0);
            if (second == null) {
                return null;
            }
            int maxHeight = Math.max(first.getHeight(), second.getHeight());
            Bitmap compose = Bitmap.createBitmap((int) ScreenUtils.getScreenWidth(ctx), maxHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(compose);
            canvas.drawBitmap(first, 0.0f, 0.0f, null);
            canvas.drawBitmap(second, max, 0.0f, null);
            return compose;
        } catch (Exception e2) {
            return null;
        }
    }

    /**
     * Sent only after a successful run, with an empty value.
     */
    private void reportStart() {
        ReportUtils.reportOnly("fun_request", "remote_generate", "");
    }

    /**
     * Same event as reportStart, carrying errorCode as its value.
     */
    private void reportError() {
        ReportUtils.reportOnly("fun_request", "remote_generate",  "" + errorCode);
    }

    /**
     * True when there is no view, no host context, a context that is not an Activity, or an
     * Activity that is finishing or destroyed; every continuation returns early on true.
     */
    private boolean isHostFinished() {
        Context context = null;
        MvpView mView = getView();
        if (mView != null) {
            context = mView.getHostContext();
        }
        if (context == null) {
            return true;
        }
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null) {
            return true;
        }
        return activity.isFinishing() || activity.isDestroyed();
    }

    // Largest margin factor between 1.5 and 1.0 that keeps the crop inside the image
    private float findScale(int width, int height, float halfSize, float centerX, float centerY) {
        // Tries 1.5 and steps down by 0.1, requiring the enlarged square to stay strictly inside
        // all four edges; once the stepped value drops below 1.1 it returns 1.0 without any check,
        // so 1.0 is also the result when nothing fits.
        for (float scale = 1.5f; scale > 1.0f; scale -= 0.1f) {
            if (scale < 1.1f) {
                return 1.0f;
            }
            float scaledHalf = halfSize * scale;
            if (centerX - scaledHalf > 0.0f && scaledHalf + centerX < width && centerY - scaledHalf > 0.0f && scaledHalf + centerY < height) {
                return scale;
            }
        }
        return 1.0f;
    }
}
