package renmera;

/**
 * The home template presenter as its screen sees it: banner reloads and removal of a shown item.
 */
public interface FeedContract extends ViewLifecycleListener {
    void reloadBanner();

    void removeItem(TypedWrapper item, int index);
}
