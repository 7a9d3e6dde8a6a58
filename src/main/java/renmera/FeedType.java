package renmera;

/**
 * Chooses the cache file name and, with the crop flag off, the requested dataType.
 */
public enum FeedType {
    HOME_TEMPLATE,  // For template feed
    DISCOVER        // For discover feed
}
