/*
 * Describes one bitmap job. The builder collects raw bytes, a scale and a callback, and build()
 * creates the task and submits it to the shared thread pool in the same call. The task copies two
 * global flags when it is constructed. Its LoadTask result object is the key under which the
 * running Future is stored in FutureCache, and the loader later fills it with the decoded bitmap
 * or bytes.
 */
package renmera;

import android.graphics.Bitmap;

import com.fennomex.camera.common.ThreadPools;

public class ImageTask {
    public static class Builder {
        public Builder() {
        }

        private ImageCallback callback;

        private byte[] data;

        private float scale;

        public ImageTask build() {
            ImageTask task = new ImageTask(this);
            // The processing chain is configured from the finished task, so every field must be
            // set before this point. The task returned to the caller is already running.
            task.execute(new BitmapLoadCallable(ProcessChainFactory.createProcessChain(task).setFilterParam(task)));
            return task;
        }


        public Builder data(byte[] data) {
            this.data = data;
            return this;
        }

        public Builder scale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder callback(ImageCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    float scale;
    private LoadTask result = new LoadTask();
    private ImageCallback callback;
    boolean flagB;
    boolean flagA;
    private byte[] data;

    public ImageTask(final Builder builder) {
        callback = builder.callback;
        data = builder.data;
        // The flags are read once here, so later changes to GlobalFlags do not affect a task that
        // has already been built.
        flagB = GlobalFlags.isPremium;
        flagA = GlobalFlags.isFirstLaunch;
        scale = builder.scale;
    }

    public float getScale() {
        return scale;
    }

    public String getKey() {
        return result.getKey();
    }

    public byte[] getData() {
        return data;
    }

    public boolean isFlagB() {
        return flagB;
    }

    public boolean isFlagA() {
        return flagA;
    }

    public ImageCallback getCallback() {
        return callback;
    }

    public LoadTask getResult() {
        return result;
    }

    public void setResult(Bitmap result) {
        this.result.setBitmap(result);
    }

    public void setData(byte[] data) {
        // This writes the result's data, not the input bytes that getData returns.
        this.result.setData(data);
    }

    public void execute(BitmapLoadCallable source) {
        FutureCache.getInstance().putFuture(result, ThreadPools.getExecutor().submit(source));
    }
}
