/*
 * Wraps a tag view, held as its first child, in a frame with a checked flag. The flag is published
 * as the state_checked drawable state, so state-list drawables switch whenever setChecked or
 * toggle changes it.
 */
package renmera;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

public class CheckableTagView extends FrameLayout implements Checkable {

    private boolean checked;

    public CheckableTagView(Context context) {
        super(context);
    }


    public View getTagView() {
        return getChildAt(0);
    }

    private static final int[] checkedState = {android.R.attr.state_checked};

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so the checked state can be merged in without overflowing the
        // array.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, checkedState);
        }
        return drawableState;
    }


    @Override
    public void setChecked(boolean checked) {
        // Refreshing only on a real change avoids rebuilding the drawable state for nothing.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }


    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }


}
