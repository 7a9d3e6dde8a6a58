/*
 * Runs an image task through a chain of filters. Each filter holds an ImageTask, adjusts it when
 * enabled, and hands the result to nextFilter. apply() then recurses down the chain. Only the tail
 * filter, the one with no nextFilter, completes its task, by calling setResult(null). Subclasses
 * supply adjust(). process() renders a bitmap offscreen through a GlFilter and releases the GL
 * objects it created.
 */
package renmera;

import android.graphics.Bitmap;

public abstract class BaseImageFilter {
    private ImageTask filterParam;
    BaseImageFilter nextFilter;
    static int sharedIndex;
    static int sharedCount;

    public abstract ImageTask adjust(ImageTask imageTask);

    public boolean isEnabled() {
        return true;
    }

    /**
     * Call this on the head of the chain after setFilterParam. Each filter sets its successor's
     * task before recursing, so data flows forward one link at a time.
     */
    public void apply() {
        BaseImageFilter baseImageFilter;
        if (isEnabled()) {
            BaseImageFilter baseImageFilter2 = this.nextFilter;
            if (baseImageFilter2 != null) {
                // The adjusted task is handed on to the next filter in the chain
                baseImageFilter2.filterParam = adjust(this.filterParam);
            } else {
                // The tail keeps no returned task, so only changes made to the passed task itself
                // remain.
                adjust(this.filterParam);
            }
        } else if (this.nextFilter != null) {
            // A disabled filter hands its task on unchanged
            this.nextFilter.filterParam = this.filterParam;
        }
        if (this.nextFilter != null && (baseImageFilter = this.nextFilter) != null) {
            baseImageFilter.apply();
        }
        // This runs after the rest of the chain has returned, so the tail completes its task
        // before control unwinds back to earlier filters. On non-tail filters it does nothing.
        setResult();
    }

    public void setResult() {
        if (this.nextFilter == null) {
            ImageTask imageTask = this.filterParam;
            if (imageTask != null) {
                imageTask.setResult(null);
            }
        }
    }

    public ImageTask getFilterParam() {
        return this.filterParam;
    }

    public BaseImageFilter setFilterParam(ImageTask imageTask) {
        this.filterParam = imageTask;
        return this;
    }

    /**
     * True when the scale lies in [-0.5, 0.5]: a scale of 0.3 counts as identity, 0.6 does not. It
     * throws a NullPointerException if no task has been set.
     */
    public boolean isIdentity() {
        return this.filterParam.getScale() >= -0.5f && this.filterParam.getScale() <= 0.5f;
    }

    public Bitmap process(GlFilter filter, Bitmap bitmap) {
        try {
            ImageRenderer imageRenderer = new ImageRenderer(filter);
            OffscreenRenderer offscreenRenderer = new OffscreenRenderer(bitmap.getWidth(), bitmap.getHeight());
            offscreenRenderer.setRenderer(imageRenderer);
            imageRenderer.setImage(bitmap, false);
            Bitmap bitmap2 = offscreenRenderer.getBitmap();
            filter.destroy();
            imageRenderer.deleteTexture();
            offscreenRenderer.release();
            return bitmap2;
        } catch (OutOfMemoryError unused) {
            return bitmap;
        }
    }
}
