/*
 * Runs a brush editor with two tabs, a row of color swatches and one seek bar, all forwarding to
 * the BrushMenuListener operation. Tab 0 sets the HAND stroke and shows the swatches, while tab 1
 * sets ERASER and hides them. A swatch tap marks that swatch and passes its color int to
 * setBrushSize. Seek bar progress is scaled and passed to setOpacity, with onUndo called when a
 * drag starts and onClear when it ends.
 */
package renmera;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.widget.tab.TabBarLayout;

import com.fennomex.camera.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.natural.R;

public class BrushPanel extends BaseMenuPanel<BrushMenuListener> implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private TabBarLayout tabLayout;
    private RecyclerView styleRecyclerView;
    BrushAdapter brushAdapter;
    private int selectedColor;

    @Override
    public int getViewType(View view) {
        // Returns 180 dp converted to pixels using the view's context.
        return ScreenUtils.dpToPx(view.getContext(), 180.0F);
    }

    @Override
    public int getLayoutRes() {
        return com.fennomex.camera.lite.R.layout.item_operation_ui_menu_mosaic_view;
    }

    @Override
    public void onDetached() {
        // Returns the tab bar to the first tab and shows the swatch list, matching the tab 0
        // layout.
        tabLayout.setCurrentTab(0);
        styleRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void initViews() {
        View cancelView = rootView.findViewById(R.id.close_button);
        View applyView = rootView.findViewById(com.fennomex.camera.lite.R.id.save_button);
        tabLayout = rootView.findViewById(com.fennomex.camera.lite.R.id.bottom_sliding_tab_layout);
        SeekBar seekBar = rootView.findViewById(com.camera.menu.R.id.size_seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        styleRecyclerView = rootView.findViewById(com.fennomex.camera.lite.R.id.mosaic_style_recycler_view);
        applyView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        // Runs before the operation block below because it assigns selectedColor, which is then
        // passed to setBrushSize.
        setupTabs();

        if (null != operation) {
            operation.onReset();
            operation.setOpacity(10);
            operation.setBrushSize(selectedColor);
            // The listener is already attached, so if the bar was not at 10 this also reaches
            // onProgressChanged, which calls setOpacity again with the scaled value.
            seekBar.setProgress(10);
            operation.setStroke(Brush.BrushMode.HAND);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Integer math with the multiply done before the divide: progress 0 gives 4, and progress
        // 100 gives rangeSize + 4.
        int value = EditSnapshot.rangeSize * progress / 100 + 4;
        if (null != operation) {
            operation.setOpacity(value);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (null != operation) {
            operation.onUndo();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (null != operation) {
            operation.onClear();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_button) {
            // Close animates the panel out and starts the operation from the callback; save only
            // calls stop, with no animation here.
            ViewAnimations.animateDownOut(rootView, this::reset);
        } else if (id == com.fennomex.camera.lite.R.id.save_button && null != operation) {
            operation.stop();
        }
    }

    private void reset() {
        if (null != operation) {
            operation.start();
        }
    }

    @Override
    public void setNode(LayoutNode node) {
        this.host = node;
    }

    private void setupTabs() {
        ArrayList<ItemInfo2> list = new ArrayList<>();
        Resources resources = rootView.getContext().getResources();
        // The tab ids are 1 and 2, while the select listener below receives positions 0 and 1.
        list.add(new TabEntry(1, resources.getString(com.camera.menu.R.string.edit_brush), 0, 0));
        list.add(new TabEntry(2, resources.getString(com.camera.menu.R.string.brush_eraser), 0, 0));
        tabLayout.setTabData(list);
        int[] colors = resources.getIntArray(com.camera.menu.R.array.font_txt_color);
        // The color array resource must hold at least one entry, or this index throws.
        selectedColor = colors[0];

        brushAdapter = new BrushAdapter();
        // Uses the operation as it is at this call; setupTabs runs on every initViews, so each new
        // adapter takes the current one.
        brushAdapter.setController(operation);
        brushAdapter.setColors(colors);
        styleRecyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        styleRecyclerView.setAdapter(brushAdapter);
        tabLayout.setOnTabSelectListener(new PageCallback() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    if (null != operation) {
                        operation.setStroke(Brush.BrushMode.HAND);
                    }
                    styleRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    if (null != operation) {
                        operation.setStroke(Brush.BrushMode.ERASER);
                    }
                    styleRecyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageUnselected(int position) {

            }
        });
    }

    @Override
    public void refresh() {
        ViewAnimations.animateDownIn(rootView);
    }

    /**
     * Lists color swatches; selectedIndex starts at 0, so the first swatch is marked, matching
     * selectedColor.
     */
    public static class BrushAdapter extends RecyclerView.Adapter {
        private List<Integer> colors;
        private BrushMenuListener controller;
        private int selectedIndex;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ColorHolder) holder, position);
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        public void setController(BrushMenuListener controller) {
            this.controller = controller;
        }

        /**
         * Replaces the list contents without notifying; the code shown here calls it before the
         * adapter is attached.
         */
        public void setColors(int[] colorList) {
            if (null == colors) {
                colors = new ArrayList<>();
            }
            colors.clear();
            for (int n : colorList) {
                colors.add(n);
            }
        }

        public ColorHolder createHolder(ViewGroup viewGroup, int position) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(com.fennomex.camera.lite.R.layout.item_operation_ui_mosaic_item_view, viewGroup, false);
            return new ColorHolder(view);
        }

        public void bindHolder(ColorHolder holder, int position) {
            holder.bind(position, colors.get(position));
        }

        @Override
        public int getItemCount() {
            if (null == colors) return 0;
            return colors.size();
        }

        /**
         * Non-static, so it can read selectedIndex and call notifyDataSetChanged on the enclosing
         * adapter.
         */
        class ColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView colorView;
            ImageView selectView;
            int color;

            public ColorHolder(View itemView) {
                super(itemView);
                colorView = itemView.findViewById(com.camera.menu.R.id.iv_icon_view);
                selectView = itemView.findViewById(com.camera.menu.R.id.iv_icon_select_view);
                itemView.setOnClickListener(this);
            }

            public void bind(int position, int color) {
                colorView.setBackgroundColor(color);
                // The position is kept in the tag so that a tap knows which swatch to mark.
                itemView.setTag(position);
                this.color = color;
                selectView.setSelected(selectedIndex == position);
            }

            @Override
            public void onClick(View v) {
                // Rebinds every row so that only the tapped swatch shows as selected, then passes
                // this holder's color on.
                selectedIndex = (int) v.getTag();
                notifyDataSetChanged();
                if (null != controller) {
                    controller.setBrushSize(color);
                }
            }

        }
    }
}
