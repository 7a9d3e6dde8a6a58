/*
 * Shows a filter list with a strength seek bar that is visible only while a non-default filter is
 * selected. Filter taps pass the filter to onFilterSelected and value changes to onIndexSelected.
 * Seek bar moves also go to onIndexSelected, with onOpen and onClose called around each drag. A
 * filter id given to setFilterId is handed to the next load and then cleared. Close and save both
 * reset the list and hide the seek bar; close calls start and save calls stop on the operation.
 */
package renmera;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.camera.lite.business.filter.Filter;
import com.camera.lite.business.filter.FilterManager;
import com.camera.lite.business.view.FilterListViewLayout;

import org.natural.R;

public class FilterPanel extends BaseMenuPanel<FilterListener> implements View.OnClickListener {

    private TextView titleView;
    private FilterListViewLayout filterListView;
    private ExceptionLayout exceptionLayout;
    private View seekBarLayout;
    private String pendingFilterId;

    public void setFilterId(String id) {
        pendingFilterId = id;
    }

    @Override
    public int getViewType(View view) {
        // 35 percent of the view's height in integer math, so a 2000 px view gives 700 px.
        return view.getHeight() * 35 / 100;
    }

    @Override
    public int getLayoutRes() {
        return com.fennomex.camera.lite.R.layout.item_operation_ui_filter_layout;
    }

    @Override
    public void onDetached() {
    }

    @Override
    public void initViews() {
        View cancelView = rootView.findViewById(R.id.close_button);
        View applyView = rootView.findViewById(com.fennomex.camera.lite.R.id.save_button);
        titleView = rootView.findViewById(com.camera.menu.R.id.tv_name_view);
        filterListView = rootView.findViewById(com.fennomex.camera.lite.R.id.filter_control);
        exceptionLayout = rootView.findViewById(com.fennomex.camera.lite.R.id.exception_layout);
        // A reload from the error layout runs loadFilters again, by then without the pending id.
        exceptionLayout.setReloadOnclickListener(this::loadFilters);
        seekBarLayout = rootView.findViewById(com.camera.menu.R.id.seekBarLayout);
        seekBarLayout.setVisibility(View.GONE);
        filterListView.setMode(FilterListViewLayout.Mode.EDIT);
        SeekBar seekBar = rootView.findViewById(com.camera.menu.R.id.size_seek_bar);
        // Set before the listener is attached, so this initial 70 never reaches the operation.
        seekBar.setProgress(70);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (null != operation) {
                    operation.onIndexSelected(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (null != operation) {
                    operation.onOpen();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (null != operation) {
                    operation.onClose();
                }
            }
        });
        applyView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // titleView was just looked up; only host is checked for null here.
        if (null != host) {
            titleView.setText(host.count);
        }

        // The list is loaded before the operation is reset.
        loadFilters();
        if (null != operation) {
            operation.onReset();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_button) {
            filterListView.reset();
            seekBarLayout.setVisibility(View.GONE);
            if (null != operation) {
                operation.start();
            }
        } else if (id == com.fennomex.camera.lite.R.id.save_button) {
            if (null != operation) {
                operation.stop();
            }
            filterListView.reset();
            seekBarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setNode(LayoutNode node) {
        this.host = node;
        if (null != this.host && null != titleView) {
            titleView.setText(this.host.count);
        }
    }

    private void loadFilters() {
        // The pending id is passed once; clearing it keeps later reloads from receiving it.
        filterListView.loadFilters(exceptionLayout, pendingFilterId);
        pendingFilterId = null;
        filterListView.setFilterClickListener(new IndexItemListener<Filter>() {
            @Override
            public void onItemSelected(int index, Filter filter) {
                // Compared by reference with the manager's default filter; only that instance
                // hides the seek bar.
                if (filter == FilterManager.INSTANCE.getDefaultFilter()) {
                    seekBarLayout.setVisibility(View.GONE);
                } else {
                    seekBarLayout.setVisibility(View.VISIBLE);
                }
                if (null != operation) {
                    operation.onFilterSelected(filter);
                }
            }

            @Override
            public void onValueChanged(int index) {
                if (null != operation) {
                    operation.onIndexSelected(index);
                }
            }
        });
    }

    @Override
    public void refresh() {
        ViewAnimations.animateDownIn(rootView);
    }
}
