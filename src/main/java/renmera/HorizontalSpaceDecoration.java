/*
 * Puts 4 dp on both the left and the right of every item, so two side-by-side items end up 8 dp
 * apart.
 */
package renmera;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.common.util.ScreenUtils;

public final class HorizontalSpaceDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public HorizontalSpaceDecoration(Context context) {
        this.space = ScreenUtils.dp2px(context, 4.0f);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = this.space;
        outRect.right = this.space;
    }
}
