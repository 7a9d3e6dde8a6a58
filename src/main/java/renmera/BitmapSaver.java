package renmera;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a taken photo as a JPEG at quality 100: turned clockwise by orientation (0, 90, 180,
 * 270) and, when width and height are given (above 0) and differ from the turned bitmap, scaled
 * to them. The stream is flushed, not closed; the given bitmap is left as it is.
 */
public final class BitmapSaver {
    private BitmapSaver() {
    }

    public static void save(Bitmap bitmap, OutputStream os, int orientation, int width, int height) throws IOException {
        Bitmap out = bitmap;
        int turn = ((orientation % 360) + 360) % 360;
        if (turn != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(turn);
            out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        if (width > 0 && height > 0 && (out.getWidth() != width || out.getHeight() != height)) {
            Bitmap scaled = Bitmap.createScaledBitmap(out, width, height, true);
            if (out != bitmap) {
                out.recycle();
            }
            out = scaled;
        }
        BufferedOutputStream bos = new BufferedOutputStream(os);
        out.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        bos.flush();
        if (out != bitmap) {
            out.recycle();
        }
    }
}
