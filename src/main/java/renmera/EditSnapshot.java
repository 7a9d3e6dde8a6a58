/*
 * Holds one editing state, made of a size, a copied Matrix, a Path and a PointStore, with copy and
 * copyFrom to duplicate or overwrite it. It also keeps static size limits derived from screen
 * width. updateSizes must run before minSize, maxSize, rangeSize or getMaxOffset give screen-based
 * values; until then they hold 20, 100 and 80.
 */
package renmera;

import com.fennomex.camera.base.DensityUtils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;

import com.belsaren.picku.free.CameraApp;

public class EditSnapshot {

    public static int minSize = 20;

    public static int maxSize = 100;

    public static int rangeSize = maxSize - minSize;

    public int width, height;

    public Matrix matrix;

    public Path path;

    public PointStore pointStore;

    /**
     * Example: a 400 px wide screen gives minSize 10 and maxSize 52, unless
     * DensityUtils.dpToPx(context, 40) is smaller. rangeSize is computed last so that it matches
     * both.
     */
    public static void updateSizes(Context context) {
        float screenWidth = DensityUtils.getScreenWidth(context);
        minSize = (int) (screenWidth * 0.025F);
        maxSize = (int) (screenWidth * 0.13f);
        if (maxSize > DensityUtils.dpToPx(context, 40.0F)) {
            maxSize = DensityUtils.dpToPx(context, 40.0F);
        }
        rangeSize = maxSize - minSize;
    }

    public EditSnapshot(int w, int h, Matrix m) {
        path = new Path();
        pointStore = new PointStore();
        width = w;
        height = h;
        matrix = new Matrix(m);
    }

    public EditSnapshot copy() {
        EditSnapshot snapshot = new EditSnapshot(width, height, matrix);
        snapshot.path.addPath(path);
        snapshot.pointStore.copyFrom(pointStore);
        return snapshot;
    }

    public void copyFrom(EditSnapshot snapshot) {
        // Reset first; otherwise addPath would append the other snapshot's segments to the current
        // ones.
        path.reset();
        path.addPath(snapshot.path);
        width = snapshot.width;
        height = snapshot.height;
        matrix.set(snapshot.matrix);
        pointStore.copyFrom(snapshot.pointStore);
    }

    /**
     * How far above the finger the eraser draws once lifted, so the finger does not cover the
     * stroke: the largest pen diameter plus 30 dp for the fingertip.
     */
    public static int getMaxOffset() {
        return maxSize + DensityUtils.dpToPx(CameraApp.getGlobalContext(), 30.0F);
    }

    /**
     * Example: a width of 600 gives 114 with no cap. Above 720 the result is capped at the dpToPx
     * value for 50.
     */
    public static int getBottomBarHeight() {
        int w = DensityUtils.getScreenWidth(CameraApp.getGlobalContext());
        int result = (int) (w * 0.19f);

        if (w > 720) {
            int width2 = DensityUtils.dpToPx(CameraApp.getGlobalContext(), 50.0F);
            if (result > width2) {
                result = width2;
            }
        }

        return result;
    }
}
