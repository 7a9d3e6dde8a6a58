/*
 * Computes a sheet height in pixels from the screen width: 0.2, 0.08 and 0.12 of the width plus a
 * 39dp title row. For a 1080 px screen that is 216 + 86 + 129 = 431 px plus the title.
 */
package renmera;

import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.base.DensityUtils;
import com.fennomex.camera.lite.utils.CameraUtils;

public final class SheetSizes {

    public static final int getSheetHeight() {
        var context = CameraApp.Companion.getAppContext();

        var screenW = CameraUtils.getScreenWidth(context);
        var runningH = (int) (((float)CameraUtils.getScreenWidth(context)) * 0.12f);

        var w = (int)(.4f * 0.5f * (float)screenW);
        var h1 = (int)(0.08f * (float)screenW);
        var titleH = (int) DensityUtils.dpToPx(context, 39.0F);

        return w + h1 + titleH + runningH;
    }
}
