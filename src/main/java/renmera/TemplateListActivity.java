/*
 * Shows a paged, pull-to-refresh list of template items titled from the "extra_title" extra, and
 * opens a route for the item the user taps. onCreate reads the title, creates and registers a
 * TemplateListPresenter kept as a PageLifecycle, wires the views in onRetry, calls onPageShown and
 * logs. User actions map to presenter calls: swipe-refresh to onPageHidden, load-more and the
 * adapter's retry to onPageDestroyed, and the state layout's reload to onPageShown. The presenter
 * replies through the TemplateListView methods. All of them but showLoading stop the refresh
 * spinner, and showList does so only while the activity is alive.
 */
package renmera;

import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennomex.camera.base.LoadState;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.R;

import java.util.List;
import kotlin.Unit;
import kotlin.text.StringsKt;

public final class TemplateListActivity extends StatusBarActivity implements TemplateListView {
    private String title;
    private PageLifecycle presenter;

    private TemplateListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // title is null when the extra is absent; onRetry then leaves the title bar's own text.
        title = getIntent().getStringExtra("extra_title");
        TemplateListPresenter presenter = new TemplateListPresenter();
        addListener((BasePresenter) presenter);
        this.presenter = presenter;
        onRetry();
        PageLifecycle presenter2 = this.presenter;
        if (presenter2 != null) {
            presenter2.onPageShown();
        }
        StatEvents.logTwelveFieldEventA$default("material_card", "create_page_more", null, null, null, null, null, null, null, "template", null, null, 3580, null);
    }

    private final void onRetry() {
        // isEmpty is true for a null, empty or whitespace-only title, so "  " keeps the default
        // title.
        boolean isEmpty;
        if (title != null && !StringsKt.isBlank(title)) {
            isEmpty = false;
        } else {
            isEmpty = true;
        }
        if (!isEmpty) {
            CommonTitleBar title_bar = (CommonTitleBar) findViewById(R.id.title_bar);
            if (title_bar != null) {
                title_bar.setTitle(title);
            }
        }
        CommonTitleBar title_bar2 = (CommonTitleBar) findViewById(R.id.title_bar);
        if (title_bar2 != null) {
            title_bar2.setBackClickListener(view -> {
                onBackPressed();
            });
        }
        final SwipeRefreshLayout refresh_layout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        if (refresh_layout != null) {
            refresh_layout.setColorSchemeColors(ContextCompat.getColor(refresh_layout.getContext(), com.camera.menu.R.color.colorPrimary));
            // A swipe-refresh calls onPageHidden; the spinner is stopped later by whichever view
            // callback the presenter sends.
            refresh_layout.setOnRefreshListener(() -> {
                PageLifecycle presenter = this.presenter;
                if (presenter != null) {
                    presenter.onPageHidden();
                }
            });
        }

        TemplateListAdapter adapter = new TemplateListAdapter();
        // Load-more and the adapter's retry both call onPageDestroyed.
        adapter.setLoadMoreListener(() -> {
            PageLifecycle presenter = this.presenter;
            if (presenter != null) {
                presenter.onPageDestroyed();
            }
            return Unit.INSTANCE;
        });
        adapter.setRetryListener(() -> {
            PageLifecycle presenter = this.presenter;
            if (presenter != null) {
                presenter.onPageDestroyed();
            }
            return Unit.INSTANCE;
        });
        adapter.setClickListener(it -> {
            // The item id goes to the route and the log as it is, while the topic id is turned
            // into a string with String.valueOf.
            ResourceItem item = (ResourceItem) it;
            TemplateNavigator.openRoute(this, item.getId(), String.valueOf(item.getTopicId()), item.getTopicName());
            StatEvents.logSessionEvent$default("material_card", "create_page_more", item.getId(), null, null, null, null, null, null, "cutout_template", "picture", null, null, 6648, null);
            return Unit.INSTANCE;
        });
        this.adapter = adapter;

        RecyclerView rv_template_list = (RecyclerView) findViewById(R.id.rv_template_list);
        if (rv_template_list != null) {
            rv_template_list.setAdapter(adapter);
        }

        ExceptionLayout page_load_state_view = (ExceptionLayout) findViewById(R.id.page_load_state_view);
        if (page_load_state_view != null) {
            // Reload from the state layout repeats the onPageShown call that onCreate makes first.
            page_load_state_view.setReloadOnclickListener(new ExceptionLayout.ReloadOnclickListener() {
                @Override
                public void onReloadOnclick() {
                    PageLifecycle presenter2 = presenter;
                    if (presenter2 != null) {
                        presenter2.onPageShown();
                    }
                }
            });
        }
    }


    @Override
    public void showLoading() {
        ExceptionLayout exceptionLayout = (ExceptionLayout) findViewById(R.id.page_load_state_view);
        if (exceptionLayout != null) {
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.LOADING);
        }
    }

    @Override
    public void hideLoading() {
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        ExceptionLayout exceptionLayout = (ExceptionLayout) findViewById(R.id.page_load_state_view);
        if (exceptionLayout != null) {
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.DATA);
        }
    }

    @Override
    public void onEnter() {
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        ExceptionLayout exceptionLayout = (ExceptionLayout) findViewById(R.id.page_load_state_view);
        if (exceptionLayout != null) {
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.EMPTY_NO_TRY);
        }
    }

    @Override
    public void onExit() {
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        ExceptionLayout exceptionLayout = (ExceptionLayout) findViewById(R.id.page_load_state_view);
        if (exceptionLayout != null) {
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.NO_NET);
        }
    }

    @Override
    public void showList(List<? extends ResourceItem> list, boolean append) {
        // Results that arrive after the screen is destroyed or finishing change nothing. append is
        // passed through, so the adapter decides whether to add to the list or replace it.
        if (!isDestroyed() && !isFinishing()) {
            SwipeRefreshLayout refresh_layout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
            if (refresh_layout != null) {
                refresh_layout.setRefreshing(false);
            }
            TemplateListAdapter adapter = this.adapter;
            if (adapter != null) {
                adapter.replaceData(list, append);
            }
        }
    }

    @Override
    public void onRefreshComplete(Boolean newData, String msg) {
        SwipeRefreshLayout refresh_layout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        if (refresh_layout != null) {
            refresh_layout.setRefreshing(false);
        }
        if (msg != null && !StringsKt.isBlank(msg)) {
            ToastUtils.showToastOnUi(this, getString(R.string.login_network_failed));
        } else if (Boolean.FALSE.equals(newData)) {
            ToastUtils.showToastOnUi(this, getString(com.camera.menu.R.string.community_no_data));
        } else {
            RecyclerView rv_template_list = (RecyclerView) findViewById(R.id.rv_template_list);
            if (rv_template_list != null) {
                rv_template_list.scrollToPosition(0);
            }
        }
    }


    @Override
    public void onLoadMoreComplete(Boolean hasMore, String msg) {
        SwipeRefreshLayout refresh_layout = (SwipeRefreshLayout) findViewById               (R.id.refresh_layout);
        if (refresh_layout != null) {
            refresh_layout.setRefreshing(false);
        }
        // isEmpty is read only in the null branch. A null hasMore with a null or blank msg returns
        // without touching the load state. For example, (null, "timeout") sets NET_ERROR and
        // toasts "timeout".
        boolean isEmpty = false;
        if (hasMore == null) {
            if (msg == null || StringsKt.isBlank(msg)) {
                isEmpty = true;
            }
            if (isEmpty) {
                return;
            }
            TemplateListAdapter templateListAdapter = adapter;
            if (templateListAdapter != null) {
                templateListAdapter.setLoadState(LoadState.NET_ERROR);
            }
            ToastUtils.showToastOnUi(this, msg);
        } else if (true == hasMore) {
            TemplateListAdapter templateListAdapter2 = adapter;
            if (templateListAdapter2 != null) {
                templateListAdapter2.setLoadState(LoadState.COMPLETE);
            }
        } else if (false == hasMore) {
            TemplateListAdapter templateListAdapter3 = adapter;
            if (templateListAdapter3 != null) {
                templateListAdapter3.setLoadState(LoadState.NO_DATA);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_template_list;
    }
}
