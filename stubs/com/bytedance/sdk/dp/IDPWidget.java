/* Stand-in for the Pangle content SDK (com.bytedance.sdk.dp), which no registry serves: a widget
 * shows a plain feed made from its request (news rows, or full-screen video items, with ads among
 * them) in its own fragment and tells the listeners it is given on the main thread;
 * DPStandIn.noFill makes every feed request answer with an error. */
package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

/** A content widget: the fragment it shows in. */
public interface IDPWidget {
    Fragment getFragment();

    /** Whether the widget lets a back press through (false while it has something to close). */
    boolean canBackPress();

    void destroy();
}
