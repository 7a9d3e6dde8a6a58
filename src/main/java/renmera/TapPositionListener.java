/*
 * Callbacks for the tap-position picker's save button and cell selection.
 */
package renmera;

import com.fennomex.camera.lite.tricks.TrickItem;

public interface TapPositionListener {
    void onSaveClicked();
    void onTapPositionSelected(TrickItem trickItem);
}
