/* Stand-in for the Baidu ad and content SDK (com.baidu.mobads.sdk.api), which no registry serves: a
 * load answers on the main thread through the listener it is given with a plain ad or plain content
 * made from the request (its placement or channel, a title and text, a plain image);
 * BaiduStandIn.noFill makes every load answer with an error. */
package com.baidu.mobads.sdk.api;

import android.content.Context;

/**
 * A full-screen video for one placement. show() reports the impression, the video's end and the
 * close, as a video watched through would.
 */
public class FullScreenVideoAd extends BiddingAd {
    /** What happens to a full-screen video: its load, show, click and close. */
    public interface FullScreenVideoAdListener {
        void onAdLoaded();

        void onAdFailed(String message);

        void onAdShow();

        void onAdClick();

        void onAdClose(float playProgress);

        void onAdSkip(float playProgress);

        void playCompletion();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }

    private final FullScreenVideoAdListener listener;

    public FullScreenVideoAd(Context context, String adPlaceId, FullScreenVideoAdListener listener) {
        super(adPlaceId);
        this.listener = listener;
    }

    public void load() {
        BaiduStandIn.post(() -> {
            if (listener == null) {
                return;
            }
            if (BaiduStandIn.getAppsid() == null) {
                listener.onAdFailed("sdk not initialised");
            } else if (BaiduStandIn.noFill) {
                listener.onAdFailed("no fill");
            } else {
                loaded = true;
                listener.onAdLoaded();
                listener.onVideoDownloadSuccess();
            }
        });
    }

    public boolean isReady() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        BaiduStandIn.post(() -> {
            if (listener != null) {
                listener.onAdShow();
                listener.playCompletion();
                listener.onAdClose(1f);
            }
        });
    }
}
