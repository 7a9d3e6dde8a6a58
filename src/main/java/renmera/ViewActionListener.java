package renmera;

import android.view.View;

/**
 * Told when a card's view asks its host to act, e.g. a paid material whose video unlock the host
 * handles. action names what to do (or the item it concerns); view is the view that asked.
 */
public interface ViewActionListener {

    void onViewAction(String action, View view);
}
