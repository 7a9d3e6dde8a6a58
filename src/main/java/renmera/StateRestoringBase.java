package renmera;

import android.os.Bundle;

/**
 * ActivityBase with a state restore API
 */
public class StateRestoringBase extends ActivityBase {

    /**
     * Passes both arguments unchanged to performRestoreState and does nothing else.
     */
    public void restoreState(Bundle state, StateHolder delegate) {

        performRestoreState(state, delegate);
    }
}
