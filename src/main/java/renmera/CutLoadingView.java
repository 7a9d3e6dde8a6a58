/*
 * A loading panel that inflates its own layout with a text view, paints a color resource behind it
 * and starts INVISIBLE. show and setLoadingText make it visible, hide makes it GONE, and while it
 * is visible it consumes every touch that reaches it.
 */
package renmera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fennomex.camera.lite.R;

public class CutLoadingView
        extends FrameLayout {
    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    public void setLoadingText(int msgId) {
        this.loadingText.setText(msgId);
        this.setVisibility(View.VISIBLE);
    }

    public void hide() {
        this.setVisibility(View.GONE);
    }

    public CutLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true swallows the event, so taps on the panel do not fall through to views
        // behind it while it is showing.
        if (this.getVisibility() == View.VISIBLE) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public CutLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_cut_loading, this);
        this.setBackgroundColor(this.getResources().getColor(com.camera.menu.R.color.credit_black_40));

        this.setVisibility(View.INVISIBLE);
        this.loadingText = this.findViewById(R.id.tv_loading);
    }

    private TextView loadingText;
}
