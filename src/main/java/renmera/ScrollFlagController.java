/*
 * Switches whether the first child of an AppBarLayout scrolls away, skipping calls that repeat the
 * last state.
 */
package renmera;

import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

public class ScrollFlagController {
    private AppBarLayout appBarLayout;
    /**
     * Null until the first call, so the first call always applies its flags.
     */
    private Boolean enabled;

    public ScrollFlagController(AppBarLayout layout) {
        this.appBarLayout = layout;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        if (enabled != null && scrollEnabled == enabled)
            return;

        enabled = scrollEnabled;

        View lay = appBarLayout.getChildAt(0);
        AppBarLayout.LayoutParams lp = ((AppBarLayout.LayoutParams) lay.getLayoutParams());

        if (scrollEnabled) {
            // true clears the flags, so the child stays fixed. false lets it scroll off and
            // reappear on any downward scroll.
            lp.setScrollFlags(0);
        } else {
            lp.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        }
        lay.setLayoutParams(lp);
    }

}
