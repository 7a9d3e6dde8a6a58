/*
 * Runs the challenge square feed: a list of missions and artifacts with pull-to-refresh, paging, a
 * login prompt and native ads. setupAdapter is called from onViewCreated and from setDataSource,
 * and it builds the feed once a SquarePresenter.WeakListener has been set. It creates the ad
 * manager and adapter, wires visibility reporting and LoadMoreHelper, and sends the first request.
 * Refreshes go through dataSource.forwardLike with refreshCallback, and pages go through
 * forwardEvent with loadMoreCallback. Both callbacks do nothing once the activity is finishing,
 * and otherwise update hasMore, the refresh control and the state view. Bus events remove items
 * and update like states and authors.
 */
package square.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belsaren.picku.free.square.bean.RequestError;
import com.belsaren.picku.free.square.bean.Artifact;
import com.belsaren.picku.free.square.bean.Mission;
import com.fennomex.camera.account.UserInfo;
import com.fennomex.camera.account.UserSession;
import com.fennomex.camera.lite.ad.NativeFeedAdManager;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.lite.utils.EventBus;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import renmera.AdPlacementKeys;
import renmera.CollectionUtils3;
import renmera.ExceptionLayout;
import renmera.LoadMoreHelper;
import renmera.LoadMoreView;
import renmera.MissionFeedAdapter;
import renmera.NativeAdBean;
import renmera.SquareFeedLoader;
import renmera.SquarePrefs;
import renmera.SquarePresenter;
import renmera.SquareReport;

public class SquareIndexFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, EventBus.EventHandler, LoadMoreHelper.LoadMoreCallback {

    private RecyclerView recyclerView;
    private ExceptionLayout loadStateView;
    private MissionFeedAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreHelper loadMoreHelper;
    private LoadMoreView footerView;
    private LinearLayoutManager layoutManager;
    private String topicId;
    /**
     * 当前界面还有没有数据能够继续加载
     */
    private boolean hasMore;
    /**
     * Gates setupAdapter. It also serves login requests, refreshes and paging, and onDestroy
     * destroys its presenter.
     */
    private SquarePresenter.WeakListener dataSource;
    private View loginContainer;
    /**
     * Set by the close button. While true, updateLoginPrompt keeps the prompt hidden.
     */
    private boolean loginDismissed;
    /**
     * True after setupAdapter. The next successful refresh evaluates the login prompt and clears
     * the flag.
     */
    private boolean needRefresh;
    /**
     * Makes setupAdapter run its setup once, however many times it is called.
     */
    private boolean adapterReady;

    /**
     * Holds the uniqueKey of each artifact already reported. Nothing in this class clears it, so
     * each artifact is reported at most once per fragment instance.
     */
    private Set reportedIds = new HashSet<>(20);

