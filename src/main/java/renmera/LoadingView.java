/*
 * An overlay that inflates a progress layout into itself and is toggled by show and hide, which
 * set the visibility and a loading flag. Because it is clickable, it consumes taps while visible,
 * so views beneath it do not receive them.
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

public final class LoadingView extends FrameLayout {
    private boolean loading;

    public final void show() {
        // show also clears the view's tag each time.
        this.setTag((Object)null);
        this.loading = true;
        this.setVisibility(View.VISIBLE);
    }

    public final void hide() {
        this.loading = false;
        this.setVisibility(View.GONE);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, (DefaultConstructorMarker)null);
    }

    // Bits of mask mark the arguments that take their default value
    public LoadingView(Context context, AttributeSet attrs, int defStyle, int mask, DefaultConstructorMarker marker) {
        // Bit 2 makes attrs null and bit 4 makes defStyle 0. The two-argument constructor passes
        // 4, so its attrs are kept and defStyle becomes 0.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyle);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context)
                .inflate(R.layout.layout_loading_white_progressbar, this);
        this.setClickable(true);
    }
}
