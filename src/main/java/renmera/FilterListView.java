/*
 * Shows a horizontal list of filters grouped under a row of tabs. The groups are loaded off the UI
 * thread and flattened into one adapter list. loadFilters drives the state view and hands the
 * result to populateGroups, which builds groupNames, filterGroups, filterItems and the tab views;
 * the scroll, tab and selection code later read all of these. Scrolling the list moves and
 * highlights the matching tab, and a tab tap scrolls the list to that group's first filter, with
 * currentGroupIndex and syncGroupOnScroll keeping the two from fighting. Picking a filter either
 * reports it at once or downloads it first, then reports it when the download completes if it is
 * still selected.
 */
package renmera;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Task;

import com.camera.lite.business.filter.Filter;
import com.camera.lite.business.filter.FilterDownloadCallback;
import com.camera.lite.business.filter.FilterGroup;
import com.camera.lite.business.filter.FilterManager;
import com.camera.lite.business.view.SpacingItemDecoration;
import com.belsaren.picku.free.widget.CustomLayoutManager;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.base.DensityUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

public class FilterListView extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, IndexItemListener, PayAdvanceListener {

    /**
     * Static, so a value set through any instance changes what every instance loads.
     * loadGroupedFilters reads it on a background thread, and the value 16 switches both loading
     * and tab order to the extra-group layout.
     */
    private static int filterType = 1;

    public void setFilterType(int type) {
        filterType = type;
    }

    private RecyclerView filterList;
    private ExceptionLayout stateView;
    private FilterAdapter adapter = null;
    private List<FilterItem> filterItems = null;
    private LinearLayout groups;
    private List<String> groupNames;
    private Map<String, List<Filter>> filterGroups;
    private int selectedFilterId;
    private HorizontalScrollView tabLayout;
    /**
     * When set, filter clicks go to this listener instead of being selected here; see
     * dispatchFilterClick.
     */
    PayAdvanceListener payAdvanceClickListener;

    private EditMode mode = EditMode.EDIT;
    IndexItemListener filterClickListener;
    private int currentGroupIndex = 0;
    /**
     * Cleared by a tab tap so the programmatic scroll that follows does not move the tabs; set
     * again when the user drags or scrolling stops.
     */
    private boolean syncGroupOnScroll = true;
    private boolean loadFailed = false;
    /**
     * Record the last click handed to payAdvanceClickListener; they stay -1 and null until then.
     */
    private int pendingFilterPosition = -1;
    private Filter pendingFilter = null;

    /**
     * Adapter selection bypasses the pay listener and selects directly.
     */
    @Override
    public void onItemSelected(int position, Object data) {
        selectFilter(position, (Filter) data);
    }

    /**
     * Pay clicks from the adapter go through dispatchFilterClick, so they reach
     * payAdvanceClickListener when one is set.
     */
    @Override
    public void onPayAdvanceClick(int index, Object data) {
        dispatchFilterClick(index, (Filter) data);
    }

    public enum EditMode {
        CUT_EDIT, EDIT, STORY_EDIT
    }

    public FilterListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The mode is kept so it also applies to an adapter created later; an existing adapter gets it
     * now.
     */
    public void setMode(EditMode mode) {
        this.mode = mode;
        if (adapter != null) {
            adapter.setMode(mode);
        }
    }

