package renmera;

/**
 * Hears the store item that a resource tab page reports as picked; the page passes the item on
 * from its own selection callback.
 */
public interface EventListener {
    void onEvent(ResourceItem item);
}
