package renmera;

import android.os.Bundle;

/**
 * Takes back the state an activity saved in its Bundle.
 */
public interface StateHolder {
    void onRestoreState(Bundle state);
}
