/*
 * A filter picker with a row of group tabs above a horizontal list of filter items. The groups are
 * loaded off the UI thread from FilterManager, and the tabs and items are built on the UI thread.
 * Tabs and list follow each other both ways. Scrolling the list highlights and scrolls to the tab
 * of the first visible item's group. Clicking a tab scrolls the list to that group's first item,
 * and scrollSyncEnabled pauses the list-to-tab direction while that happens. A choice goes through
 * selectFilter, where a pay listener may hold it as pending, and then through applyFilter.
 * applyFilter reports a ready filter to the listener at once; otherwise it downloads the filter
 * and reports it when done, if it is still selected and the view is visible.
 */
package com.camera.lite.business.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Task;

import com.camera.lite.business.filter.FilterDownloadCallback;
import com.camera.lite.business.filter.Filter;
import com.camera.lite.business.filter.FilterManager;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.belsaren.picku.free.widget.CustomLayoutManager;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.business.R;
import com.fennomex.camera.base.DensityUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

import com.app.camera.lite.business.view.FilterAdapter;

import renmera.ExceptionLayout;
import renmera.FilterItem;
import renmera.ImageUtils;
import renmera.IndexItemListener;
import renmera.PayAdvanceListener;
import renmera.ToastUtils;

public class FilterListViewLayout extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, IndexItemListener, PayAdvanceListener {
    private RecyclerView recyclerView;
    private FilterAdapter adapter = null;
    /**
     * Stays null until populateFilters runs; refreshLayoutState treats null as empty.
     */
    private List<FilterItem> items = null;
    /**
     * Maps group name to its filters. findGroupIndex counts groups in this map's own key order.
     */
    private Map<String, List<Filter>> groupedFilters;
    private LinearLayout groupContainer;
    /**
     * Recorded before any download so the download callbacks can tell whether this filter is still
     * the chosen one; reset sets it to 0.
     */
    private int selectedFilterId;
    private HorizontalScrollView tabScrollView;
    private ExceptionLayout stateView;

    private Mode mode = Mode.EDIT;

    /**
     * The index of the tab last synced from list scrolling, compared so that tabs only move when
     * the group changes.
     */
    private int currentGroupIndex = 0;
    /**
     * Set to false by a tab click, and set back to true when the list starts dragging or comes to
     * rest.
     */
    private boolean scrollSyncEnabled = true;
    /**
     * Remembered so refreshLayoutState can show the error state again later without reloading.
     */
    private boolean loadFailed = false;

    IndexItemListener filterClickListener;
    PayAdvanceListener payAdvanceClickListener;
    private int pendingPosition = -1;
    private Filter pendingFilter = null;

    public FilterListViewLayout(Context context, AttributeSet set) {
        super(context, set);
        initViews(context);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        if (adapter != null) {
            adapter.setMode(mode);
        }
    }

