/*
 * Registers a FeedListener as the feed module's callback, so feed taps reach the app's profile,
 * store and editor screens.
 */
package renmera;

import com.fennomex.camera.lite.feed.FeedCallbackHolder;

public final class FeedInitializer {
    public static final FeedInitializer INSTANCE = new FeedInitializer();

    private FeedInitializer() {
    }

    public final void registerFeedListener() {
        FeedCallbackHolder.Companion.setCallback(new FeedListener());
    }
}
