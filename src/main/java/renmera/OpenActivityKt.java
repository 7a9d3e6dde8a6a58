/*
 * Opens the message center settings screen; a null context fails the check before any intent is
 * built.
 */
package renmera;

import android.content.Context;
import android.content.Intent;

public final class OpenActivityKt {
    public static final void start(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        context.startActivity(new Intent(context, MessageCenterSettingActivity.class));
    }
}
