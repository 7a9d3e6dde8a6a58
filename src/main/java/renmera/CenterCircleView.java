package renmera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fennomex.camera.common.util.ScreenUtils;

/**
 * Draws a 2x magnified patch of a bitmap so that a chosen bitmap point sits at the view's center.
 * The patch is framed by a square border and marked with a translucent white dot ringed in white.
 * Callers set the bitmap, then call setCenter with each new point, which redraws; nothing is drawn
 * while the bitmap is null.
 */
public class CenterCircleView extends View {

    /**
     * Static, so the value is shared by every instance; the constructor sets it to 160dp in pixels
     * and onMeasure replaces it with the measured width.
     */
    private static int viewSize = 160;

    private Bitmap bitmap;

    private final Matrix matrix = new Matrix();

    private int centerX;
    private int centerY;

    private final int borderWidth;
    Paint borderPaint;

    Paint centerPaint;

    int centerBlueRadius;

    GraffitiView graffitiView;

    public CenterCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewSize = ScreenUtils.dp2px(getContext(), 160);
        borderWidth = ScreenUtils.dp2px(getContext(), 1);
        matrix.setScale(2, 2);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(ScreenUtils.dp2px(context, 2));

        centerPaint = new Paint();
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setAntiAlias(true);

        centerBlueRadius = (int) ImageUtils.dpToPx(getContext(), 9);
    }

    public void setGraffitiView(GraffitiView graffitiView) {
        this.graffitiView = graffitiView;
    }

    public void setCenterBlueRadius(int centerBlueRadius) {
        this.centerBlueRadius = centerBlueRadius;
    }

    /**
     * Does not redraw; the bitmap appears on the next invalidate, for example from setCenter.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Coordinates are in bitmap pixels and are truncated to int before the redraw.
     */
    public void setCenter(float x, float y) {
        centerX = (int) x;
        centerY = (int) y;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewSize = getMeasuredWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {

            matrix.reset();
            // Magnifies the area around the center point 2x
            matrix.postScale(2, 2, (centerX * 2) - (viewSize / 2f), (centerY * 2) - (viewSize / 2f));
            // With pivot P = 2c - viewSize/2, a bitmap point c lands at P + 2(c - P) = viewSize/2.
            // For example, viewSize 320 and centerX 100 give P = 40, and 100 maps to 160, the view
            // center.
            canvas.drawBitmap(bitmap, matrix, null);

            canvas.drawRect(0, 0, viewSize, viewSize, borderPaint);

            drawCenterCircle(canvas);
        }
    }

    private void drawCenterCircle(Canvas canvas) {
        // Both circles share this paint, so style, width and color are set again before each draw.
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setStrokeWidth(0);
        centerPaint.setColor(Color.parseColor("#66FFFFFF"));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, centerBlueRadius, centerPaint);

        centerPaint.setStyle(Paint.Style.STROKE);
        centerPaint.setStrokeWidth(borderWidth);
        centerPaint.setColor(Color.WHITE);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, centerBlueRadius, centerPaint);
    }
}
