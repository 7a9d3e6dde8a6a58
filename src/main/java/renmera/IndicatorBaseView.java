package renmera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A page indicator view: holds the options its drawer reads and follows the pager through
 * onPageSelected.
 */
public abstract class IndicatorBaseView extends View {
    private IndicatorOptions mIndicatorOptions = new IndicatorOptions();

    public IndicatorBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IndicatorOptions getMIndicatorOptions() {
        return mIndicatorOptions;
    }

    public void setIndicatorOptions(IndicatorOptions indicatorOptions) {
        this.mIndicatorOptions = indicatorOptions;
    }

    /** Call after changing the options (the page count, say): measures and draws again. */
    public void resetIndicator() {
        requestLayout();
        invalidate();
    }

    public void onPageSelected(int position) {
        mIndicatorOptions.setCurrentPosition(position);
        mIndicatorOptions.setProgress(0.0f);
        invalidate();
    }
}
