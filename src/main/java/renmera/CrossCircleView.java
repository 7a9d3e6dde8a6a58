/*
 * Draws a round marker centred in the view: a hairline white circle, a white ring of strokeWidth
 * whose outer edge lies on radius, and a filled circle in a resource colour. A bitmap can be drawn
 * centred on top. setRadius resizes the view to a square twice the radius through its layout
 * params, and setNeedCenterCross turns the bitmap on or off and redraws.
 */
package renmera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fennomex.camera.lite.R;

public class CrossCircleView extends View {
    private Paint paint;
    private int radius;
    private int strokeWidth = 2;
    private boolean needCenterCross;

    public CrossCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    private Bitmap centerBitmap;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0);
        // A stroke width of 0 draws a one-pixel hairline. The filled circle drawn last uses the
        // same radius and is painted over its inner half.
        canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, radius - strokeWidth, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // Centring the ring at radius - strokeWidth + strokeWidth / 2 puts its outer edge exactly
        // on radius. With radius 40 and strokeWidth 2, the ring is centred at 39 and spans 38 to
        // 40, which touches the edge of the 80-pixel view that setRadius gives.
        canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, radius - strokeWidth + strokeWidth / 2F, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.pen_tip_prompt));
        canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, radius - strokeWidth, paint);

        if (needCenterCross) {
            // The bitmap is decoded on the first draw that needs it, and again if it has been
            // recycled since.
            if (centerBitmap == null || centerBitmap.isRecycled()) {
                centerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_cut_tip_center);
            }
            canvas.drawBitmap(centerBitmap, this.getWidth() / 2F - centerBitmap.getWidth() / 2F, this.getHeight() / 2F - centerBitmap.getHeight() / 2F, null);
        }
    }

    public void setRadius(int radius) {
        this.radius = radius;
        // getLayoutParams() is null until the view has layout params, so this must be called after
        // the view is in a layout. A radius of 40 gives an 80 by 80 view.
        getLayoutParams().width = getLayoutParams().height = radius * 2;
        requestLayout();
    }

    public void setNeedCenterCross(boolean needCenterCross) {
        this.needCenterCross = needCenterCross;
        invalidate();
    }
}
