/*
 * Connects feed cards and error rows to a SquarePresenter that is held only weakly. Actions that
 * change or load the feed (likes, deletes, retry, loading state, ad slots) first look up the
 * presenter and quietly do nothing once it has been collected. Navigation that needs only a
 * Context goes straight to launchers or navigators without the presenter. Card loading is handed
 * to the presenter together with a FeedLoadCallback, and missions come from MissionRepository
 * through a listener.
 */
package renmera;

import android.content.Context;

import com.belsaren.picku.free.square.bean.Artifact;
import com.belsaren.picku.free.square.bean.Mission;
import com.belsaren.picku.materialugc.bean.MaterialBean;
import com.fennomex.camera.account.UserSession;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.ad.NativeFeedAdManager;
import com.fennomex.camera.lite.feed.FeedCallback;
import com.fennomex.camera.lite.feed.FeedCallbackHolder;
import com.fennomex.camera.lite.feed2.SquarePresenter;

import java.lang.ref.WeakReference;
import java.util.List;

public class FeedPresenter implements RetryHandler, FeedTagNavigator, SquareRouter, MaterialActions {
    /**
     * Weak, so this object does not keep the SquarePresenter reachable. getView then returns null,
     * and each method that uses it checks for that.
     */
    private WeakReference<SquarePresenter> viewRef;
    /**
     * Evaluated once when the class initialises: 2 columns when the feature is enabled, otherwise
     * 1. Toggling the feature later does not change it.
     */
    public static final int COLUMN_COUNT = SquareConfig.isFeatureEnabled() ? 2 : 1;
    /**
     * Rows the feed's layout shows across the full width before the first card: the mission row
     * and the title row. Cards and ad slots are counted from here.
     */
    public static final int LAYOUT_MANAGER_SPAN_NORMAL = 2;
    private int pageIndex;

    public FeedPresenter(SquarePresenter manager) {
        this.viewRef = new WeakReference<>(manager);
    }
    
    @Override
    public void onArtifactClick(Artifact artifact) {
        SquarePresenter presenter = getView();
        if (null == presenter) {
            return;
        }
        SquareShareHelper.shareArtifact(presenter.getContext(), artifact, 0);
    }

    @Override
    public void setArtifactLiked(Artifact artifact, boolean isLiked) {
        SquarePresenter presenter = getView();
        if (null == presenter) {
            return;
        }
        presenter.setArtifactLiked(artifact, isLiked);
    }

    @Override
    public void onArtifactShare(Artifact artifact) {
        SquarePresenter presenter = getView();
        if (null == presenter) {
            return;
        }
        presenter.deleteArtifact(artifact);
    }

    @Override
    public void onArtifactReport(Artifact artifact) {
        SquarePresenter presenter = getView();
        if (null == presenter) {
            return;
        }

        // Passes -1 as the mission id when the artifact has no mission.
        ArtifactDetailLauncher.openArtifactDetail(presenter.getActivity(), artifact.getId(), artifact.getMission() == null ? -1 : artifact.getMission().getId());
    }

    @Override
    public void onArtifactAction(String tag, int index, Artifact artifact, String extra) {

    }

    @Override
    public void openArtifactDetail(Context context, long id, int step, String from, String disableShare) {
        CommentNavigator.start(context, id, step, from, disableShare);
    }

    @Override
    public void openMissionPage(Context context, long id, String from, String fromSource) {
        ArtifactNavKt.openArtifactById(context, id, from, fromSource);
    }

    @Override
    public void openArtifactPage(Context context, Artifact id, String from, String fromSource) {
        ArtifactNavKt.openArtifact(context, id, from, fromSource);
    }

