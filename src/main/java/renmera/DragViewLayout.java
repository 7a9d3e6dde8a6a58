/*
 * Frame layout that stacks a tappable top area over a draggable panel and sizes both from XML
 * attributes. The constructor reads the attributes and inflates the inner layout. It then waits
 * for the first global layout of the bottom anchor view to set how far the panel may be dragged
 * and to run the opening animation. onMeasure measures the anchor, top area and panel again with
 * exact heights and stores the top height that the layout callback reads later. Tapping the top
 * area collapses the panel, and state changes from the panel show or hide the top area.
 */
package renmera;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.fennomex.camera.common.pref.CommonSharedPrefs;
import com.fennomex.camera.lite.store.R;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Layout with a top area and a draggable layout below it that holds the content view.
 */
public final class DragViewLayout extends FrameLayout {

    /**
     * Set once in the static block; every log call checks it first.
     */
    private static final boolean DEBUG;
    public static final Companion Companion;

    /**
     * In onMeasure, the absolute pixel values win over their percent-of-parent counterparts, and 0
     * means unset.
     */
    private int dragMarginTop;
    private int dragMarginTopPercent;
    private int dragMinHeight;
    private int dragMinHeightPercent;
    /**
     * Opening-animation settings; initGravity 1 skips the animation entirely.
     */
    private boolean initAnimationEnabled = true;
    private int initGravity;
    /**
     * Height of the top area from the latest measure pass. It is only set when a margin attribute
     * is non-zero, so otherwise it stays 0.
     */
    private int topHeight;

