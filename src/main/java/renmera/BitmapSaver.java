package renmera;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a taken photo as a JPEG at quality 100 (as PhotoRenderer writes a content Uri): turned
 * clockwise by orientation (0, 90, 180, 270). Width and height (when above 0) are the picture's
 * size as taken, before the turn (PhotoRenderer's read size, CameraView's picture size); a bitmap
 * of another size is scaled to it first, lying the way it lies, so the turn keeps its shape. The
 * stream is flushed, not closed; the given bitmap is left as it is.
 */
public final class BitmapSaver {
    private BitmapSaver() {
    }

    public static void save(Bitmap bitmap, OutputStream os, int orientation, int width, int height) throws IOException {
        Bitmap out = bitmap;
        if (width > 0 && height > 0) {
            boolean sameWay = (bitmap.getHeight() > bitmap.getWidth()) == (height > width);
            int w = sameWay ? width : height;
            int h = sameWay ? height : width;
            if (bitmap.getWidth() != w || bitmap.getHeight() != h) {
                out = Bitmap.createScaledBitmap(bitmap, w, h, true);
            }
        }
        int turn = ((orientation % 360) + 360) % 360;
        if (turn != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(turn);
            Bitmap turned = Bitmap.createBitmap(out, 0, 0, out.getWidth(), out.getHeight(), matrix, true);
            if (out != bitmap && turned != out) {
                out.recycle();
            }
            out = turned;
        }
        BufferedOutputStream bos = new BufferedOutputStream(os);
        out.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        bos.flush();
        if (out != bitmap) {
            out.recycle();
        }
    }
}
