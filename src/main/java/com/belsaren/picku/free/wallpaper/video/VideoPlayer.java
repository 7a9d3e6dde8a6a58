package com.belsaren.picku.free.wallpaper.video;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Watches whether the device is playing media (a video or music in any app) and tells its
 * listener when playback starts and stops. It samples the audio manager once a second on the main
 * looper; the listener hears onVideoIdle once at start, then only the changes.
 */
public final class VideoPlayer {
    private static final long CHECK_INTERVAL_MS = 1000L;

    public interface VideoPlayerListener {
        void onVideoStart();

        void onVideoStop();

        void onVideoIdle();
    }

    private final AudioManager audioManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoPlayerListener listener;
    private boolean running;
    /** Null until the first sample, so the first playing sample reports a start. */
    private Boolean playing;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            sample();
            handler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    public VideoPlayer(Context context) {
        Context app = context == null ? null : context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        audioManager = app == null ? null : (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        playing = null;
        VideoPlayerListener l = listener;
        if (l != null) {
            l.onVideoIdle();
        }
        handler.post(check);
    }

    public boolean isPlaying() {
        return Boolean.TRUE.equals(playing);
    }

    /** Stops watching; no callback is made after this. */
    public void release() {
        running = false;
        handler.removeCallbacks(check);
        playing = null;
        listener = null;
    }

    private void sample() {
        boolean now = audioManager != null && audioManager.isMusicActive();
        Boolean before = playing;
        playing = now;
        VideoPlayerListener l = listener;
        if (l == null) {
            return;
        }
        if (now && !Boolean.TRUE.equals(before)) {
            l.onVideoStart();
        } else if (!now && Boolean.TRUE.equals(before)) {
            l.onVideoStop();
        }
    }
}
