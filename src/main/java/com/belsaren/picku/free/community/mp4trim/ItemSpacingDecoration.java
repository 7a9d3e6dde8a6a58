/*
 * Adds a left inset before the first thumbnail and a right inset after the last one in a
 * RecyclerView, and leaves every other item flush.
 */
package com.belsaren.picku.free.community.mp4trim;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

public final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private int leftPadding;
    private int rightPadding;
    /**
     * Must track the adapter's size; setItemCount updates it when the list changes.
     */
    private int itemCount;

    public final void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public ItemSpacingDecoration(int leftPadding, int rightPadding, int itemCount) {
        this.leftPadding = leftPadding;
        this.rightPadding = rightPadding;
        this.itemCount = itemCount;
    }

    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        // Position 0 is checked first, so with a single item (itemCount 1) only the left padding
        // applies.
        if (itemPosition == 0) {
            outRect.left = this.leftPadding;
            outRect.right = 0;
        } else if (itemPosition == this.itemCount - 1) {
            outRect.left = 0;
            outRect.right = this.rightPadding;
        } else {
            outRect.left = 0;
            outRect.right = 0;
        }

    }
}
