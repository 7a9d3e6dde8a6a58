/*
 * Supplies a LayoutInflater for the captured context each time it is invoked. LoadingOverlay wraps
 * it in a Kotlin lazy, so the inflater is made only on first use.
 */
package renmera;

import android.content.Context;
import android.view.LayoutInflater;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LayoutInflaterSupplier extends Lambda implements Function0 {
    final Context context;

    LayoutInflaterSupplier(Context context) {
        super(0);
        this.context = context;
    }

    public final LayoutInflater create() {
        return LayoutInflater.from(context);
    }

    @Override
    public Object invoke() {
        return create();
    }
}
