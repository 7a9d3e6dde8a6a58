/*
 * Static helper, written like a Kotlin extension, that scales a view equally on both axes.
 */
package renmera;

import android.view.View;
import kotlin.jvm.internal.Intrinsics;

public final class ViewScaleKt {

    /**
     * 设置视图的缩放
     */
    public static final void setUniformScale(View v, float scale) {
        // A null view fails here before any scale is set.
        Intrinsics.checkNotNullParameter(v, "<this>");
        v.setScaleX(scale);
        v.setScaleY(scale);
    }
}
