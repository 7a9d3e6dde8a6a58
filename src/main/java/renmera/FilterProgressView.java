/*
 * Wraps a slider inflated from a layout together with a bubble that shows the value above the
 * thumb. The constructor reads four styled attributes, sets the slider to 12% of the screen width,
 * and wires a MainThreadHandler with one callback that hides the bubble and one that shows it. The
 * slider callbacks move the bubble, update its text and pass whole-number values to the
 * LevelChangeListener. Releasing the slider schedules message 100 one second later. The other
 * setters look up the slider by id and do nothing if it is absent.
 */
package renmera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fennomex.camera.base.DensityUtils;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.CameraUtils;

public final class FilterProgressView extends LinearLayout {
    public static final Companion Companion = new Companion(null);
    private final float screenWidth;
    private final float seekBarHeight;
    private MainThreadHandler progressHandler;
    private int progressType;
    private float maxValue;
    /**
     * True lets the bubble switch between INVISIBLE and VISIBLE. False sends every path to GONE,
     * so the bubble never appears.
     */
    private boolean bubbleHidden;
    private LevelChangeListener progressListener;

    public FilterProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxValue = 100.0f;
        bubbleHidden = true;
        screenWidth = CameraUtils.getScreenWidth(context);
        // For a screen width of 1080 this is 129.6, which becomes 129 when cast at the height
        // assignment below.
        seekBarHeight = screenWidth * 0.12f;
        MainThreadHandler handler = new MainThreadHandler();
        // Hide callback. INVISIBLE keeps the bubble's layout space, so the slider below does not
        // shift.
        final class BubbleHideUpdater extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
            @Override
            public java.lang.Object invoke() {
                hide();
                return kotlin.Unit.INSTANCE;
            }

            public final void hide() {
                android.widget.FrameLayout bubbleView = findViewById(R.id.fl_bubble_view);
                if (bubbleView != null) {
                    bubbleView.setVisibility((bubbleHidden) ? android.view.View.INVISIBLE : android.view.View.GONE);
                }
            }

