/*
 * Drives a horizontal filter picker with a row of group tabs above it. loadFilters reads the
 * filter map on a background thread, merging downloaded and built-in filters per group. On the UI
 * thread it then builds one flat filterItems list and one tab per group, in the same order.
 * Scrolling the list highlights the tab of the first visible item and scrolls it into view.
 * Tapping a tab scrolls the list to that group, and scrollSyncEnabled stops the list from moving
 * the tabs back meanwhile. A picked filter passes through the optional pay-advance listener, then
 * applyFilter reports it at once or downloads it first and reports on completion.
 */
package renmera;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

/**
 * Registers itself with FilterAdapter as both item listener and pay-advance listener. As a SeekBar
 * listener it forwards progress to filterClickListener.onItemSelected(int).
 */
@SuppressWarnings("all")
public class FilterListView2 extends LinearLayout implements
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        IndexItemListener,
        PayAdvanceListener {


    /**
     * Constant names must also exist in FilterListView.EditMode, because setMode and initView
     * convert by name with valueOf, which throws IllegalArgumentException for a missing name.
     */
    public enum EditMode {

        CUT_EDIT,   //抠图界面
        EDIT,
        STORY_EDIT
    }

    private RecyclerView filterList;

    private HorizontalScrollView tabScrollView;
    private LinearLayout groupLayout;

    private FilterAdapter adapter = null;
    private List<FilterItem> filterItems = null;

    IndexItemListener filterClickListener;

    PayAdvanceListener payAdvanceClickListener;

    private EditMode mode = EditMode.EDIT;

    /**
     * Index of the tab last synced from list scrolling; comparing against it keeps the tab strip
     * from scrolling again on every scroll frame within one group.
     */
    private int currentGroupIndex = 0;

    /**
     * Cleared by a tab click so the list's programmatic smooth scroll does not drag the highlight
     * back; set again when the user drags or scrolling goes idle.
     */
    private boolean scrollSyncEnabled = true;

    /**
     * Records whether the last load task faulted; it is set only in onFiltersLoaded.
     */
    private boolean loadFailed = false;

    /**
     * The pending position and filter are stored by clickFilter just before the pay-advance
     * listener is notified.
     */
    private int pendingPosition = -1;

    private Filter pendingFilter = null;


    public void setMode(EditMode mode) {
        this.mode = mode;
        if (adapter != null) {
            // Before initView creates the adapter, the mode is only stored; initView then passes
            // it to the new adapter.
            adapter.setMode(FilterListView.EditMode.valueOf(mode.name()));
        }
    }

    public FilterListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private ExceptionLayout layoutView;
    private List<String> groupNames;

    /**
     * Id of the filter last passed to applyFilter; the download callback compares against it so
     * only a still-selected filter is selected and reported on completion.
     */
    private int selectedFilterId;

    private void initView(Context context) {
        inflate(context, R.layout.publish_filter_list_view, this);
        filterList = findViewById(com.camera.menu.R.id.filterList);
        tabScrollView = findViewById(com.camera.menu.R.id.tab_layout);
        groupLayout = findViewById(com.camera.menu.R.id.groups);
        // onScrolled syncs tabs only when this manager is a LinearLayoutManager.
        CustomLayoutManager layoutManager =
                new CustomLayoutManager(context);
        layoutManager.setAutoMeasureEnabled(true);
        filterList.setLayoutManager(layoutManager);
        adapter = new FilterAdapter(this, this);
        adapter.setMode(FilterListView.EditMode.valueOf(mode.name()));

        filterList.setAdapter(adapter);
        filterList.addItemDecoration(
                new SpacingItemDecoration((int) ImageUtils.dpToPx(getContext(), 12)));
        filterList.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(
                            @NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // A drag means the user has taken over, and idle means a tab-triggered
                        // scroll has finished, so tab syncing resumes in both cases.
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                                || newState == RecyclerView.SCROLL_STATE_IDLE) {
                            scrollSyncEnabled = true;
                        }
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                        if (manager instanceof LinearLayoutManager) {
                            int pos =
                                    ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
                            // findFirstVisibleItemPosition returns -1 when no item is laid out.
                            if (pos < 0) {
                                return;
                            }
                            FilterItem filterItem = filterItems.get(pos);
                            int idx = getFilterGroupIndex(filterItem);
                            if (currentGroupIndex != idx) {
                                // While sync is off, currentGroupIndex is left unchanged, so the
                                // first scroll after re-enabling still sees the group change and
                                // updates the tabs.
                                if (scrollSyncEnabled) {
                                    setGroupScrollToPosition(idx);
                                    currentGroupIndex = idx;
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Highlights the tab and scrolls the strip so the tab's left edge sits at the start, using the
     * summed widths of the earlier tabs; with widths 100, 80 and 120 px, position 2 gives offset
     * 180.
     */
    private void setGroupScrollToPosition(int position) {
        if (position < 0 || groupLayout == null || groupLayout.getChildCount() <= position) {
            return;
        }
        highlightGroupTab(groupLayout.getChildAt(position).getTag().toString());
        int offset = 0;
        int width;
        for (int i = 0; i < position; i++) {
            width = groupLayout.getChildAt(i).getWidth();
            offset += width;
        }
        tabScrollView.scrollTo(offset, 0);
    }

    /**
     * Linear search of the tabs by tag against the item's group name; a null item or an unknown
     * group falls back to tab 0.
     */
    private int getFilterGroupIndex(FilterItem filterItem) {
        if (filterItem == null) {
            return 0;
        }
        for (int i = 0; i < groupLayout.getChildCount(); i++) {
            if (groupLayout.getChildAt(i).getTag().toString().equals(filterItem.filter.groupName)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Shows LOADING first, computes the map off the UI thread, then switches the layout state and
     * builds the views on Task.UI_THREAD_EXECUTOR.
     */
    public void loadFilters(ExceptionLayout layoutView) {
        this.layoutView = layoutView;
        filterList.setBackgroundColor(
                getResources().getColor(org.natural.R.color.transparent));
        layoutView.setLayoutState(
                ExceptionLayout.LayoutState.LOADING);
        Task.callInBackground(
                        () -> {
                            return FilterListView2.loadFilterMap();
                        })
                .continueWith(
                        task -> {
                            return onFiltersLoaded(layoutView, task);
                        },
                        Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Keys keep the iteration order of the getFilterMap result, and within a group the downloaded
     * filters come before the built-in ones. Any exception yields an empty HashMap, so the task
     * does not fault and the UI shows EMPTY rather than ERROR.
     */
    private static Map loadFilterMap() throws Exception {
        try {
            Map<String, List<Filter>> sort = FilterManager.INSTANCE.getFilterMap(16);
            Map<String, List<Filter>> downloadable = FilterManager.INSTANCE.getLocalFilterGroups();
            Map<String, List<Filter>> allMap = new LinkedHashMap<>();
            for (String key : sort.keySet()) {
                // Merges only when the downloadable list is non-null and non-empty; otherwise the
                // built-in list is stored unchanged.
                if (downloadable.containsKey(key) && downloadable.get(key) != null && downloadable.get(key).size() > 0) {
                    List<Filter> list = new ArrayList<>();
                    //下载滤镜和自带滤镜放在一起
                    list.addAll(downloadable.get(key));
                    list.addAll(sort.get(key));
                    allMap.put(key, list);
                } else {
                    allMap.put(key, sort.get(key));
                }
            }
            return allMap;
        } catch (Exception e) {
            return new HashMap();
        }
    }

    /**
     * A faulted task shows ERROR, an empty map shows EMPTY, and anything else shows DATA and
     * builds the groups. It returns null because the continuation is typed Void.
     */
    private Void onFiltersLoaded(ExceptionLayout layoutView, Task task) throws Exception {
        if (!task.isFaulted()) {
            this.loadFailed = false;
            if (((Map) task.getResult()).isEmpty()) {
                layoutView.setLayoutState(ExceptionLayout.LayoutState.EMPTY);
            } else {
                layoutView.setLayoutState(ExceptionLayout.LayoutState.DATA);
                showFilterGroups((Map) task.getResult());
            }
        } else {
            this.loadFailed = true;
            layoutView.setLayoutState(ExceptionLayout.LayoutState.ERROR);
        }
        return null;
    }

    /**
     * Tab order comes from "Original" followed by FilterManager's groups, not from filterMap, and
     * a name missing from the map gets neither items nor a tab. Because items and tabs are added
     * in the same loop, getFilterGroupIndex and getFilterPosition can match them by group name. A
     * name listed twice would add its filters and its tab twice.
     */
    private void showFilterGroups(Map<String, List<Filter>> filterMap) {
        filterItems = new ArrayList<>();
        groupLayout.removeAllViews();
        groupNames = new ArrayList<>();
        Collection<FilterGroup> groups = FilterManager.INSTANCE.getGroups().values();
        groupNames.add("Original");
        for (FilterGroup group : groups) {
            groupNames.add(group.getName());
        }
        for (String name : groupNames) {
            List<Filter> filters = filterMap.get(name);
            if (filters == null) {
                continue;
            }
            for (Filter filter : filters) {
                filterItems.add(
                        new FilterItem(filter.name, filter,
                                getResources().getColor(com.camera.menu.R.color.cut_filter_original)));
            }
            // Resets tab syncing so the first tab counts as current after a reload.
            currentGroupIndex = 0;
            TextView textView = new TextView(getContext());
            textView.setText(name);
            textView.setClickable(true);
            textView.setOnClickListener(this);
            // The tag carries the group name that highlightGroupTab, getFilterGroupIndex and
            // onClick read back.
            textView.setTag(name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.getPaint().setFakeBoldText(true);
            textView.setPadding(DensityUtils.dpToPx(12), 0, DensityUtils.dpToPx(12), 0);
            groupLayout.addView(textView);
        }
        // If the map has no "Original" group, no tab matches and none is highlighted.
        highlightGroupTab("Original");
        adapter.setItems(filterItems);
        filterList.scrollToPosition(0);
    }

    /**
     * Without a pay-advance listener the filter is applied at once; with one, position and filter
     * are stored as pending and only the listener is notified.
     */
    public void clickFilter(int position, Filter filter) {
        if (payAdvanceClickListener == null) {
            applyFilter(position, filter);
            return;
        }
        pendingPosition = position;
        pendingFilter = filter;
        payAdvanceClickListener.onPayAdvanceClick(position, filter);
    }

    /**
     * A filter counts as ready when it is the default, already has a path, or is found among
     * downloads; otherwise it is downloaded first and reported from the callback.
     */
    public void applyFilter(int position, Filter filter) {
        selectedFilterId = filter.id;
        if (filter.groupName != null) {
            highlightGroupTab(filter.groupName);
        }
        FilterManager mgr = FilterManager.INSTANCE;
        if (filter.equals(mgr.getDefaultFilter())
                || filter.path != null
                || mgr.findDownloaded(filter) != null) {
            if (adapter != null) {
                adapter.setSelectedFilter(filter);
            }
            if (filterClickListener != null) {
                // Reports position 0 regardless of the position argument.
                filterClickListener.onItemSelected(0, filter);
            }
        } else {
            // Marks the filter downloading and registers it with the manager before the download
            // starts.
            filter.downloading = true;
            mgr.addDownloading(filter);
            final FilterDownloadCallback listener =
                    new FilterDownloadCallback() {
                        @Override
                        public void onCompleted(
                                @NonNull File originFile,
                                @NonNull File unzipFile) {
                            try {
                                // Returns the filter attached by listener.setFilter before the
                                // download began.
                                Filter downloadingFilter = getFilter();

                                if (downloadingFilter != null) {
                                    downloadingFilter.downloading = false;
                                    FilterManager.INSTANCE.removeDownloading(downloadingFilter.id);
                                }

                                if (originFile.exists()
                                        && unzipFile.exists()
                                        && downloadingFilter != null) {
                                    String filterInfo = FileUtils.readFileToString(originFile,
                                            StandardCharsets.UTF_8);
                                    JSONObject object = new JSONObject(
                                            filterInfo);
                                    // For protocol values above 2, the filter's path, type and
                                    // intensity are not set here; only the list is refreshed.
                                    if (object.optInt("protocol") > 2) {
                                        if (adapter != null) {
                                            adapter.refreshItems();
                                        }
                                    } else {
                                        downloadingFilter.path = unzipFile.getAbsolutePath();
                                        downloadingFilter.type = object.optInt("type");
                                        // Stores percent divided by 100, defaulting to the current
                                        // intensity so a missing key keeps it; intensity 0.8 gives
                                        // default 80 and then 0.8, and percent 65 gives 0.65.
                                        downloadingFilter.intensity = object.optInt("percent", (int) (filter.intensity * 100)) / 100f;
                                        if (adapter != null) {
                                            // Only the filter that is still selected becomes the
                                            // adapter's selection; a filter finishing after the
                                            // user moved on just refreshes its row.
                                            if (selectedFilterId == downloadingFilter.id) {
                                                adapter.setSelectedFilter(downloadingFilter);
                                            } else {
                                                adapter.refreshItems();
                                            }
                                        }
                                        // Reports only when the filter is still selected and this
                                        // view is visible.
                                        if (filterClickListener != null
                                                && selectedFilterId == downloadingFilter.id
                                                && getVisibility() == View.VISIBLE) {
                                            filterClickListener.onItemSelected(0, downloadingFilter);
                                        }
                                    }
                                } else {
                                    if (adapter != null) {
                                        adapter.refreshItems();
                                    }
                                    // Missing files or a missing filter reset the rows and show a
                                    // generic toast.
                                    ToastUtils.showToastOnUi(
                                            getContext(), "filter error");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (adapter != null) {
                                    adapter.refreshItems();
                                }
                                ToastUtils.showToastOnUi(
                                        getContext(), "filter error");
                            }
                        }

                        @Override
                        public void onFailed() {
                            // onFailed and onError share the same reset-and-toast handler.
                            onFilterDownloadFailed(getFilterId());
                        }

                        @Override
                        public void onStarted(com.liulishuo.filedownloader.BaseDownloadTask task) {
                            setStartTime(System.currentTimeMillis());
                            setFromSource("cutout_edit_page");

                            // Looks up the manager's filter by id; this local shadows
                            // applyFilter's filter parameter.
                            Filter filter =
                                    FilterManager.INSTANCE.getFilter(getFilterId());
                            if (filter != null) {
                                filter.progress = 0;
                                if (adapter != null) {
                                    adapter.refreshItems();
                                }
                            }
                        }

                        @Override
                        public void onProgress(int progress) {
                            Filter filter =
                                    FilterManager.INSTANCE.getFilter(getFilterId());
                            if (filter != null) {
                                filter.progress = progress;
                                if (adapter != null) {
                                    adapter.refreshItems();
                                }
                            }
                        }

                        @Override
                        public void onError(com.liulishuo.filedownloader.BaseDownloadTask task) {
                            super.onError(task);
                            onFilterDownloadFailed(getFilterId());
                        }
                    };
            // Must run before download so that getFilter and getFilterId work inside the
            // callbacks.
            listener.setFilter(filter);
            mgr.download(getContext(), filter, listener);
        }
    }

    /**
     * Clears the progress and downloading state when the filter is found; the failure toast is
     * shown either way.
     */
    private void onFilterDownloadFailed(int filterId) {
        Filter filter = FilterManager.INSTANCE.getFilter(filterId);
        if (filter != null) {
            filter.progress = 0;
            filter.downloading = false;
            FilterManager.INSTANCE.removeDownloading(filterId);
            if (adapter != null) {
                adapter.refreshItems();
            }
        }
        ToastUtils.showToastOnUi(getContext(),
                getContext().getString(com.camera.menu.R.string.store_download_fail));
    }

    public void setFilterClickListener(IndexItemListener l) {
        filterClickListener = l;
    }

    public void setPayAdvanceClickListener(PayAdvanceListener l) {
        payAdvanceClickListener = l;
    }

    @Override
    public void onClick(View v) {
        // Turns off list-to-tab syncing before the programmatic scroll so onScrolled cannot
        // override the tapped tab.
        scrollSyncEnabled = false;
        String name = v.getTag().toString();
        highlightGroupTab(name);
        scrollToGroupLater(name);
    }

    private void scrollToGroupLater(String groupName) {
        // Runs the list scroll 100 ms later on this view's message queue.
        postDelayed(() -> scrollToGroup(groupName), 100);
    }

    /**
     * smoothScrollBy takes a relative distance, so the target offset minus the current offset is
     * used.
     */
    private void scrollToGroup(String name) {
        int dest = getScrollOffsetForPosition(getFilterPosition(name));
        filterList.smoothScrollBy(dest, 0);
    }

    /**
     * Returns the first item of the group; a null list, an empty name or an unknown group gives 0.
     */
    public int getFilterPosition(String groupName) {
        if (filterItems == null || TextUtils.isEmpty(groupName)) {
            return 0;
        }
        for (int i = 0; i < filterItems.size(); i++) {
            if (groupName.equals(filterItems.get(i).filter.groupName)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Fixed per-item stride in dp, used to estimate pixel offsets from item positions.
     */
    private static final float FILTER_ITEM_WIDTH = 72;

    /**
     * Target is position × 72 dp minus the current offset; at density 2, position 5 gives 720 px,
     * and with 300 px already scrolled the list moves by 420 px.
     */
    private int getScrollOffsetForPosition(int position) {
        return (int)
                (position
                        * DensityUtils.dp2px(
                        getContext(), FILTER_ITEM_WIDTH))
                -
                filterList.computeHorizontalScrollOffset();
    }

    private void highlightGroupTab(String groupName) {
        for (int i = 0; i < groupLayout.getChildCount(); i++) {
            String name = groupLayout.getChildAt(i).getTag().toString();
            // Casts every child to TextView, which holds for the tabs added in showFilterGroups.
            TextView child = (TextView) groupLayout.getChildAt(i);
            if (name.equals(groupName)) {
                child.setTextColor(
                        getResources().getColor(com.camera.menu.R.color.common_normal_text_color));
                child.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                child.setTextColor(
                        getResources().getColor(com.camera.menu.R.color.common_unavailable_text_color));
                child.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    /**
     * Intentionally empty; the two-argument overload handles adapter selections.
     */
    @Override
    public void onItemSelected(int position) {
    }

    @Override
    public void onItemSelected(int position, Object object) {
        applyFilter(position, (Filter) object);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The SeekBar's raw progress is forwarded unchanged through the one-argument callback.
        if (filterClickListener != null) {
            filterClickListener.onItemSelected(progress);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onPayAdvanceClick(int position, Object object) {
        // Adapter pay-advance clicks route through clickFilter, so the pending fields and the
        // external listener apply to them too.
        clickFilter(position, (Filter) object);
    }

    public void setFilterSelected(int filterId) {
        // Runs the scroll 200 ms later on the list's message queue.
        filterList.postDelayed(
                () -> this.scrollToFilterPosition(filterId), 200);
    }

    private void scrollToFilterPosition(int filterId) {
        if (filterList == null || filterItems == null) {
            return;
        }
        // The list scrolls before pos is range-checked; the check below guards only the tab
        // update.
        int pos = adapter.findPositionById(filterId);
        int dest = getScrollOffsetForPosition(pos);
        filterList.smoothScrollBy(dest, 0);
        if (pos < 0 || pos >= filterItems.size()) {
            return;
        }
        int idx = getFilterGroupIndex(filterItems.get(pos));
        // Same tab-sync rule as onScrolled, including no update while scrollSyncEnabled is off.
        if (currentGroupIndex != idx) {
            if (scrollSyncEnabled) {
                setGroupScrollToPosition(idx);
                currentGroupIndex = idx;
            }
        }
    }
}
