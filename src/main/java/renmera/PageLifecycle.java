/*
 * Callbacks for a page being shown, hidden and destroyed.
 */
package renmera;

public interface PageLifecycle {
    void onPageShown();
    void onPageHidden();
    void onPageDestroyed();
}
