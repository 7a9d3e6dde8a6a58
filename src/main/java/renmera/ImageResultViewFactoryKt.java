/*
 * Always builds a HalfScreenResultView for the given function type.
 */
package renmera;

import android.content.Context;

public final class ImageResultViewFactoryKt {
    public static final ImageResultView createImageResultView(Context context, String functionType) {
        return new HalfScreenResultView(context, functionType);
    }
}
