/*
 * A loading overlay that inflates a progress layout into itself; showLoading and hideLoading
 * switch its visibility and keep the isLoading flag in step with it.
 */
package renmera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fennomex.camera.widget.R;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LoadingCircleView extends FrameLayout {
    private boolean isLoading;

    public LoadingCircleView(Context context, AttributeSet attributeSet, int defaultStyleAttr) {
        super(context, attributeSet, defaultStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        // The layout is attached to this FrameLayout directly, and making the view clickable lets
        // it consume taps instead of passing them to views beneath.
        LayoutInflater.from(context).inflate(R.layout.layout_loading_circle_progressbar, (ViewGroup)this);
        this.setClickable(true);
    }

    // Fills in default arguments selected by the mask bits
    public LoadingCircleView(Context context, AttributeSet attributeSet, int defaultStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Bit 2 replaces the attributes with null and bit 4 replaces the style with 0.
        this(context, (mask & 2) != 0 ? (AttributeSet)null : attributeSet, (mask & 4) != 0 ? 0 : defaultStyleAttr);
    }

    public LoadingCircleView(Context context, AttributeSet attributeSet) {
        // Mask 4 keeps the given attributes and uses style 0.
        this(context, attributeSet, 0, 4, (DefaultConstructorMarker)null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public final boolean isLoading() {
        return this.isLoading;
    }

    public final void showLoading() {
        // Any tag set on this view is cleared each time the indicator is shown.
        this.setTag((Object)null);
        this.isLoading = true;
        this.setVisibility(View.VISIBLE);
    }

    public final void hideLoading() {
        this.isLoading = false;
        this.setVisibility(View.GONE);
    }
}
