package renmera;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity base that hands saved state to a StateHolder.
 */
public class ActivityBase extends AppCompatActivity {

    /** A null state (a fresh start) or a null holder restores nothing. */
    protected void performRestoreState(Bundle state, StateHolder delegate) {
        if (state != null && delegate != null) {
            delegate.onRestoreState(state);
        }
    }
}
