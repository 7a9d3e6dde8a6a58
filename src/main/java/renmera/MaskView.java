/*
 * Shows a base bitmap fitted into the view, with an overlay image and top layer that the user
 * drags, pinches and rotates through one shared matrix. A foreground mask, either passed in or
 * produced by the segmenter and built off the UI thread, decides where the base stays in front of
 * the overlay image, while the top layer covers everything. exportBitmap repeats this compositing
 * at the bitmap's own size by mapping the on-screen matrix from destRect into bitmap pixels, so a
 * draw must have set destRect first.
 */
package renmera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import bolts.Task;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MaskView extends View {
    /**
     * Current overlay item; null, or an item titled "Original", means only the base is drawn.
     */
    private OperationItem spiral;
    private Bitmap bitmap;
    // 叠加区域蒙层 不包含spiral叠加
    private Bitmap regMask;
    private Bitmap spiralImage;
    /**
     * Top layer of the overlay, drawn with no paint so it covers both the base and its mask.
     */
    private Bitmap spiralMask;
    private int touchMode = TOUCH_MODE_MOVE;
    /**
     * pivotX and pivotY hold the destRect center in the overlay's own coordinates, so mapping them
     * through the matrix gives the rotation center in view pixels.
     */
    private float pivotX, pivotY, downX, downY;
    private float startSpacing, startAngle;
    private final float[] mapPoint = new float[2];
    private final PointF center = new PointF();
    private final Rect destRect = new Rect();
    private final Rect srcRect = new Rect();
    private final Paint paint = new Paint();
    private final PorterDuffXfermode dstAtopMode = new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);
    private final PorterDuffXfermode dstOverMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
    private final Matrix matrix = new Matrix();
    /**
     * Each move rebuilds matrix from this copy taken at the gesture start, so deltas are not
     * compounded across events.
     */
    private final Matrix savedMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private static final int TOUCH_MODE_MOVE = 1;
    private static final int TOUCH_MODE_SCALE = 2;

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final Bitmap bm = bitmap;
        if (bm == null) return;

        // fit the bitmap into the view, keeping its aspect ratio
        if (destRect.isEmpty()) {
            // Worked fit: a 1000 x 2000 bitmap has hw 2. In a 1080 x 1920 view, 1920 / 1080 ≈ 1.78
            // ≤ 2, so height limits the image, and padding (1080 - 960) / 2 = 60 gives destRect
            // 60..1020 across.
            float hw = bm.getHeight() * 1f / bm.getWidth();
            float dH = getBottom() - getTop();
            float dW = getRight() - getLeft();
            if (dH * 1f / dW <= hw) {
                int padding = (int) ((dW - dH / hw) / 2);
                destRect.set(padding, 0, getWidth() - padding, getHeight());
            } else {
                int padding = (int) ((dH - dW * hw) / 2);
                destRect.set(0, padding, getWidth(), getHeight() - padding);
            }
        }

        paint.reset();
        canvas.drawColor(-1);
        // An offscreen layer keeps the xfermodes below working on these pixels only, not on the
        // white already painted.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawBitmap(bm, srcRect, destRect, paint);
        final OperationItem mask = spiral;
        if (mask != null && !Intrinsics.areEqual((mask == null ? null : mask.getTitle()), "Original")) {
            Bitmap regMask = this.regMask;
            if (regMask != null) {
                // DST_ATOP keeps base pixels only where the mask has alpha, scaled by it, which
                // cuts the foreground out; DST_OVER then makes the following draws go behind that
                // foreground.
                paint.setXfermode(dstAtopMode);
                canvas.drawBitmap(regMask, srcRect, destRect, paint);
                paint.setXfermode(dstOverMode);
            }
            canvas.save();
            // Clipping keeps the overlay inside the image area instead of over the white margins.
            canvas.clipRect(destRect);
            if (spiralImage != null)
                canvas.drawBitmap(spiralImage, matrix, paint);
            if (spiralMask != null)
                canvas.drawBitmap(spiralMask, matrix, null);
            canvas.restore();
            // The base goes in behind to fill what is still transparent. Without a
            // regMask the paint has no xfermode, so this draw is skipped.
            if (this.regMask != null)
                canvas.drawBitmap(bm, srcRect, destRect, paint);

            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                savedMatrix.set(matrix);
                downX = event.getX();
                downY = event.getY();
                touchMode = TOUCH_MODE_MOVE;
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // A second finger restarts from the current pose, with spacing and angle as the
                // baseline for the pinch.
                savedMatrix.set(matrix);
                touchMode = TOUCH_MODE_SCALE;
                startSpacing = spacing(event);
                startAngle = angle(event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                switch (touchMode) {
                    case TOUCH_MODE_MOVE:
                        matrix.set(savedMatrix);
                        // Translation is the total finger travel since the down event, applied to
                        // the saved pose.
                        matrix.postTranslate(event.getX() - downX, event.getY() - downY);
                        invalidate();
                        break;
                    case TOUCH_MODE_SCALE:
                        // Spacing ratio from the start of the pinch; fingers going from 200 to 300
                        // pixels apart give 1.5.
                        float factor = (spacing(event) / startSpacing);
                        float rotate = (angle(event) - startAngle) % 360;
                        midPoint(event);
                        matrix.set(savedMatrix);
                        mapPoint[0] = pivotX;
                        mapPoint[1] = pivotY;
                        // Rotation turns around the image center as it currently appears on
                        // screen, while scaling pivots on the finger midpoint.
                        matrix.mapPoints(mapPoint);
                        matrix.postRotate(rotate, mapPoint[0], mapPoint[1]);
                        // matrixValues[0] and [3] are scale times cos and sin of the rotation, so
                        // their length is the true scale.
                        float scale = Math.abs(getScale(matrix));
                        // Growing is allowed only while the current scale is below 5, and
                        // shrinking only while it is above 0.2.
                        if ((factor > 1f && scale < 5f) || (factor < 1f && scale > 0.2f))
                            matrix.postScale(factor, factor, center.x, center.y);


                        invalidate();

                        break;
                }
                break;
            }
            default:
                // Up, pointer up and cancel land here; mode -1 makes later moves do nothing until
                // the next down event.
                touchMode = -1;
                return false;
        }
        return true;
    }

    public final void show() {
        setVisibility(VISIBLE);
    }

    public final void setBitmap(Bitmap bm, boolean isRegMask) {
        // The same bitmap object is ignored. A new one clears destRect so the next draw refits it,
        // and srcRect covers the whole bitmap.
        if (!Intrinsics.areEqual(bitmap, bm)) {
            bitmap = bm;
            destRect.setEmpty();
            srcRect.setEmpty();
            srcRect.set(0, 0, bm.getWidth(), bm.getHeight());
            // With isRegMask the bitmap is its own mask; otherwise segmentation starts and the
            // mask arrives later.
            if (isRegMask) {
                regMask = bm;
            } else
                loadRegMask();
        }
    }

    public final void reset() {
        setVisibility(GONE);
        Bitmap img = spiralImage;
        if (img != null) img.recycle();
        spiralImage = null;
        Bitmap mask = spiralMask;
        if (mask != null) mask.recycle();
        spiralMask = null;
        matrix.reset();
        kotlin.collections.ArraysKt.fill(matrixValues, 0f, 0, matrixValues.length);
        spiral = null;
    }

    public final void setSpiral(final OperationItem item) {
        if (Intrinsics.areEqual(spiral, item)) return;
        spiral = item;
        // BitmapFactory.decodeFile returns null for a missing or unreadable file, so either layer
        // may be absent.
        spiralImage = BitmapFactory.decodeFile(item.getBackPath());
        spiralMask = BitmapFactory.decodeFile(item.getFrontPath());

        matrix.reset();

        kotlin.collections.ArraysKt.fill(matrixValues, 0f, 0, matrixValues.length);

        final Bitmap bm = spiralImage != null ? spiralImage : spiralMask;
        if (bm != null) {
            // Centers the overlay in the view: a 540-wide image in a 1080-wide view gets dx 270.
            float dx = (float) ((getWidth() - bm.getWidth()) / 2f);
            float dy = (float) ((getHeight() - bm.getHeight()) / 2f);

            matrix.postTranslate(dx, dy);
            pivotX = destRect.centerX() - dx;
            pivotY = destRect.centerY() - dy;
        }

        matrix.postScale(0.8f, 0.8f, getWidth() / 2f, getHeight() / 2f);

        invalidate();
    }

    // 导出图片
    public final Bitmap exportBitmap() {
        if (spiralImage == null && spiralMask == null) return null;
        final Bitmap bm = bitmap;
        if (bm == null) return null;
        final Bitmap bitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) return null;
        final Canvas canvas = new Canvas(bitmap);

        paint.reset();
        final int saveCount = canvas.saveLayer(0, 0, bm.getWidth() * 1f, bm.getHeight() * 1f, null);
        canvas.drawBitmap(bm, 0, 0, paint);

        Bitmap reg = this.regMask;
        if (reg != null) {
            paint.setXfermode(dstAtopMode);
            canvas.drawBitmap(reg, 0, 0, paint);
            paint.setXfermode(dstOverMode);
        }

        canvas.save();

        // View-to-bitmap factor; a 1000-pixel-wide bitmap shown 960 wide gives about 1.042.
        final float scaleFactor = bm.getWidth() * 1f / destRect.width();

        matrix.getValues(matrixValues);
        final float scalex = matrixValues[0] * scaleFactor;
        final float skewX = matrixValues[1] * scaleFactor;
        final float skewy = matrixValues[3] * scaleFactor;
        // Translation is made relative to the image's top-left on screen before scaling: 300 with
        // destRect.left 60 becomes 240 * 1.042 ≈ 250.
        final float translatex = (matrixValues[2] - destRect.left) * scaleFactor;
        final float translatey = (matrixValues[5] - destRect.top) * scaleFactor;

        matrixValues[0] = scalex;
        matrixValues[4] = scalex;
        matrixValues[2] = translatex;
        matrixValues[5] = translatey;
        matrixValues[1] = skewX;
        matrixValues[3] = skewy;

        // This writes the export transform into a separate matrix, leaving the one onDraw uses.
        final Matrix exportMatrix = new Matrix();
        exportMatrix.setValues(matrixValues);

        if (spiralImage != null)
            canvas.drawBitmap(spiralImage, exportMatrix, paint);
        if (spiralMask != null)
            canvas.drawBitmap(spiralMask, exportMatrix, null);

        canvas.restore();

        // As in onDraw, the base fills in behind only when a mask has set DST_OVER on the paint.
        if (regMask != null)
            canvas.drawBitmap(bm, 0, 0, paint);
        canvas.restoreToCount(saveCount);
        return bitmap;

    }

    private void loadRegMask() {
        final Bitmap bm = bitmap;
        if (bm == null) return;
        // Adapts the three-argument Kotlin callback from the segmenter, casting each argument and
        // returning Unit.
        final class SegmentCallback extends Lambda implements Function3 {
            SegmentCallback() {
                super(3);
            }

            @Override
            public Object invoke(Object aBoolean, Object bytes, Object bitmap) {
                handleResult((Boolean) aBoolean, (byte[]) bytes, (Bitmap) bitmap);
                return Unit.INSTANCE;
            }

            void handleResult(boolean isSegmented, byte[] tmp, Bitmap bitmap) {
                // The mask is used only if segmentation succeeded and the base is still the one
                // sent, so a late result for an older image is dropped.
                if (isSegmented && MaskView.this.bitmap == bm) {
                    applyRegMask(MaskView.this, bitmap);
                }
            }
        }
        HwImageSegmenter.INSTANCE.segment(bm, new SegmentCallback());


    }

    private void setRegMask(final Bitmap regBitmap) {
        final Bitmap bitmap = this.bitmap;
        if (bitmap == null) return;

        final MaskView maskView = this;
        // buildMask runs on a background thread via bolts Task, and onMaskReady then runs on the
        // UI thread with the result.
        Task.callInBackground(() -> buildMask(bitmap, regBitmap)).continueWith(task -> onMaskReady(maskView, bitmap, task), Task.UI_THREAD_EXECUTOR);


    }

    private float spacing(MotionEvent event) {
        float x = 0f;

        if (event.getPointerCount() >= 2) {
            double x1 = event.getX() * 1.0;
            double x2 = event.getX(1) * 1.0;
            double y1 = event.getY() * 1.0;
            double y2 = event.getY(1) * 1.0;
            x = (float) (Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow((y1 - y2), 2)));
        }

        return x;
    }

    private float angle(MotionEvent event) {
        float x = 0f;

        if (event.getPointerCount() >= 2) {
            double x1 = event.getX() * 1.0;
            double x2 = event.getX(1) * 1.0;
            double y1 = event.getY() * 1.0;
            double y2 = event.getY(1) * 1.0;
            // atan2 gives the angle of the line from the second pointer to the first, converted to
            // degrees between -180 and 180.
            x = (float) (Math.atan2((y1 - y2), (x1 - x2)));
            x = (float) (Math.toDegrees(x));
        }

        return x;
    }

    private float getScale(Matrix matrix) {
        matrix.getValues(matrixValues);

        return (float) Math.hypot(matrixValues[0], matrixValues[3]);

    }

    private void midPoint(MotionEvent event) {

        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);

        center.set(x / 2f, y / 2f);
    }

    private static final Bitmap buildMask(final Bitmap bm, final Bitmap bitmap) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        boolean isForeground = false;
        // copy from bitmap to local array
        int[] pixels = new int[width * height];

        if (bitmap != null) {
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        // fix alpha pixels apply
        int chosenColor = Color.RED;
        // Every pixel becomes red at its own alpha when that alpha exceeds 20, and fully
        // transparent otherwise: alpha 150 stays 150, alpha 10 becomes 0.
        for (int i = 0; i < pixels.length; i++) {
            int alpha = Color.alpha(pixels[i]);
            if (alpha > 200) {
                isForeground = true;
            }
            if (alpha > 20) {
                pixels[i] = Color.argb(alpha, Color.red(chosenColor), Color.green(chosenColor), Color.blue(chosenColor));
            } else {
                pixels[i] = Color.argb(0, Color.red(chosenColor), Color.green(chosenColor), Color.blue(chosenColor));
            }
        }

        // If no pixel's alpha exceeded 200, null is returned and onMaskReady keeps the old
        // regMask.
        return !isForeground ? null : Bitmap.createBitmap(pixels, bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
    }

    private static final Unit onMaskReady(final MaskView maskView, final Bitmap bm, final Task task) {
        Bitmap result = (Bitmap) task.getResult();
        // Null results, and results for a base that has since been replaced, are dropped.
        if (result == null || maskView.bitmap != bm) return Unit.INSTANCE;
        // When the result has alpha, DST_IN keeps the base in proportion to the mask's alpha,
        // giving a cut-out that becomes regMask; the mask itself is then recycled.
        if (result.hasAlpha()) {
            Bitmap _bitmap = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_8888);
            if (_bitmap == null) return Unit.INSTANCE;
            maskView.paint.reset();
            final Canvas canvas = new Canvas(_bitmap);
            canvas.drawBitmap(bm, 0, 0, maskView.paint);
            maskView.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(result, 0, 0, maskView.paint);
            maskView.regMask = _bitmap;
            result.recycle();
            maskView.postInvalidate();
        } else {
            maskView.regMask = result;
            maskView.postInvalidate();
        }

        return Unit.INSTANCE;
    }

    static public final void applyRegMask(MaskView maskView, Bitmap bitmap) {
        maskView.setRegMask(bitmap);
    }
}