            BubbleHideUpdater() {
                super(0);
            }
        }
        handler.setPrimaryCallback(new BubbleHideUpdater());
        final class BubbleShowUpdater extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
            @Override
            public java.lang.Object invoke() {
                show();
                return kotlin.Unit.INSTANCE;
            }

            public final void show() {
                android.widget.FrameLayout bubbleView = findViewById(R.id.fl_bubble_view);
                if (bubbleView != null) {
                    bubbleView.setVisibility((bubbleHidden) ? android.view.View.VISIBLE : android.view.View.GONE);
                }
            }

            BubbleShowUpdater() {
                super(0);
            }
        }
        handler.setSecondaryCallback(new BubbleShowUpdater());
        progressHandler = handler;
        android.content.res.TypedArray attrsArray = context.obtainStyledAttributes(attrs, R.styleable.FilterProgressBar);
        // Attributes are read by position in the FilterProgressBar styleable array, from 0 to 3.
        // The array must be recycled once all reads are done.
        progressType = attrsArray.getInt(3, 0);
        maxValue = attrsArray.getFloat(2, 100.0f);
        float initialProgress = attrsArray.getFloat(1, 0.0f);
        bubbleHidden = attrsArray.getBoolean(0, true);
        attrsArray.recycle();
        // Inflation must come before the findViewById calls below and before
        // setupSeekBarListeners, or none of the lookups find anything.
        android.view.LayoutInflater.from(context).inflate(R.layout.filter_progress_view, this);
        setOrientation(LinearLayout.VERTICAL);
        android.widget.FrameLayout bubbleView = findViewById(R.id.fl_bubble_view);
        if (bubbleView != null) {
            bubbleView.setVisibility((bubbleHidden) ? android.view.View.INVISIBLE : android.view.View.GONE);
        }
        ProgressSliderView seekBar = findViewById(R.id.filter_seek_bar);
        if (seekBar != null) {
            seekBar.setProgressType(progressType);
            seekBar.setMaxValue(maxValue);
            seekBar.setCurrentProgress(initialProgress);
            // The existing layout params are changed in place before the view's first layout pass.
            seekBar.getLayoutParams().height = (int) seekBarHeight;
        }
        setupSeekBarListeners();
    }

    public final LevelChangeListener getProgressListener() {
        return progressListener;
    }

    public final void setProgressListener(LevelChangeListener listener) {
        progressListener = listener;
    }

    private void setupSeekBarListeners() {
        ProgressSliderView seekBar = findViewById(R.id.filter_seek_bar);
        if (seekBar != null) {
            final class BubbleProgressUpdater extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
                @Override
                public java.lang.Object invoke(java.lang.Object p1) {
                    update(((java.lang.Number) p1).floatValue());
                    return kotlin.Unit.INSTANCE;
                }

                public final void update(float progress) {
                    android.widget.FrameLayout bubbleView = findViewById(R.id.fl_bubble_view);
                    // Half the bubble's width, used to center it on the thumb. The 36dp fallback
                    // applies only when the bubble view is not found.
                    java.lang.Integer bubbleWidth = (bubbleView == null) ? null : bubbleView.getWidth() / 2;
                    int halfWidth = (bubbleWidth == null)
                            ? (int) dpToPx(36f)
                            : bubbleWidth;
                    float marginOffset;
                    if (progressType == 0) {
                        // Left-anchored track. With a 1000px slider, 1px per dp, progress 50 of
                        // 100 and a halfWidth of 36: 0.5*992 - 36 + 22 = 482.
                        marginOffset = (progress / maxValue) * (seekBar.getMeasuredWidth() - dpToPx(8f)) - halfWidth + dpToPx(22f);
                    } else {
                        // Center-anchored track, where a negative progress moves left of center.
                        // Same numbers: 500 + 0.5*494 - 36 + 20 = 731.
                        marginOffset = seekBar.getMeasuredWidth() / 2 + (progress / maxValue) * (seekBar.getMeasuredWidth() / 2 - dpToPx(6f)) - halfWidth + dpToPx(20f);
                    }
                    android.widget.FrameLayout bubbleView2 = findViewById(R.id.fl_bubble_view);
                    android.view.ViewGroup.LayoutParams currentParams = (bubbleView2 == null) ? null : bubbleView2.getLayoutParams();
                    android.view.ViewGroup.MarginLayoutParams params = currentParams instanceof android.view.ViewGroup.MarginLayoutParams ? (android.view.ViewGroup.MarginLayoutParams) currentParams : null;
                    if (params == null) {
                        // If the bubble does not use MarginLayoutParams, a new WRAP_CONTENT set is
                        // built. It is applied only when the bubble exists.
                        params = new android.view.ViewGroup.MarginLayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    params.setMargins((int) marginOffset, params.topMargin, params.rightMargin, params.bottomMargin);
                    if (bubbleView2 != null) {
                        android.widget.TextView progressText = bubbleView2.findViewById(R.id.tv_bubble_progress);
                        if (progressText != null) {
                            // The cast truncates toward zero, so 49.9 shows as "49". The listener
                            // receives the same truncated value.
                            progressText.setText(String.valueOf((int) progress));
                        }
                        bubbleView2.setLayoutParams(params);
                    }
                    LevelChangeListener listener = getProgressListener();
                    if (listener != null) {
                        listener.onProgress((int) progress);
                    }
                }

                BubbleProgressUpdater() {
                    super(1);
                }
            }
            seekBar.setProgressChanged(new BubbleProgressUpdater());
            final class BubbleTouchStartUpdater extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
                @Override
                public java.lang.Object invoke() {
                    onStart();
                    return kotlin.Unit.INSTANCE;
                }

                public final void onStart() {
                    // Cancels any pending hide so the bubble stays visible while the slider is
                    // being dragged.
                    progressHandler.removeMessages(100);
                    android.widget.FrameLayout bubbleView = findViewById(R.id.fl_bubble_view);
                    if (bubbleView != null) {
                        bubbleView.setVisibility((bubbleHidden) ? android.view.View.VISIBLE : android.view.View.GONE);
                    }
                    LevelChangeListener listener = getProgressListener();
                    if (listener != null) {
                        listener.onStart();
                    }
                }

                BubbleTouchStartUpdater() {
                    super(0);
                }
            }
            seekBar.setStartTrackingTouch(new BubbleTouchStartUpdater());
            final class BubbleTouchStopUpdater extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
                @Override
                public java.lang.Object invoke(java.lang.Object p1) {
                    onStop(((java.lang.Number) p1).floatValue());
                    return kotlin.Unit.INSTANCE;
                }

                public final void onStop(float progress) {
                    progressHandler.removeMessages(100);
                    // Removing message 100 before resending it leaves only one pending hide, timed
                    // from the latest release.
                    progressHandler.sendEmptyMessageDelayed(100, 1000L);
                    LevelChangeListener listener = getProgressListener();
                    if (listener != null) {
                        listener.onStop((int) progress);
                    }
                }

                BubbleTouchStopUpdater() {
                    super(1);
                }
            }
            seekBar.setStopTrackingTouch(new BubbleTouchStopUpdater());
        }
    }

    public final void restartAutoHide() {
        MainThreadHandler handler = progressHandler;
        // 101 shows the bubble, 100 hides it again
        handler.removeMessages(100);
        handler.removeMessages(101);
        // The show fires after 300ms and the hide after 1000ms, both timed from this call, so the
        // bubble is visible for about 700ms.
        handler.sendEmptyMessageDelayed(101, 300L);
        handler.sendEmptyMessageDelayed(100, 1000L);
    }

    public final void setProgressBarType(int type) {
        progressType = type;
        ProgressSliderView seekBar = findViewById(R.id.filter_seek_bar);
        if (seekBar != null) {
            seekBar.setProgressType(progressType);
        }
    }

    public final void setSeekBarTranslucentBackground() {
        ProgressSliderView seekBar = findViewById(R.id.filter_seek_bar);
        if (seekBar != null) {
            // The slider's setBackground is given a color resource id here and in the next setter.
            // setFilterBackground passes its argument on unchanged, so it needs the same kind of
            // value.
            seekBar.setBackground(R.color.color_33ffffff);
        }
    }

    public final void setSeekBarOverlayBackground() {
        ProgressSliderView seekBar = findViewById(R.id.filter_seek_bar);
        if (seekBar != null) {
            seekBar.setBackground(com.camera.menu.R.color.colorOverlay);
        }
    }

    public final void setFilterBackground(int color) {
        ProgressSliderView seekBar = findViewById(R.id.filter_seek_bar);
        if (seekBar != null) {
            seekBar.setBackground(color);
        }
    }

    public final void setProgress(float value) {
        ProgressSliderView seekBar = findViewById(R.id.filter_seek_bar);
        if (seekBar != null) {
            seekBar.setCurrentProgress(value);
        }
    }

    private float dpToPx(float dp) {
        android.content.Context ctx = getContext();
        return DensityUtils.dpToPx(ctx, dp);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker constructor) {
            this();
        }
    }
}
