package com.belsaren.picku.free.community.mp4trim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.picku.gallery.R;
import com.fennomex.camera.base.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import renmera.ToastUtils;

/**
 * The trim bar: a strip of video frames with the range overlay on top. The strip always shows
 * the selected range [start, end] across the overlay's track. Dragging a handle inwards cuts the
 * range; dragging it out into the margin widens it (up to the video's ends and the longest
 * allowed range). When a drag ends the new range fills the track again and the frames are drawn
 * anew for it.
 */
public final class CropVideoTrimmerView extends FrameLayout implements RangeView.RangeDragEndListener {
    /** Longest range a trim may keep. */
    public static final long MAX_RANGE_MILLIS = 60_000L;
    private static final int THUMB_COUNT = 10;

    public interface RangeChangeListener {
        void onDragStart();

        void onRangeChanged(long startMillis, long endMillis);
    }

    private final RecyclerView thumbView;
    private final TrimThumbAdapter thumbAdapter = new TrimThumbAdapter();
    private final ItemSpacingDecoration spacing;
    private final RangeView rangeView;
    private final ExecutorService frameLoader = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RangeChangeListener rangeChangeListener;

    private String filePath;
    private long durationMillis;
    private long startMillis;
    private long endMillis;
    /** Bumped for every new range, so frames of an older range are dropped. */
    private int generation;

    public CropVideoTrimmerView(Context context) {
        this(context, null);
    }

