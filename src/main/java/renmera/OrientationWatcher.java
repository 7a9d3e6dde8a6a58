/*
 * Forwards orientation sensor readings to an optional OrientationListener and drops
 * ORIENTATION_UNKNOWN readings, which the platform reports when the device lies flat.
 */
package renmera;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationWatcher extends OrientationEventListener {

    private OrientationListener listener = null;

    public OrientationWatcher(Context context, OrientationListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Readings arrive only after enable() is called; the values passed on are degrees from 0
        // to 359.
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        if (listener != null) {
            listener.setOrientation(orientation);
        }
    }

}
