package renmera;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * The save step for the front camera (CaptureMode.FRONT_SAVE): decodes like {@link PhotoProcessTask}
 * and then flips the picture left to right, so the saved photo looks as the mirrored preview did.
 */
public class FrontSaveProcessor extends PhotoProcessTask {

    @Override
    public ImageTask adjust(final ImageTask task) {
        ImageTask result = super.adjust(task);
        final ImageDecoder decoder = task.getResult().getDecoder();
        task.getResult().setDecoder(new ImageDecoder() {
            @Override
            public Bitmap decode(byte[] data) {
                Bitmap bitmap = decoder != null ? decoder.decode(data) : null;
                if (bitmap == null && data != null) {
                    bitmap = android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length);
                }
                return mirror(bitmap);
            }

            @Override
            public boolean needsProcessing() {
                // The flip is always needed, so the plain decode is never taken.
                return true;
            }

            @Override
            public GlFilter createFilter() {
                return decoder != null ? decoder.createFilter() : null;
            }

            @Override
            public GlFilter createPostFilter() {
                return decoder != null ? decoder.createPostFilter() : null;
            }
        });
        return result;
    }

    private static Bitmap mirror(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(-1f, 1f, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (flipped != bitmap) {
            bitmap.recycle();
        }
        return flipped;
    }
}
