/*
 * Snaps a horizontal list so that a chosen item's leading edge lines up with the list's padded
 * start. findSnapView picks the first visible item while at least half of it still shows,
 * otherwise the next item. calculateDistanceToFinalSnap returns the horizontal offset from that
 * item's decorated start to the padded start; the vertical offset is always 0. One orientation
 * helper is created lazily from the first layout manager seen and is reused afterwards.
 */
package renmera;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Intrinsics;

final class CenterSnapHelper extends LinearSnapHelper {
    private OrientationHelper horizontalHelper;

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        Intrinsics.checkNotNullParameter(layoutManager, "layoutManager");
        Intrinsics.checkNotNullParameter(targetView, "targetView");

        int[] out = new int[2];
        // A layout that cannot scroll horizontally gets a zero offset, so no snap scroll happens.
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        Intrinsics.checkNotNullParameter(layoutManager, "layoutManager");
        return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
    }

    private final int distanceToStart(View targetView, OrientationHelper helper){
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    // Snaps to the first visible item unless less than half of it is still shown, then to the next one.
    private final View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper){
        if (layoutManager instanceof LinearLayoutManager) {
            var firstVisibleItemPosition= ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            if (firstVisibleItemPosition ==-1) return null;
            var firstChildView = layoutManager.findViewByPosition(firstVisibleItemPosition);

            // Example: a 100 px item whose end sits at 60 px has 60 ≥ 50 and is chosen. If its end
            // is at 40 px, the next position is returned instead, which is null when that view is
            // not laid out.
            if (helper.getDecoratedEnd(firstChildView)>0
                    && helper.getDecoratedEnd(firstChildView)>= (helper.getDecoratedMeasurement(firstChildView)/2)){
                return firstChildView;
            }else {
                firstVisibleItemPosition++;
                return layoutManager.findViewByPosition(firstVisibleItemPosition);
            }
        }
        // Layout managers that are not linear use LinearSnapHelper's own search for the view
        // closest to the center.
        return super.findSnapView(layoutManager);
    }

    private final OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager){
        if (horizontalHelper==null) horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        return horizontalHelper;
    }
}
