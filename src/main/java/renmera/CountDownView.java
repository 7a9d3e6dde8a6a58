package renmera;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Full-screen overlay for the shutter timer: shows the seconds left in large digits, one a
 * second, and tells its listener when the count reaches zero. Cancelling hides it without a call.
 */
public class CountDownView extends FrameLayout {

    /** Told once a countdown runs out; a cancelled countdown tells nothing. */
    public interface Listener {
        void onCaptureFinished();
    }

    private final TextView numberText;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private int remaining;
    private boolean counting;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            if (remaining <= 0) {
                counting = false;
                setVisibility(GONE);
                if (listener != null) {
                    listener.onCaptureFinished();
                }
                return;
            }
            showNumber(remaining);
            handler.postDelayed(this, 1000L);
        }
    };

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        numberText = new TextView(context);
        numberText.setTextColor(Color.WHITE);
        numberText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 120f);
        numberText.setShadowLayer(8f, 0f, 2f, 0x80000000);
        numberText.setGravity(Gravity.CENTER);
        addView(numberText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isCountingDown() {
        return counting;
    }

    /**
     * Starts counting down from the given seconds; a running count starts over. Zero or less
     * tells the listener at once.
     */
    public void startCountDown(int seconds) {
        handler.removeCallbacks(tick);
        if (seconds <= 0) {
            counting = false;
            setVisibility(GONE);
            if (listener != null) {
                listener.onCaptureFinished();
            }
            return;
        }
        remaining = seconds;
        counting = true;
        setVisibility(VISIBLE);
        showNumber(remaining);
        handler.postDelayed(tick, 1000L);
    }

    public void cancelCountDown() {
        handler.removeCallbacks(tick);
        counting = false;
        setVisibility(GONE);
    }

    private void showNumber(int number) {
        numberText.setText(String.valueOf(number));
        // Each digit pops in from a larger size.
        numberText.setScaleX(1.5f);
        numberText.setScaleY(1.5f);
        numberText.setAlpha(0f);
        numberText.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(300L).start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tick);
        counting = false;
    }
}
