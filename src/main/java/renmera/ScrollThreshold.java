/*
 * Holds a 15 dp scroll distance in pixels, computed once at class load from the store context,
 * which must be available by then.
 */
package renmera;

import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.store.StoreContext;

public final class ScrollThreshold {
    private static final int THRESHOLD = ScreenUtils.dp2px(StoreContext.getContext(), 15.0f);

    public static final int getThreshold() {
        return THRESHOLD;
    }
}
