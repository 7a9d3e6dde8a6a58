/*
 * Drives rendering for a GLSurfaceView. Each frame it clears the screen, runs queued one-off
 * tasks, runs one pending frame task, draws the filter chain and then runs post-draw tasks such as
 * pixel capture. Other threads hand work to the render thread through three queues, each guarded
 * by its own lock. The filter chain is created lazily at the last known surface size and resized
 * whenever the surface changes, and onDrawFrame skips drawing until something has created it.
 */
package renmera;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import com.core.graphics.GraphicsFlag;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class GLRenderer implements GLSurfaceView.Renderer {
    private LinkedList<Runnable> taskQueue;
    private LinkedList<Runnable> postDrawQueue;
    private LinkedList<Runnable> frameQueue;
    private int width;
    private int height;
    /**
     * Null until getFilterChain first runs; onSurfaceChanged creates it at the latest size.
     */
    private  FilterChain2 filterChain;

    public final  FilterChain2 getFilterChain() {
        if (this.filterChain == null) {
            this.filterChain = new FilterChain2(this.width, this.height);
        }
        return this.filterChain;
    }

    /**
     * Posts the change to the task queue so the bitmap is set on the render thread before the next
     * chain draw. callback may be null; otherwise it runs right after setBitmap on that thread.
     */
    public final void setImage( Bitmap bitmap,  ImageOrientation orientation,  FitConfig fitConfig, final Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter((Object)bitmap, "bitmap");
        Intrinsics.checkNotNullParameter((Object)orientation, "orientation");
        Intrinsics.checkNotNullParameter((Object)fitConfig, "fitConfig");
        final GLRenderer renderer = this;
        Runnable runnable = (Runnable)(new Runnable() {
            public void run() {
                renderer.getFilterChain().setBitmap(bitmap, orientation, fitConfig);
                if (callback != null) {
                    callback.invoke();
                }

            }
        });
        this.runOnDraw(runnable);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Intrinsics.checkNotNullParameter((Object)gl, "gl");
        Intrinsics.checkNotNullParameter((Object)config, "config");
        GLES20.glClearColor(1.0F, 1.0F, 1.0F, 1.0F);
        GlHelper.INSTANCE.getMaxTextureSize();
        if (GraphicsFlag.INSTANCE.isEnabled()) {
            Log.i("info", "maxTextureSize: " + GlHelper.INSTANCE.getMaxTextureSize());
        }

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Intrinsics.checkNotNullParameter((Object)gl, "gl");
        GLES20.glViewport(0, 0, width, height);
        this.width = width;
        this.height = height;
        // The first change creates the chain here so later frames draw it, and each later change
        // resizes its pool and caches.
        this.getFilterChain().resize(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        Intrinsics.checkNotNullParameter((Object)gl, "gl");
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(1, 771);
        GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        // Tasks run before the draw, so images or filters set for this frame show up in it.
        this.runTasks();
        this.runFrameTask();
        FilterChain2 chain = this.filterChain;
        if (chain != null) {
            chain.draw();
        }
        // Post-draw tasks see the frame the chain has just drawn.
        this.runPostDrawTasks();
    }

    public final void captureBitmap(final Function1<? super Bitmap, Unit> completion) {
        Intrinsics.checkNotNullParameter((Object)completion, "completion");
        final GLRenderer renderer = this;
        Runnable runnable = (Runnable)(new Runnable() {
            public void run() {
                // Four bytes per pixel; for example, a 1080x1920 surface needs 8,294,400 bytes.
                int capacity = renderer.width * renderer.height * 4;
                ByteBuffer buffer = ByteBuffer.allocate(capacity);
                int x = 0;
                int y = 0;
                int width = renderer.width;
                int height = renderer.height;
                int format = 6408;
                int type = 5121;
                Buffer pixels = (Buffer)buffer;
                // Reads the full surface size from whatever framebuffer is bound after the chain
                // draw, starting at the lower-left corner.
                GLES20.glReadPixels(x, y, width, height, format, type, pixels);
                Bitmap bitmap = Bitmap.createBitmap(renderer.width, renderer.height, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(pixels);
                Intrinsics.checkNotNullExpressionValue(bitmap, "bitmap");
                // completion runs on the render thread.
                completion.invoke(bitmap);
            }
        });
        this.runAfterDraw(runnable);
    }

    private final void runTasks() {
        // The lock stays held while the tasks run, so a runOnDraw call from another thread waits
        // until the queue is drained, while a task queued by the render thread from inside a task
        // runs in the same loop.
        synchronized (this.taskQueue) {
            while (!this.taskQueue.isEmpty()) {
                this.taskQueue.removeFirst().run();
            }
        }

    }

    // Runs only the oldest queued frame task and drops the rest.
    private final void runFrameTask() {
        synchronized (this.frameQueue) {
            if (!this.frameQueue.isEmpty()) {
                Runnable task = this.frameQueue.peek();
                if (task != null) {
                    task.run();
                }
                this.frameQueue.clear();
            }
        }

    }

    private final void runPostDrawTasks() {
        synchronized (this.postDrawQueue) {
            while (!this.postDrawQueue.isEmpty()) {
                this.postDrawQueue.removeFirst().run();
            }
        }

    }

    /**
     * Caps the queue at maxMainFrames entries, or at 2 when that is 1 or less, by dropping the
     * oldest; for example, with a cap of 2 and [a,b] queued, adding c leaves [b,c], and the next
     * frame runs b.
     */
    public final void queueFrameTask( Runnable runnable, int maxMainFrames) {
        Intrinsics.checkNotNullParameter((Object)runnable, "runnable");
        synchronized (this.frameQueue) {
            int maxSize = maxMainFrames <= 1 ? 2 : maxMainFrames;
            if (this.frameQueue.size() >= maxSize) {
                this.frameQueue.pop();
            }

            this.frameQueue.add(runnable);
        }
    }

    /**
     * Tasks run in order at the start of the next onDrawFrame.
     */
    public final void runOnDraw( Runnable runnable) {
        Intrinsics.checkNotNullParameter((Object)runnable, "runnable");
        synchronized (this.taskQueue) {
            this.taskQueue.addLast(runnable);
        }

    }

    /**
     * Tasks run in order after the next chain draw.
     */
    public final void runAfterDraw( Runnable runnable) {
        Intrinsics.checkNotNullParameter((Object)runnable, "runnable");
        synchronized (this.postDrawQueue) {
            this.postDrawQueue.addLast(runnable);
        }

    }

    public GLRenderer() {
        this.taskQueue = new LinkedList<>();
        this.postDrawQueue = new LinkedList<>();
        this.frameQueue = new LinkedList<>();
    }

}
