/*
 * Fragment that lists pose templates for the id given in its arguments. onCreate reads extra_id,
 * extra_arg1 and extra_arg2 and creates a PosePresenter. onViewCreated wires pull-to-refresh, the
 * template adapter and the load-state layout. On first resume, and on reload, it asks the
 * presenter for templates. The PoseListView methods switch among shimmer loading, exception-layout
 * states, the refresh spinner and adapter contents. A chosen template leaves through
 * templateClickCallback after a click event is logged.
 */
package renmera;

import kotlin.collections.CollectionsKt;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerLayout;
import com.fennomex.camera.base.LoadState;
import com.fennomex.camera.lite.R;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SceneTemplateListFragment extends FirstResumeFragment implements ExceptionLayout.ReloadOnclickListener, PoseListView {

    /**
     * Never null once onCreate runs. When blank, onFirstResume requests nothing.
     */
    private String templateId = "";

    /**
     * Read only when logging the template click event.
     */
    private String source = "";

    /**
     * Passed with templateId to showTemplateImage. It is false when the argument or bundle is
     * missing.
     */
    private boolean extraFlag;

    /**
     * Holds the PosePresenter created in onCreate. It is null before then, so every use is
     * null-checked.
     */
    private PoseTemplateView presenter;

    private PoseTemplateAdapter adapter;

    /**
     * Set by the host. When null, a template click is still logged but goes nowhere else.
     */
    private Function1<? super PoseTemplate, Unit> templateClickCallback;

    public final void setTemplateClickCallback(Function1<? super PoseTemplate, Unit> callback) {
        this.templateClickCallback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
        String templateId;
        String source = "";
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // A missing bundle or a missing key both end up as "", so templateId and source are never
        // null afterwards.
        if (arguments == null) {
            templateId = null;
        } else {
            templateId = arguments.getString("extra_id");
        }
        if (templateId == null) {
            templateId = "";
        }
        this.templateId = templateId;
        Bundle arguments2 = getArguments();
        if (arguments2 != null) {
            source = arguments2.getString("extra_arg1");
        }
        if (source == null) {
            source = "";
        }
        this.source = source;
        Bundle arguments3 = getArguments();
        this.extraFlag = arguments3 == null ? false : arguments3.getBoolean("extra_arg2");
        PosePresenter posePresenter = new PosePresenter();
        addListener2(posePresenter);
        this.presenter = posePresenter;
    }

    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Supplies the layout. The private no-argument initViews is separate and runs from
        // onViewCreated, after the views exist.
        setRootLayout(R.layout.fragment_scene_template_list);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Must follow super.onViewCreated, because the private initViews finds its views through
        // getView().
        initViews();
    }

    public void onFirstResume() {
        // Example: a missing extra_id, or an id of spaces only, is blank, so no load is started.
        if (StringsKt.isBlank(this.templateId)) {
            return;
        }
        PoseTemplateView poseTemplateView = this.presenter;
        if (poseTemplateView != null) {
            poseTemplateView.showTemplateImage(this.templateId, this.extraFlag);
        }
    }

    private final void initViews() {
        View view = getView();
        View stateView = null;
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) (view == null ? null : view.findViewById(R.id.refresh_layout));
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeColors(ContextCompat.getColor(refreshLayout.getContext(), com.camera.menu.R.color.colorPrimary));
            SceneTemplateListFragment fragment = this;
            // Pull-to-refresh calls the presenter's showMessage with templateId through
            // reloadTemplates.
            refreshLayout.setOnRefreshListener(() -> reloadTemplates(fragment));
        }
        PoseTemplateAdapter adapter = new PoseTemplateAdapter();
        // Load-more and retry both send templateId to the presenter's showTitle.
        adapter.setLoadMoreListener(() -> {
            PoseTemplateView presenter2 = getPresenter(this);
            if (presenter2 != null) {
                presenter2.showTitle(getTemplateId(this));
            }
            return Unit.INSTANCE;
        });
        adapter.setRetryListener(() -> {
            PoseTemplateView presenter2 = getPresenter(this);
            if (presenter2 != null) {
                presenter2.showTitle(getTemplateId(this));
            }
            return Unit.INSTANCE;
        });
        // The item view is ignored, and only the clicked position is forwarded to
        // showDownloadProgress.
        adapter.setOnItemClickListener((View itemView, Integer param) -> {
            Intrinsics.checkNotNullParameter(itemView, "$noName_0");
            PoseTemplateView presenter2 = getPresenter(this);
            if (presenter2 != null) {
                presenter2.showDownloadProgress(param);
            }
            return Unit.INSTANCE;
        });
        View listRoot = getView();
        RecyclerView recyclerView = (RecyclerView) (listRoot == null ? null : listRoot.findViewById(R.id.rv_scene_template));
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
        // The adapter is kept so that the PoseListView callbacks can update it. Before this line
        // runs they leave the list untouched, because the field is still null.
        this.adapter = adapter;
        View stateRoot = getView();
        if (stateRoot != null) {
            stateView = stateRoot.findViewById(R.id.page_load_state_view);
        }
        ExceptionLayout pageLoadStateView = (ExceptionLayout) stateView;
        if (pageLoadStateView != null) {
            // The reload button calls onReloadOnclick, which repeats the first-resume load.
            pageLoadStateView.setReloadOnclickListener(this);
        }
    }

    /**
     * Static helper for the refresh lambda. It uses the current templateId at refresh time, not
     * the value when the listener was set.
     */
    private static final void reloadTemplates(SceneTemplateListFragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        PoseTemplateView poseTemplateView = fragment.presenter;
        if (poseTemplateView != null) {
            poseTemplateView.showMessage(fragment.templateId);
        }
    }

    /**
     * Shows the DATA state with the shimmer visible and animating while content loads.
     */
    @Override
    public void showLoading() {
        View view = getView();
        View shimmerView = null;
        ExceptionLayout exceptionLayout = (ExceptionLayout) (view == null ? null : view.findViewById(R.id.page_load_state_view));
        if (exceptionLayout != null) {
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.DATA);
        }
        View visibilityRoot = getView();
        ShimmerLayout shimmerLayout = (ShimmerLayout) (visibilityRoot == null ? null : visibilityRoot.findViewById(R.id.shimmer_layout));
        if (shimmerLayout != null) {
            shimmerLayout.setVisibility(View.VISIBLE);
        }
        View animationRoot = getView();
        if (animationRoot != null) {
            shimmerView = animationRoot.findViewById(R.id.shimmer_layout);
        }
        ShimmerLayout shimmerLayout2 = (ShimmerLayout) shimmerView;
        if (shimmerLayout2 != null) {
            shimmerLayout2.startShimmerAnimation();
        }
    }

    /**
     * Clears every loading indicator: it stops the refresh spinner, returns to DATA and stops and
     * hides the shimmer.
     */
    @Override
    public void hideLoading() {
        View view = getView();
        View shimmerView = null;
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) (view == null ? null : view.findViewById(R.id.refresh_layout));
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        View stateRoot = getView();
        ExceptionLayout exceptionLayout = (ExceptionLayout) (stateRoot == null ? null : stateRoot.findViewById(R.id.page_load_state_view));
        if (exceptionLayout != null) {
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.DATA);
        }
        View animationRoot = getView();
        ShimmerLayout shimmerLayout2 = (ShimmerLayout) (animationRoot == null ? null : animationRoot.findViewById(R.id.shimmer_layout));
        if (shimmerLayout2 != null) {
            shimmerLayout2.stopShimmerAnimation();
        }
        View visibilityRoot = getView();
        if (visibilityRoot != null) {
            shimmerView = visibilityRoot.findViewById(R.id.shimmer_layout);
        }
        ShimmerLayout shimmerLayout = (ShimmerLayout) shimmerView;
        if (shimmerLayout != null) {
            shimmerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Switches to the EMPTY state, removes the shimmer and replaces the adapter contents with an
     * empty list.
     */
    @Override
    public void onEnter() {
        View view = getView();
        View shimmerView = null;
        ExceptionLayout exceptionLayout = (ExceptionLayout) (view == null ? null : view.findViewById(R.id.page_load_state_view));
        if (exceptionLayout != null) {
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.EMPTY);
        }
        View animationRoot = getView();
        ShimmerLayout shimmerLayout = (ShimmerLayout) (animationRoot == null ? null : animationRoot.findViewById(R.id.shimmer_layout));
        if (shimmerLayout != null) {
            shimmerLayout.stopShimmerAnimation();
        }
        View visibilityRoot = getView();
        if (visibilityRoot != null) {
            shimmerView = visibilityRoot.findViewById(R.id.shimmer_layout);
        }
        ShimmerLayout shimmerLayout2 = (ShimmerLayout) shimmerView;
        if (shimmerLayout2 != null) {
            shimmerLayout2.setVisibility(View.GONE);
        }
        PoseTemplateAdapter poseTemplateAdapter = this.adapter;
        if (poseTemplateAdapter != null) {
            poseTemplateAdapter.setData(CollectionsKt.emptyList());
        }
    }

    /**
     * Shows the NO_NET state. The toast appears only for a non-blank message, and its text is a
     * fixed string resource, not the message itself.
     */
    @Override
    public void showMessage(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        View view = getView();
        View stateView = null;
        ShimmerLayout shimmerLayout = (ShimmerLayout) (view == null ? null : view.findViewById(R.id.shimmer_layout));
        if (shimmerLayout != null) {
            shimmerLayout.stopShimmerAnimation();
        }
        View visibilityRoot = getView();
        ShimmerLayout shimmerLayout2 = (ShimmerLayout) (visibilityRoot == null ? null : visibilityRoot.findViewById(R.id.shimmer_layout));
        if (shimmerLayout2 != null) {
            shimmerLayout2.setVisibility(View.GONE);
        }
        View stateRoot = getView();
        if (stateRoot != null) {
            stateView = stateRoot.findViewById(R.id.page_load_state_view);
        }
        ExceptionLayout exceptionLayout = (ExceptionLayout) stateView;
        if (exceptionLayout != null) {
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.NO_NET);
        }
        if (StringsKt.isBlank(message)) {
            return;
        }
        ToastUtils.showToast(getContext(), R.string.login_network_failed);
    }

    /**
     * The spinner is stopped first so it clears on every outcome. A non-blank msg shows the
     * network toast and stops. newData false shows the no-data toast. Only true or null scrolls
     * the list back to the top.
     */
    @Override
    public void onRefreshComplete(Boolean newData, String msg) {
        View view = getView();
        View listView = null;
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) (view == null ? null : view.findViewById(R.id.refresh_layout));
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (msg != null && !StringsKt.isBlank(msg)) {
            ToastUtils.showToastOnUi(getContext(), getString(R.string.login_network_failed));
            return;
        }
        if (Intrinsics.areEqual(newData, false)) {
            ToastUtils.showToastOnUi(getContext(), getString(com.camera.menu.R.string.community_no_data));
            return;
        }
        View listRoot = getView();
        if (listRoot != null) {
            listView = listRoot.findViewById(R.id.rv_scene_template);
        }
        RecyclerView recyclerView = (RecyclerView) listView;
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onLoadMoreComplete(Boolean hasMore, String msg) {
        // null means the page load failed and shows NET_ERROR. true marks the page COMPLETE and
        // false marks NO_DATA. msg is read only in the null case.
        if (hasMore == null) {
            PoseTemplateAdapter poseTemplateAdapter = this.adapter;
            if (poseTemplateAdapter != null) {
                poseTemplateAdapter.setLoadState(LoadState.NET_ERROR);
            }
            if (msg != null && !StringsKt.isBlank(msg)) {
                ToastUtils.showToastOnUi(getContext(), getString(R.string.login_network_failed));
            }
        } else if (Intrinsics.areEqual(hasMore, true)) {
            PoseTemplateAdapter poseTemplateAdapter = this.adapter;
            if (poseTemplateAdapter != null) {
                poseTemplateAdapter.setLoadState(LoadState.COMPLETE);
            }
        } else if (Intrinsics.areEqual(hasMore, false)) {
            PoseTemplateAdapter poseTemplateAdapter = this.adapter;
            if (poseTemplateAdapter != null) {
                poseTemplateAdapter.setLoadState(LoadState.NO_DATA);
            }
        }
    }

    @Override
    public void showTemplates(List<PoseTemplate> templateList, boolean hasMore) {
        Intrinsics.checkNotNullParameter(templateList, "templateList");
        // Loading indicators are cleared before the list is replaced, so shimmer and spinner never
        // overlap the new data.
        hideLoading();
        PoseTemplateAdapter poseTemplateAdapter = this.adapter;
        if (poseTemplateAdapter != null) {
            poseTemplateAdapter.replaceData(templateList, hasMore);
        }
    }

    @Override
    public void onTemplateSelected(PoseTemplate template) {
        Intrinsics.checkNotNullParameter(template, "template");
        PoseTemplateAdapter poseTemplateAdapter = this.adapter;
        if (poseTemplateAdapter != null) {
            poseTemplateAdapter.refreshTemplate(template);
        }
    }

    @Override
    public void onTemplateDownloaded(PoseTemplate template) {
        Intrinsics.checkNotNullParameter(template, "template");
        PoseTemplateAdapter poseTemplateAdapter = this.adapter;
        if (poseTemplateAdapter != null) {
            poseTemplateAdapter.refreshTemplate(template);
        }
    }

    @Override
    public void onTemplateUpdated(PoseTemplate template) {
        Intrinsics.checkNotNullParameter(template, "template");
        // Logs the click with the template id and the source taken from the arguments before
        // handing the template to the host callback.
        StatEvents.logClickEvent("pose_list_page", null, "picture", null, null, null, null, template.getTemplateId(), null, this.source, null, null, null, null, null, null, null, 130426, null);
        Function1<? super PoseTemplate, Unit> function1 = this.templateClickCallback;
        if (function1 != null) {
            function1.invoke(template);
        }
    }

    /**
     * A reload repeats the first-resume request, including its blank-id check.
     */
    public void onReloadOnclick() {
        onFirstResume();
    }

    public void onResume() {
        super.onResume();
        PoseTemplateView poseTemplateView = this.presenter;
        if (poseTemplateView != null) {
            // On each resume the presenter's showEmpty is called, and on each pause its
            // showLoading.
            poseTemplateView.showEmpty();
        }
    }

    public void onPause() {
        super.onPause();
        PoseTemplateView poseTemplateView = this.presenter;
        if (poseTemplateView != null) {
            poseTemplateView.showLoading();
        }
    }

    /**
     * Static accessors that let the adapter lambdas read presenter and templateId at the time each
     * event fires.
     */
    public static final PoseTemplateView getPresenter(SceneTemplateListFragment $receiver) {
        return $receiver.presenter;
    }

    public static final String getTemplateId(SceneTemplateListFragment $receiver) {
        return $receiver.templateId;
    }
}
