/*
 * Serializable callback interface whose single method receives an Activity instance.
 */
package renmera;

import android.app.Activity;

import java.io.Serializable;

public interface ActivityCreationListener extends Serializable {
    void onActivityCreated(Activity activity);
}
