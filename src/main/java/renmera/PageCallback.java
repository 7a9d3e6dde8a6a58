package renmera;

/**
 * Listener of the tab strips (c.x.t, common.widget.tab, custom.ui.tab): told when a tab becomes
 * selected, and when the tab already selected is tapped again.
 */
public interface PageCallback {
    void onPageSelected(int position);

    default void onPageUnselected(int position) {
    }
}
