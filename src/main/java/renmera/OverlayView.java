/*
 * The crop frame lives in cropViewRect, which layoutFrame sets from the target ratio and the
 * padded size, or freestyle drags set. After a fitted layout, and when a drag is released,
 * notifyFrameChanged rebuilds the oval path, sends the listener a copy and redraws. While a finger
 * is moving, dragFrame only updates the rect and the path, so the listener hears of the new frame
 * once, on release. Releasing also makes the dragged shape the new target ratio. When the attached
 * GestureCropImageView is unrotated, its image bounds further limit drags.
 */
package renmera;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.camera.ucrop.R;

/**
 * The crop frame drawn over the picture: the outside is dimmed, the frame and a grid are drawn
 * on top. The frame keeps the target aspect ratio, centred and as large as the view allows; in
 * freestyle mode its corners and sides can be dragged. Each change of the frame goes to the
 * OverlayViewChangeListener.
 */
public class OverlayView extends View {

    /** Frame fixed by the aspect ratio. */
    public static final int FREESTYLE_CROP_MODE_DISABLE = 0;
    /** Corners and sides of the frame follow the finger. */
    public static final int FREESTYLE_CROP_MODE_ENABLE = 1;
    /** As ENABLE, and a touch anywhere inside the frame moves the whole frame. */
    public static final int FREESTYLE_CROP_MODE_ENABLE_WITH_PASS_THROUGH = 2;

    /**
     * In view pixels; drawing, hit-testing and dragging all read it, and it is handed out only as
     * copies, so outside code cannot move it without a notification.
     */
    private final RectF cropViewRect = new RectF();
    /**
     * Width over height. 0 means none, so onLayout skips fitting, and layoutFrame falls back to
     * the padded area's own ratio.
     */
    private float targetAspectRatio = 0f;
    private int freestyleCropMode = FREESTYLE_CROP_MODE_DISABLE;
    private OverlayViewChangeListener overlayViewChangeListener;
    private GestureCropImageView gestureCropImageView;

    private boolean showOval = false;
    private boolean circleDimmedLayer = false;
    private int dimmedColor = 0x8C000000;
    private boolean showFrame = true;
    private boolean showGrid = true;
    /**
     * These count inner lines, so the default 2 and 2 cut the frame into thirds.
     */
    private int gridRowCount = 2;
    private int gridColumnCount = 2;
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Oval inscribed in the frame; it clips the dimmed layer in circle mode and is rebuilt with
     * every frame change.
     */
    private final Path ovalPath = new Path();

