/*
 * Filter tab panel with a list of filters, an intensity seek bar, and a name label that appears on
 * each pick and hides itself two seconds later. Picking a filter shows or hides the seek bar and
 * restores the level last used for that filter, taken from progressMap or else the filter's own
 * intensity. It then forwards the choice and level to operation. Dragging the seek bar forwards
 * each level and records it. When the code moves the seek bar itself, listeners are detached first
 * and attached again afterwards. View lookups happen in initViews, so setSelectedFilter,
 * setProgress and clearFilterSelection do nothing before it runs.
 */
package renmera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.camera.lite.business.filter.Filter;
import com.camera.lite.business.filter.FilterManager;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.R;

import java.util.HashMap;

public class FilterEditPage extends BasePanel<FilterPageView> {
    private ExceptionLayout exceptionLayout;
    private FilterListView filterControl;
    private FilterProgressView sizeSeekBar;
    private Filter selectedFilter;
    /**
     * Maps filter id to its last chosen intensity as a fraction; seek bar progress 65 is stored as
     * 0.65.
     */
    private HashMap<Integer, Float> progressMap = new HashMap<>();

    // hides the filter name label after a delay
    private Handler hideHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Message 10010 is the hide request sent by onItemSelected. The handler runs on the
            // main looper, so it can touch the label view directly.
            if (msg.what == 10010) {
                filterNameLayout.setVisibility(View.GONE);
            }
        }
    };
    private View filterNameLayout;
    private TextView filterNameText;
    private TextView filterGroupText;
    private View seekBarLayout;

    private LevelChangeListener progressListener = new LevelChangeListener() {

        @Override
        public void onStop(int progress) {
            // Drag start calls operation.onHide and drag stop calls onClear; neither passes the
            // progress, which only onProgress forwards.
            if (operation != null) {
                operation.onClear();
            }
        }

        @Override
        public void onProgress(int progress) {
            if (operation != null) {
                // selectedFilter is null while the default filter is picked and is passed on as it
                // stands. Only non-null selections are recorded in progressMap.
                operation.onFilterApplied(selectedFilter, progress);
            }
            if (selectedFilter != null) {
                progressMap.put(selectedFilter.id, progress / 100.f);
            }
        }

        @Override
        public void onStart() {
            if (operation != null) {
                operation.onHide();
            }
        }
    };

    private IndexItemListener filterClickListener = new IndexItemListener<Filter>() {

        @Override
        public void onItemSelected(int position, Filter filter) {
            // Removing the pending hide before sending a new one restarts the timer, so quick
            // successive picks keep the label visible until 2000 ms after the last one.
            hideHandler.removeMessages(10010);
            filterNameLayout.setVisibility(View.VISIBLE);
            filterNameText.setText(filter.name);
            filterGroupText.setText(filter.description);
            hideHandler.sendEmptyMessageDelayed(10010, 2000);

            int level;
            if (filter == FilterManager.INSTANCE.getDefaultFilter()) {
                seekBarLayout.setVisibility(View.GONE);
                selectedFilter = null;
                // The default filter always reports level 100 and clears selectedFilter, so the
                // next pick of any other filter is never treated as a repeat.
                level = 100;
            } else {
                if (selectedFilter != null && (selectedFilter.groupId == filter.groupId && selectedFilter.id == filter.id)) {
                    // Re-picking the current filter stops here. The label has already been
                    // refreshed, but the operation is not told anything.
                    return;
                }
                selectedFilter = filter;
                seekBarLayout.setVisibility(View.VISIBLE);

                // Both the click listener and the progress listener are null while the seek bar is
                // moved in code, so that move reaches neither this listener nor onProgress.
                detachListeners();

                float progress = progressMap.containsKey(filter.id) ? progressMap.get(filter.id) : filter.intensity;

                // A stored 0.65 gives level 65. A filter with no stored value and intensity 0.8
                // gives 80. The cast drops any fraction of a step.
                level = (int) (progress * 100);
                sizeSeekBar.setProgress(level);

                attachListeners();
            }
            //用户对滤镜做一些操作
            if (operation != null) {
                operation.onFilterSelected(filter, level);
            }
        }

        @Override
        public void onLevelChanged(int level) {
            if (operation != null) {
                operation.onFilterApplied(selectedFilter, level);
            }
        }
    };
    /**
     * Defaults to 16 unless the int constructor sets another value. It is handed to the list in
     * initViews, so it must be set before then.
     */
    int filterType = 16;

    public FilterEditPage() {

    }

    public FilterEditPage(int filterType) {
        this.filterType = filterType;
    }

    @Override
    public void clearState() {
        if (hideHandler != null) {
            // A null token removes every pending message and callback, including a queued hide of
            // the name label.
            hideHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public int getViewType(View root) {
        // Integer math multiplies before dividing: a 2000 px tall root gives 2000 * 35 / 100 =
        // 700.
        return root.getHeight() * 35 / 100;
    }

    public void setViewMargins(View view, int left, int top, int right, int bottom) {
        // Views whose layout params carry no margins are left unchanged.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);

            view.requestLayout();
        }
    }

    @Override
    public void initViews() {
        filterControl = ((FilterListView) rootView.findViewById(R.id.filter_control));
        filterControl.setFilterType(filterType);
        exceptionLayout = (ExceptionLayout) rootView.findViewById(R.id.exception_layout);

        filterNameLayout = rootView.findViewById(R.id.ll_filter_name);
        filterNameText = rootView.findViewById(org.natural.R.id.tv_name);
        filterGroupText = rootView.findViewById(R.id.tv_group);

        exceptionLayout.setReloadOnclickListener(() -> reloadFilters());

        seekBarLayout = rootView.findViewById(com.camera.menu.R.id.seekBarLayout);
        // Stays hidden until a non-default filter is picked.
        seekBarLayout.setVisibility(View.GONE);

        filterControl.setMode(FilterListView.EditMode.EDIT);
        sizeSeekBar = (FilterProgressView) rootView.findViewById(com.camera.menu.R.id.size_seek_bar);
        sizeSeekBar.setProgressBarType(0);
        sizeSeekBar.setFilterBackground(R.color.credit_black_60);

        // Detached before the initial level of 70 is set, so that level is not forwarded as a user
        // change; reloadFilters attaches the listeners again.
        detachListeners();
        sizeSeekBar.setProgress(70.0F);
        int screenHeight = ScreenUtils.getScreenSize(rootView.getContext()).y;
        // Bottom margin is two fifths of the screen height, for example 960 px on a screen 2400 px
        // tall.
        setViewMargins(filterNameLayout, 0, 0, 0, screenHeight * 2 / 5);
        reloadFilters();

        if (operation != null) {
            operation.initViews();
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_operation_ui_camera_gallery_edit_filter_layout;
    }

    @Override
    public void setNode(LayoutNode node) {
        host = node;
    }

    public void attachListeners() {
        // The check on filterControl makes calls before initViews no-ops. sizeSeekBar is looked up
        // later in initViews, but before either method is first called there.
        if (filterControl != null) {
            filterControl.setFilterClickListener(filterClickListener);
            sizeSeekBar.setProgressListener(progressListener);
        }
    }

    public void detachListeners() {
        if (filterControl != null) {
            filterControl.setFilterClickListener(null);
            sizeSeekBar.setProgressListener(null);
        }
    }

    private void reloadFilters() {
        // Also serves as the exception layout's retry action; listeners are attached after each
        // load request.
        filterControl.loadFilters(exceptionLayout);
        attachListeners();
    }

    @Override
    public void refresh() {
        ViewAnimations.animateDownIn(rootView);
    }

    public void setSelectedFilter(Filter filter) {
        if (filterControl == null) return;
        // Does not change the seek bar level or the levels stored in progressMap.
        selectedFilter = filter;
        if (selectedFilter != null) {
            filterControl.setFilterSelected(selectedFilter.id);
            if (filter != FilterManager.INSTANCE.getDefaultFilter()) {
                seekBarLayout.setVisibility(View.VISIBLE);
            } else {
                seekBarLayout.setVisibility(View.GONE);
            }
        } else {
            seekBarLayout.setVisibility(View.GONE);
            // A null filter is treated as the default: the list highlights the default filter's id
            // and the seek bar hides.
            filterControl.setFilterSelected(FilterManager.INSTANCE.getDefaultFilter().id);
        }
    }

    /**
     * @param f [0, 1.0]
     */
    public void setProgress(float f) {
        if (sizeSeekBar != null) {
            // Scales the fraction to a level, so 0.45 becomes 45. Unlike onItemSelected, this
            // leaves the listeners attached.
            sizeSeekBar.setProgress((int) (f * 100));
        }
    }

    public void clearFilterSelection() {
        if (filterControl != null) {
            filterControl.resetFilterStates();
        }
    }

}
