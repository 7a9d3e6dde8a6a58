/*
 * Draws and sizes the toggle from one boolean; clicks reach it only through setChecked, which
 * redraws only on a real change, so repeated calls with the same value cost nothing.
 */
package renmera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A two-state switch drawn as a rounded track with a round thumb. A click flips the state and
 * tells the listener the new state; setChecked changes the state without telling it.
 */
public class SwitchView extends View {
    private static final int TRACK_ON = Color.parseColor("#FF4C8BF5");
    private static final int TRACK_OFF = Color.parseColor("#FF9E9E9E");
    private static final int THUMB = Color.WHITE;

    /**
     * The track and the thumb share this paint, so its colour is set again before each shape is
     * drawn.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private OnClickCheckedListener listener;

    public interface OnClickCheckedListener {
        void onClickChecked(boolean checked);
    }

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(v -> {
            // The state flips before the listener runs, so the listener and isChecked both see the
            // new value.
            setChecked(!checked);
            if (listener != null) {
                listener.onClickChecked(checked);
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    public void setOnClickCheckedListener(OnClickCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize asks for 44 by 24 dp, e.g. 88 by 48 px at density 2, but an exact size from
        // the parent wins and an upper limit caps it.
        int width = resolveSize((int) (44 * density), widthMeasureSpec);
        int height = resolveSize((int) (24 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        // Half the height makes the track ends full semicircles; with height 48 the radius is 24,
        // the inset 6 and the thumb radius 18, leaving a 6 px rim.
        float radius = height / 2f;
        track.set(0, 0, width, height);
        paint.setColor(checked ? TRACK_ON : TRACK_OFF);
        canvas.drawRoundRect(track, radius, radius, paint);
        // The thumb sits at the right end when checked, at the left end otherwise.
        float inset = height / 8f;
        float cx = checked ? width - radius : radius;
        paint.setColor(THUMB);
        canvas.drawCircle(cx, radius, radius - inset, paint);
    }
}
