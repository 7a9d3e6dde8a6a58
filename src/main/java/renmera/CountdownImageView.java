/*
 * Image view that holds an optional CountDownTimer and a fixed interval of 20. When it is detached
 * from its window it cancels any running timer and clears the reference.
 */
package renmera;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public final class CountdownImageView extends AppCompatImageView {
    private CountDownTimer timer;
    private final long interval;


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CountDownTimer countDownTimer = this.timer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        this.timer = null;
    }

    public CountdownImageView(Context context, AttributeSet attr) {
        super(context, attr);

        // The interval is fixed here and is not read from the attributes.
        this.interval = 20;
    }

}
