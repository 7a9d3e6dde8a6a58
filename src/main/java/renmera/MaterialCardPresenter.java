/*
 * Carries out the actions on a material card for one page: sharing through the share screen,
 * reporting, saving a material into the local store, liking and deleting. A like goes through
 * likedStates, an in-flight map keyed by material id. likeMaterial records the requested state and
 * sends the request. LikeCallback clears the entry, and on error it tells the view to undo the
 * toggle. When nobody is logged in, the like is parked in pendingLike and the login screen opens
 * instead. The host must then call dealPendingLike with the login outcome so that a failed login
 * also undoes the toggle.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.util.LongSparseArray;

import bolts.Task;

import com.belsaren.picku.free.store.database.MaterialEntity;
import com.belsaren.picku.free.store.database.StoreRepository;
import com.belsaren.picku.materialugc.bean.MaterialBean;
import com.fennomex.camera.account.UserSession;
import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.square.SquareManager;
import com.fennomex.camera.lite.utils.EventBus;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class MaterialCardPresenter extends BasePresenter implements MaterialActions {
    private Activity activity;
    private String pageName;
    private boolean debugLog;
    private final String tag;
    /**
     * Holds the one like deferred until login. A second deferred like before dealPendingLike
     * replaces the first.
     */
    private ActionRecord<Long, Boolean> pendingLike;
    /**
     * Maps each material id with a like request in flight to the state that was requested. While a
     * key is present, likeMaterial drops further requests for that id.
     */
    private final LongSparseArray<Boolean> likedStates;

    /**
     * Callback for one like request. It keeps the material id because the result itself carries
     * only a Boolean.
     */
    public final class LikeCallback implements ApiClient.ResultCallback {
        private final long materialId;

        public LikeCallback(long materialId) {
            Intrinsics.checkNotNullParameter(MaterialCardPresenter.this, "this$0");
            this.materialId = materialId;
        }

        @Override
        public void onResult(Object o) {
            // The result is cast to Boolean and passed on as the confirmed like state.
            this.onLikeSuccess(((Boolean) o).booleanValue());
        }

        public void onLikeSuccess(boolean isLike) {
            if (MaterialCardPresenter.isDebugLog(MaterialCardPresenter.this)) {
                Log.d(MaterialCardPresenter.getTag(MaterialCardPresenter.this), Intrinsics.stringPlus("likeMaterial:onSuccess isLike = ", Boolean.valueOf(isLike)));
            }
            // Event 8 carries the id and 1 or 0. For example, a confirmed like on material 42
            // posts {42, 1}. Removing the in-flight entry afterwards lets the next tap on that
            // material send a new request.
            EventBus.post(new EventBus.Event(8, new Long[]{Long.valueOf(this.materialId), Long.valueOf(isLike ? 1L : 0L)}));
            MaterialCardPresenter.getLikedStates(MaterialCardPresenter.this).remove(this.materialId);
        }

        @Override
        public void onError(int code, String message) {
            if (MaterialCardPresenter.isDebugLog(MaterialCardPresenter.this)) {
                Log.d(MaterialCardPresenter.getTag(MaterialCardPresenter.this), "likeMaterial:onFail errMsg = " + code + " -- errMsg = " + message);
            }
            // The requested state is read before its entry is removed. The view is then told the
            // opposite, which is the state before the tap. For example, a failed like=true request
            // leads to onSelected(id, false, false).
            Boolean liked = (Boolean) MaterialCardPresenter.getLikedStates(MaterialCardPresenter.this).get(this.materialId);
            MaterialCardPresenter.getLikedStates(MaterialCardPresenter.this).remove(this.materialId);
            MvpView loadingView = MaterialCardPresenter.this.getView();
            StateCallback stateCallback = null;
            if (loadingView instanceof StateCallback) {
                stateCallback = (StateCallback) loadingView;
            }
            if (stateCallback != null) {
                stateCallback.onSelected(this.materialId, !liked.booleanValue(), false);
            }
        }
    }

    /**
     * Static accessors let the inner callback read the outer instance's private fields.
     */
    public static final Activity getActivity(MaterialCardPresenter presenter) {
        return presenter.activity;
    }

    public static final boolean isDebugLog(MaterialCardPresenter presenter) {
        return presenter.debugLog;
    }

    public static final String getTag(MaterialCardPresenter presenter) {
        return presenter.tag;
    }

    public static final LongSparseArray getLikedStates(MaterialCardPresenter presenter) {
        return presenter.likedStates;
    }

    /**
     * Only the page name is null-checked. The activity is stored as given and later used as the
     * parent for the login screen.
     */
    public MaterialCardPresenter(Activity activity, String mPageName) {
        Intrinsics.checkNotNullParameter(mPageName, "mPageName");
        this.activity = activity;
        this.pageName = mPageName;
        this.tag = "MaterialCardPresent";
        this.likedStates = new LongSparseArray<>();
    }


    @Override
    public void openWebPage(Context context, String url, String title) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The context is cast to Activity, so callers must pass an Activity.
        SquareManager.getShareHandler().openWebPage((Activity) context, url, title);
    }

    @Override
    public boolean isLoggedIn(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The context is ignored, and the answer comes from the global user session.
        return UserSession.instance.isLoggedIn();
    }

    @Override
    public void shareMaterial(Context context, MaterialBean materialBean) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(materialBean, "materialBean");
        // Builds the share screen for this page. The artifact id is the source, the image URL is
        // the picture, a fixed app package is the target, and the extra text is the app
        // description, a space and the share link.
        ShareActivity.ShareBuilder.create(this.pageName).setFromSource(String.valueOf(materialBean.getArtifactId())).setImagePath(materialBean.getImageUrl()).setExtraArg2("com.whatsapp").setExtraTag(String.valueOf(SquareConfig.getAppDescription(context)) + " " + SquareConfig.getShareLink()).startActivity(context);
    }


    @Override
    public void reportMaterial(Context context, MaterialBean materialBean) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(materialBean, "materialBean");
        // Opens the report screen for this artifact and tags it with the page name.
        MaterialReportActivity.launcher.launch(context, materialBean.getArtifactId(), this.pageName);
    }

    @Override
    public void downloadMaterial(Context context, MaterialBean materialBean) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(materialBean, "materialBean");

        // On the main thread the store lookup is moved to a background Task. On any other thread
        // it runs inline.
        if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            Task.callInBackground(() -> {
                saveToStore(context, materialBean.toMaterial(), pageName);
                return Unit.INSTANCE;
            });
        } else {
            saveToStore(context, materialBean.toMaterial(), pageName);
        }
    }

    private void saveToStore(Context context, StoreMaterial material, String pageName) {
        StoreRepository repository = StoreRepository.INSTANCE;
        Context appContext = EditorAppHelper.getAppContext();
        Intrinsics.checkNotNullExpressionValue(appContext, "getGlobalContext()");

        // The lookup uses the application context and the material id. If a stored copy has a
        // non-empty local path, the material is marked selected and carries that path in its
        // remark before it is applied.
        MaterialEntity storedMaterial = repository.getMaterial(appContext, material.getMaterialId());
        if (storedMaterial != null && !(storedMaterial.getLocalPath() == null || storedMaterial.getLocalPath().length() == 0)) {
            material.setSelected(true);
            material.setRemark(storedMaterial.getLocalPath());
        }
        // Applying uses the caller's context and page name, not the application context.
        MaterialApplier.applyMaterial(context, material, pageName);
    }

    @Override
    public void likeMaterial(MaterialBean materialBean, boolean like) {
        Intrinsics.checkNotNullParameter(materialBean, "materialBean");
        // When nobody is logged in, no request is sent. The like is remembered, and logEvent opens
        // the login screen with the "like" source.
        if (!UserSession.instance.isLoggedIn()) {
            this.pendingLike = new ActionRecord<>(1, materialBean.id, like);
            logEvent("like");
            if (this.debugLog) {
                Log.d(this.tag, "likeMaterial:loginAccount");
            }
            return;
        } else if (this.likedStates.indexOfKey(materialBean.id) >= 0) {
            if (this.debugLog) {
                Log.d(this.tag, "likeMaterial:mLikedState.indexOfKey(materialBean.id) >= 0");
                return;
            }
            return;
        } else {
            // The requested state is stored before the request starts so that LikeCallback.onError
            // can read it back.
            this.likedStates.put(materialBean.id, like);
            MaterialRepository.getInstance().updateLike(materialBean, like, new LikeCallback(materialBean.id));

        }
    }

    @Override
    public void deleteMaterial(MaterialBean materialBean) {
        Intrinsics.checkNotNullParameter(materialBean, "materialBean");
        // The view hears onRetry before the request starts. MaterialDeleteCallback handles the outcome.
        MvpView loadingView2 = getView();
        StateCallback stateCallback = null;
        if (loadingView2 instanceof StateCallback) {
            stateCallback = (StateCallback) loadingView2;
        }
        if (stateCallback != null) {
            stateCallback.onRetry();
        }
        MaterialRepository repo = MaterialRepository.getInstance();
        repo.delete(materialBean, new MaterialDeleteCallback(materialBean, this));
    }

    @Override
    public void release() {
        return;
    }

    /**
     * Settles the like deferred by likeMaterial once login finishes. Only action 1 with a failed
     * login tells the view to undo. A successful login sends nothing from here and only clears the
     * record.
     */
    public final void dealPendingLike(boolean success) {
        ActionRecord<Long, Boolean> pending = this.pendingLike;
        if (pending == null) {
            this.pendingLike = null;
            return;
        }

        if (pending.action == 1 && !success) {
            Long artifactId = pending.item;
            Boolean like = pending.value;
            MvpView view = getView();

            StateCallback cb = null;
            if (view instanceof StateCallback) {
                cb = (StateCallback) view;
            }
            if (cb != null) {
                Intrinsics.checkNotNullExpressionValue(artifactId, "artifactId");
                // Example: a deferred like=true after a failed login becomes onSelected(id, false,
                // false).
                cb.onSelected(artifactId, !like.booleanValue(), false);
            }
        }

        // The record is cleared in every case, so a login result is applied at most once.
        this.pendingLike = null;
    }


    private void logEvent(String s) {
        // Opens the login screen from the stored activity with request code 20001 and the given
        // string as its source.
        AccountLoginActivity.launchLogin(this.activity, 20001, s);
    }
}
