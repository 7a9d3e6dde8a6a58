/*
 * Adds a 6 dp gap on the left of every item except the first, so items are separated with no
 * leading gap.
 */
package renmera;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.common.util.ScreenUtils;

public final class SpaceItemDecoration extends RecyclerView.ItemDecoration {

  private int spacing;

  public SpaceItemDecoration(Context context) {
    spacing = ScreenUtils.dp2px(context, 6.0f);
  }

  @Override
  public void getItemOffsets(
      Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      int viewPosition = parent.getChildAdapterPosition(view);
    // Position 0 and NO_POSITION (-1), returned for a view with no adapter position, get no
    // offset.
    if (viewPosition > 0) {
      outRect.left = spacing;
    }
  }
}
