/*
 * Starts FilterListActivity from the given context, passing the id under the "extra_id" extra.
 */
package renmera;

import android.content.Context;
import android.content.Intent;

public final class DetailLauncher {

    public static final void launch(Context ctx, int id) {
        Intent intent = new Intent(ctx, FilterListActivity.class);
        intent.putExtra("extra_id", id);
        ctx.startActivity(intent);
    }
}
