/*
 * The window's four coordinates live in the CropEdge enum, so every instance in the process shares
 * one window. layoutWindow takes the holder's picture and places the window over where the image
 * view shows its drawable. A press picks a HandleType through HandleHitTester. Each move hands the
 * finger position to that handle, and release cuts the crop. layoutWindow reads both the image
 * view and the listener, so bounds stay empty without the view and no picture is taken without the
 * listener.
 */
package renmera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.fennomex.camera.lite.utils.HandleHitTester;

/**
 * Crop window laid over an ImageView showing the picture. Its corners, sides and middle can be
 * dragged (at a fixed ratio or freely) within the shown picture; each time a drag ends, the part
 * of the holder's picture under the window is cut out and handed back through
 * CurrentImageHolder.setImage with its CropInfo.
 */
public class CropGestureLayer extends View {

    /**
     * Supplies the picture through getCurrentImage and receives each crop through setImage; while
     * null, nothing is taken or cut.
     */
    private CurrentImageHolder listener;
    private ImageView croppingImageView;
    /** The picture behind the shown drawable, taken when that drawable was first seen; every crop is cut from it. */
    private Bitmap original;
    /**
     * The drawable that was shown when original was last taken; layoutWindow compares it by
     * identity to notice that a new picture is shown.
     */
    private Drawable shownDrawable;

    /**
     * Free dragging by default; the ratio aspectX:aspectY starts at 1:1 and is used only while
     * this is true.
     */
    private boolean fixedAspectRatio = false;
    private int aspectX = 1;
    private int aspectY = 1;
    /**
     * Where the picture is shown, clipped to this view; while empty, nothing is drawn and touches
     * are refused.
     */
    private final RectF imageBounds = new RectF();

    /**
     * The handle grabbed on the last press, or null between drags; while it is set the third
     * guidelines are drawn.
     */
    private HandleType dragHandle;
    /**
     * Filled by HandleHitTester.computeTouchOffset on press and added to every move position, so
     * the handle keeps its distance from the finger instead of jumping under it.
     */
    private final PointF touchOffset = new PointF();

    private final float targetRadius;
    private final float snapRadius;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint overlayPaint = new Paint();

    public CropGestureLayer(Context context) {
        this(context, null);
    }

