/*
 * Lists filter groups loaded by a FilterCategoryPresenter and opens the media picker, set up for
 * editing, when a group or the go button is picked. The activity registers the presenter as a
 * lifecycle listener, then asks it to load through setLoading, and the answer arrives in
 * showGroups through GroupListView. The isRefreshing flag is set by a swipe refresh and cleared in
 * showGroups. It decides whether the swipe spinner or the circle loader is shown and later hidden.
 * Page opening and each user action log stat events under "filter_category_list".
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.camera.lite.business.filter.FilterGroup;
import com.belsaren.picku.free.utils.AlbumAdProxyImpl;
import com.belsaren.picku.free.utils.EditResultOperation;
import com.belsaren.picku.free.utils.SceneAdHelper;
import com.belsaren.picku.gallery.model.GalleryConfig;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ClickUtils;

import java.util.Collection;
import java.util.List;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FilterCategoryActivity extends StatusBarActivity implements GroupListView {
    public static final Launcher Companion = new Launcher(null);
    /**
     * Created on first use; its click callback opens editing with the tapped group's name and logs
     * a "use" click with that name.
     */
    private final Lazy adapterLazy = LazyKt.lazy((Function0) new Function0() {
        @Override
        public Object invoke() {
            return createAdapter();
        }

        public final FilterCategoryAdapter2 createAdapter() {
            return new FilterCategoryAdapter2((Function1) new Function1() {
                @Override
                public Object invoke(Object o) {
                    onItemClick((FilterGroup) o);
                    return Unit.INSTANCE;
                }

                public final void onItemClick(FilterGroup filterGroup) {
                    if (FilterCategoryActivity.this.debug) {
                        Log.d(FilterCategoryActivity.this.tag, "item:click");
                    }
                    // A null group sends a null name to startToEdit instead of failing.
                    FilterCategoryActivity.this.startToEdit(filterGroup == null ? null : filterGroup.getName());
                    StatEvents.logClickEvent("filter_category_list", null, null, "use", null, null, null, null, filterGroup != null ? filterGroup.getName() : null, null, null, null, null, null, null, null, null, 130806, null);
                }
            });
        }
    });
    private FilterCategoryPresenter listPresenter;
    private final String tag = "FilterCateActivity";
    /**
     * True only between a swipe refresh and the next showGroups; it stops setLoading from showing
     * the circle loader over the swipe spinner.
     */
    private boolean isRefreshing;
    /**
     * Gates the Log.d calls in this class.
     */
    private boolean debug;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FilterCategoryPresenter filterCategoryPresenter = new FilterCategoryPresenter();
        // The presenter is registered and stored before onDismissed and setLoading run, because
        // setLoading does nothing while listPresenter is null.
        addListener((ViewLifecycleListener) filterCategoryPresenter);
        Unit unit = Unit.INSTANCE;
        this.listPresenter = filterCategoryPresenter;
        onDismissed();
        // The initial load passes false; swipe refresh and the reload button pass true.
        // isRefreshing is still false here, so the circle loader appears.
        setLoading(false);
        StatEvents.logTimedEvent("filter_category_list", null, null, null, null, null, null, null, null, null, null, 2046, null);
    }

    private final FilterCategoryAdapter2 onRetry() {
        return (FilterCategoryAdapter2) adapterLazy.getValue();
    }

    private final void onDismissed() {
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(() -> {
                // Set before setLoading so that the circle loader is skipped while the swipe
                // layout shows its own spinner.
                isRefreshing = true;
                setLoading(true);
                StatEvents.logClickEvent("filter_category_list", null, null, "refresh", null, null, null, null, null, null, null, null, null, null, null, null, null, 131062, null);
            });
            swipeRefreshLayout.setColorSchemeResources(com.camera.menu.R.color.color_ff2d67);
        }
        TextView textView = (TextView) findViewById(R.id.tvRefresh);
        if (textView != null) {
            textView.setOnClickListener(clicked -> {
                if (ClickUtils.isValidClick()) {
                    setLoading(true);
                    StatEvents.logClickEvent("filter_category_list", null, null, "reload", null, null, null, null, null, null, null, null, null, null, null, null, null, 131062, null);
                }
            });
        }
        ImageView imageView = (ImageView) findViewById(R.id.ivGo);
        if (imageView != null) {
            imageView.setOnClickListener(clicked -> {
                // The go button always edits with the first listed group, and a null first item
                // sends a null name; showGroups hides this button when nothing loaded.
                FilterGroup item = onRetry().getItem(0);
                startToEdit(item == null ? null : item.getName());
                FilterGroup item2 = onRetry().getItem(0);
                StatEvents.logClickEvent("filter_category_list", null, null, "add", null, null, null, null, item2 != null ? item2.getName() : null, null, null, null, null, null, null, null, null, 130806, null);
            });
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        if (recyclerView != null) {
            recyclerView.setLayoutManager((RecyclerView.LayoutManager) new LinearLayoutManager((Context) this));
            recyclerView.setAdapter((RecyclerView.Adapter) onRetry());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back stat is logged after the default back handling has run.
        StatEvents.logClickEvent("filter_category_list", null, null, "back", null, null, null, null, null, null, null, null, null, null, null, null, null, 131062, null);
    }

    public static final class Launcher {
        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void startActivity(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            context.startActivity(new Intent(context, FilterCategoryActivity.class));
        }
    }

    /**
     * Opens the media picker; the group name, possibly null, travels inside the
     * EditResultOperation given to it with the "gallery_page" and "edit_page" labels.
     */
    private final void startToEdit(String str) {
        if (debug) {
            Log.d(tag, Intrinsics.stringPlus("startToEdit:filterGroupName = ", str));
        }
        MediaSelectActivity.Companion.start((Activity) this,
                new GalleryConfig.Builder()
                .setResultOperation(new EditResultOperation("gallery_page", "edit_page", 0, str))
                .setShowSelectedCount(true)
                .setShowCamera(true)
                .setSelectedIndex(10004)
                .setAlbumTitle("edit_page")
                .setAdProxy(new AlbumAdProxyImpl())
                .setSecondAdProxy(new SceneAdHelper())
                .build());
    }

    /**
     * Does nothing until onCreate sets listPresenter. The circle loader is shown only for loads
     * that did not come from a swipe; the argument then goes to the presenter's onToggle.
     */
    private final void setLoading(boolean z) {
        FilterCategoryPresenter filterCategoryPresenter = listPresenter;
        if (filterCategoryPresenter != null) {
            if (!isRefreshing) {
                LoadingCircleView loadingCircleView = (LoadingCircleView) findViewById(R.id.circleProgressBar);
                if (loadingCircleView != null) {
                    loadingCircleView.showLoading();
                }
            }
            filterCategoryPresenter.onToggle(z);
        }
    }

    /**
     * Presenter callback: first hides whichever loader the load used, then resets isRefreshing so
     * the next load uses the circle loader again.
     */
    @Override
    public void showGroups(List<FilterGroup> list) {
        Intrinsics.checkNotNullParameter(list, "data");
        if (debug) {
            Log.d(tag, Intrinsics.stringPlus("refreshUI:data = ", Integer.valueOf(list.size())));
        }
        if (isRefreshing) {
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        } else {
            LoadingCircleView loadingCircleView = (LoadingCircleView) findViewById(R.id.circleProgressBar);
            if (loadingCircleView != null) {
                loadingCircleView.hideLoading();
            }
        }
        isRefreshing = false;
        // Non-empty data replaces the adapter items, shows the list and the go button, and hides
        // the reload panel.
        if (!((Collection) list).isEmpty()) {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llRefresh);
            if (linearLayout != null) {
                linearLayout.setVisibility(View.GONE);
            }
            SwipeRefreshLayout swipeRefreshLayout2 = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
            if (swipeRefreshLayout2 != null) {
                swipeRefreshLayout2.setVisibility(View.VISIBLE);
            }
            ImageView imageView = (ImageView) findViewById(R.id.ivGo);
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            }
            onRetry().setItems(list);
        } else if (onRetry().getItemCount() == 0) {
            LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.llRefresh);
            if (linearLayout2 != null) {
                linearLayout2.setVisibility(View.VISIBLE);
            }
            SwipeRefreshLayout swipeRefreshLayout3 = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
            if (swipeRefreshLayout3 != null) {
                swipeRefreshLayout3.setVisibility(View.GONE);
            }
            ImageView imageView2 = (ImageView) findViewById(R.id.ivGo);
            if (imageView2 != null) {
                imageView2.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_filter_category_list;
    }
}
