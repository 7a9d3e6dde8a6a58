/*
 * Shows each candidate puzzle layout as a non-interactive preview in a RecyclerView list. setData
 * swaps in the layout list and the bitmap list together and redraws every row. Each bind fills the
 * holder's PuzzleView with its layout and the shared bitmaps, and a tap reports the layout and its
 * index to the registered listener. The listener is read when the tap happens, so it can be set
 * before or after data arrives.
 */
package com.fennomex.camera.lite.puzzle;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import renmera.DiagonalLayout;
import renmera.PhotoPiece;
import renmera.PuzzleView;
import renmera.StraightPuzzleLayout;

public class PuzzleAdapter extends RecyclerView.Adapter {

    /**
     * Layouts shown, one per row; setData may replace this with null, which getItemCount then
     * reports as 0.
     */
    private List<PhotoPiece> puzzleItems= new ArrayList<>();
    /**
     * Photos shared by every preview; a null or empty list leaves the previews without bitmaps.
     */
    private List<Bitmap> bitmaps= new ArrayList<>();
    private OnItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PuzzleViewHolder puzzleViewHolder = (PuzzleViewHolder) holder;
        bindItem(puzzleViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPuzzleViewHolder(parent, viewType);
    }

    public PuzzleViewHolder createPuzzleViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_puzzle, parent, false);
        PuzzleViewHolder puzzleViewHolder = new PuzzleViewHolder(v);
        return puzzleViewHolder;
    }

    public void bindItem(PuzzleViewHolder holder, int position) {
        final PhotoPiece piece = puzzleItems.get(position);
        holder.puzzleView.setNeedDrawLine(true);
        holder.puzzleView.setNeedDrawOuterLine(true);
        // Touch is off so the preview only draws, and taps reach the item view's click listener
        // instead.
        holder.puzzleView.setTouchEnable(false);

        holder.puzzleView.setPuzzleLayout(piece);
        holder.itemView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Layouts that are neither straight nor diagonal report 0.
                    int layoutId = 0;
                    if (piece instanceof StraightPuzzleLayout) {
                        layoutId = ((StraightPuzzleLayout)piece).getLayoutIndex();
                    }
                    else if (piece instanceof DiagonalLayout) {
                        layoutId = ((DiagonalLayout)piece).getLayoutIndex();
                    }
                    listener.onItemClick(piece , layoutId);
                }
            }});

        List<Bitmap> bmps = bitmaps;
        if (bmps != null && !bmps.isEmpty()) {
            final int count = bmps.size();
            final int pieceCount = piece.getAreaCount();
            // When the layout has more areas than photos, the photos repeat in order: 2 bitmaps
            // for 5 areas give bitmaps 0, 1, 0, 1, 0.
            if (pieceCount > count) {
                for (int i = 0; i < pieceCount; ++i) {
                    holder.puzzleView.addBitmap(bmps.get(i % count));
                }
            }
            else {
                // Otherwise the whole list is handed over, even when it holds more photos than the
                // layout has areas.
                holder.puzzleView.setBitmaps(bmps);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (puzzleItems == null) return 0;
        return puzzleItems.size();
    }

    public void setData(List<PhotoPiece> puzzleItems, List<Bitmap> bitmaps) {
        this.puzzleItems = puzzleItems;
        this.bitmaps = bitmaps;
        // Both lists change as one, so every row is rebound rather than diffed.
        notifyDataSetChanged();
    }

    public static class PuzzleViewHolder extends RecyclerView.ViewHolder {
        PuzzleView puzzleView;

        public PuzzleViewHolder(View view) {
            super(view);
            puzzleView = (PuzzleView)view.findViewById(R.id.puzzle);
        }
    }

    public interface OnItemClickListener {
        /**
         * mode receives the layout index worked out in bindItem, which is 0 for layout kinds other
         * than straight and diagonal.
         */
        void onItemClick(PhotoPiece piece, int mode);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
