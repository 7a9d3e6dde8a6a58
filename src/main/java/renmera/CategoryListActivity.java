/*
 * Shows a list of filter groups and opens a detail screen for the group the user taps. onCreate
 * creates a CategoryListPresenter, registers it with addListener and keeps it as an
 * OnToggleListener. It then wires the title bar and adapter in onRetry, calls onToggle(false) and
 * logs a page event. The presenter drives the screen through the GroupListView methods:
 * showLoading and onEnter show the state layout as LOADING or EMPTY_NO_TRY, and showGroups hides
 * that layout and hands the list to the adapter.
 */
package renmera;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.lite.business.filter.FilterGroup;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ClickUtils;

import java.util.List;
import kotlin.Unit;

public final class CategoryListActivity extends StatusBarActivity implements GroupListView {
    private OnToggleListener presenter;

    private FilterGroupAdapter categoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onRetry runs before onToggle because showGroups writes into categoryAdapter, which stays
        // null until onRetry sets it; a list delivered while it is null is dropped.
        CategoryListPresenter presenter = new CategoryListPresenter();
        addListener((BasePresenter) presenter);
        this.presenter = presenter;
        onRetry();
        OnToggleListener toggleListener = this.presenter;
        if (toggleListener != null) {
            toggleListener.onToggle(false);
        }
        StatEvents.logTwelveFieldEventA$default("material_card", "create_page_more", null, null, null, null, null, null, null, "filter", null, null, 3580, null);
    }

    private final void onRetry() {

        CommonTitleBar title_bar = (CommonTitleBar) findViewById(R.id.title_bar);
        if (title_bar != null) {
            title_bar.setBackClickListener(view -> {
                onBackPressed();
            });
        }

        FilterGroupAdapter filterGroupAdapter = new FilterGroupAdapter();
        // The adapter hands back the tapped group id boxed as a Number. ClickUtils.isClickable
        // gates both the launch and the log, so a tap it rejects does neither.
        filterGroupAdapter.setListener(it -> {
            int groupId = ((Number) it).intValue();
            if (ClickUtils.isClickable()) {
                DetailLauncher.launch(this, groupId);
                // The group id is logged as a string, so group 7 is recorded as "7" alongside the
                // "filter" and "picture" fields.
                StatEvents.logSessionEvent$default("material_card", "create_page_more", String.valueOf(groupId), null, null, null, null, null, null, "filter", "picture", null, null, 6648, null);
            }
            return Unit.INSTANCE;
        });
        categoryAdapter = filterGroupAdapter;

        RecyclerView rv_category_list = (RecyclerView) findViewById(R.id.rv_category_list);
        if (rv_category_list != null) {
            rv_category_list.setAdapter(filterGroupAdapter);
        }
    }


    @Override
    public void showGroups(List<FilterGroup> list) {
        // Hiding the state layout uncovers the list; when the adapter was never built, the data is
        // ignored and only the layout is hidden.
        ExceptionLayout exceptionLayout = (ExceptionLayout) findViewById(R.id.page_load_state_view);
        if (exceptionLayout != null) {
            exceptionLayout.setVisibility(View.GONE);
        }
        FilterGroupAdapter filterGroupAdapter = categoryAdapter;
        if (filterGroupAdapter != null) {
            filterGroupAdapter.setData(list);
        }
    }

    @Override
    public void showLoading() {
        ExceptionLayout exceptionLayout = (ExceptionLayout) findViewById(R.id.page_load_state_view);
        if (exceptionLayout != null) {
            exceptionLayout.setVisibility(View.VISIBLE);
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.LOADING);
        }
    }

    @Override
    public void onEnter() {
        // Unlike the template list, this screen sets no reload listener on the state layout, so
        // nothing here restarts loading from the empty state.
        ExceptionLayout exceptionLayout = (ExceptionLayout) findViewById(R.id.page_load_state_view);
        if (exceptionLayout != null) {
            exceptionLayout.setVisibility(View.VISIBLE);
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.EMPTY_NO_TRY);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_category_list;
    }
}