    public CropGestureLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Touch radius for grabbing a handle, 24dp; the corner dots are drawn at a quarter of it
        // (6dp).
        targetRadius = 24 * density;
        // Passed to the handle updates as the distance within which an edge snaps onto the
        // picture's edge.
        snapRadius = 3 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(0xAAFFFFFF);
        guidelinePaint.setStyle(Paint.Style.STROKE);
        guidelinePaint.setStrokeWidth(1 * density);
        guidelinePaint.setColor(0x66FFFFFF);
        cornerPaint.setStyle(Paint.Style.FILL);
        cornerPaint.setColor(Color.WHITE);
        overlayPaint.setStyle(Paint.Style.FILL);
        overlayPaint.setColor(0x99000000);
    }

    public void setListener(CurrentImageHolder listener) {
        this.listener = listener;
    }

    public void setCroppingImageView(ImageView imageView) {
        this.croppingImageView = imageView;
    }

    public void setFixedAspectRatio(boolean fixed) {
        this.fixedAspectRatio = fixed;
        // Always rebuilds the window, so switching modes drops the window the user had dragged.
        layoutWindow();
    }

    /**
     * The window's width : height; it takes effect while the ratio is fixed.
     */
    public void setAspectRatio(int x, int y) {
        // Also keeps aspectY from being zero in getTargetAspectRatio.
        if (x <= 0 || y <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        aspectX = x;
        aspectY = y;
        if (fixedAspectRatio) {
            layoutWindow();
        }
    }

    /**
     * The window back over the whole shown picture (or the largest part of it at the ratio).
     */
    public void reset() {
        layoutWindow();
    }

    /**
     * For example 4:3 gives 1.333.
     */
    private float getTargetAspectRatio() {
        return (float) aspectX / aspectY;
    }

    /**
     * Where the picture is shown, in this layer's coordinates.
     */
    private RectF computeImageBounds() {
        RectF rect = new RectF();
        if (croppingImageView == null) {
            return rect;
        }
        Drawable drawable = croppingImageView.getDrawable();
        if (drawable == null) {
            return rect;
        }
        // The image matrix maps the drawable's intrinsic size into the image view's content area,
        // which is why the padding is added next.
        rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        croppingImageView.getImageMatrix().mapRect(rect);
        // getLeft and getTop are relative to each view's parent, so this offset gives this layer's
        // coordinates when both views share a parent.
        rect.offset(croppingImageView.getLeft() + croppingImageView.getPaddingLeft() - getLeft(),
                croppingImageView.getTop() + croppingImageView.getPaddingTop() - getTop());
        // Clipped to this view, so a part of the picture shown outside the layer can't be
        // selected.
        rect.left = Math.max(rect.left, 0);
        rect.top = Math.max(rect.top, 0);
        rect.right = Math.min(rect.right, getWidth());
        rect.bottom = Math.min(rect.bottom, getHeight());
        return rect;
    }

    private void layoutWindow() {
        // Crops handed back replace the holder's picture, not the shown one, so the original is
        // taken again only when another picture is shown.
        Drawable drawable = croppingImageView == null ? null : croppingImageView.getDrawable();
        if (listener != null && (original == null || drawable != shownDrawable)) {
            original = listener.getCurrentImage();
            shownDrawable = drawable;
        }
        imageBounds.set(computeImageBounds());
        RectF b = imageBounds;
        // The height check avoids dividing by zero. For bounds of 1000x500 at 1:1, 1000/500 = 2 >
        // 1, so the window is 500 wide, centered, full height.
        if (fixedAspectRatio && b.height() > 0) {
            float ratio = getTargetAspectRatio();
            if (b.width() / b.height() > ratio) {
                float w = b.height() * ratio;
                setWindow(b.centerX() - w / 2f, b.top, b.centerX() + w / 2f, b.bottom);
            } else {
                // For bounds of 400x800 at 4:3, 0.5 < 1.333, so h = 400 / 1.333 = 300, centered
                // vertically over the full width.
                float h = b.width() / ratio;
                setWindow(b.left, b.centerY() - h / 2f, b.right, b.centerY() + h / 2f);
            }
        } else {
            setWindow(b.left, b.top, b.right, b.bottom);
        }
        invalidate();
    }

    /**
     * Static because the window lives in the shared CropEdge values, not in this view.
     */
    private static void setWindow(float left, float top, float right, float bottom) {
        CropEdge.LEFT.setCoordinate(left);
        CropEdge.TOP.setCoordinate(top);
        CropEdge.RIGHT.setCoordinate(right);
        CropEdge.BOTTOM.setCoordinate(bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size moves where the picture is shown, so the window is placed again.
        layoutWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (imageBounds.isEmpty()) {
            return;
        }
        float left = CropEdge.LEFT.getCoordinate();
        float top = CropEdge.TOP.getCoordinate();
        float right = CropEdge.RIGHT.getCoordinate();
        float bottom = CropEdge.BOTTOM.getCoordinate();
        RectF b = imageBounds;
        // Four strips darken the shown picture around the window. The top and bottom strips span
        // the full width, and the side strips fill only between top and bottom, so no area is
        // darkened twice.
        canvas.drawRect(b.left, b.top, b.right, top, overlayPaint);
        canvas.drawRect(b.left, bottom, b.right, b.bottom, overlayPaint);
        canvas.drawRect(b.left, top, left, bottom, overlayPaint);
        canvas.drawRect(right, top, b.right, bottom, overlayPaint);
        if (dragHandle != null) {
            // Lines at thirds: a window 300 wide starting at 100 gets vertical lines at 200 and
            // 300.
            float w = CropEdge.getWidth() / 3f;
            float h = CropEdge.getHeight() / 3f;
            canvas.drawLine(left + w, top, left + w, bottom, guidelinePaint);
            canvas.drawLine(right - w, top, right - w, bottom, guidelinePaint);
            canvas.drawLine(left, top + h, right, top + h, guidelinePaint);
            canvas.drawLine(left, bottom - h, right, bottom - h, guidelinePaint);
        }
        canvas.drawRect(left, top, right, bottom, borderPaint);
        float radius = targetRadius / 4f;
        canvas.drawCircle(left, top, radius, cornerPaint);
        canvas.drawCircle(right, top, radius, cornerPaint);
        canvas.drawCircle(left, bottom, radius, cornerPaint);
        canvas.drawCircle(right, bottom, radius, cornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Refuses touches when the view is disabled or no picture is shown.
        if (!isEnabled() || imageBounds.isEmpty()) {
            return false;
        }
        float left = CropEdge.LEFT.getCoordinate();
        float top = CropEdge.TOP.getCoordinate();
        float right = CropEdge.RIGHT.getCoordinate();
        float bottom = CropEdge.BOTTOM.getCoordinate();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press away from every handle returns false, so the rest of that gesture is not
                // delivered to this view.
                dragHandle = HandleHitTester.findPressedHandle(event.getX(), event.getY(), left, top, right, bottom, targetRadius);
                if (dragHandle == null) {
                    return false;
                }
                HandleHitTester.computeTouchOffset(dragHandle, event.getX(), event.getY(), left, top, right, bottom, touchOffset);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragHandle == null) {
                    return false;
                }
                float x = event.getX() + touchOffset.x;
                float y = event.getY() + touchOffset.y;
                if (fixedAspectRatio) {
                    dragHandle.updateCropWindowKeepingRatio(x, y, getTargetAspectRatio(), imageBounds, snapRadius);
                } else {
                    dragHandle.updateCropWindow(x, y, imageBounds, snapRadius);
                }
                // Keeps the parent from taking over the gesture once the window is being dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            // A cancel ends the drag like a lift, so an interrupted drag still delivers its crop.
            case MotionEvent.ACTION_CANCEL:
                if (dragHandle == null) {
                    return false;
                }
                // Cleared before invalidate so the redraw drops the guidelines.
                dragHandle = null;
                invalidate();
                deliverCrop();
                return true;
            default:
                // Other actions, such as a second finger, are consumed only while a drag is
                // running.
                return dragHandle != null;
        }
    }

    /**
     * Cuts the window's part out of the original picture, in the picture's own pixels.
     */
    private void deliverCrop() {
        if (listener == null || original == null || original.isRecycled() || imageBounds.isEmpty()) {
            return;
        }
        // Maps view pixels to picture pixels. For a 4000x3000 picture shown in bounds 1000x750
        // with left 40, scale is 4, so a window left of 140 becomes (140 - 40) * 4 = 400.
        float scaleX = original.getWidth() / imageBounds.width();
        float scaleY = original.getHeight() / imageBounds.height();
        Rect rect = new Rect(
                Math.round((CropEdge.LEFT.getCoordinate() - imageBounds.left) * scaleX),
                Math.round((CropEdge.TOP.getCoordinate() - imageBounds.top) * scaleY),
                Math.round((CropEdge.RIGHT.getCoordinate() - imageBounds.left) * scaleX),
                Math.round((CropEdge.BOTTOM.getCoordinate() - imageBounds.top) * scaleY));
        // intersect clips the rounded rect to the picture; if nothing is left, no crop is
        // delivered.
        if (!rect.intersect(0, 0, original.getWidth(), original.getHeight()) || rect.isEmpty()) {
            return;
        }
        Bitmap cropped;
        try {
            cropped = Bitmap.createBitmap(original, rect.left, rect.top, rect.width(), rect.height());
        } catch (OutOfMemoryError e) {
            return;
        }
        // The rect is in the original picture's pixels.
        listener.setImage(cropped, new CropInfo(new RectF(rect), 0f));
    }
}