    public CropVideoTrimmerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int margin = DensityUtils.dpToPx(context, 16f);
        thumbView = new RecyclerView(context);
        thumbView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        thumbView.setAdapter(thumbAdapter);
        thumbView.setItemAnimator(null);
        spacing = new ItemSpacingDecoration(margin, margin, 0);
        thumbView.addItemDecoration(spacing);
        addView(thumbView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        rangeView = new RangeView(context, null);
        rangeView.setHorizontalMargin(margin);
        rangeView.setBitmapWidth(DensityUtils.dpToPx(context, 12f));
        rangeView.setLeftBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_trim_left));
        rangeView.setRightBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_trim_right));
        rangeView.setProgressBarBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_trim_progress));
        rangeView.setMAX_TIME(MAX_RANGE_MILLIS);
        rangeView.setTrimmerView(this);
        rangeView.setRangeDragEndListener(this);
        addView(rangeView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setRangeChangeListener(RangeChangeListener listener) {
        this.rangeChangeListener = listener;
    }

    /** Shows the video's first range: from its start, as long as allowed. */
    public void setVideo(String path, long durationMillis) {
        this.filePath = path;
        this.durationMillis = durationMillis;
        this.startMillis = 0L;
        this.endMillis = Math.min(durationMillis, MAX_RANGE_MILLIS);
        post(this::showRange);
    }

    public long getStartMillis() {
        return startMillis;
    }

    public long getEndMillis() {
        return endMillis;
    }

    /** Moves the progress marker to a playback time. */
    public void updateProgress(long positionMillis) {
        if (rangeView.getPxTimeMillis() > 0f) {
            rangeView.updateProgressBar(positionMillis - startMillis);
        }
    }

    /** The leftmost x the start handle may reach: the margin too while video lies before the range. */
    public int getRecyclerViewLeftX() {
        return startMillis > 0L ? rangeView.getBitmapWidth() : rangeView.getHorizontalMargin();
    }

    /** The rightmost x the end handle may reach. */
    public int getRecyclerViewRightX() {
        int width = rangeView.getWidth();
        return endMillis < durationMillis ? width - rangeView.getBitmapWidth() : width - rangeView.getHorizontalMargin();
    }

    /** A handle was dragged out while the range is already as long as allowed. */
    public void onRangeLimitReached(boolean leftHandle, long rangeMillis) {
        ToastUtils.showToast(getContext(), getContext().getString(R.string.trim_video_max_duration, MAX_RANGE_MILLIS / 1000));
    }

    @Override
    public void onDragStart() {
        if (rangeChangeListener != null) {
            rangeChangeListener.onDragStart();
        }
    }

    /**
     * The range a handle at the given offset would keep (offsets from the track's edges, in ms;
     * negative when the handle is out in the margin), shown on the bar as it moves.
     */
    @Override
    public long adjustTime(long startOffsetMillis, long endOffsetMillis, TrimHandle trimHandle, boolean leftDragged) {
        long start = clamp(startMillis + startOffsetMillis, 0L, durationMillis);
        long end = clamp(endMillis - endOffsetMillis, 0L, durationMillis);
        long range = Math.max(0L, end - start);
        rangeView.setTimeText(formatSeconds(range));
        return range;
    }

    @Override
    public void onDragEnd(long startOffsetMillis, long endOffsetMillis, boolean leftDragged) {
        long start = clamp(startMillis + startOffsetMillis, 0L, durationMillis);
        long end = clamp(endMillis - endOffsetMillis, 0L, durationMillis);
        long minRange = Math.min(rangeView.getMIN_TIME_MILLIS(), durationMillis);
        if (end - start < minRange) {
            if (leftDragged) {
                start = Math.max(0L, end - minRange);
            } else {
                end = Math.min(durationMillis, start + minRange);
            }
        }
        if (end - start > MAX_RANGE_MILLIS) {
            if (leftDragged) {
                start = end - MAX_RANGE_MILLIS;
            } else {
                end = start + MAX_RANGE_MILLIS;
            }
        }
        startMillis = start;
        endMillis = end;
        showRange();
        if (rangeChangeListener != null) {
            rangeChangeListener.onRangeChanged(startMillis, endMillis);
        }
    }

    public void release() {
        generation++;
        frameLoader.shutdownNow();
    }

    private static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(max, value));
    }

    private static String formatSeconds(long millis) {
        return String.format(Locale.US, "%.1fs", millis / 1000f);
    }

    /** Spreads the range over the track and draws its frames. */
    private void showRange() {
        int trackWidth = rangeView.getWidth() - 2 * rangeView.getHorizontalMargin();
        if (trackWidth <= 0 || endMillis <= startMillis) {
            return;
        }
        long range = endMillis - startMillis;
        rangeView.setPxTimeMillis((float) range / trackWidth);
        rangeView.setTimeText(formatSeconds(range));
        rangeView.clearProgressBar();
        rangeView.postInvalidate();

        int thumbWidth = trackWidth / THUMB_COUNT;
        thumbAdapter.setThumbWidth(thumbWidth);
        List<TrimThumb> thumbs = new ArrayList<>();
        for (int i = 0; i < THUMB_COUNT; i++) {
            // The last cell takes what the division left over, so the strip fills the track.
            int width = i == THUMB_COUNT - 1 ? trackWidth - thumbWidth * (THUMB_COUNT - 1) : thumbWidth;
            long timeUs = (startMillis + range * i / THUMB_COUNT) * 1000L;
            thumbs.add(new TrimThumb(null, width, timeUs, true));
        }
        spacing.setItemCount(thumbs.size());
        thumbAdapter.setThumbs(thumbs);
        loadFrames(thumbs, thumbWidth, getHeight());
    }

    private void loadFrames(List<TrimThumb> thumbs, int width, int height) {
        final int current = ++generation;
        final String path = filePath;
        if (path == null || frameLoader.isShutdown()) {
            return;
        }
        frameLoader.execute(() -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                for (int i = 0; i < thumbs.size() && current == generation; i++) {
                    TrimThumb thumb = thumbs.get(i);
                    Bitmap frame = retriever.getFrameAtTime(thumb.getFrameTimeUs(), MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (frame != null && width > 0 && height > 0) {
                        frame = Bitmap.createScaledBitmap(frame, width, height, true);
                    }
                    final Bitmap shown = frame;
                    final int index = i;
                    mainHandler.post(() -> {
                        if (current == generation) {
                            thumb.setThumb(shown);
                            thumb.setNeedRestBitmap(false);
                            thumbAdapter.refreshItem(index);
                        }
                    });
                }
            } catch (RuntimeException e) {
                // An unreadable file leaves the cells empty.
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        });
    }
}
