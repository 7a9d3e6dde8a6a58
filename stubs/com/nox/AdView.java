// Stand-in for the update library's inline notice (com.nox, not served by any registry).
package com.nox;

import android.view.View;

public interface AdView {
    View getView();
}
