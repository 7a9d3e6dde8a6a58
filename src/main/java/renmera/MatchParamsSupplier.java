/*
 * Supplies MATCH_PARENT LinearLayout parameters through the shared INSTANCE. LoadingOverlay reads
 * them lazily when it adds its container, so the overlay fills the content view.
 */
package renmera;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class MatchParamsSupplier extends Lambda implements Function0 {
    public static final MatchParamsSupplier INSTANCE = new MatchParamsSupplier();

    MatchParamsSupplier() {
        super(0);
    }

    public final LinearLayout.LayoutParams create() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public Object invoke() {
        return create();
    }
}
