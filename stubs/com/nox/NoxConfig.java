// Stand-in for the update library's settings (com.nox, not served by any registry): what the app's
// config tells the library.
package com.nox;

import android.content.Context;

public interface NoxConfig {
    /** Address of the update server (the app takes it from its settings). */
    String getChannelName();

    boolean isEnabled(Context context);
}