    public DragViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // default-arguments constructor: bits 2 and 4 of mask select the default attrs and style
    public DragViewLayout(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public DragViewLayout(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DragViewLayout, defStyleAttr, 0);
        dragMarginTop = typedArray.getDimensionPixelSize(R.styleable.DragViewLayout_drag_margin_top, 0);
        dragMarginTopPercent = typedArray.getInt(R.styleable.DragViewLayout_drag_margin_top_percent_of_parent, 0);
        dragMinHeight = typedArray.getDimensionPixelSize(R.styleable.DragViewLayout_drag_min_height, 0);
        dragMinHeightPercent = typedArray.getInt(R.styleable.DragViewLayout_drag_min_height_percent_of_parent, 0);
        initAnimationEnabled = typedArray.getBoolean(R.styleable.DragViewLayout_init_animation_enable, true);
        initGravity = typedArray.getInt(R.styleable.DragViewLayout_init_gravity, 0);
        // Zero, the default, means no background is applied to the panel.
        int defColor = typedArray.getColor(R.styleable.DragViewLayout_drag_scroll_background, 0 /* transparent */);
        LayoutInflater.from(context).inflate(R.layout.drag_view_layout, this);
        if (defColor != 0x00000000) {
            ((DragLayout) findViewById(R.id.drag_layout)).setBackgroundColor(defColor);
        }
        // The drag limit needs finished layout positions, so the setup waits for the first global
        // layout.
        final ViewTreeObserver viewTreeObserver = findViewById(R.id.bottom_anchor_point).getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                final View bottomPointView = findViewById(R.id.bottom_anchor_point);
                if (bottomPointView == null) {
                    return;
                }

                if (DEBUG) Log.d("DragViewLayout", "");
                // Unregisters itself right away, so the setup runs a single time even though
                // global layout fires again and again.
                bottomPointView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                final DragLayout dragLayout = (DragLayout) findViewById(R.id.drag_layout);
                if (dragLayout == null) {
                    return;
                }
                // Stored flag that records whether the full opening animation has already played.
                final boolean hasShake = CommonSharedPrefs.getBoolean("sticker_page", context, "first_in_sticker", false);
                if (DEBUG) Log.d("DragViewLayout", "hasShake" + hasShake);
                // The drag limit is the anchor's top measured from the bottom of the top area.
                // Example: anchor top 1200 px and top height 300 px give 900.
                final float bottomY = (bottomPointView.getTop() * 1.0f - getTopHeight());
                dragLayout.setMaxTopDrag(bottomY);

                switch (getInitGravity()) {
                    case 1: {
                        // no initial animation
                        return;
                    }
                    default:
                    case 0: {
                        break;
                    }
                }

                // The full animation plays only when it is enabled and the flag is unset. The flag
                // is written before it starts, so later setups get the immediate (0, 0) variant.
                if (hasShake || !isInitAnimationEnabled()) {
                    dragLayout.startInitAnimation(0, 0);
                } else {
                    CommonSharedPrefs.putBoolean("sticker_page", context, "first_in_sticker", true);
                    dragLayout.startInitAnimation(500, 900);
                }
            }
        });
        // Recycled after the listener is registered; the listener reads the copied fields, not the
        // array.
        typedArray.recycle();

        bindViewTopClick();
    }

    /**
     * Wraps the caller's listener: the caller is called first, then the top area is shown for
     * state 0 and hidden for states 1 and 2, and other states leave it as it is. The argument must
     * be non-null, or the first callback throws a NullPointerException.
     */
    public final void setOnStateChangeListener(final DragLayout.OnStateChangeListener onStateChangeListener) {
        ((DragLayout) findViewById(R.id.drag_layout)).setOnStateChangeListener(new DragLayout.OnStateChangeListener() {
            @Override
            public void onStateChanged(int state) {
                onStateChangeListener.onStateChanged(state);
                if (DEBUG) Log.d("DragViewLayout", "state:" + state);
                switch (state) {
                    case 0:
                        findViewById(R.id.view_top).setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        findViewById(R.id.view_top).setVisibility(View.GONE);
                        break;
                    case 2:
                        findViewById(R.id.view_top).setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onPositionChanged(int state, float progress, int offset) {
                onStateChangeListener.onPositionChanged(state, progress, offset);
            }
        });
    }

    private void bindViewTopClick() {
        findViewById(R.id.view_top).setOnClickListener(view -> onViewTopClick(DragViewLayout.this, view));
    }

    /**
     * Handles a click on the top area.
     */
    private static final void onViewTopClick(DragViewLayout dragViewLayout, View view) {
        DragLayout dragLayout = (DragLayout) dragViewLayout.findViewById(R.id.drag_layout);
        if (dragLayout != null) {
            dragLayout.collapse();
        }
    }

    /**
     * Resets the drag layout.
     */
    public final void resetDragLayout() {
        DragLayout dragLayout = (DragLayout) findViewById(R.id.drag_layout);
        if (dragLayout != null) {
            dragLayout.reset();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the children normally first; the anchor, top area and panel are then
        // measured again with exact heights. This layout's own size is not changed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        if (dragMinHeight != 0) {
            // The anchor height is the minimum panel height minus the bottom padding.
            int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(dragMinHeight - getPaddingBottom(), MeasureSpec.EXACTLY);
            findViewById(R.id.bottom_anchor_point).measure(widthMeasureSpec, newHeightMeasureSpec);
        } else if (dragMinHeightPercent != 0) {
            // A percent of the available height: 40 of 1000 px gives 400 px, minus the bottom
            // padding.
            int newHeight = dragMinHeightPercent * size / 100;
            int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight - getPaddingBottom(), MeasureSpec.EXACTLY);
            findViewById(R.id.bottom_anchor_point).measure(widthMeasureSpec, newHeightMeasureSpec);
        }

        // The top area gets the margin height and the panel gets the rest. Example: height 1000,
        // margin 250 and bottom padding 20 give a 250 px top and a 730 px panel.
        if (dragMarginTop != 0) {
            topHeight = dragMarginTop;
            int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(dragMarginTop, MeasureSpec.EXACTLY);
            findViewById(R.id.view_top).measure(widthMeasureSpec, newHeightMeasureSpec);
            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(size - dragMarginTop - getPaddingBottom(), MeasureSpec.EXACTLY);
            ((DragLayout) findViewById(R.id.drag_layout)).measure(widthMeasureSpec, newHeightMeasureSpec);
        } else if (dragMarginTopPercent != 0) {
            // The same split from a percent: 30 of 1000 px gives a 300 px top and a 700 px panel,
            // minus the bottom padding.
            int newHeight = dragMarginTopPercent * size / 100;
            topHeight = newHeight;
            int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
            findViewById(R.id.view_top).measure(widthMeasureSpec, newHeightMeasureSpec);
            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(size - newHeight - getPaddingBottom(), MeasureSpec.EXACTLY);
            ((DragLayout) findViewById(R.id.drag_layout)).measure(widthMeasureSpec, newHeightMeasureSpec);
        }


    }

    /**
     * set true enable draggable, false disable it
     */
    public final void setDragEnable(boolean enable) {
        ((DragLayout) findViewById(R.id.drag_layout)).setDragEnable(enable);
    }

    /**
     * Replaces the content of the drag layout with the given view.
     */
    public final void setDragContent(View view) {
        ((DragLayout) findViewById(R.id.drag_layout)).removeAllViews();
        ((DragLayout) findViewById(R.id.drag_layout)).addView(view);
    }

    /**
     * Height given to the top area in the last measure pass.
     */
    private int getTopHeight() {
        return topHeight;
    }

    /**
     * Initial gravity; 1 skips the initial animation.
     */
    private int getInitGravity() {
        return initGravity;
    }

    /**
     * initAnimationEnabled
     */
    private boolean isInitAnimationEnabled() {
        return initAnimationEnabled;
    }

    /**
     * Always false, since the static block sets DEBUG to false.
     */
    public static final boolean isDebug() {
        return DEBUG;
    }

    static {
        DEBUG = false;
        Companion = new Companion((DefaultConstructorMarker) null);
    }

    /**
     * Holds no members; the static block creates its single instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
