/*
 * Supplies the screen size as a Size for a lazy value. Each invoke builds a new Size from
 * CameraUtils.getScreenSize, calling it once for each axis.
 */
package renmera;

import android.util.Size;

import com.fennomex.camera.lite.utils.CameraUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DisplaySizeProvider extends Lambda implements Function0 {
    public static final DisplaySizeProvider INSTANCE = new DisplaySizeProvider();

    @Override
    public Object invoke() {
        return this.createDisplaySize();
    }

    public final Size createDisplaySize() {
        return new Size(CameraUtils.getScreenSize().x, CameraUtils.getScreenSize().y);
    }

    DisplaySizeProvider() {
        super(0);
    }
}