    /**
     * Handles results of full loads from requestData, onRefresh and refreshAfterLogin.
     */
    private SquareFeedLoader.LoadCallback refreshCallback = new SquareFeedLoader.LoadCallback() {
        /**
         * @param missions The list of missions
         * @param feeds The list of feeds
         */
        @Override
        public void onLoadSuccess(List<Mission> missions, List<Artifact> feeds) {
            Activity activity = getActivity();

            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            // Stores the highest id among missions in state 1. For state-1 ids 3 and 7 it stores
            // 7; if no mission is in state 1 it stores -1. The loop runs before the emptiness
            // check, so missions must be non-null here.
            long lastMissionId = -1;
            for (Mission mission : missions) {
                if (1 == mission.getState() && lastMissionId < mission.getId()) {
                    lastMissionId = mission.getId();
                }
            }
            SquarePrefs.getInstance().setLastMissionId(lastMissionId);

            refreshLayout.setRefreshing(false);
            // When both lists are empty the pull-to-refresh control is not re-enabled, so after
            // requestData disabled it, only the reload control can retry.
            if (CollectionUtils3.isEmptyCollection(missions) && CollectionUtils3.isEmptyCollection(feeds)) {
                loadStateView.setLayoutState(ExceptionLayout.LayoutState.EMPTY_NO_TRY);
                loadStateView.setVisibility(View.VISIBLE);
                adapter.clearItems();
            } else {
                refreshLayout.setEnabled(true);
                // Re-enables paging, which requestData turned off by setting hasMore to false.
                hasMore = true;
                loadMoreHelper.onLoadComplete();
                loadStateView.setLayoutState(ExceptionLayout.LayoutState.DATA);
                loadStateView.setVisibility(View.GONE);
                adapter.setData(missions, feeds);
                adapter.notifyDataSetChanged();
                // The prompt is evaluated only on the first successful load after setup;
                // refreshAfterLogin updates it directly.
                if (needRefresh) {
                    updateLoginPrompt();
                }
                needRefresh = false;
                // Posting defers the report until the RecyclerView has laid out the new items, so
                // the visible positions are current.
                recyclerView.post(() -> reportOnScroll());
            }
        }

        private void reportOnScroll() {
            reportVisibleItems();
        }

        @Override
        public void onLoadFailed(RequestError errorMissions, RequestError errorFeeds) {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            refreshLayout.setRefreshing(false);
            // Items already shown are kept and the error is not displayed. The error state appears
            // only when the list is empty.
            if (adapter.hasItems()) {
                refreshLayout.setEnabled(true);
                loadStateView.setLayoutState(ExceptionLayout.LayoutState.DATA);
            } else {
                // A feed error takes precedence over a missions error. Codes -992 and -993 show
                // NO_NET, any other code shows ERROR, and with no error objects ERROR is shown
                // too.
                if (errorFeeds != null) {
                    if (errorFeeds.code == -992 || errorFeeds.code == -993) {
                        loadStateView.setLayoutState(ExceptionLayout.LayoutState.NO_NET);
                        loadStateView.setVisibility(View.VISIBLE);
                    } else {
                        loadStateView.setLayoutState(ExceptionLayout.LayoutState.ERROR);
                        loadStateView.setVisibility(View.VISIBLE);
                    }
                } else if (errorMissions != null) {
                    if (errorMissions.code == -992 || errorMissions.code == -993) {
                        loadStateView.setLayoutState(ExceptionLayout.LayoutState.NO_NET);
                        loadStateView.setVisibility(View.VISIBLE);
                    } else {
                        loadStateView.setLayoutState(ExceptionLayout.LayoutState.ERROR);
                        loadStateView.setVisibility(View.VISIBLE);
                    }
                } else {
                    loadStateView.setLayoutState(ExceptionLayout.LayoutState.ERROR);
                    loadStateView.setVisibility(View.VISIBLE);
                }
            }

        }
    };

    private ExceptionLayout.ReloadOnclickListener reloadListener = () -> onReload();
    /**
     * Handles paging results. Success appends items, and an error keeps hasMore true so that the
     * next scroll retries. An empty result sets hasMore to false, which stops further page
     * requests. Every branch removes the footer added by onLoadRequested.
     */
    private SquareFeedLoader.ArtifactListCallback loadMoreCallback = new SquareFeedLoader.ArtifactListCallback() {
        @Override
        public void onSuccess(List<Artifact> artifacts) {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            refreshLayout.setRefreshing(false);
            loadMoreHelper.onLoadComplete();
            adapter.appendItems(artifacts);
            hasMore = true;
            adapter.removeFooterView();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(RequestError error) {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            refreshLayout.setRefreshing(false);
            loadMoreHelper.onLoadComplete();
            hasMore = true;
            adapter.removeFooterView();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onEmpty() {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            refreshLayout.setRefreshing(false);
            hasMore = false;
            adapter.removeFooterView();
            adapter.notifyDataSetChanged();
        }
    };
    private NativeFeedAdManager adManager = null;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup vg, Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.square_main_index_fragment, null);
        return root;
    }

    @Override
    public void onViewCreated(View root, Bundle bundle) {
        super.onViewCreated(root, bundle);
        final Context context = root.getContext();
        // Registration follows the view lifecycle and is undone in onDestroyView, so handlers
        // never touch views that have been torn down.
        EventBus.register(this);
        loadStateView = root.findViewById(R.id.page_load_state_view);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        recyclerView = root.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        refreshLayout.setOnRefreshListener(this);

        loginContainer = root.findViewById(R.id.login_in_container);
        root.findViewById(R.id.login_in_btn).setOnClickListener(v -> onLoginClick(v));
        root.findViewById(R.id.login_in_close).setOnClickListener(v -> onLoginCloseClick(v));

        setupAdapter();
    }

