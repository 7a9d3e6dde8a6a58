/*
 * Presenter for a square feed screen that wires a FeedContainerView, a FeedListManager and a
 * NativeFeedAdManager to the hosting Activity's lifecycle. The lifecycle methods forward to the
 * view, list manager and ad manager, and onResume also detects login changes made while the screen
 * was away. Like and delete requests go through repository objects; successful results are
 * broadcast on the EventBus, which this presenter also subscribes to, so cards are updated in
 * onEventMainThread rather than in the callbacks. In-flight likes are tracked in likeStates, and a
 * like attempted while logged out waits in pendingLike until the login result arrives.
 */
package com.fennomex.camera.lite.feed2;

import android.app.Activity;
import android.content.Context;

import androidx.collection.ArrayMap;

import com.belsaren.picku.free.square.bean.Artifact;
import com.belsaren.picku.materialugc.bean.MaterialBean;
import com.belsaren.picku.ugc.bean.MaterialItem;
import com.belsaren.picku.ugc.bean.UgcItemBean;
import com.fennomex.camera.account.UserInfo;
import com.fennomex.camera.account.UserSession;
import com.fennomex.camera.lite.ad.NativeFeedAdManager;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.utils.EventBus;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import renmera.AccountLoginActivity;
import renmera.ActionRecord;
import renmera.AdPlacementKeys;
import renmera.ApiClient;
import renmera.ArtifactRepository;
import renmera.DialogUtils;
import renmera.Deletable;
import renmera.FeedBean;
import renmera.FeedContainerView;
import renmera.FeedListManager;
import renmera.FeedLoadCallback;
import renmera.LoadingDialog;
import renmera.Likeable;
import renmera.MaterialRepository;
import renmera.NativeAdBean;
import renmera.PromotionManager;
import renmera.SolidCaseLoader;
import renmera.ToastUtils;

public class SquarePresenter implements EventBus.EventHandler {

    private final FeedListManager flowPresenter;
    private final FeedContainerView cardView;
    private Activity activity;
    private NativeFeedAdManager nativeFlowAdManager;
    private ToggleListener toggleListener;
    /**
     * Login state last seen by this presenter; compared in onResume to detect logins or logouts
     * that happened elsewhere.
     */
    private boolean loggedIn;
    private LoadingDialog loadingDialog;
    /**
     * In-flight like requests keyed by class simple name plus id, holding the requested state; an
     * entry blocks further likes on the same item until its request finishes.
     */
    private ArrayMap<String, Boolean> likeStates = new ArrayMap<>();
    /**
     * Id of the latest delete request, cancelled in onDestroy; a second delete overwrites it, so
     * only the most recent one is cancelled.
     */
    private long deleteRequestId;

    /**
     * Like attempted while logged out; consumed and cleared by resolvePendingLike on the next
     * login state change.
     */
    private ActionRecord<UgcItemBean, Boolean> pendingLike;

    public SquarePresenter(Activity activity, ToggleListener toggleListener) {
        this.activity = activity;
        this.toggleListener = toggleListener;
        cardView = new FeedContainerView(activity);
        flowPresenter = new FeedListManager(this);
        EventBus.register(this);
        loggedIn = UserSession.instance.isLoggedIn();
        // The ad manager is created and attached to cardView before the view is bound to this
        // presenter.
        initAdManager();

        cardView.bindController(this);
    }

    private void initAdManager() {
        // The ad manager receives the RecyclerView and places ads into the list through the
        // listener below, which wraps each NativeAdBean in a type-768 FeedBean.
        nativeFlowAdManager = new NativeFeedAdManager(activity, 32,
                AdPlacementKeys.homeFeedsTopAdKey, 33, AdPlacementKeys.homeFeedsAdKey,
                "", new NativeFeedAdManager.ShowListener() {

            @Override
            public void onAdShown(int adPosition, NativeAdBean nativeAdBean) {
                // 768: native ad banner item
                cardView.updateFeedItem(new FeedBean(768,
                                nativeAdBean),
                        adPosition, 2);
            }

            // Same item type as onAdShown but with 1 instead of 2 as the last argument; isTop is
            // not used.
            @Override
            public void onAdShownAnimated(int adPosition, NativeAdBean nativeAdBean, boolean isTop) {
                FeedBean itemBean = new FeedBean(768, nativeAdBean);
                cardView.updateFeedItem(itemBean, adPosition, 1);
            }
        }, cardView.getRecyclerView());

        cardView.setNativeFlowAdManager(nativeFlowAdManager);
        nativeFlowAdManager.setBannerAllowed(false);
        nativeFlowAdManager.setSingleSpan(true);
    }

