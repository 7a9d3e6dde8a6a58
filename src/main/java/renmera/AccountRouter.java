/*
 * Implementers must report login state; openWebPage does nothing by default, and openUserProfile
 * defaults to UserProfileActivity.open with the same arguments.
 */
package renmera;

import android.content.Context;

public interface AccountRouter {


    boolean isLoggedIn(Context context);

    default void openWebPage(Context context, String type, String typeName) {

    }

    /** Opens an author's profile page. */
    default void openUserProfile(Context context, String userId, String fromSource) {
        UserProfileActivity.open(context, userId, fromSource);
    }
}