    private void onLoginClick(View v) {
        if (dataSource != null) {
            dataSource.requireLogin();
        }
    }

    private void onLoginCloseClick(View v) {
        // The close button acts only when ClickUtils.isFastClick() returns true; onReload uses the
        // same gate.
        if (!ClickUtils.isFastClick()) {
            return;
        }
        loginContainer.setVisibility(View.GONE);
        loginDismissed = true;
    }

    /**
     * Needs both a view, for recyclerView and loadStateView, and a dataSource. adapterReady is set
     * after the first request is sent, so any later call returns at once.
     */
    private void setupAdapter() {
        if (adapterReady) {
            return;
        }
        if (dataSource == null) {
            return;
        }
        createAdManager();
        adapter = new MissionFeedAdapter(dataSource, getString(R.string.moment_title), adManager, getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleItems();
                }
            }
        });
        loadStateView.setReloadOnclickListener(reloadListener);
        loadMoreHelper = new LoadMoreHelper(recyclerView, this);
        loadMoreHelper.setThreshold(1);
        footerView = new LoadMoreView(requireContext());
        // The first load is not a refresh, so the loading overlay covers the screen until
        // refreshCallback answers.
        requestData(false);
        adapterReady = true;
        needRefresh = true;
        SquareReport.reportRefresh("auto_refresh", "challenge_page");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes ad work that onPause marked as pending. Both calls are skipped until
        // setupAdapter has created the manager.
        if (adManager != null) {
            adManager.resumePending();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adManager != null) {
            adManager.markPendingRefresh();
        }
    }

    /**
     * Shows the loading overlay and disables both pull-to-refresh and paging. Only a successful
     * refreshCallback turns them back on.
     */
    private void requestData(boolean isRefresh) {
        loadStateView.setLayoutState(ExceptionLayout.LayoutState.LOADING);
        loadStateView.setVisibility(View.VISIBLE);
        dataSource.forwardLike(refreshCallback, isRefresh);
        refreshLayout.setEnabled(false);
        hasMore = false;
    }

    /**
     * The prompt is hidden when the guide flag is set, the user closed it, or the user is logged
     * in. Showing it also sets the guide flag, so the next evaluation hides it.
     */
    private void updateLoginPrompt() {
        boolean isUploaded = SquarePrefs.getInstance().isGuideUploaded();
        boolean isLoggedIn = UserSession.instance.isLoggedIn();
        if (isUploaded || loginDismissed || isLoggedIn) {
            loginContainer.setVisibility(View.GONE);
        } else {
            loginContainer.setVisibility(View.VISIBLE);
            SquarePrefs.getInstance().markGuideUploaded();
        }
    }

    private void onReload() {
        if (!ClickUtils.isFastClick()) {
            return;
        }
        requestData(false);
    }

    public void setDataSource(SquarePresenter.WeakListener dataSource) {
        this.dataSource = dataSource;
        setupAdapter();
    }

    public void updateChallengeState(long challid, boolean liked, boolean pk) {
        adapter.updateLikeState(challid, liked, pk);
    }

    public void removeItem(long id) {
        adapter.removeArtifact(id);
    }

    public void onLoginResult(int result) {
        // Only result code 9100 triggers the reload. The current login state is read from
        // UserSession at that point.
        if (result == 9100) {
            refreshAfterLogin(UserSession.instance.isLoggedIn());
        }
    }

    /**
     * Empties the list before requesting, so refreshCallback.onLoadFailed sees no items and shows
     * the error state instead of stale data.
     */
    private void refreshAfterLogin(boolean isLoggedIn) {
        updateLoginPrompt();
        loadStateView.setLayoutState(ExceptionLayout.LayoutState.LOADING);
        adapter.setData(null, null);
        adapter.notifyDataSetChanged();
        requestData(true);
    }

    @Override
    public void onRefresh() {
        if (dataSource != null) {
            dataSource.forwardLike(refreshCallback,true);
        }
        SquareReport.reportRefresh("pull_down", "challenge_page");
    }

    @Override
    public boolean hasMore(LoadMoreHelper helper) {
        return hasMore;
    }

    @Override
    public void onLoadRequested(LoadMoreHelper helper) {
        // A footer that already has a parent is still attached, so it is added only once.
        // loadMoreCallback removes it in every branch.
        if (footerView.getParent() == null) {
            adapter.setFooterView(footerView);
            adapter.notifyDataSetChanged();
        }
        if (dataSource != null) {
            dataSource.forwardEvent(loadMoreCallback);
        }
        SquareReport.reportRefresh("load_more", "challenge_page");
    }

    @Override
    public void onLoad(LoadMoreHelper helper, int adjust) {
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBus.Event event) {
        // Type 5 with a Long removes that artifact, and an emptied list shows ERROR and stops
        // paging. Type 7 carries an id and a flag where 1 means liked. Type 12 with a UserInfo
        // updates that author's items.
        if (event.getType() == 5
                && event.getData() instanceof Long) {
            removeItem((Long) event.getData());
            if (adapter.getItemCount() <= 0) {
                loadStateView.setLayoutState(ExceptionLayout.LayoutState.ERROR);
                loadStateView.setVisibility(View.VISIBLE);
                hasMore = false;
            }
        } else if (event.getType() == 7) {
            if (event.getData() instanceof Long[]) {
                Long[] state = (Long[]) event.getData();
                adapter.updateLikeState(state[0], state[1] == 1, true);
            }
        } else if (event.getType() == 12 && event.getData() instanceof UserInfo) {
            UserInfo userInfo = (UserInfo) event.getData();
            adapter.updateAuthor(userInfo);
        }
    }

    private void createAdManager() {
        // The listener inserts an ad row when the ad is shown animated and replaces the row at
        // that position otherwise, passing isTop through on insert.
        adManager = new NativeFeedAdManager(
                getContext(),
                34,
                AdPlacementKeys.challengeFeedsTopAdKey,
                35,
                AdPlacementKeys.challengeFeedsAdKey,
                "collage_page",
                new NativeFeedAdManager.ShowListener() {
                    @Override
                    public void onAdShownAnimated(int position, NativeAdBean ad, boolean isTop) {
                        adapter.insertAdItem(position, ad, isTop);
                    }

                    @Override
                    public void onAdShown(int position, NativeAdBean ad) {
                        adapter.replaceAdItem(position, ad);
                    }
                }, recyclerView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adManager != null) {
            adManager.destroy();
        }
        SquarePresenter presenter = dataSource != null ? dataSource.getPresenter() : null;
        if (presenter != null) {
            presenter.destroy();
        }
    }

    /**
     * Needs the adapter, so setupAdapter must already have run. The id is also sent with each
     * visibility report.
     */
    public void setTopicId(String topicId) {
        this.topicId = topicId;
        adapter.setSourceTag(topicId);
    }

    /**
     * Reports each visible artifact once. The pass stops when nothing is visible (first is -1) or
     * when last reaches the data count. With first 2, last 5 and a data count of 5, nothing is
     * reported. Type 1 artifacts are tagged post_template and all others post.
     */
    private void reportVisibleItems() {
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        if (first < 0 || first > last || last >= adapter.getDataCount()) {
            return;
        }
        for (int i = first; i <= last; i++) {
            Artifact artifact = adapter.getArtifact(i);
            if (artifact == null) {
                continue;
            }
            if (reportedIds.contains(artifact.uniqueKey)) {
                continue;
            }
            // Reports the artifact's data index, not its adapter position, so the position stays
            // the same when ad or header rows are in the list.
            int pos = adapter.toDataIndex(i);
            String template = artifact.getType() == 1 ? "post_template" : "post";
            SquareReport.reportFlowCardClick(
                    null,
                    String.valueOf(artifact.getId()),
                    template,
                    "",
                    String.valueOf(pos),
                    null,
                    topicId, String.valueOf(artifact.getTopicId()));
            reportedIds.add(artifact.uniqueKey);
        }
    }
}
