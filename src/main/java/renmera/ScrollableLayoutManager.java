/*
 * A horizontal, non-reversed linear layout manager whose scrolling is decided by a drag controller
 * on every scroll check, so locking or unlocking takes effect at once.
 */
package renmera;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import kotlin.jvm.internal.Intrinsics;

final class ScrollableLayoutManager extends LinearLayoutManager {
    private final DragController scrollGate;

    // Scrolls only while a controller is set and does not lock scrolling.
    @Override
    public boolean canScrollHorizontally() {
        var scrollState = scrollGate;
        // A null controller compares null with false, so scrolling is blocked.
        return Intrinsics.areEqual((scrollState == null) ? null : scrollState.isScrollLocked(), false);
    }

    public ScrollableLayoutManager(Context context,DragController scrollMode) {
        super(context, HORIZONTAL, false);
        scrollGate = scrollMode;
    }
}
