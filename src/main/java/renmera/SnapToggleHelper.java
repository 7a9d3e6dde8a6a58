/*
 * A PagerSnapHelper whose snapping can be switched off. While the flag is set,
 * calculateDistanceToFinalSnap reports a zero distance, so the target view stays where it is;
 * otherwise the parent's calculation applies. CardScaleHelper sets the flag when scrolling settles
 * and clears it when scrolling starts.
 */
package renmera;

import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Intrinsics;

public final class SnapToggleHelper extends PagerSnapHelper {
    private boolean disabled;

    public final void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View view) {
        Intrinsics.checkNotNullParameter(layoutManager, "layoutManager");
        Intrinsics.checkNotNullParameter(view, "targetView");
        if (this.disabled) {
            return new int[]{0, 0};
        }
        return super.calculateDistanceToFinalSnap(layoutManager, view);
    }
}
