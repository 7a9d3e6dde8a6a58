/*
 * Drives the filter panel: a filter list reports picks, a seek bar sets the strength of the picked
 * filter, and both are forwarded to the inherited operation. The level chosen for each filter id
 * is kept in filterProgress as a fraction, so returning to a filter restores its last level
 * instead of its default intensity. A main-thread handler hides the filter name label two seconds
 * after each pick. Listeners are detached around the seek bar changes made in initView and on a
 * pick, and release drops pending handler messages.
 */
package renmera;

import android.graphics.Point;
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

public class FilterPresenter extends BasePanel<FilterPageView> {

    private FilterListView2 filterControl;
    private ExceptionLayout exceptionLayout;

    private View nameLayout;
    private TextView nameText;
    private TextView groupText;
    private View seekLayout;
    private FilterProgressView seekBar;
    private Filter selectedFilter;

    /**
     * Maps a filter id to its last chosen level as a fraction of 1; for example, a level of 70 is
     * stored as 0.7.
     */
    private HashMap<Integer, Float> filterProgress = new HashMap<>();
    /**
     * Message 10010 hides the name label; each pick posts it with a 2000 ms delay.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10010) {
                nameLayout.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void release() {
        if (handler != null) {
            // Drops the pending hide message so it cannot run after the panel is released.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_operation_ui_publish_edit_filter_layout;
    }

    @Override
    public int getViewType(View viewParent) {
        // 35 percent of the parent height in integer pixels, multiplied before dividing: 1000
        // gives 350 and 999 gives 349.
        return viewParent.getHeight() * 35 / 100;
    }

    public void setViewMargins(View view, int left, int top, int right, int bottom) {
        // Only margin-capable layout params are changed; other views are left as they are.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    @Override
    public void initView() {

        filterControl = rootView.findViewById(R.id.filter_control);
        exceptionLayout = rootView.findViewById(R.id.exception_layout);
        nameLayout = rootView.findViewById(R.id.ll_filter_name);
        nameText = rootView.findViewById(org.natural.R.id.tv_name);
        groupText = rootView.findViewById(R.id.tv_group);
        // The reload button in the error layout reloads the list and reattaches the listeners.
        exceptionLayout.setReloadOnclickListener(() -> reloadFilters());

        seekLayout = rootView.findViewById(com.camera.menu.R.id.seekBarLayout);
        seekLayout.setVisibility(View.GONE);
        filterControl.setMode(FilterListView2.EditMode.EDIT);
        seekBar = rootView.findViewById(com.camera.menu.R.id.size_seek_bar);
        seekBar.setProgressBarType(0);
        seekBar.setFilterBackground(R.color.credit_black_60);
        // Listeners stay off while the initial 70 is set; reloadFilters attaches them again.
        detachListeners();
        seekBar.setProgress(70f);
        Point p = ScreenUtils.getScreenSize(rootView.getContext());
        int height = p.y;
        // Lifts the name label by two fifths of the screen height; a 2400 pixel screen gives a 960
        // pixel bottom margin.
        setViewMargins(nameLayout, 0, 0, 0, height * 2 / 5);


        reloadFilters();
        if (operation != null) {
            operation.onShow();
        }
    }

    /**
     * A drag start hides and a drag end clears through the operation; each progress step applies
     * the level to the selected filter and remembers it.
     */
    private LevelChangeListener seekListener = new LevelChangeListener() {
        @Override
        public void onStop(int filterLevel) {
            if (operation != null) {
                operation.onClear();
            }
        }

        @Override
        public void onStart() {
            if (operation != null) {
                operation.onHide();
            }
        }

        @Override
        public void onProgress(int filterLevel) {
            if (operation != null) {
                operation.onFilterApplied(selectedFilter, filterLevel);
            }
            // Nothing is remembered while no filter other than the default is selected.
            if (selectedFilter != null) {
                filterProgress.put(selectedFilter.id, filterLevel / 100.0F);
            }
        }
    };

    private IndexItemListener<Filter> filterListener = new IndexItemListener<Filter>() {
        @Override
        public void onItemSelected(int filterId) {
            if (operation != null) {
                operation.onFilterApplied(selectedFilter, filterId);
            }
        }

        @Override
        public void onItemSelected(int pos, Filter f) {
            // Cancelling the pending hide first keeps the label up for two seconds after the last
            // of several quick picks.
            handler.removeMessages(10010);
            nameLayout.setVisibility(View.VISIBLE);
            nameText.setText(f.name);
            groupText.setText(f.groupName);
            handler.sendEmptyMessageDelayed(10010, 2000);
            // The default filter is reported with level 100.
            int filterLevel = 100;
            if (f == FilterManager.getDefaultFilter()) {
                seekLayout.setVisibility(View.GONE);
                selectedFilter = null;
            } else if (selectedFilter != null && selectedFilter.groupId == f.groupId && selectedFilter.id == f.id) {
                return;
            } else {
                //设置滤镜资源，同时启用滤镜级别控制
                selectedFilter = f;
                seekLayout.setVisibility(View.VISIBLE);
                // Listeners are off while the bar is moved to the filter's level and back on
                // afterwards.
                detachListeners();
                // A remembered level wins over the filter's own intensity; 0.7 becomes level 70.
                float progress = filterProgress.containsKey(f.id) ? filterProgress.get(f.id) : f.intensity;
                filterLevel = (int) (progress * 100.0f);
                seekBar.setProgress(filterLevel);
                attachListeners();
            }
            if (operation != null) {
                operation.onFilterSelected(f, filterLevel);
            }
        }
    };

    @Override
    public void refresh() {
        if (rootView != null) rootView.invalidate();
    }

    @Override
    public void setNode(LayoutNode layoutNode) {
        host = layoutNode;
    }

    public void attachListeners() {
        // Both views come from initView; before that this does nothing.
        if (filterControl != null) {
            filterControl.setFilterClickListener(filterListener);
            seekBar.setProgressListener(seekListener);
        }
    }

    public void detachListeners() {
        if (filterControl != null) {
            filterControl.setFilterClickListener(null);
            seekBar.setProgressListener(null);
        }
    }

    private void reloadFilters() {
        // Loads the list, passing exceptionLayout to it, then turns the listeners on.
        filterControl.loadFilters(exceptionLayout);
        attachListeners();
    }

    /**
     * Marks a filter in the list from outside and shows the strength bar for any filter except the
     * default; null selects the default filter's id and hides the bar. No operation callback is
     * made.
     */
    public void selectFilter(Filter f) {
        if (filterControl == null) return;
        selectedFilter = f;
        if (f != null) {
            filterControl.setFilterSelected(f.id);
            if (f != FilterManager.getDefaultFilter()) {
                seekLayout.setVisibility(View.VISIBLE);
            } else {
                seekLayout.setVisibility(View.GONE);
            }
        } else {
            seekLayout.setVisibility(View.GONE);
            filterControl.setFilterSelected(FilterManager.getDefaultFilter().id);
        }

    }

    public void setProgress(float progress) {
        if (seekBar != null) {
            // Converts a fraction to percent with truncation, so 0.555 gives 55.
            seekBar.setProgress((int) (progress * 100));
        }
    }

}