    private final float touchSlop;
    private final float minFrameSize;
    /** 0..3 corners clockwise from top-left, 4..7 sides (top, right, bottom, left), 8 the whole frame, -1 none. */
    private int activeHandle = -1;
    /**
     * Pointer position of the previous event, so each move applies only its own offset.
     */
    private float lastX;
    private float lastY;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sizes are in dp; at density 3 the grab radius is 72 px and the smallest frame side is
        // 144 px.
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = 24 * density;
        minFrameSize = 48 * density;
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1 * density);
        gridPaint.setColor(0x80FFFFFF);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(1.5f * density);
        framePaint.setColor(Color.WHITE);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(3 * density);
        cornerPaint.setColor(Color.WHITE);
    }

    /**
     * Reads the look of the frame, the grid and the dimmed layer from the styled attributes.
     */
    public void processStyledAttributes(TypedArray a) {
        // Each attribute falls back to the current value, so an absent one keeps the constructor
        // default.
        showOval = a.getBoolean(R.styleable.ucrop_UCropView_ucrop_show_oval_crop_frame, showOval);
        circleDimmedLayer = a.getBoolean(R.styleable.ucrop_UCropView_ucrop_circle_dimmed_layer, circleDimmedLayer);
        dimmedColor = a.getColor(R.styleable.ucrop_UCropView_ucrop_dimmed_color, dimmedColor);
        gridPaint.setStrokeWidth(a.getDimension(R.styleable.ucrop_UCropView_ucrop_grid_stroke_size, gridPaint.getStrokeWidth()));
        gridPaint.setColor(a.getColor(R.styleable.ucrop_UCropView_ucrop_grid_color, gridPaint.getColor()));
        gridColumnCount = a.getInt(R.styleable.ucrop_UCropView_ucrop_grid_column_count, gridColumnCount);
        gridRowCount = a.getInt(R.styleable.ucrop_UCropView_ucrop_grid_row_count, gridRowCount);
        framePaint.setStrokeWidth(a.getDimension(R.styleable.ucrop_UCropView_ucrop_frame_stroke_size, framePaint.getStrokeWidth()));
        framePaint.setColor(a.getColor(R.styleable.ucrop_UCropView_ucrop_frame_color, framePaint.getColor()));
        // Corner marks take the frame colour but keep their own 3 dp width.
        cornerPaint.setColor(framePaint.getColor());
        showFrame = a.getBoolean(R.styleable.ucrop_UCropView_ucrop_show_frame, showFrame);
        showGrid = a.getBoolean(R.styleable.ucrop_UCropView_ucrop_show_grid, showGrid);
    }

    public void setGestureCropImageView(GestureCropImageView view) {
        this.gestureCropImageView = view;
    }

    public void setOverlayViewChangeListener(OverlayViewChangeListener listener) {
        this.overlayViewChangeListener = listener;
    }

    public void setFreestyleCropMode(int mode) {
        this.freestyleCropMode = mode;
        invalidate();
    }

    public RectF getCropViewRect() {
        return new RectF(cropViewRect);
    }

    /**
     * Sets the frame's width / height ratio and lays the frame out again.
     */
    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
        // Before the first layout the size is 0; onLayout fits the frame then, provided a ratio
        // above 0 has been set.
        if (getWidth() > 0 && getHeight() > 0) {
            layoutFrame();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The frame is fitted again only when the bounds changed, which also recentres a frame the
        // user had dragged.
        if (changed && targetAspectRatio > 0) {
            layoutFrame();
        }
    }

    /**
     * Largest frame of the target ratio that fits inside the padding, centred.
     */
    private void layoutFrame() {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Example: a 1000 x 800 padded area with ratio 1.5 gives 1000 x 666.7, offset 66.7 down.
        // Ratio 0.5 first gives a height of 2000, which overflows, so the frame becomes 400 x 800,
        // offset 300 across.
        float ratio = targetAspectRatio > 0 ? targetAspectRatio : width / height;
        float frameWidth = width;
        float frameHeight = width / ratio;
        if (frameHeight > height) {
            frameHeight = height;
            frameWidth = height * ratio;
        }
        float dx = (width - frameWidth) / 2f;
        float dy = (height - frameHeight) / 2f;
        cropViewRect.set(left + dx, top + dy, left + dx + frameWidth, top + dy + frameHeight);
        notifyFrameChanged();
    }

    private void notifyFrameChanged() {
        // The path is rebuilt before the listener call and the redraw, so both see the current
        // frame.
        ovalPath.reset();
        ovalPath.addOval(cropViewRect, Path.Direction.CW);
        if (overlayViewChangeListener != null) {
            overlayViewChangeListener.onCropRectUpdated(new RectF(cropViewRect));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rect is empty until the first fit, and nothing is drawn then, not even the dim.
        if (cropViewRect.isEmpty()) {
            return;
        }
        canvas.save();
        // DIFFERENCE keeps only the area outside the frame, so drawColor dims just that; restore
        // drops the clip before the grid and frame are drawn.
        if (circleDimmedLayer) {
            canvas.clipPath(ovalPath, Region.Op.DIFFERENCE);
        } else {
            canvas.clipRect(cropViewRect, Region.Op.DIFFERENCE);
        }
        canvas.drawColor(dimmedColor);
        canvas.restore();

        if (showGrid) {
            for (int i = 1; i <= gridRowCount; i++) {
                // Lines sit at i / (count + 1) of the frame; two rows in a 300 px tall frame fall
                // at 100 and 200 px below its top.
                float y = cropViewRect.top + cropViewRect.height() * i / (gridRowCount + 1);
                canvas.drawLine(cropViewRect.left, y, cropViewRect.right, y, gridPaint);
            }
            for (int i = 1; i <= gridColumnCount; i++) {
                float x = cropViewRect.left + cropViewRect.width() * i / (gridColumnCount + 1);
                canvas.drawLine(x, cropViewRect.top, x, cropViewRect.bottom, gridPaint);
            }
        }
        if (showFrame) {
            canvas.drawRect(cropViewRect, framePaint);
        }
        if (showOval) {
            canvas.drawOval(cropViewRect, framePaint);
        }
        if (freestyleCropMode != FREESTYLE_CROP_MODE_DISABLE) {
            // Each corner gets two strokes, each half of minFrameSize long; they are drawn only in
            // freestyle modes, where the corners can be grabbed.
            float len = minFrameSize / 2f;
            RectF r = cropViewRect;
            canvas.drawLine(r.left, r.top, r.left + len, r.top, cornerPaint);
            canvas.drawLine(r.left, r.top, r.left, r.top + len, cornerPaint);
            canvas.drawLine(r.right, r.top, r.right - len, r.top, cornerPaint);
            canvas.drawLine(r.right, r.top, r.right, r.top + len, cornerPaint);
            canvas.drawLine(r.right, r.bottom, r.right - len, r.bottom, cornerPaint);
            canvas.drawLine(r.right, r.bottom, r.right, r.bottom - len, cornerPaint);
            canvas.drawLine(r.left, r.bottom, r.left + len, r.bottom, cornerPaint);
            canvas.drawLine(r.left, r.bottom, r.left, r.bottom - len, cornerPaint);
        }
    }

    /**
     * Only frame drags are taken; every other touch is left to the picture below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event means the rest of that gesture is not delivered to
        // this view.
        if (freestyleCropMode == FREESTYLE_CROP_MODE_DISABLE || cropViewRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activeHandle = findHandle(x, y);
                lastX = x;
                lastY = y;
                // The gesture is claimed only when the touch starts on a handle.
                return activeHandle >= 0;
            case MotionEvent.ACTION_MOVE:
                // With a second finger down the frame does not move, but a gesture that is already
                // claimed stays claimed.
                if (activeHandle < 0 || event.getPointerCount() > 1) {
                    return activeHandle >= 0;
                }
                dragFrame(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (activeHandle >= 0) {
                    activeHandle = -1;
                    // The dragged shape becomes the target ratio, so a later layoutFrame keeps it;
                    // the listener hears of the drag only here.
                    targetAspectRatio = cropViewRect.width() / cropViewRect.height();
                    notifyFrameChanged();
                    return true;
                }
                return false;
            default:
                return activeHandle >= 0;
        }
    }

    private int findHandle(float x, float y) {
        RectF r = cropViewRect;
        // Corners are tested first, by straight-line distance within touchSlop, so near a corner
        // the corner wins over the two sides that meet there.
        float[][] corners = {{r.left, r.top}, {r.right, r.top}, {r.right, r.bottom}, {r.left, r.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.hypot(x - corners[i][0], y - corners[i][1]) <= touchSlop) {
                return i;
            }
        }
        // A side counts only between the frame's other two edges and within touchSlop of its own
        // line; sides are tried in the order top, right, bottom, left.
        boolean withinX = x > r.left && x < r.right;
        boolean withinY = y > r.top && y < r.bottom;
        if (withinX && Math.abs(y - r.top) <= touchSlop) {
            return 4;
        }
        if (withinY && Math.abs(x - r.right) <= touchSlop) {
            return 5;
        }
        if (withinX && Math.abs(y - r.bottom) <= touchSlop) {
            return 6;
        }
        if (withinY && Math.abs(x - r.left) <= touchSlop) {
            return 7;
        }
        // Moving the whole frame needs pass-through mode and a touch inside the frame but away
        // from every handle.
        if (freestyleCropMode == FREESTYLE_CROP_MODE_ENABLE_WITH_PASS_THROUGH && r.contains(x, y)) {
            return 8;
        }
        return -1;
    }

    /**
     * Moves the dragged corner or side (or the whole frame), keeping the frame at least
     * minFrameSize and inside the view and the picture.
     */
    private void dragFrame(float dx, float dy) {
        RectF limit = new RectF(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // The limit starts as the padded view area, and only an unrotated picture narrows it:
        // intersect shrinks it in place to the overlap with the image bounds, and with no overlap
        // the move is dropped.
        if (gestureCropImageView != null && gestureCropImageView.getCurrentAngle() == 0f) {
            RectF image = gestureCropImageView.getImageBounds();
            if (!image.isEmpty() && !limit.intersect(image)) {
                return;
            }
        }
        RectF r = new RectF(cropViewRect);
        if (activeHandle == 8) {
            // The offset is clamped so the frame stays inside the limit; with left at 100,
            // limit.left at 50 and a dx of -80, dx becomes -50.
            dx = Math.max(limit.left - r.left, Math.min(dx, limit.right - r.right));
            dy = Math.max(limit.top - r.top, Math.min(dy, limit.bottom - r.bottom));
            r.offset(dx, dy);
        } else {
            // A corner handle moves two edges, a side handle one.
            boolean left = activeHandle == 0 || activeHandle == 3 || activeHandle == 7;
            boolean right = activeHandle == 1 || activeHandle == 2 || activeHandle == 5;
            boolean top = activeHandle == 0 || activeHandle == 1 || activeHandle == 4;
            boolean bottom = activeHandle == 2 || activeHandle == 3 || activeHandle == 6;
            if (left) {
                // Each moved edge stays within the limit and at least minFrameSize from the
                // opposite edge; with right at 500, a 144 px minimum and left pulled to 400, left
                // stops at 356.
                r.left = Math.max(limit.left, Math.min(r.left + dx, r.right - minFrameSize));
            }
            if (right) {
                r.right = Math.min(limit.right, Math.max(r.right + dx, r.left + minFrameSize));
            }
            if (top) {
                r.top = Math.max(limit.top, Math.min(r.top + dy, r.bottom - minFrameSize));
            }
            if (bottom) {
                r.bottom = Math.min(limit.bottom, Math.max(r.bottom + dy, r.top + minFrameSize));
            }
        }
        // The listener is not told here; the up or cancel event reports the final frame.
        cropViewRect.set(r);
        ovalPath.reset();
        ovalPath.addOval(cropViewRect, Path.Direction.CW);
    }
}
