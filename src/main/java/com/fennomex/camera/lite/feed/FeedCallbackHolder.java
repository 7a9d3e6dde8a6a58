/*
 * Keeps one FeedCallback in a static field. The Companion forwards each call to that same field,
 * so static and Companion access always see the same callback. registerCallback is the same as
 * setCallback.
 */
package com.fennomex.camera.lite.feed;

public final class FeedCallbackHolder {
    private static FeedCallback callback;

    public static FeedCallback getCallback() {
        return callback;
    }

    public static void setCallback(FeedCallback value) {
        callback = value;
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final FeedCallback getCallback() {
            return FeedCallbackHolder.getCallback();
        }

        public final void setCallback(FeedCallback callback) {
            FeedCallbackHolder.setCallback(callback);
        }

        public final void registerCallback(FeedCallback callback) {
            setCallback(callback);
        }
    }
}
