// Stand-in for the update library's notice panel (com.nox, not served by any registry): a view that
// shows an update notice over the app.
package com.nox;

import android.view.View;

public interface AdPanel {
    View getView();

    void show();

    void dismiss();
}