    @Override
    public boolean isLoggedIn(Context context) {
        // The context argument is ignored. The answer comes from the process-wide user session.
        return UserSession.INSTANCE.isLoggedIn();
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void openTag(Context context, PromotionBanner banner) {
        // "feed_tag" is passed to the banner as the navigation source.
        banner.navigate(context, "feed_tag");
    }

    @Override
    public void reportMaterial(Context context, MaterialBean materialBean) {
        SquarePresenter presenter = getView();
        if (presenter == null) {
            return;
        }
        MaterialReportActivity.start(presenter.getActivity(), materialBean.getId(), "home_feed");
    }

    @Override
    public void shareMaterial(Context context, MaterialBean materialBean) {
        // A null bean is ignored here. Nothing else in this method depends on it.
        if (materialBean != null) {
            ShareActivity.ShareBuilder.create("feed_material_card")
                    .setFromSource(String.valueOf(materialBean.getId()))
                    .setImagePath(materialBean.getImagePath())
                    .startActivity(context);
        }
    }

    @Override
    public void downloadMaterial(Context context, MaterialBean materialBean) {
        StoreMaterial resource = materialBean.getMaterial();
        // Type 900000 is the type that MaterialNavigator.getSourceName maps to sticker or
        // status_text. It opens directly through MaterialNavigator, and every other type opens the
        // material detail screen.
        if (resource.getType() == 900000) {
            MaterialNavigator.INSTANCE.openMaterial(context, materialBean, "flow_apply_btn");
        } else {
            MaterialDetailLauncher.launch(context, materialBean, "flow_apply_btn", "");
        }
    }

    @Override
    public void likeMaterial(MaterialBean materialBean, boolean like) {
        SquarePresenter presenter = getView();
        if (null == presenter) {
            return;
        }
        presenter.likeMaterial(materialBean, like);
    }

    @Override
    public void deleteMaterial(MaterialBean materialBean) {
        SquarePresenter presenter = getView();
        if (null == presenter) {
            return;
        }
        presenter.deleteMaterial(materialBean);
    }

    @Override
    public void retry() {
        SquarePresenter presenter = getView();
        if (null == presenter) {
            return;
        }
        presenter.refreshCards();
    }

    public SquarePresenter getView() {
        return viewRef.get();
    }

    public void loadFeed(boolean isRefresh, FeedLoadCallback callback) {
        SquarePresenter presenter = getView();
        if (null == presenter) {
            return;
        }
        presenter.loadCards(isRefresh, callback);
    }

    public void loadFeedDefault(FeedLoadCallback callback) {
        SquarePresenter presenter = getView();
        if (null == presenter) {
            return;
        }
        presenter.addCard(callback);
    }

    public void showAdBanner(int startPosition, int spaces) {
        SquarePresenter presenter = getView();
        if (null == presenter) {
            return;
        }

        // With no network, no ad is requested and the slot positions keep their old values.
        if (!ScreenUtils.isNetworkConnected(presenter.getContext())) {
            return;
        }

        // The manager is told to load first and then given the adapter position of the first slot
        // and the footer count it should leave alone.
        NativeFeedAdManager manager = presenter.getNativeFlowAdManager();
        manager.loadNativeAd();
        manager.setStartPosition(startPosition);
        manager.setFooterCount(spaces);
    }

    public void setLoading(boolean isLoading) {
        SquarePresenter presenter = getView();
        if (null == presenter) {
            return;
        }
        presenter.notifyToggle(isLoading);
    }

    public List<FeedBean> getFeedItems() {
        SquarePresenter presenter = getView();
        if (null == presenter) {
            // Returns null, not an empty list, once the presenter is gone, so callers must handle
            // null.
            return null;
        }
        return presenter.getCardItems();
    }

    @Override
    public void openWebPage(Context context, String url, String from) {
        // When no global feed callback is registered, the link is silently dropped.
        FeedCallback callback = FeedCallbackHolder.Companion.getCallback();
        if (callback != null) {
            callback.onFeedAction(context, url, from);
        }
    }

    public void loadMissions(boolean forceRefresh, FeedContainerView.MissionListener missionListener) {
        // Only a successful result reaches the listener. Errors are ignored, and a null listener
        // is allowed.
        ApiClient.ResultCallback<List<Mission>> listResultCallback = new ApiClient.ResultCallback<List<Mission>>() {
            @Override
            public void onResult(List<Mission> missionList) {
                if (missionListener != null) {
                    missionListener.onMissionsLoaded(missionList);
                }
            }

            @Override
            public void onError(int code, String err) {
                
            }
        };
        // With forceRefresh set to false, the repository may answer from what it already holds.
        // true asks it to fetch again.
        MissionRepository.getInstance().getMissions(forceRefresh, listResultCallback);
    }
}
