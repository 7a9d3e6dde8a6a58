/*
 * Opens RankActivity from any Context, passing the tab position as "tabType" and the caller's
 * source tag as "form_source".
 */
package renmera;

import android.content.Context;
import android.content.Intent;

public final class SquareTabLauncher {
    public static final void openSquareTab(Context context, int position, String fromSource) {
        Intent intent = new Intent(context, RankActivity.class);
        intent.putExtra("tabType", position);
        intent.putExtra("form_source", fromSource);
        context.startActivity(intent);
    }
}
