/*
 * Starts SolidStoreActivity, passing the source tag and a uri string as extras under form_source
 * and extra_uri.
 */
package renmera;

import android.content.Context;
import android.content.Intent;

public final class UriDetailLauncher {
    public static final void launch(Context context, String formSource, String uri) {
        Intent intent = new Intent(context, SolidStoreActivity.class);
        intent.putExtra("form_source", formSource);
        intent.putExtra("extra_uri", uri);
        context.startActivity(intent);
    }
}
