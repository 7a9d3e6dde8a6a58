package com.belsaren.picku.free.wallpaper.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import renmera.NetworkUtils;

/**
 * Watches the network the device is on, for the new-photo notices, whose rules name networks and
 * a "4g-wifi" trigger: the listener hears onVideoStart on mobile data, onVideoStop once on Wi-Fi
 * and onVideoIdle with no network (or another kind). It hears the network at start, then each
 * change Android announces.
 */
public final class VideoPlayer {

    public interface VideoPlayerListener {
        void onVideoStart();

        void onVideoStop();

        void onVideoIdle();
    }

    private final Context context;
    private VideoPlayerListener listener;
    private BroadcastReceiver receiver;
    /** -1 until the first sample, then the last NetworkUtils type told. */
    private int networkType = -1;

    public VideoPlayer(Context context) {
        Context app = context == null ? null : context.getApplicationContext();
        this.context = app == null ? context : app;
    }

    public void setListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (receiver != null || context == null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sample();
            }
        };
        sample();
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Stops watching; no callback is made after this. */
    public void release() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        networkType = -1;
        listener = null;
    }

    private void sample() {
        int now = NetworkUtils.getNetworkType(context);
        if (now == networkType) {
            return;
        }
        networkType = now;
        VideoPlayerListener l = listener;
        if (l == null) {
            return;
        }
        if (now == NetworkUtils.TYPE_MOBILE) {
            l.onVideoStart();
        } else if (now == NetworkUtils.TYPE_WIFI) {
            l.onVideoStop();
        } else {
            l.onVideoIdle();
        }
    }
}
