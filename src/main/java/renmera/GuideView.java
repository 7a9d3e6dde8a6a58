package renmera;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A one-page guide laid over the whole window of an activity: a dimmed layer with a hole over one
 * area (the thing the guide points at) and a layout of its own on top. A tap inside the hole is
 * reported to the click listener; a tap elsewhere closes the guide when it is outside-touchable;
 * the back key closes it when it is cancelable. It takes every touch while it shows. Made with a
 * {@link Builder}.
 */
public class GuideView extends FrameLayout {

    /** Told when the guide's layout has been inflated, to fill in its views. */
    public interface OnLayoutInflatedListener {
        void onLayoutInflated(View view);
    }

    /** Told of a tap inside the highlighted area; target names what was tapped. */
    public interface OnGuideClickListener {
        void onGuideClick(String target);
    }

    /** Told when the guide is closed without a tap in the highlighted area; target says how. */
    public interface OnGuideCancelListener {
        void onGuideCancel(String target);
    }

    /** The target reported for a tap inside the highlighted area. */
    public static final String TARGET_HIGHLIGHT = "highlight";
    /** The targets reported to the cancel listener: a tap outside the hole, the back key. */
    public static final String TARGET_OUTSIDE = "outside";
    public static final String TARGET_BACK = "back";

    private static final int DEFAULT_DIM_COLOR = 0xB3000000;

    private final Activity activity;
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimPath = new Path();
    private final RectF highlight = new RectF();
    private Highlight.HighlightShape shape = Highlight.HighlightShape.RECTANGLE;
    private float cornerRadius;
    private boolean cancelable;
    private boolean outsideTouchable;
    private int layoutRes;
    private OnLayoutInflatedListener layoutListener;
    private OnGuideClickListener clickListener;
    private OnGuideCancelListener cancelListener;
    private boolean inflated;

    private GuideView(Activity activity) {
        super(activity);
        this.activity = activity;
        dimPaint.setStyle(Paint.Style.FILL);
        dimPaint.setColor(DEFAULT_DIM_COLOR);
        setWillNotDraw(false);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Puts the guide over the activity's window (once; a guide already showing stays as it is).
     */
    public void show() {
        if (getParent() != null || activity.isFinishing()) {
            return;
        }
        if (!inflated && layoutRes != 0) {
            View content = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
            addView(content);
            inflated = true;
            if (layoutListener != null) {
                layoutListener.onLayoutInflated(content);
            }
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        requestFocus();
    }

    /** Takes the guide off the window; nothing happens when it is not showing. */
    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /** The highlighted area, in the window's coordinates. */
    public RectF getHighlightArea() {
        return new RectF(highlight);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        dimPath.reset();
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (!highlight.isEmpty()) {
            switch (shape) {
                case CIRCLE:
                    dimPath.addCircle(highlight.centerX(), highlight.centerY(),
                            Math.max(highlight.width(), highlight.height()) / 2f, Path.Direction.CW);
                    break;
                case ROUND_RECTANGLE:
                    dimPath.addRoundRect(highlight, cornerRadius, cornerRadius, Path.Direction.CW);
                    break;
                default:
                    dimPath.addRect(highlight, Path.Direction.CW);
                    break;
            }
        }
        canvas.drawPath(dimPath, dimPaint);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A tap in the hole goes to the click listener even where the layout covers it.
        return clickListener != null && highlight.contains(event.getX(), event.getY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (highlight.contains(event.getX(), event.getY())) {
                if (clickListener != null) {
                    clickListener.onGuideClick(TARGET_HIGHLIGHT);
                }
            } else if (outsideTouchable) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onGuideCancel(TARGET_OUTSIDE);
                }
            }
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (cancelable && event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onGuideCancel(TARGET_BACK);
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public static class Builder {
        private final Activity activity;
        private int layoutRes;
        private OnLayoutInflatedListener layoutListener;
        private Highlight.HighlightShape shape = Highlight.HighlightShape.RECTANGLE;
        private final RectF area = new RectF();
        private OnGuideClickListener clickListener;
        private OnGuideCancelListener cancelListener;
        private int dimColor = DEFAULT_DIM_COLOR;
        private float cornerRadius;
        private float padding;
        private boolean cancelable;
        private boolean outsideTouchable;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** The layout shown over the dimmed layer; listener fills it in once it is inflated. */
        public Builder setLayout(int layoutRes, OnLayoutInflatedListener listener) {
            this.layoutRes = layoutRes;
            this.layoutListener = listener;
            return this;
        }

        public Builder setShape(Highlight.HighlightShape shape) {
            if (shape != null) {
                this.shape = shape;
            }
            return this;
        }

        /** The area left uncovered, by its centre and size in the window's coordinates. */
        public Builder setHighlightArea(int centerX, int centerY, int width, int height) {
            area.set(centerX - width / 2f, centerY - height / 2f, centerX + width / 2f, centerY + height / 2f);
            return this;
        }

        public Builder setOnGuideClickListener(OnGuideClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        public Builder setOnGuideCancelListener(OnGuideCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        /** How much wider than the highlighted area the hole is on every side, in pixels. */
        public Builder setHighlightPadding(float padding) {
            this.padding = padding;
            return this;
        }

        public Builder setDimColor(int color) {
            this.dimColor = color;
            return this;
        }

        /** The usual look: a 70 % black layer, and the hole 4 dp wider all round with 8 dp corners. */
        public Builder applyDefaultStyle() {
            float density = activity.getResources().getDisplayMetrics().density;
            this.dimColor = DEFAULT_DIM_COLOR;
            this.padding = 4 * density;
            this.cornerRadius = 8 * density;
            return this;
        }

        /** Whether the back key closes the guide. */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Whether a tap outside the highlighted area closes the guide. */
        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public GuideView build() {
            GuideView view = new GuideView(activity);
            view.layoutRes = layoutRes;
            view.layoutListener = layoutListener;
            view.shape = shape;
            view.highlight.set(area);
            if (!area.isEmpty()) {
                view.highlight.inset(-padding, -padding);
            }
            view.clickListener = clickListener;
            view.cancelListener = cancelListener;
            view.dimPaint.setColor(dimColor);
            view.cornerRadius = cornerRadius;
            view.cancelable = cancelable;
            view.outsideTouchable = outsideTouchable;
            return view;
        }
    }
}
