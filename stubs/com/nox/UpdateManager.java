// Stand-in for the update library's settings-screen check (com.nox, not served by any registry): a
// check the user asked for, which is forced past the usual interval.
package com.nox;

import android.content.Context;

public final class UpdateManager {
    private UpdateManager() {
    }

    public static void checkUpdate(Context context) {
        com.nox.update.UpdateManager.getInstance(context).checkUpdate(true, "settings");
    }
}
