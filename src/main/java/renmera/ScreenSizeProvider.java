/*
 * Builds a Size from CameraUtils.getScreenSize for a lazy value, calling it once for each axis.
 * Each invoke returns a new Size, so any caching comes from the lazy wrapper that holds this.
 */
package renmera;

import android.util.Size;

import com.fennomex.camera.lite.utils.CameraUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ScreenSizeProvider extends Lambda implements Function0 {
    public static final ScreenSizeProvider INSTANCE = new ScreenSizeProvider();

    @Override
    public Object invoke() {
        return this.createSize();
    }

    public final Size createSize() {
        return new Size(CameraUtils.getScreenSize().x, CameraUtils.getScreenSize().y);
    }

    ScreenSizeProvider() {
        super(0);
    }
}
