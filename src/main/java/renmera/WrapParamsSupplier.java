/*
 * Supplies WRAP_CONTENT LinearLayout parameters through the shared INSTANCE. LoadingOverlay uses
 * them for the loading label, so the label takes only the space its text needs.
 */
package renmera;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class WrapParamsSupplier extends Lambda implements Function0 {
    public static final WrapParamsSupplier INSTANCE = new WrapParamsSupplier();

    WrapParamsSupplier() {
        super(0);
    }

    public final LinearLayout.LayoutParams create() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public Object invoke() {
        return create();
    }
}
