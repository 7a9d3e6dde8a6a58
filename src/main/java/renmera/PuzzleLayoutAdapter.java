/*
 * Lists puzzle layouts as previews with a random tile at position 0, so adapter position p shows
 * layout p - 1. Each preview is filled with the selected bitmaps, and a frame marks the selected
 * position. Tapping a layout or the random tile updates selectedPosition, reports the layout with
 * its index and mode to OnPuzzleSelectListener, and rebinds the list. While no listener is set,
 * taps neither report nor change anything.
 */
package renmera;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import c.x.r.rarl;

import com.fennomex.camera.lite.puzzle.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.RandomUtils;

/**
 * 拼图布局adapter
 */

public class PuzzleLayoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PhotoPiece> layouts = new ArrayList<>();
    private List<Bitmap> bitmaps = new ArrayList<>();
    private OnPuzzleSelectListener listener;
    /**
     * Adapter position of the selected layout, counting the random tile, so 1 selects the first
     * layout at start.
     */
    private int selectedPosition = 1;
    /**
     * Layout list index of the previous random pick, used to avoid picking the same layout twice
     * in a row.
     */
    private int lastRandomIndex;
    private RecyclerView recyclerView;

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the random tile and type 1 a layout preview; onCreateViewHolder picks the item
        // layout from this value.
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        recyclerView = (RecyclerView) parent;
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_puzzle_layout_random, parent, false);
            return new RandomViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_puzzle_layout, parent, false);
            return new PuzzleViewHolder(view);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof RandomViewHolder) {
            RandomViewHolder holder = (RandomViewHolder) viewHolder;
            holder.itemView.setOnClickListener(v -> {
                randomPick(v);
            });
            // The random tile always shows the selected border, whatever selectedPosition is.
            holder.rarlRandom.setBackgroundResource(R.drawable.common_bac_selected_border);
            holder.ivRandom.setImageResource(R.drawable.puzzle_icon_random);
        }
        if (viewHolder instanceof PuzzleViewHolder) {
            final PuzzleViewHolder holder = (PuzzleViewHolder) viewHolder;
            // Subtracts one for the random tile at position 0.
            final PhotoPiece layout = layouts.get(position - 1);
            holder.puzzleView.setNeedDrawLine(true);
            holder.puzzleView.setNeedDrawOuterLine(true);
            // Previews are display-only: touch is off, and both the outer and the divider lines
            // are drawn.
            holder.puzzleView.setTouchEnable(false);
            holder.puzzleView.setPuzzleLayout(layout);
            holder.itemView.setOnClickListener((v) -> {
                // position is captured at bind, so the click reports the position from the last
                // bind.
                onLayoutClick(position, layout, v);
            });
            // The frame is shown only at the selected position; other rows get the unselected
            // border but stay hidden.
            if (selectedPosition == position) {
                holder.flSelected.setBackgroundResource(R.drawable.common_bac_selected_border);
                holder.flSelected.setVisibility(View.VISIBLE);
            } else {
                holder.flSelected.setBackgroundResource(R.drawable.common_bac_unselected_border);
                holder.flSelected.setVisibility(View.GONE);
            }
            if (bitmaps != null && !bitmaps.isEmpty()) {
                int bitmapSize = bitmaps.size();
                int slotSize = layout.getAreaCount();
                if (slotSize > bitmapSize) {
                    // More slots than bitmaps: the bitmaps repeat in order, e.g. 4 slots and 3
                    // bitmaps add bitmaps 0, 1, 2, 0.
                    for (int i = 0; i < slotSize; i++) {
                        Bitmap bitmap = bitmaps.get(i % bitmapSize);
                        holder.puzzleView.addPiece(bitmap);
                    }
                } else {
                    // Otherwise the whole list is passed in, even when it holds more bitmaps than
                    // the layout has slots.
                    holder.puzzleView.addPieces(bitmaps);
                }
            }
        }
    }

    /**
     * Picks a random layout that differs from the previous random pick when at least two layouts
     * exist. A single layout is picked again, and an empty list picks nothing.
     */
    private void randomPick(View v) {
        if (listener != null) {
            int index = 0;
            int mode = 0;
            int layoutSize = layouts.size();
            if (layoutSize == 0) {
                return;
            }
            index = RandomUtils.nextInt(0, layoutSize);
            while (layoutSize > 1 && index == lastRandomIndex) {
                index = RandomUtils.nextInt(0, layouts.size());
            }
            lastRandomIndex = index;
            // Converts the list index to an adapter position, e.g. index 2 becomes position 3
            // because of the random tile.
            selectedPosition = index + 1;
            PhotoPiece layout = layouts.get(index);
            // Mode is the factory's category: 1 for straight layouts (its "1-n-" table) and 0 for
            // slant ones. Any other type reports index 0 and mode 0.
            if (layout instanceof StraightPuzzleLayout) {
                StraightPuzzleLayout p = (StraightPuzzleLayout) layout;
                // index is reused: from here on it holds the layout's own index, not the list
                // index.
                index = p.getLayoutIndex();
                mode = 1;
            } else if (layout instanceof SlantPuzzleLayout) {
                SlantPuzzleLayout p = (SlantPuzzleLayout) layout;
                index = p.getLayoutIndex();
                mode = 0;
            } else {
                index = 0;
                mode = 0;
            }
            listener.onRandomPick(layout, index, mode, selectedPosition);
            // Rebinds everything so the frame moves to the new selection.
            notifyDataSetChanged();
        }
    }

    private void onLayoutClick(int position, PhotoPiece layout, View v) {
        if (listener != null) {
            // The selection changes only when a listener is set.
            selectedPosition = position;
            //position = 0代表随机
            int index = 0;
            int mode = 0;
            if (layout instanceof StraightPuzzleLayout) {
                StraightPuzzleLayout p = (StraightPuzzleLayout) layout;
                index = p.getLayoutIndex();
                mode = 1;
            } else if (layout instanceof SlantPuzzleLayout) {
                SlantPuzzleLayout p = (SlantPuzzleLayout) layout;
                index = p.getLayoutIndex();
                mode = 0;
            }
            // Other layout types are reported with index 0 and mode 0.
            listener.onPuzzleSelect(layout, index, mode, position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the random tile; a null layout list gives zero rows, with no random
        // tile either.
        return layouts == null ? 0 : layouts.size() + 1;
    }

    public void setData(List<PhotoPiece> layouts, List<Bitmap> selectBitmaps) {
        this.layouts = layouts;
        // The lists are kept by reference and read on each bind; the selected position is not
        // reset.
        this.bitmaps = selectBitmaps;
        notifyDataSetChanged();
    }

    public void setListener(OnPuzzleSelectListener listener) {
        this.listener = listener;
    }

    public static class PuzzleViewHolder extends RecyclerView.ViewHolder {
        PuzzleView puzzleView;
        FrameLayout flSelected;

        public PuzzleViewHolder(View view) {
            super(view);
            puzzleView = view.findViewById(R.id.puzzle);
            flSelected = view.findViewById(R.id.fl_selected);
        }
    }

    public static class RandomViewHolder extends RecyclerView.ViewHolder {
        rarl rarlRandom;
        ImageView ivRandom;

        public RandomViewHolder(View view) {
            super(view);
            rarlRandom = view.findViewById(R.id.rarl_random);
            ivRandom = view.findViewById(R.id.iv_random);
        }
    }

    public interface OnPuzzleSelectListener {
        /**
         * position is the adapter position, one more than the layout's list index.
         */
        void onPuzzleSelect(PhotoPiece layout, int index, int mode, int position);

        //随机选
        void onRandomPick(PhotoPiece layout, int index, int mode, int position);
    }
}
