/*
 * Filters the photo's background bitmap off the UI thread and shows the result in a PhotoEditView.
 * applyFilter reads the background once into originalBitmap. It renders a filtered copy in a Bolts
 * background task and hands it back on the UI thread into processedBitmap. The filterRequest
 * counter tags each render so that only the newest one is shown. releaseBitmaps bumps that counter
 * too, so applyToLayer, which records the result in EditHistory, and restoreBackground both
 * discard any render still in flight.
 */
package renmera;

import android.graphics.Bitmap;

import bolts.Task;

import com.camera.lite.business.filter.Filter;
import com.camera.lite.business.filter.FilterManager;
import com.camera.lite.business.filter.ImageFilter;
import com.belsaren.picku.free.CameraApp;

public class BitmapFilterApplier {

    private final String tag = "";

    private final boolean isReady = false;

    public Bitmap processedBitmap;

    public Bitmap originalBitmap;

    private int filterRequest;

    public void restoreBackground( renmera.PhotoEditView imageEveiw) {
        if (this.originalBitmap != null) {
            imageEveiw.setBitmap(this.originalBitmap);
        }
        releaseBitmaps();
    }

    /**
     * True shows the unfiltered source for comparison; false goes back to the last rendered
     * result, if there is one.
     */
    public void showBitmapForState(renmera.PhotoEditView imageEview, boolean state) {
        if (state) {
            imageEview.setBitmap(this.originalBitmap);
            return;
        }
        if (this.processedBitmap != null) {
            imageEview.setBitmap(this.processedBitmap);
        }
    }

    public void applyToLayer(renmera.EditHistory editView, renmera.PhotoEditView imageView, renmera.EditSelection editSelection) {
        if (this.processedBitmap != null) {
            imageView.getStickerLayout().clearSelection();
            renmera.MaterialDraft material = imageView.createBackgroundLayer("");
            material.edited = editSelection.flag;
            editView.pushRecord(renmera.EditNode.createBackgroundReplaceNode(editView, material));
        }
        // Set to null first so that releaseBitmaps below skips recycling this bitmap.
        this.processedBitmap = null;
        releaseBitmaps();
    }

    public void applyFilter( renmera.PhotoEditView imageView, Filter filter, float intensity ) {
        // Tags this call. For example, two quick calls take 1 and then 2; when call 1's render
        // finishes, filterRequest is already 2, so that result is dropped.
        final int request = ++this.filterRequest;
        // Only the first call after a release reads the background, so repeated filters all start
        // from the unfiltered image instead of stacking.
        if (this.originalBitmap == null) {
            this.originalBitmap = imageView.getBackgroundBitmap();
        }
        // The default filter needs no render: the original is shown at once, and the counter bump
        // above voids any render still pending.
        if (filter == FilterManager.INSTANCE.getDefaultFilter()) {
            this.processedBitmap = null;
            imageView.setBitmap(this.originalBitmap);
            return;
        }
        filterAsync(filter, intensity, this.originalBitmap, bitmap -> {
            if (request == this.filterRequest) {
                showFilteredBitmap(imageView, bitmap);
            }
        });
    }

    private void showFilteredBitmap( renmera.PhotoEditView imageView, Bitmap filteredBitmap) {
        this.processedBitmap = filteredBitmap;
        imageView.setBitmap(this.processedBitmap);
    }

    private void releaseBitmaps() {
        if (this.processedBitmap != null && !this.processedBitmap.isRecycled()) {
            this.processedBitmap.recycle();
            this.processedBitmap = null;
        }
        this.originalBitmap = null;
        // Incrementing voids any render still in flight, and the null original makes the next
        // applyFilter read the background again.
        this.filterRequest++;
    }

    private void filterAsync(Filter filter, float filterIntensity, Bitmap bitmap, BitmapCallback callback) {

        // Size is read on the calling thread, so the offscreen target matches the source bitmap.
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        Task.callInBackground(() ->
                renderFilter(filter, filterIntensity, width, height, bitmap))
                .onSuccess(task -> deliverResult(callback, task), Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Returns null when no ImageFilter is created or any step throws. The finally block destroys
     * the filter, texture and offscreen renderer after the bitmap has been read.
     */
    private static Bitmap renderFilter(Filter filter, float filterIntensity, int width, int height, Bitmap origin) throws Exception {
        try {
            ImageFilter f =
                    FilterManager.INSTANCE.createImageFilter(CameraApp.getGlobalContext(), filter);
            if (f != null) {
                f.setIntensity(filterIntensity);
                ImageRenderer imageRenderer = new ImageRenderer(f);
                imageRenderer.setScaleType(ImageRenderer.ScaleType.CENTER_CROP);
                final OffscreenRenderer offscreenRenderer = new OffscreenRenderer(width, height);
                try {
                    offscreenRenderer.setRenderer(imageRenderer);
                    imageRenderer.setImage(origin, false);
                    return offscreenRenderer.getBitmap();
                } finally {
                    f.destroy();
                    imageRenderer.deleteTexture();
                    offscreenRenderer.release();
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Passes the result on only for a task that is neither cancelled nor faulted; the null return
     * only satisfies the continuation's type.
     */
    private static Object deliverResult(BitmapCallback callback, Task task) throws Exception {
        if (!task.isCancelled() && !task.isFaulted()) {
            callback.onApply((Bitmap) task.getResult());
        }
        return null;
    }

    private interface BitmapCallback {
        void onApply(Bitmap bitmap);
    }
}
