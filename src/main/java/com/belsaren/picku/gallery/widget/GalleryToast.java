package com.belsaren.picku.gallery.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short notices of the gallery screens, made like {@link Toast#makeText} with one more choice:
 * where on the screen the notice stands.
 */
public final class GalleryToast {

    /** At the bottom, where the system puts a toast. */
    public static final int POSITION_BOTTOM = 0;
    /** In the middle of the screen, over the grid. */
    public static final int POSITION_CENTER = 1;

    private GalleryToast() {
    }

    /**
     * @param duration {@link Toast#LENGTH_SHORT} (0) or {@link Toast#LENGTH_LONG} (1)
     * @param position {@link #POSITION_BOTTOM} or {@link #POSITION_CENTER}
     */
    public static Toast makeText(Context context, CharSequence text, int duration, int position) {
        Toast toast = Toast.makeText(context.getApplicationContext(), text,
                duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (position == POSITION_CENTER) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        return toast;
    }
}
