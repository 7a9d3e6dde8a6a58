/*
 * A Drawable that paints a placeholder. It renders a light gray fill with a centered resource
 * image into its own cached bitmap sized to the bounds, and draw copies that bitmap onto the
 * canvas at the bounds' top-left corner. The bitmap is rebuilt on every bounds change, and on the
 * first draw if none exists yet. Alpha and the color filter apply only to that final copy.
 */
package renmera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.fennomex.camera.lite.ad.R;

public class PlaceholderDrawable extends Drawable {
    private Bitmap bitmap;
    private Canvas canvas = new Canvas();
    private Paint paint = new Paint();
    private Context context;

    public PlaceholderDrawable(Context context) {
        this.context = context;
    }

    @Override
    public void draw(final Canvas canvas) {
        // Covers a draw that happens before any non-empty bounds were set; if rendering still
        // fails, nothing is drawn.
        if (bitmap == null) {
            Rect bounds = getBounds();
            renderPlaceholder(bounds);
        }
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, getBounds().left, getBounds().top, paint);
    }

    // Fills the bounds with a light background and centers the placeholder image.
    private void renderPlaceholder(Rect bounds) {
        if (bounds == null || bounds.isEmpty()) {
            return;
        }
        // The previous bitmap is recycled before a new one is allocated for the new size.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        float width = bounds.width();
        float height = bounds.height();
        try {
            try {
                bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
            } catch (IllegalArgumentException e) {
                // createBitmap rejects invalid sizes, so the fallback uses 80% of the screen width
                // and a height of width/1.91; a 1080 px wide screen gives 864 by 452.
                int w = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
                bitmap = Bitmap.createBitmap(w, (int) (w / 1.91), Bitmap.Config.ARGB_8888);
            }
        } catch (Throwable e) {
        }
        if (bitmap == null) {
            return;
        }
        canvas.setBitmap(bitmap);
        // This local shadows the field; it holds the decoded image, not the cached bitmap the
        // canvas draws into.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_placeholder);
        if (bitmap == null) {
            return;
        }
        Paint p = new Paint();
        p.setColor(Color.parseColor("#F2F2F2"));
        canvas.drawRect(0, 0, width, height, p);
        int placeHeight = (int) height;
        // Centers the image vertically: a 300 px tall area and a 100 px image give y = 100.
        int y = (placeHeight - bitmap.getHeight()) / 2;
        canvas.drawBitmap(bitmap, (width - bitmap.getWidth()) / 2, y, p);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        renderPlaceholder(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reports OPAQUE, whatever alpha setAlpha has applied.
        return PixelFormat.OPAQUE;
    }
}
