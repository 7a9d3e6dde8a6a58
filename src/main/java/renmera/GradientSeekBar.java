/*
 * Draws a seek bar whose track shows a gradient segment between a reference position and the
 * current progress. setScaledProgress sets the reference from a float and moves the thumb.
 * onMeasure recomputes the reference's x from the measured width. onDraw paints the whole track in
 * the secondary colour, then the segment from the reference toward the thumb, and the standard
 * seek bar draws over both.
 */
package renmera;

import com.fennomex.camera.base.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.camera.menu.R;
import com.fennomex.camera.lite.EditorAppHelper;

public class GradientSeekBar extends AppCompatSeekBar {
    private Paint mPaint;
    private float mProgress = 0.0F;
    private float mCenterY;
    private float mProgressX;
    private int mStartColor;
    private int mEndColor;
    /**
     * Both positions use this scale: a progress of 100 times 0.49 maps to 49, the full width.
     * Dividing a scaled value by 49 gives its fraction of the width.
     */
    private final int mMax = 49;
    private int mPadding;

    public GradientSeekBar(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        mPaint = new Paint();
        // Stroke width and padding are converted from dp through the app context, not the view's
        // context.
        mPaint.setStrokeWidth(DensityUtils.dpToPx(EditorAppHelper.getAppContext(), 1.5F));
        mStartColor = getResources().getColor(R.color.colorPrimary);
        mEndColor = getResources().getColor(R.color.colorPrimary);
        mPadding = DensityUtils.dpToPx(EditorAppHelper.getAppContext(), 4.0F);

    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mCenterY = getMeasuredHeight() * 0.5f;
        // The reference x is refreshed here because setScaledProgress may run before the view has
        // a width, which leaves x at 0.
        mProgressX = mProgress / mMax * this.getMeasuredWidth();
    }

    @Override
    synchronized protected void onDraw(Canvas canvas) {
        // Example: progress 50 gives 24.5. At a width of 980 that lands at x = 24.5 / 49 * 980 =
        // 490.
        float progressValue = getProgress() * 0.49f;
        // The shader is cleared so the base track uses the plain colour, not the previous
        // gradient.
        mPaint.setShader(null);
        mPaint.setColor(getResources().getColor(R.color.common_seekbar_secondary_progress_color));
        canvas.drawLine(mPadding, mCenterY, getWidth() - mPadding, mCenterY, mPaint);
        // Draw a gradient between the reference position and the current progress
        if (progressValue != mProgress) {
            float currentX = progressValue / mMax * this.getMeasuredWidth();
            // Moving forward, the segment ends mPadding short of the thumb. Moving backward, it
            // starts mPadding past the thumb, with the colours swapped so the start colour stays
            // at the reference.
            if (progressValue > mProgress) {
                mPaint.setShader(new LinearGradient(mProgressX, mCenterY, currentX - mPadding, mCenterY, mStartColor, mEndColor, Shader.TileMode.MIRROR));
                canvas.drawLine(mProgressX, mCenterY, currentX - mPadding, mCenterY, mPaint);
            } else {
                mPaint.setShader(new LinearGradient(currentX + mPadding, mCenterY, mProgressX, mCenterY, mEndColor, mStartColor, Shader.TileMode.MIRROR));
                canvas.drawLine(currentX + mPadding, mCenterY, mProgressX, mCenterY, mPaint);
            }
        }
        // The superclass draws last, so the thumb and standard track cover the custom lines.
        super.onDraw(canvas);
    }

    public void setScaledProgress (float progress, int seekProgress) {
        // This uses the same 0.49 scaling that onDraw applies to getProgress, so equal inputs draw
        // no segment.
        mProgress = progress * 0.49f;
        mProgressX = mProgress / mMax * this.getMeasuredWidth();
        setProgress(seekProgress);
        invalidate();
    }

}