    public void onResume() {
        // 1: resume state
        cardView.onResult(1, null);
        flowPresenter.onStart();
        // Catches login changes made while this screen was paused, such as after returning from
        // the login screen that likeItem launches.
        boolean newLoggedIn = UserSession.instance.isLoggedIn();
        if (newLoggedIn != loggedIn) {
            onLoginStateChanged(newLoggedIn);
        }

        if (nativeFlowAdManager != null) {
            nativeFlowAdManager.resumePending();
        }
    }

    public void onPause() {
        // 2: pause state
        cardView.onResult(2, null);
        flowPresenter.onDestroy();
        if (nativeFlowAdManager != null) {
            // Paired with resumePending in onResume.
            nativeFlowAdManager.markPendingRefresh();
        }
    }

    public void onStop() {
        flowPresenter.onStop();
    }

    public FeedContainerView getCardView() {
        return cardView;
    }

    public void onDestroy() {
        cardView.release();
        // Cancels the last delete request by its stored id.
        ApiClient.cancelQuery(new long[]{deleteRequestId});
        EventBus.unregister(this);
        nativeFlowAdManager.destroy();
        flowPresenter.release();
        if (cardView != null) {
            cardView.clearViewStateListener();
        }
    }

    public Context getContext() {
        return activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void deleteArtifact(Artifact bean) {
        deleteItem(ArtifactRepository.getInstance(), bean);
    }

    private void dismissLoadingDialog() {
        // Only a showing dialog is dismissed and dropped; a created but hidden one is kept for
        // reuse.
        if (loadingDialog == null) {
            return;
        }
        if (!loadingDialog.isShowing()) {
            return;
        }
        DialogUtils.dismissSafely(loadingDialog);
        loadingDialog = null;
    }

    private void showLoadingDialog(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        // While the dialog is showing, a new message is ignored rather than replacing the current
        // one.
        if (loadingDialog.isShowing()) {
            return;
        }
        loadingDialog.setMessage(msg);
        DialogUtils.showSafely(loadingDialog);
    }

    private <T extends UgcItemBean> void likeItem(Likeable<T> protocol, final T item, final boolean liked) {
        // Logged-out users are sent to login instead; the like is recorded so resolvePendingLike
        // can roll the card back if login is declined.
        if (!UserSession.instance.isLoggedIn()) {
            // remember the like so it can be reverted if the user does not log in
            pendingLike = new ActionRecord<>(1, item, liked);
            AccountLoginActivity.launchLogin(activity, 9100, "like");
            return;
        }

        // Example: an Artifact with id 42 gives the key Artifact:42, so a MaterialBean with the
        // same id gets a different key.
        final String key = item.getClass().getSimpleName() + ":" + item.getId();
        // Drops a repeat tap while a request for the same item is in flight, even one asking for
        // the opposite state.
        if (likeStates.indexOfKey(key) >= 0) {
            return;
        }

        likeStates.put(key, liked);
        protocol.updateLike(item, liked, new ApiClient.ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean data) {
                // The entry is removed before the finishing check, so the item can be liked again
                // even if the activity is closing.
                likeStates.remove(key);
                if ((activity.isFinishing()) || (activity.isDestroyed())) {
                    return;
                }

                // Success is not applied to the card here; it is posted as event 7 or 8 with {id,
                // 1 or 0} and handled in onEventMainThread, so any other subscriber sees it too.
                if (item instanceof Artifact || item instanceof MaterialBean) {
                    EventBus.post(new EventBus.Event(item instanceof Artifact ? 7 :
                            8, new Long[]{item.getId(), data ? 1L : 0L}));
                }
            }

            @Override
            public void onError(int code, String msg) {
                // The requested state is read back to revert the card: a failed like (true) shows
                // not liked, a failed unlike (false) shows liked, and a missing entry gives not
                // liked.
                Boolean state = likeStates.get(key);
                likeStates.remove(key);
                if ((activity.isFinishing()) || (activity.isDestroyed())) {
                    return;
                }
                cardView.updateLikable(item, state != null && !state, false);
            }
        });
    }

    private <T extends MaterialItem> void deleteItem(Deletable<T> d, final T item) {
        showLoadingDialog(activity.getResources().getString(R.string.deleting));
        deleteRequestId = d.delete(item, new ApiClient.ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean data) {
                // The toast uses the application context, so it is shown even when the activity is
                // finishing.
                ToastUtils.showToast(activity.getApplicationContext(), R.string.square_user_delete_ret_tip_succeed);
                if ((activity.isFinishing()) || (activity.isDestroyed())) {
                    return;
                }
                dismissLoadingDialog();
                if (item instanceof Artifact || item instanceof MaterialBean) {
                    // Event 5 for artifacts and 9 for materials, carrying the item id; removal
                    // from the feed happens in the event handler.
                    EventBus.post(new EventBus.Event(item instanceof Artifact ? 5 :
                            9, item.getId()));
                    if (item instanceof MaterialBean) {
                        MaterialBean m = (MaterialBean) item;
                        // A deleted material's cache is cleared by its type, category and item id;
                        // the long ids are narrowed to int.
                        SolidCaseLoader.clearMaterialCache(getContext(), (int) m.getTypeId(), (int) m.getCategoryId(),
                                "" + m.getItemId());
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.showToast(activity.getApplicationContext(), R.string.square_user_delete_ret_tip_failed);
                if ((activity.isFinishing()) || (activity.isDestroyed())) {
                    return;
                }
                dismissLoadingDialog();
            }
        });
    }

    public void setArtifactLiked(Artifact bean, boolean liked) {
        likeItem(ArtifactRepository.getInstance(), bean, liked);
    }

    /**
     * Runs on the main thread; events whose data has an unexpected type fall through the
     * instanceof checks and are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBus.Event event) {
        switch (event.getType()) {
            case 12: // user info changed
                if (event.getData() instanceof UserInfo) {
                    UserInfo userInfo = (UserInfo) event.getData();
                    cardView.updateUserInfo(userInfo);
                }
                break;
            case 5: // artifact deleted
                if (event.getData() instanceof Long) {
                    cardView.updateBaseBean(new Artifact((Long) event.getData()));
                }
                break;
            case 7: // artifact like changed
                if (event.getData() instanceof Long[]) {
                    Long[] likeInfo = (Long[]) event.getData();
                    // The second slot is 1 for liked and 0 otherwise, as posted by likeItem; the
                    // card is located by a bean built from the id alone.
                    boolean liked = likeInfo[1] == 1;
                    cardView.updateLikable(new Artifact(likeInfo[0]), liked, true);
                }
                break;
            case 8: // material like changed
                if (event.getData() instanceof Long[]) {
                    Long[] likeInfo = (Long[]) event.getData();
                    boolean liked = likeInfo[1] == 1;
                    cardView.updateLikable(new MaterialBean(likeInfo[0]), liked, true);
                }
                break;
            case 9: // material deleted
                if (event.getData() instanceof Long) {
                    cardView.updateBaseBean(new MaterialBean((Long) event.getData()));
                }
                break;
        }
    }

    public void onLoginStateChanged(boolean newLoggedIn) {
        // The pending like is resolved on every call, before the loggedIn field is updated.
        resolvePendingLike(newLoggedIn);

        // The feed is reset only on a real change; when called from onResume the states always
        // differ.
        if (loggedIn != newLoggedIn) {
            cardView.resetAndRefresh();
        }
        loggedIn = newLoggedIn;
    }

    private void resolvePendingLike(boolean loggedIn) {
        // Only action 1, the like record made in likeItem, is handled; any record is discarded
        // afterwards.
        if (pendingLike != null && pendingLike.action == 1) {
            UgcItemBean item = pendingLike.item;
            boolean liked = pendingLike.value;

            // 未登录用户拒绝登录
            if (!loggedIn) {
                // A declined login reverts the card to the opposite of the requested state; after
                // a successful login the like is not re-sent.
                cardView.updateLikable(item, !liked, false);
            }
        }
        pendingLike = null;
    }

    public void refreshCards() {
        cardView.refresh(true);
        cardView.refreshAdapter();
    }

    public void loadCards(boolean reload, FeedLoadCallback callback) {
        // A reload also forces promotions to be fetched again before the list reload starts.
        if (reload) {
            PromotionManager.INSTANCE.forceLoadPromotions(getContext(), null);
        }
        flowPresenter.loadItems(reload, callback);
    }

    public void addCard(FeedLoadCallback callback) {
        flowPresenter.loadMoreItems(callback);
    }

    public void enableCards() {
        cardView.scrollToTop(true);
    }

    public NativeFeedAdManager getNativeFlowAdManager() {
        return nativeFlowAdManager;
    }

    public void setViewStateListener(FeedContainerView.ViewStateListener callback) {
        this.cardView.setViewStateListener(callback);
    }

    public void notifyToggle(boolean enabled) {
        toggleListener.onToggle(enabled);
    }

    public int getSeenCardsCount() {
        return cardView.getUserSeeCardsCount();
    }

    public void reloadCards() {
        // Visible positions are saved before the seen-card count is reset.
        cardView.saveVisiblePositions();
        cardView.resetUserSeeCards();
    }

    public List<FeedBean> getCardItems() {
        return flowPresenter.getItemsWithTitle();
    }

    public void likeMaterial(MaterialBean bean, boolean isLiked) {
        likeItem(MaterialRepository.getInstance(), bean, isLiked);
    }

    public void deleteMaterial(MaterialBean bean) {
        deleteItem(MaterialRepository.getInstance(), bean);
    }

    public interface ToggleListener {
        void onToggle(boolean enabled);
    }

}