    private void initView(Context context) {

        inflate(context, R.layout.publish_filter_list_view, this);
        filterList = findViewById(com.camera.menu.R.id.filterList);
        tabLayout = findViewById(com.camera.menu.R.id.tab_layout);
        groups = findViewById(com.camera.menu.R.id.groups);
        // Setup adapter
        CustomLayoutManager layoutManager = new CustomLayoutManager(context);
        layoutManager.setAutoMeasureEnabled(true);
        filterList.setLayoutManager(layoutManager);

        // This view serves as both adapter callbacks: plain selection and pay clicks.
        adapter = new FilterAdapter(this,this);
        adapter.setMode(mode);
        filterList.setAdapter(adapter);
        filterList.addItemDecoration(new SpacingItemDecoration((int) ImageUtils.dpToPx(getContext(), 12)));
        filterList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Re-enabling here ends the pause started by a tab tap, once the user takes over
                // or the smooth scroll settles.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) {
                    syncGroupOnScroll = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    int firstVisibleItemPosition = ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
                    // When no item is visible, for example before filters are loaded, the position
                    // is -1.
                    if (firstVisibleItemPosition < 0) {
                        return;
                    }
                    // Example: with tabs A and B and the first visible item in B, newGroupIndex is
                    // 1. The tabs move only when this differs from currentGroupIndex and no
                    // tab-driven scroll is running.
                    int newGroupIndex = findGroupIndex(filterItems.get(firstVisibleItemPosition));
                    if (currentGroupIndex != newGroupIndex) {
                        if (syncGroupOnScroll) {
                            setGroupScrollToPosition(newGroupIndex);
                            currentGroupIndex = newGroupIndex;
                        }
                    }
                }
            }
        });
    }

    /**
     * Scrolls the tab strip so the chosen tab starts at its left edge, using the summed widths of
     * the tabs before it as the offset. With tab widths of 80, 100 and 60 px, index 2 scrolls to
     * 180. An index outside the tab views does nothing.
     */
    private void setGroupScrollToPosition(int newGroupIndex) {
        if (newGroupIndex >= 0 && groups != null && groups.getChildCount() > newGroupIndex) {
            highlightGroup(groups.getChildAt(newGroupIndex).getTag().toString());
            int offsetUnderCurrentGroup = 0;
            for (int i = 0; i < newGroupIndex; i++) {
                offsetUnderCurrentGroup += groups.getChildAt(i).getWidth();
            }
            tabLayout.scrollTo(offsetUnderCurrentGroup, 0);
        }
    }

    /**
     * Returns the index of the item's group among the tabs, counting only names in groupNames
     * that have a list in filterGroups. A null item or an unknown group falls back to 0, the
     * first tab.
     */
    private int findGroupIndex(FilterItem filterItem) {
        if (filterItem == null) {
            return 0;
        }
        int index = 0;
        for (int i = 0; i < groupNames.size(); i++) {
            // populateGroups gives no tab to a name without a list, so skipping such names keeps
            // this index aligned with the tab views.
            if (filterGroups.get(groupNames.get(i)) == null) {
                continue;
            }
            if (groupNames.get(i).equals(filterItem.filter.groupName)) {
                return index;
            }
            index++;
        }
        return 0;
    }

    /**
     * Shows LOADING at once; when the background load ends, the result replaces it with DATA,
     * EMPTY or ERROR.
     */
    public void loadFilters(final ExceptionLayout stateView) {
        this.stateView = stateView;
        this.filterList.setBackgroundColor(getResources().getColor(org.natural.R.color.transparent));

        stateView.setLayoutState(ExceptionLayout.LayoutState.LOADING);
        // Load data
        final FilterListView self = this;
        // The continuation runs on the UI thread because onFiltersLoaded changes views.
        Task.callInBackground(FilterListView::loadGroupedFilters).continueWith(task -> self.onFiltersLoaded(stateView, task), Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Any Exception from the manager is rethrown, so the task faults and such failures show the
     * ERROR state.
     */
    private static Map loadGroupedFilters() throws Exception {
        try {
            Map<String, List<Filter>> map = FilterManager.INSTANCE.getFilterMap(filterType);
            // Filter type 16 puts the extra filters of a group in front of the group's filters
            if (filterType == 16) {
                Map<String, List<Filter>> groupMap = FilterManager.INSTANCE.getLocalFilterGroups();
                // LinkedHashMap keeps the key order of the manager's map. For example, A→[a1, a2]
                // with extra A→[x] becomes A→[x, a1, a2].
                Map<String, List<Filter>> resultMap = new LinkedHashMap<>();
                for (String key : map.keySet()) {
                    // Groups that are missing or empty in the extra map keep the manager's list as
                    // it is.
                    if (groupMap.containsKey(key) && groupMap.get(key) != null && groupMap.get(key).size() > 0) {
                        List<Filter> filterList = new ArrayList<>();
                        filterList.addAll(groupMap.get(key));
                        filterList.addAll(map.get(key));
                        resultMap.put(key, filterList);
                    } else {
                        resultMap.put(key, map.get(key));
                    }
                }
                return resultMap;
            }
            return map;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * A faulted task sets loadFailed and shows ERROR. An empty map shows EMPTY without touching
     * the existing tabs or items; otherwise the groups are rebuilt. Returns null to satisfy the
     * Void continuation.
     */
    private Void onFiltersLoaded(ExceptionLayout stateView, Task task) throws Exception {
        if (!task.isFaulted()) {
            loadFailed = false;
            if (((Map) task.getResult()).isEmpty()) {
                stateView.setLayoutState(ExceptionLayout.LayoutState.EMPTY);
            } else {
                stateView.setLayoutState(ExceptionLayout.LayoutState.DATA);
                populateGroups((Map<String, List<Filter>>)(Map) task.getResult());
            }
        } else {
            // Error
            loadFailed = true;
            stateView.setLayoutState(ExceptionLayout.LayoutState.ERROR);
        }

        return null;
    }

    /**
     * Replaces all list and tab state. For type 16, tab order comes from "Original" plus the
     * manager's groups; for other types it follows the map's key order. A name with no list in the
     * map gets neither a tab nor items. Each tab is tagged with its group name, which onClick and
     * highlightGroup read back.
     */
    private void populateGroups(Map<String, List<Filter>> map) {
        filterGroups = map;
        filterItems = new ArrayList<>();
        groups.removeAllViews();
        groupNames = new ArrayList<>();
        if (filterType == 16) {
            Collection<FilterGroup> filterGroups = FilterManager.INSTANCE.getGroups().values();
            groupNames.add("Original");
            for (FilterGroup filterGroup : filterGroups) {
                groupNames.add(filterGroup.getName());
            }
        } else {
            for (String key : map.keySet()) {
                groupNames.add(key);
            }
        }
        for (String key : groupNames) {
            List<Filter> list = map.get(key);
            if (list == null) {
                continue;
            }
            for (Filter filter : list) {
                filterItems.add(new FilterItem(filter.type, filter, getResources().getColor(com.camera.menu.R.color.cut_filter_original)));
            }
            currentGroupIndex = 0;
            // "Original" gets an image tab; every other group gets a 14sp text tab with 12dp side
            // padding.
            if("Original".equals(key)) {
                ImageView imageView = new ImageView(getContext());
                imageView.setClickable(true);
                imageView.setOnClickListener(this);
                imageView.setTag(key);
                imageView.setImageResource(R.drawable.ic_origin_filter);
                groups.addView(imageView);
            } else {
                TextView textView = new TextView(getContext());
                textView.setText(key);
                textView.setClickable(true);
                textView.setOnClickListener(this);
                textView.setTag(key);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.getPaint();
                textView.setPadding(com.fennomex.camera.base.DensityUtils.dpToPx(12), 0, com.fennomex.camera.base.DensityUtils.dpToPx(12), 0);
                groups.addView(textView);
            }

        }
        // For "Original", highlightGroup changes no tab, so the new text tabs keep the default
        // TextView color and typeface until another group is highlighted.
        highlightGroup("Original");
        adapter.setItems(filterItems);
        filterList.scrollToPosition(0);
    }

    /**
     * With a pay listener set, the click is only remembered and passed on; nothing is selected
     * here.
     */
    public void dispatchFilterClick(int position, Filter filter) {
        if (payAdvanceClickListener == null) {
            selectFilter(position, filter);
        } else {
            pendingFilterPosition = position;
            pendingFilter = filter;
            payAdvanceClickListener.onPayAdvanceClick(position, filter);
        }
    }

    /**
     * selectedFilterId is the only record of the current choice, and download completions compare
     * against it, so a later selection makes an earlier download finish quietly. The listener
     * always receives index 0, whatever the position.
     */
    public void selectFilter(int index, final Filter filter) {
        selectedFilterId = filter.id;

        String group = filter.groupName;
        if (group != null) {
            highlightGroup(group);
        }
        // The default filter, a filter with a local path, or one whose download task already
        // exists is applied at once.
        if (filter.equals(FilterManager.INSTANCE.getDefaultFilter()) || filter.path != null || FilterManager.INSTANCE.getDownloadTask(filter) != null) {
            // No download needed
            if (adapter != null) {
                adapter.setSelectedFilter(filter);
            }
            if (filterClickListener != null) {
                filterClickListener.onItemSelected(0, filter);
            }
        } else {
            // Start downloading
            filter.downloading = true;
            FilterManager.INSTANCE.addDownloading(filter);
            FilterDownloadCallback callback = new FilterDownloadCallback() {
                @Override
                public void onCompleted(File styleJsonFile, File styleJsonRootFile) {
                    try {
                        Filter downloadFilter = getFilter();
                        if (downloadFilter != null) {
                            downloadFilter.downloading = false;
                            FilterManager.INSTANCE.removeDownloading(downloadFilter.id);
                        }
                        // A missing file, or no filter on the callback, leaves path unset, so the
                        // item still shows as not downloaded.
                        if (!styleJsonFile.exists() || !styleJsonRootFile.exists() || downloadFilter == null) {
                            if (adapter != null) {
                                adapter.refreshItems();
                            }
                            ToastUtils.showToast(getContext(), "filter error");
                            return;
                        }

                        String jsonFilePath = styleJsonRootFile.getAbsolutePath();
                        String content = FileUtils.readFileToString(styleJsonFile, StandardCharsets.UTF_8);
                        JSONObject root = new JSONObject(content);
                        // A protocol above 2 leaves path unset, so the filter stays not
                        // downloaded and the list is only refreshed.
                        if (root.optInt("protocol") > 2) {
                            if (adapter != null) {
                                adapter.refreshItems();
                            }
                        } else{
                            downloadFilter.path = jsonFilePath;
                            downloadFilter.type = root.optInt("type");
                            // A JSON percent of 0 to 100 becomes an intensity of 0 to 1. When the
                            // percent is absent, the current intensity is carried over truncated
                            // to a whole percent, for example 0.555 gives 55 and then 0.55.
                            downloadFilter.intensity = root.optInt("percent", (int) (filter.intensity * 100)) / 100.0F;
                            if (adapter != null) {
                                // Only a filter that is still the current choice is marked
                                // selected; otherwise the list is just redrawn.
                                if (selectedFilterId == downloadFilter.id) {
                                    adapter.setSelectedFilter(downloadFilter);
                                } else {
                                    adapter.refreshItems();
                                }
                            }
                            // Applied only if the user has not chosen another filter in the
                            // meantime and the view is visible.
                            if (filterClickListener != null && selectedFilterId == downloadFilter.id && getVisibility() == VISIBLE) {
                                filterClickListener.onItemSelected(0, downloadFilter);
                            }
                        }
                    } catch (Exception e) {
                        // A read or JSON parse failure ends the same way as a missing file, with a
                        // refresh and a toast.
                        e.printStackTrace();
                        if (adapter != null) {
                            adapter.refreshItems();
                        }
                        ToastUtils.showToast(getContext(), "filter error");
                    }
                }

                @Override
                public void onFailed() {
                    FilterListView.this.onFilterDownloadFailed(getFilterId());
                }

                @Override
                public void onStarted(com.liulishuo.filedownloader.BaseDownloadTask task) {
                    setStartTime(System.currentTimeMillis());
                    setFromSource("cutout_edit_page");

                    // Progress restarts at 0 for a filter that is still registered as downloading.
                    Filter filterDownloading = FilterManager.INSTANCE.getDownloadingFilter(getFilterId());
                    if (filterDownloading != null) {
                        filterDownloading.progress = 0;
                        if (adapter != null) {
                            adapter.refreshItems();
                        }
                    }
                }

                @Override
                public void onProgress(int currentProgress) {
                    Filter filterDownloading = FilterManager.INSTANCE.getDownloadingFilter(getFilterId());
                    if (filterDownloading != null) {
                        filterDownloading.progress = currentProgress;
                        if (adapter != null) {
                            adapter.refreshItems();
                        }
                    }
                }

                @Override
                public void onError(com.liulishuo.filedownloader.BaseDownloadTask task) {
                    super.onError(task);
                    // Both failure callbacks share the same cleanup.
                    FilterListView.this.onFilterDownloadFailed(getFilterId());
                }
            };
            callback.setFilter(filter);
            FilterManager.INSTANCE.download(getContext(), filter, callback);
        }
    }

    /**
     * Clears the progress and downloading flag only when the filter is still registered; the
     * failure toast is shown either way.
     */
    private void onFilterDownloadFailed(int filterId) {
        Filter filterDownloading = FilterManager.INSTANCE.getDownloadingFilter(filterId);
        if (filterDownloading != null) {
            filterDownloading.progress = 0;
            filterDownloading.downloading = false;
            FilterManager.INSTANCE.removeDownloading(filterId);
            if (adapter != null) {
                adapter.refreshItems();
            }
        }
        ToastUtils.showToast(getContext(), getContext().getString(com.camera.menu.R.string.store_download_fail));
    }

    public void setFilterClickListener(IndexItemListener listener) {
        this.filterClickListener = listener;
    }

    public void setPayAdvanceClickListener(PayAdvanceListener listener) {
        this.payAdvanceClickListener = listener;
    }

    /**
     * The single-argument selection callback is accepted and ignored.
     */
    @Override
    public void onItemSelected(int index) {

    }

    // Click on groups
    @Override
    public void onClick(View v) {
        // Stops the scroll listener from re-highlighting tabs while the list scrolls to the tapped
        // group.
        syncGroupOnScroll = false;
        String group = v.getTag().toString();
        highlightGroup(group);
        scheduleScrollToFilter(group);
        if (group.equals("Original")) {
            // The "Original" tab also clears the current selection.
            resetToOriginal();
        }
    }

    private void scheduleScrollToFilter(final String group) {
        final FilterListView self = this;
        postDelayed(() -> self.scrollToFilterByName(group), 100);
    }

    private void scrollToFilterByName(String filterName) {
        int position = indexOfFilter(filterName);
        final int scrollX = computeScrollOffset(position);
        filterList.smoothScrollBy(scrollX, 0);
    }

    /**
     * Compares against each item's group name and returns the first match. An unknown, null or
     * empty name, or an empty item list, gives 0.
     */
    public int indexOfFilter(String filterName) {
        int position = 0;
        if (filterItems != null && !TextUtils.isEmpty(filterName)) {
            for (int i = 0; i < filterItems.size(); i++) {
                if (filterName.equals(filterItems.get(i).filter.groupName)) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * Uses a fixed 68dp per item and aims one item before the target, relative to the current
     * offset. Example at density 2: position 5 gives 4 × 136 = 544 px, and with a current offset
     * of 200 the list scrolls by 344. Position 0 asks to scroll back past the start.
     */
    private int computeScrollOffset(int position) {
        return (int)((position - 1) * DensityUtils.dpToPx(getContext(), 68f)) - filterList.computeHorizontalScrollOffset();
    }

    /**
     * The matching text tab turns bold with the normal color, and the others turn normal with the
     * unavailable color. The "Original" image tab is skipped because it cannot be cast to
     * TextView, and selecting "Original" leaves every tab unchanged.
     */
    private void highlightGroup(String selectedGroup) {
        for (int i = 0; i < groups.getChildCount(); i++) {
            if (selectedGroup.equals("Original")) {
                continue;
            }
            String group = groups.getChildAt(i).getTag().toString();
            if (group.equals("Original")) {
                continue;
            }
            TextView textView = (TextView) groups.getChildAt(i);
            if (group.equals(selectedGroup)) {
                textView.setTextColor(getResources().getColor(com.camera.menu.R.color.common_normal_text_color));
                Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
                textView.setTypeface(typeface);
            } else {
                textView.setTextColor(getResources().getColor(com.camera.menu.R.color.common_unavailable_text_color));
                Typeface typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                textView.setTypeface(typeface);
            }
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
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

    public void resetToOriginal() {
        ReportHelper2.reportResult("photo_edit", "close", null);
        // With id 0 as the selection, pending download completions do not apply unless their
        // filter's id is 0.
        selectedFilterId = 0;
        adapter.resetSelection();
    }

    /**
     * Only scrolls the list toward the filter after 200 ms; the selection itself does not change.
     */
    public void setFilterSelected(int filterId) {
        final FilterListView self = this;
        filterList.postDelayed(() -> self.scrollToFilterPosition(filterId), 200);
    }

    private void scrollToFilterPosition(int filterId) {
        if (filterList == null || filterItems == null) {
            return;
        }
        int position = adapter.findPositionById(filterId);
        final int scrollX = computeScrollOffset(position);
        filterList.smoothScrollBy(scrollX, 0);
        // The position is checked against the list bounds before the item is read.
        if (position >= 0 && position < filterItems.size()) {
            int newGroupIndex = findGroupIndex(filterItems.get(position));
            if (currentGroupIndex != newGroupIndex) {
                if (syncGroupOnScroll) {
                    setGroupScrollToPosition(newGroupIndex);
                    currentGroupIndex = newGroupIndex;
                }
            }
        }
    }

    /**
     * Clears the downloading flag and progress on every filter, except one still downloading with
     * progress strictly between 0 and 100 that has a path or a live download task. Example: a
     * filter downloading at 40 with a task is kept, while one downloading at 0, or not downloading
     * at all, is reset to 0.
     */
    public void resetFilterStates() {
        if (filterGroups == null) {
            return;
        }
        for (String key : filterGroups.keySet()) {
            List<Filter> list = filterGroups.get(key);
            if (list == null || list.size() == 0) {
                continue;
            }
            for (Filter filter : list) {
                if (filter == null) {
                    continue;
                }
                if (!filter.downloading || !(filter.progress > 0 && filter.progress < 100 && (!TextUtils.isEmpty(filter.path) || FilterManager.INSTANCE.getDownloadTask(filter) != null))) {
                    filter.downloading = false;
                    filter.progress = 0;
                }
            }
        }
    }

}
