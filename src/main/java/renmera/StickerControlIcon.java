/*
 * A drawable layer used as an on-canvas control handle, reporting type 3. Touch down, move and up
 * are passed unchanged to an optional TouchOperation listener and are dropped while none is set.
 * Index, offsets and padding are plain values that callers read and write.
 */
package renmera;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.common.util.ScreenUtils;

public class StickerControlIcon extends DrawableLayer implements TouchOperation {
    private float offsetX, offsetY;
    /**
     * 12 dp converted to pixels through the application's global context when the icon is created.
     */
    private float padding = ScreenUtils.dpToPx(CameraApp.getGlobalContext(), 12.0F);
    private float cornerRadius = 10;
    private TouchOperation listener;
    private int index = 0;
    final int shadowColor = Color.parseColor("#33000000");

    public StickerControlIcon(Drawable drawable, int index) {
        super(drawable);
        this.index = index;
    }

    public void drawWithPaint(Canvas canvas, Paint paint) {
        // Drawing into a saved layer makes the paint act on the finished icon as a whole when
        // restoreToCount composites it; the 0 passed as layer index is not read by
        // DrawableLayer.draw.
        int saveCount = canvas.saveLayer(null, paint);
        super.draw(canvas, 0);
        canvas.restoreToCount(saveCount);
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public float getPadding() {
        return padding;
    }

    @Override
    public void onActionDown(LayerEditor view, MotionEvent e) {
        if (listener != null) {
            listener.onActionDown(view, e);
        }
    }

    @Override
    public void onActionMove(LayerEditor view, MotionEvent e) {
        if (listener != null) {
            listener.onActionMove(view, e);
        }
    }

    @Override
    public void onActionUp(LayerEditor view, MotionEvent e) {
        if (listener != null) {
            listener.onActionUp(view, e);
        }
    }



    public TouchOperation getListener() {
        return listener;
    }

    public void setListener(TouchOperation listener) {
        this.listener = listener;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getType() {
        return 3;
    }
}