    private void initViews(Context context) {
        inflate(context, R.layout.filter_list_view, this);
        recyclerView = findViewById(R.id.filterList);
        tabScrollView = findViewById(R.id.tab_layout);
        groupContainer = findViewById(R.id.groups);
        CustomLayoutManager layoutManager = new CustomLayoutManager(context);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // This view is passed twice, as both the item listener and the pay listener.
        adapter = new FilterAdapter(this, this);
        adapter.setMode(mode);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpacingItemDecoration((int) ImageUtils.dpToPx(getContext(), 12.0F)));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Settling leaves sync as it is.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Dragging re-enables sync so a user drag after a tab click moves the tabs
                    // again; reaching idle ends a tab-driven smooth scroll.
                    FilterListViewLayout.this.scrollSyncEnabled = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager2 = recyclerView.getLayoutManager();
                if (layoutManager2 instanceof LinearLayoutManager) {
                    // The group of the first visible item decides which tab is active.
                    int firstVisiblePosition = ((LinearLayoutManager) layoutManager2).findFirstVisibleItemPosition();
                    // A negative value means no item is laid out, so there is nothing to sync.
                    if (firstVisiblePosition < 0) {
                        return;
                    }
                    int groupIndex = FilterListViewLayout.this.findGroupIndex(FilterListViewLayout.this.items.get(firstVisiblePosition));
                    // The tabs move only when the group changes and sync is not paused, so a
                    // tab-driven scroll does not pull the tabs back.
                    if (FilterListViewLayout.this.currentGroupIndex != groupIndex && FilterListViewLayout.this.scrollSyncEnabled) {
                        FilterListViewLayout.this.setGroupScrollToPosition(groupIndex);
                        FilterListViewLayout.this.currentGroupIndex = groupIndex;
                    }
                }
            }
        });
    }


    private void setGroupScrollToPosition(int position) {
        // Out-of-range or missing tabs are skipped silently.
        if (position < 0 || groupContainer == null || groupContainer.getChildCount() <= position) {
            return;
        }

        View childAt = groupContainer.getChildAt(position);
        highlightGroupTab(childAt.getTag().toString());
        int sumWidth = 0;
        // Adds up the widths of the tabs before the target so the target lands at the left edge.
        // For tab widths 80, 100 and 90 and position 2, it scrolls to 180.
        for (int i = 0; i < position; i++) {
            sumWidth += groupContainer.getChildAt(i).getWidth();
        }
        tabScrollView.scrollTo(sumWidth, 0);
    }

    private int findGroupIndex(FilterItem filterItem) {
        // A null item maps to the first group.
        if (filterItem == null) {
            return 0;
        }
        int index = 0;
        // Groups whose list is null are not counted. If no filter matches the id, the result is 0.
        for (String key : groupedFilters.keySet()) {
            List<Filter> filters = groupedFilters.get(key);
            if (filters == null) {
                continue;
            }

            for (Filter filter : filters) {
                if (filter.id == filterItem.filter.id) {
                    return index;
                }
            }
            index++;
        }

        return 0;
    }

    public void loadFilters(ExceptionLayout exceptionLayout, final String filterName) {
        this.stateView = exceptionLayout;
        recyclerView.setBackgroundColor(getResources().getColor(R.color.transparent));
        exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.LOADING);
        // getFilterMap runs on a background thread, and the continuation runs on the UI thread
        // through the Bolts UI executor, so it can touch views.
        Task.callInBackground(FilterListViewLayout::fetchFilterGroups).continueWith(task -> onFiltersLoaded(exceptionLayout, filterName, task), Task.UI_THREAD_EXECUTOR);
    }

    private static Map fetchFilterGroups() throws Exception {
        // Uses the same argument, 1, as the getGroupNames call in populateFilters.
        return FilterManager.INSTANCE.getFilterMap(1);
    }

    private Void onFiltersLoaded(ExceptionLayout exceptionLayout, String selectedGroup, Task task) throws Exception {
        // The task is faulted when the background fetch threw.
        if (!task.isFaulted()) {
            this.loadFailed = false;
            // An empty map only shows the empty state; the tabs and items from any earlier load
            // are left as they were.
            if (((Map) task.getResult()).isEmpty()) {
                exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.EMPTY);
            } else {
                exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.DATA);
                populateFilters((Map) task.getResult(), selectedGroup);
            }
        } else {
            this.loadFailed = true;
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.ERROR);
        }
        // The Void continuation has nothing to return.
        return null;
    }

    /**
     * Recomputes the state from stored results and does nothing until loadFilters has supplied a
     * state view.
     */
    public void refreshLayoutState() {
        if (this.stateView == null) {
            return;
        }
        if (this.loadFailed) {
            this.stateView.setLayoutState(ExceptionLayout.LayoutState.ERROR);
        } else if (this.items == null || this.items.size() == 0) {
            this.stateView.setLayoutState(ExceptionLayout.LayoutState.EMPTY);
        } else {
            this.stateView.setLayoutState(ExceptionLayout.LayoutState.DATA);
        }
    }

    private void populateFilters(Map<String, List<Filter>> map, String selectedGroup) {
        // Tabs and items are rebuilt from scratch on each load.
        this.items = new ArrayList();
        groupContainer.removeAllViews();
        this.groupedFilters = map;
        // Tab and item order come from this name list, not from the map; names with no entry in
        // the map are skipped.
        List<String> groupNames = FilterManager.INSTANCE.getGroupNames(1, false);
        int[] groupColors = getContext().getResources().getIntArray(R.array.cut_filter_array);
        int currentColorIndex = 0;
        Filter targetFilter = null;

        for (String groupName : groupNames) {
            List<Filter> groupFilterList = map.get(groupName);
            if (groupFilterList == null) {
                continue;
            }
            // The color array is read before the Original check, so it must not be empty.
            int resourceColor = groupColors[currentColorIndex];

            // Handle Original group color
            if (groupName.equals("Original")) {
                resourceColor = getResources().getColor(R.color.cut_filter_original);
            } else {
                // Only non-Original groups use up a color, and the index wraps around. With colors
                // A, B, C and the groups Original, G1, G2, G3, G4, Original gets its own color and
                // G1 to G4 get A, B, C, A.
                currentColorIndex++;
                if (currentColorIndex >= groupColors.length) {
                    currentColorIndex = 0;
                }
            }

            String displayName;
            if (groupName.equals("Original")) {
                for (Filter filter : groupFilterList) {
                    items.add(new FilterItem(filter.type, filter, resourceColor));
                }
                // The Original tab shows the localized string, and highlightGroupTab maps a
                // request for "Original" to that text.
                displayName = getContext().getString(R.string.original);
            } else {
                // TextUtils.equals allows a null selectedGroup, which preselects nothing. A
                // selectedGroup equal to "Original" never reaches this check.
                if (TextUtils.equals(groupName, selectedGroup)) {
                    // Preselection picks the first filter of the group whose name equals selectedGroup, so
                    // that group's list must not be empty.
                    targetFilter = groupFilterList.get(0);
                }
                for (Filter filter : groupFilterList) {
                    items.add(new FilterItem(filter.type, filter, resourceColor));
                }
                displayName = groupName;
            }

            // Set inside the loop, so after a load the tab index is 0.
            currentGroupIndex = 0;

            TextView groupTab = new TextView(getContext());
            groupTab.setText(displayName);
            groupTab.setClickable(true);
            groupTab.setOnClickListener(this);
            // The tag holds the displayed name, which onClick, setGroupScrollToPosition and
            // highlightGroupTab all read back.
            groupTab.setTag(displayName);
            groupTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            groupTab.setPadding(com.fennomex.camera.base.DensityUtils.dpToPx(12), 0, com.fennomex.camera.base.DensityUtils.dpToPx(12), 0);
            groupContainer.addView(groupTab);
        }

        adapter.setItems(items);

        // With no preselection, the Original tab is highlighted and the list returns to its start.
        if (targetFilter == null) {
            highlightGroupTab("Original");
            recyclerView.scrollToPosition(0);
        } else {
            highlightGroupTab(selectedGroup);
            final Filter finalFilter = targetFilter;
            // The preselection runs 500 ms later and goes through selectFilter, so a pay listener
            // can hold it as pending.
            postDelayed(() -> selectInitialFilter(finalFilter), 500L);
        }
    }

    private void selectInitialFilter(Filter filter) {
        // applyFilter never reads position, so the 0 here only matters as pendingPosition, where
        // it passes the -1 check.
        selectFilter(0, filter);
    }

    public void selectFilter(int position, Filter filter) {
        // Without a pay listener the filter is applied straight away.
        if (payAdvanceClickListener == null) {
            applyFilter(position, filter);
        } else {
            pendingPosition = position;
            pendingFilter = filter;
            payAdvanceClickListener.onPayAdvanceClick(position, filter);
        }
    }

    public void applyPendingFilter() {
        // The pending values are not cleared, so each call applies the same filter again.
        if (pendingPosition != -1 && pendingFilter != null) {
            applyFilter(pendingPosition, pendingFilter);
        }
    }

    @Override
    public void onPayAdvanceClick(final int position, final Object filter) {
        selectFilter(position, (Filter) filter);
    }

    @Override
    public void onItemSelected(int position, Object filter) {
        // Adapter selections come here and skip the pay listener, while onPayAdvanceClick goes
        // through selectFilter.
        applyFilter(position, (Filter) filter);
    }

    public void applyFilter(final int position, final Filter filter) {
        selectedFilterId = filter.id;
        if (filter.groupName != null) {
            highlightGroupTab(filter.groupName);
        }

        final FilterManager filterManager = FilterManager.INSTANCE;
        // Ready means it is the original filter, has a path, or is already downloaded.
        // Anything else is downloaded first.
        if (filter.equals(filterManager.getDefaultFilter()) || filter.path != null || filterManager.findDownloaded(filter) != null) {
            if (adapter != null) {
                adapter.setSelectedFilter(filter);
            }
            if (filterClickListener != null) {
                // The listener always receives 0 as the position.
                filterClickListener.onItemSelected(0, filter);
            }
            setFilterSelected(selectedFilterId);
            return;
        }

        // The filter is marked and registered with the manager, so the callbacks can look it up by
        // id through getDownloadingFilter.
        filter.downloading = true;
        filterManager.addDownloading(filter);

        final FilterDownloadCallback featureFlags2 = new FilterDownloadCallback() {
            @Override
            public void onCompleted(File file, File file2) {
                try {
                    // Returns the filter handed over with setFilter before the download started.
                    Filter filter2 = getFilter();
                    if (filter2 != null) {
                        filter2.downloading = false;
                        FilterManager.INSTANCE.removeDownloading(filter2.id);
                    }
                    // The first file is read as a JSON config, and the second file's absolute path
                    // becomes the filter path.
                    if (file.exists() && file2.exists() && filter2 != null) {
                        String content = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
                        JSONObject config = new JSONObject(content);
                        // optInt gives 0 when "protocol" is missing. Only values of 1 or less set
                        // path; higher values just refresh the list.
                        int protocol = config.optInt("protocol");
                        if (protocol > 1) {
                            if (adapter != null) {
                                adapter.refresh();
                            }
                        } else {
                            filter2.path = file2.getAbsolutePath();
                            if (adapter != null) {
                                // If another filter was chosen during the download, the list is
                                // only refreshed and the listener is not told.
                                if (selectedFilterId == filter2.id) {
                                    adapter.setSelectedFilter(filter2);
                                } else {
                                    adapter.refresh();
                                }
                            }
                            if (filterClickListener != null && selectedFilterId == filter2.id) {
                                // The listener is told only while this view is visible.
                                if (FilterListViewLayout.this.getVisibility() == View.VISIBLE) {
                                    setFilterSelected(selectedFilterId);
                                    filterClickListener.onItemSelected(0, filter2);
                                }
                            }
                        }
                    } else {
                        // A missing file or a lost filter only refreshes the list and shows a
                        // short error toast.
                        if (adapter != null) {
                            adapter.refresh();
                        }
                        ToastUtils.showToastOnUi(FilterListViewLayout.this.getContext(), "filter error");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (adapter != null) {
                        adapter.refresh();
                    }
                    ToastUtils.showToastOnUi(FilterListViewLayout.this.getContext(), "filter error");
                }
            }

            @Override
            public void onStarted(BaseDownloadTask task) {
                // Stores the start time and a source label on the callback.
                setStartTime(System.currentTimeMillis());
                setFromSource("cutout_edit_page");
                // A null result means the filter is no longer registered as downloading, and then
                // the list is left alone.
                Filter filter2 = FilterManager.INSTANCE.getDownloadingFilter(getFilterId());
                if (filter2 != null) {
                    filter2.progress = 0;
                    if (adapter != null) {
                        adapter.refresh();
                    }
                }
            }

            @Override
            public void onError(BaseDownloadTask task) {
                // Runs the base error handling, then the shared failure path.
                super.onError(task);
                onFilterDownloadFailed(getFilterId());
            }

            @Override
            public void onProgress(int progress) {
                Filter filter2 = FilterManager.INSTANCE.getDownloadingFilter(getFilterId());
                if (filter2 != null) {
                    // Progress is stored on the filter itself, and the refresh redraws the rows
                    // from it.
                    filter2.progress = progress;
                    if (adapter != null) {
                        adapter.refresh();
                    }
                }
            }

            @Override
            public void onFailed() {
                onFilterDownloadFailed(getFilterId());
            }
        };

        // The filter must be set on the callback before the download starts, because onCompleted
        // reads it back with getFilter.
        featureFlags2.setFilter(filter);
        filterManager.download(getContext(), filter, featureFlags2);
    }

    /**
     * Clears the progress and downloading state and unregisters the filter; the failure toast
     * shows even when no downloading filter is found for the id.
     */
    private void onFilterDownloadFailed(int filterId) {
        FilterManager manager = FilterManager.INSTANCE;
        Filter filter = manager.getDownloadingFilter(filterId);
        if (filter != null) {
            filter.progress = 0;
            filter.downloading = false;
            manager.removeDownloading(filterId);
            if (adapter != null) {
                adapter.refresh();
            }
        }

        ToastUtils.showToastOnUi(getContext(), getContext().getString(R.string.store_download_fail));
    }

    public void setFilterClickListener(IndexItemListener indexItemListener) {
        filterClickListener = indexItemListener;
    }

    public void setPayAdvanceClickListener(PayAdvanceListener payAdvanceListener) {
        this.payAdvanceClickListener = payAdvanceListener;
    }

    public enum Mode {
        CUT_EDIT,
        EDIT,
        STORY_EDIT
    }

    @Override
    public void onClick(View v) {
        // Pauses list-to-tab sync so the coming smooth scroll does not move the tabs away from the
        // clicked one.
        scrollSyncEnabled = false;
        String tag = v.getTag().toString();
        highlightGroupTab(tag);
        scrollToTagDelayed(tag);
    }

    private void scrollToTagDelayed(String groupName) {
        // The list scroll runs 100 ms after the click.
        postDelayed(() -> scrollToTag(groupName), 100L);
    }

    private void scrollToTag(String groupName) {
        // The tag is the displayed name, matched against each item's groupName; no match gives 0,
        // the start of the list.
        int index = indexOfFilterName(groupName);
        int scrollDistance = computeScrollDistance(index);
        recyclerView.smoothScrollBy(scrollDistance, 0);
    }

    /**
     * Returns the first item of the named group, and returns 0 for a null or empty name, for no
     * items, or for no match.
     */
    public int indexOfFilterName(String groupName) {
        int i = 0;
        if (items != null && !TextUtils.isEmpty(groupName)) {
            while (true) {
                if (i >= items.size()) {
                    break;
                }
                if (groupName.equals(items.get(i).filter.groupName)) {
                    return i;
                }
                i++;
            }
        }
        return 0;
    }

    private int computeScrollDistance(int index) {
        float itemWidth = DensityUtils.dpToPx(getContext(), 72.0f);
        int startPadding = ScreenUtils.dpToPx(getContext(), 12.0f);
        int scrollOffset = recyclerView.computeHorizontalScrollOffset();
        // For example, index 5 at density 2 is 5 * 144 = 720, plus 24 px of padding, minus an
        // offset of 300, giving 444.
        return ((int) (itemWidth * ((float) index))) + startPadding - scrollOffset;
    }

    private void highlightGroupTab(String groupName) {
        for (int i = 0; i < groupContainer.getChildCount(); i++) {
            String tabTag = groupContainer.getChildAt(i).getTag().toString();
            TextView textView = (TextView) groupContainer.getChildAt(i);
            // A request for "Original" matches the tab showing the localized original text; any
            // other name must equal the tag exactly.
            if (!"Original".equals(groupName)) {
                if (tabTag.equals(groupName)) {
                    textView.setTextColor(getResources().getColor(R.color.common_normal_text_color));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.common_unavailable_text_color));
                }
            } else if (tabTag.equals(getContext().getString(R.string.original))) {
                textView.setTextColor(getResources().getColor(R.color.common_normal_text_color));
            } else {
                textView.setTextColor(getResources().getColor(R.color.common_unavailable_text_color));
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The seek bar value is forwarded through the single-argument onItemSelected.
        if (filterClickListener != null) {
            filterClickListener.onItemSelected(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onItemSelected(int i) {
    }

    public void reset() {
        // 0 stands for no selection.
        selectedFilterId = 0;
        adapter.clearSelection();
    }

    public void refreshAdapter() {
        adapter.refresh();
    }

    public void setFilterSelected(int filterId) {
        // The scroll is posted to run 200 ms later on the list's queue.
        recyclerView.postDelayed(() -> scrollToFilterPosition(filterId), 200L);
    }

    private void scrollToFilterPosition(int filterId) {
        if (recyclerView == null || items == null) {
            return;
        }

        int position = adapter.indexOfFilterId(filterId);
        int distance = computeScrollDistance(position);
        recyclerView.smoothScrollBy(distance, 0);

        // The range check keeps a position outside items from reaching items.get.
        if (position >= 0 && position < items.size()) {
            int groupIndex = findGroupIndex(items.get(position));
            // The tabs follow the same rule as in onScrolled: they move only on a group change and
            // only while sync is enabled.
            if (currentGroupIndex != groupIndex && scrollSyncEnabled) {
                setGroupScrollToPosition(groupIndex);
                currentGroupIndex = groupIndex;
            }
        }
    }

}
