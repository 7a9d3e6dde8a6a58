/*
 * Sets item insets for a four-column grid: 2dp above and below every cell, 2dp on inner sides and
 * doubled spacing on the grid's outer left and right edges.
 */
package com.fennomex.camera.lite.materialugc;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.common.util.ScreenUtils;

import renmera.SdkFacade;
import kotlin.jvm.internal.Intrinsics;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {

  /**
   * Converted from 2dp to pixels once, when the decoration is constructed.
   */
  private final int spacing = ScreenUtils.dp2px(SdkFacade.getContext(), 2f);

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
      RecyclerView.State state) {
    Intrinsics.checkNotNullParameter(outRect, "outRect");
    Intrinsics.checkNotNullParameter(view, "view");
    Intrinsics.checkNotNullParameter(parent, "parent");
    Intrinsics.checkNotNullParameter(state, "state");
    super.getItemOffsets(outRect, view, parent, state);

    // A view without an adapter position gives -1, and -1 % 4 is -1 in Java, so such a view falls
    // to the default case.
    int pos = parent.getChildAdapterPosition(view);

    outRect.top = spacing;
    outRect.bottom = spacing;

    // Four columns: the outer columns get double spacing on their outer edge.
    switch (pos % 4) {
      // For example, position 8 gives 8 % 4 = 0, the first column, so with spacing 4px it gets
      // left 8px and right 4px.
      case 0:
        outRect.left = spacing * 2;
        outRect.right = spacing;
        break;
      case 3:
        outRect.left = spacing;
        outRect.right = spacing * 2;
        break;
      default:
        outRect.left = spacing;
        outRect.right = spacing;
        break;
    }
  }
}
