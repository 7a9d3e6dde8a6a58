/*
 * Plays a video file with ExoPlayer in a TextureView scaled to the video's aspect ratio, with the
 * trimmer below it choosing the range. setFilePath reads the file's metadata, builds a fresh
 * player, passes the path and length to the trimmer and starts playback. While playing, a tick
 * posted every 50 ms on the main thread seeks back to the range start whenever the position leaves
 * the range, and it moves the trimmer's progress marker. A drag on the trimmer pauses playback;
 * when the drag ends, playback seeks to the new start and resumes. The range itself is kept only
 * in the trimmer and read from it on demand.
 */
package com.belsaren.picku.free.community.mp4trim;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fennomex.camera.base.DensityUtils;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.io.File;

/**
 * Video trim screen body: the video plays on top, looping over the chosen range, and the trim bar
 * below picks the range. Times are in milliseconds.
 */
public final class StoryCropVideoView extends LinearLayout implements CropVideoTrimmerView.RangeChangeListener {
    /**
     * Because the position is checked only once per tick, playback can run up to about one tick
     * past the end before it loops.
     */
    private static final long TICK_MILLIS = 50L;

    private final FrameLayout videoFrame;
    private final TextureView textureView;
    private final CropVideoTrimmerView trimmerView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null before setFilePath and after releaseExoPlayer. Every use checks for null first.
     */
    private SimpleExoPlayer player;

    private long durationMs;
    private int videoWidth;
    private int videoHeight;
    /**
     * When this is false the tick returns without posting itself again, which ends the loop.
     */
    private boolean playing;

    /** Keeps the playback inside the range and the progress marker on it while playing. */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            SimpleExoPlayer current = player;
            if (current == null || !playing) {
                return;
            }
            long position = current.getCurrentPosition();
            // Example: with a range of 2000–5000, a position of 5010 or 1500 seeks to 2000, and
            // the marker is drawn at 2000.
            if (position >= getEndTimeMs() || position < getStartTimeMs()) {
                current.seekTo(getStartTimeMs());
                position = getStartTimeMs();
            }
            trimmerView.updateProgress(position);
            // Only one chain of ticks runs at a time, because start removes any queued tick before
            // posting a new one.
            handler.postDelayed(this, TICK_MILLIS);
        }
    };

    public StoryCropVideoView(Context context) {
        this(context, null);
    }

    public StoryCropVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        videoFrame = new FrameLayout(context);
        textureView = new TextureView(context);
        videoFrame.addView(textureView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // A height of 0 with weight 1 gives the video frame all the height left over after the
        // trimmer and its margins.
        addView(videoFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // fitVideo needs the frame's measured size. Before the first layout that size is 0 and
        // fitVideo does nothing, so this listener fits the video once the size is known or
        // changes.
        videoFrame.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                fitVideo();
            }
        });
        trimmerView = new CropVideoTrimmerView(context);
        trimmerView.setRangeChangeListener(this);
        LayoutParams trimmerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 56f));
        trimmerParams.topMargin = DensityUtils.dpToPx(context, 16f);
        trimmerParams.bottomMargin = DensityUtils.dpToPx(context, 16f);
        addView(trimmerView, trimmerParams);
    }

    /** Reads the video's size and length, sets up its player and shows its first range. */
    public void setFilePath(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            durationMs = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            long rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // Example: a file with a stored size of 1920x1080 and rotation 90 gives videoWidth
            // 1080 and videoHeight 1920, because it is shown upright.
            boolean sideways = rotation == 90 || rotation == 270;
            videoWidth = sideways ? height : width;
            videoHeight = sideways ? width : height;
        } catch (RuntimeException e) {
            durationMs = 0L;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // Needed when the frame is already laid out and its size won't change, since then the
        // layout listener never fires.
        fitVideo();

        // Releases any previous player first, so only one player exists at a time.
        releaseExoPlayer();
        player = new SimpleExoPlayer.Builder(getContext()).build();
        player.setVideoTextureView(textureView);
        player.setMediaItem(MediaItem.fromUri(Uri.fromFile(new File(path))));
        player.prepare();
        // The trimmer resets its range right away to 0 through min(length, 60 s). The tick that
        // start posts then reads that range.
        trimmerView.setVideo(path, durationMs);
        start();
    }

    private static long parse(String value) {
        if (value == null || value.isEmpty()) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** Sizes the video to fit its frame with its own aspect ratio. */
    private void fitVideo() {
        int frameWidth = videoFrame.getWidth();
        int frameHeight = videoFrame.getHeight();
        if (videoWidth <= 0 || videoHeight <= 0 || frameWidth <= 0 || frameHeight <= 0) {
            return;
        }
        // Example: a 1080x1500 frame and a 1080x1920 video give scale min(1.0, 0.78125) = 0.78125,
        // so the view is 844x1500.
        float scale = Math.min((float) frameWidth / videoWidth, (float) frameHeight / videoHeight);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        params.width = Math.round(videoWidth * scale);
        params.height = Math.round(videoHeight * scale);
        textureView.setLayoutParams(params);
    }

    public void start() {
        if (player == null) {
            return;
        }
        playing = true;
        player.play();
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void stop() {
        playing = false;
        handler.removeCallbacks(tick);
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Pauses and cancels the tick before releasing the player. After that, start and the tick do
     * nothing until the next setFilePath.
     */
    public void releaseExoPlayer() {
        stop();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Both times come from the trimmer and are 0 until a video is set.
     */
    public long getStartTimeMs() {
        return trimmerView.getStartMillis();
    }

    public long getEndTimeMs() {
        return trimmerView.getEndMillis();
    }

    public long getDurationMs() {
        return durationMs;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public void onDragStart() {
        // Keeps playback and the marker still while the handles move. The trimmer's range changes
        // only when the drag ends.
        stop();
    }

    @Override
    public void onRangeChanged(long startMillis, long endMillis) {
        if (player != null) {
            // Always seeks to the new start, even if the old position still falls inside the new
            // range.
            player.seekTo(startMillis);
        }
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tick);
        // Shuts down the trimmer's frame loader, so the trimmer loads no frames after this.
        trimmerView.release();
    }
}
