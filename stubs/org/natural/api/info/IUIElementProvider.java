// Stand-in for the lock-screen SDK's area provider (org.natural.api.info, not served by any registry).
package org.natural.api.info;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import org.natural.api.Quadruple;

public interface IUIElementProvider {
    /** Icon, title, whether it is the default entry, and its click. */
    Quadruple<String, String, Boolean, View.OnClickListener> getTopAreaViewResource(Context context);

    Pair<String, View.OnClickListener> getResidentAreaFirstViewResource(Context context);

    Pair<String, View.OnClickListener> getResidentAreaSecondViewResource(Context context);

    Pair<String, View.OnClickListener> getResidentAreaThirdViewResource(Context context);

    ViewGroup getBottomAreaView(Context context);
}
