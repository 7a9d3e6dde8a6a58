/*
 * Renders one bitmap through a GlFilter, with all GL work on the thread that calls the Renderer
 * callbacks. Setters may be called from any thread: they queue Runnables in pendingTasks, and
 * onDrawFrame clears the surface, drains that queue in order and then has the filter draw
 * textureId with the two coordinate buffers. onSurfaceChanged records the output size, and
 * adjustImageScaling rebuilds the buffers from output size, image size, rotation and flips. In
 * CENTER_INSIDE it shrinks the vertex quad; in CENTER_CROP it narrows the texture window. The
 * texture id is kept across setImage calls, so later images are uploaded into the same texture.
 */
package renmera;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws one bitmap through a GlFilter onto the current surface (a GLSurfaceView or an offscreen
 * pbuffer). The bitmap is uploaded as a texture on the GL thread before the next frame; the quad is
 * scaled so the image fits or fills the output keeping its aspect.
 */
public class ImageRenderer implements GLSurfaceView.Renderer {

    /**
     * CENTER_INSIDE shrinks the quad and leaves the cleared background showing; CENTER_CROP keeps
     * the full quad and samples only the centre of the texture.
     */
    public enum ScaleType {CENTER_INSIDE, CENTER_CROP}

    /**
     * Sentinel meaning no texture is held; loadTexture creates a new texture when it is given this
     * value.
     */
    private static final int NO_TEXTURE = -1;

    private GlFilter filter;
    private int textureId = NO_TEXTURE;
    private final FloatBuffer cubeBuffer;
    private final FloatBuffer textureBuffer;
    /**
     * Shared between caller threads and the GL thread; every access is synchronized on the list
     * itself.
     */
    private final LinkedList<Runnable> pendingTasks = new LinkedList<>();

    private int outputWidth;
    private int outputHeight;
    /**
     * Zero until the first setImage task has run; adjustImageScaling then falls back to the full
     * quad.
     */
    private int imageWidth;
    private int imageHeight;

    private Rotation rotation = Rotation.NORMAL;
    private boolean flipHorizontal;
    private boolean flipVertical;
    private ScaleType scaleType = ScaleType.CENTER_CROP;

    private float backgroundRed;
    private float backgroundGreen;
    private float backgroundBlue;

    public ImageRenderer(GlFilter filter) {
        this.filter = filter;
        // Four bytes per float, in direct native-order memory so GL can read the vertices from it.
        cubeBuffer = ByteBuffer.allocateDirect(VertexData.VERTEX_COORDS.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        cubeBuffer.put(VertexData.VERTEX_COORDS).position(0);
        textureBuffer = ByteBuffer.allocateDirect(VertexData.TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        updateTextureCoords();
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        // The clear colour is set only here, so setBackgroundColor takes effect when the next
        // surface is created.
        GLES20.glClearColor(backgroundRed, backgroundGreen, backgroundBlue, 1f);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        filter.init();
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        outputWidth = width;
        outputHeight = height;
        GLES20.glViewport(0, 0, width, height);
        // The filter's program is bound before it is handed the new size.
        GLES20.glUseProgram(filter.getProgramHandle());
        filter.setOutputSize(width, height);
        filter.setFrameSize(width, height);
        // Rescales because the output aspect may have changed.
        adjustImageScaling();
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Queued work runs before the draw, so an image or filter set before this frame already
        // shows in it.
        runPendingTasks();
        filter.onDraw(textureId, cubeBuffer, textureBuffer);
    }

    /**
     * Swaps the filter on the GL thread: the old one is destroyed, the new one initialised at the
     * current output size.
     */
    public void setFilter(final GlFilter newFilter) {
        // Deferred to the GL thread, because destroy and init need the GL context.
        runOnDraw(() -> {
            GlFilter old = filter;
            filter = newFilter;
            // Passing the current filter again does not destroy it; it is only initialised again.
            if (old != null && old != newFilter) {
                old.destroy();
            }
            filter.init();
            GLES20.glUseProgram(filter.getProgramHandle());
            filter.setOutputSize(outputWidth, outputHeight);
            filter.setFrameSize(outputWidth, outputHeight);
        });
    }

    public GlFilter getFilter() {
        return filter;
    }

    /**
     * Uploads the bitmap as the texture drawn from the next frame on, reusing the texture already
     * held. With recycle the bitmap is recycled once uploaded.
     */
    public void setImage(final Bitmap bitmap, final boolean recycle) {
        if (bitmap == null) {
            return;
        }
        runOnDraw(() -> {
            // The bitmap is read here, on the GL thread at the next frame, so the caller must not
            // recycle it before then.
            textureId = loadTexture(bitmap, textureId);
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
            adjustImageScaling();
            if (recycle) {
                bitmap.recycle();
            }
        });
    }

    /**
     * Frees the image texture on the GL thread; the next frame draws nothing until an image is set.
     */
    public void deleteTexture() {
        runOnDraw(() -> {
            if (textureId != NO_TEXTURE) {
                GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
                textureId = NO_TEXTURE;
            }
        });
    }

    public void setScaleType(ScaleType scaleType) {
        // The field changes at once on the caller's thread, but the buffers are rebuilt only at
        // the next frame.
        this.scaleType = scaleType;
        runOnDraw(this::adjustImageScaling);
    }

    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        this.rotation = rotation;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        runOnDraw(this::adjustImageScaling);
    }

    public void setBackgroundColor(float red, float green, float blue) {
        backgroundRed = red;
        backgroundGreen = green;
        backgroundBlue = blue;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    /**
     * Tasks run first in, first out, at the start of the next onDrawFrame.
     */
    public void runOnDraw(Runnable runnable) {
        synchronized (pendingTasks) {
            pendingTasks.addLast(runnable);
        }
    }

    private void runPendingTasks() {
        // The lock is held only while a task is taken. The task runs outside it, so it may queue
        // more work, which runs in the same drain.
        while (true) {
            Runnable task;
            synchronized (pendingTasks) {
                if (pendingTasks.isEmpty()) {
                    return;
                }
                task = pendingTasks.removeFirst();
            }
            task.run();
        }
    }

    private void updateTextureCoords() {
        // clear resets position and limit before the put, and position(0) rewinds the buffer for
        // GL to read.
        textureBuffer.clear();
        textureBuffer.put(ImageUtils.getTextureCoords(rotation, flipHorizontal, flipVertical)).position(0);
    }

    /**
     * Scales the quad or the texture window so the image keeps its
     * aspect ratio in the output.
     */
    private void adjustImageScaling() {
        float outWidth = outputWidth;
        float outHeight = outputHeight;
        // At 90 or 270 degrees the image lies sideways, so the output sides are swapped before
        // they are compared with the image sides.
        if (rotation == Rotation.ROTATION_90 || rotation == Rotation.ROTATION_270) {
            outWidth = outputHeight;
            outHeight = outputWidth;
        }
        // With no output or no image size yet, restores the full quad and the plain rotated
        // coordinates.
        if (outWidth <= 0 || outHeight <= 0 || imageWidth <= 0 || imageHeight <= 0) {
            cubeBuffer.clear();
            cubeBuffer.put(VertexData.VERTEX_COORDS).position(0);
            updateTextureCoords();
            return;
        }
        // Takes the larger scale, the one that makes the image cover the output. For a 1000x500
        // output and a 500x500 image it is 2, which gives ratioWidth 1000/1000 = 1 and ratioHeight
        // 1000/500 = 2.
        float ratio = Math.max(outWidth / imageWidth, outHeight / imageHeight);
        float ratioWidth = Math.round(imageWidth * ratio) / outWidth;
        float ratioHeight = Math.round(imageHeight * ratio) / outHeight;

        float[] cube = VertexData.VERTEX_COORDS;
        float[] texture = ImageUtils.getTextureCoords(rotation, flipHorizontal, flipVertical);
        if (scaleType == ScaleType.CENTER_CROP) {
            // In the example, distVertical = (1 - 1/2) / 2 = 0.25, so the texture is sampled from
            // 0.25 to 0.75 vertically and the middle half is shown.
            float distHorizontal = (1 - 1 / ratioWidth) / 2;
            float distVertical = (1 - 1 / ratioHeight) / 2;
            texture = new float[]{
                    addDistance(texture[0], distHorizontal), addDistance(texture[1], distVertical),
                    addDistance(texture[2], distHorizontal), addDistance(texture[3], distVertical),
                    addDistance(texture[4], distHorizontal), addDistance(texture[5], distVertical),
                    addDistance(texture[6], distHorizontal), addDistance(texture[7], distVertical),
            };
        } else {
            // Fit inside: shrink the quad along the side that overflows.
            float fitRatio = Math.min(outWidth / imageWidth, outHeight / imageHeight);
            // In the example, fitRatio = 1, which gives scaleX = 500/1000 = 0.5 and scaleY = 1:
            // the quad spans half the width.
            float scaleX = Math.round(imageWidth * fitRatio) / outWidth;
            float scaleY = Math.round(imageHeight * fitRatio) / outHeight;
            // The scales were computed in the swapped frame, so they are swapped back to match the
            // quad's output axes.
            if (rotation == Rotation.ROTATION_90 || rotation == Rotation.ROTATION_270) {
                float swap = scaleX;
                scaleX = scaleY;
                scaleY = swap;
            }
            cube = new float[]{
                    cube[0] * scaleX, cube[1] * scaleY,
                    cube[2] * scaleX, cube[3] * scaleY,
                    cube[4] * scaleX, cube[5] * scaleY,
                    cube[6] * scaleX, cube[7] * scaleY,
            };
        }
        cubeBuffer.clear();
        cubeBuffer.put(cube).position(0);
        textureBuffer.clear();
        textureBuffer.put(texture).position(0);
    }

    /**
     * A coordinate of 0 moves inward to distance, and any other value moves to 1 - distance.
     */
    private static float addDistance(float coordinate, float distance) {
        return coordinate == 0.0f ? distance : 1 - distance;
    }

    /**
     * Uploads the bitmap into the given texture, or into a new one when none is held yet.
     */
    static int loadTexture(Bitmap bitmap, int usedTextureId) {
        int[] textures = new int[1];
        if (usedTextureId == NO_TEXTURE) {
            // Filtering and clamping are set only when the texture is created; they stay with the
            // texture object when it is reused.
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedTextureId);
            // texImage2D specifies the storage again, so a bitmap of a different size can replace
            // the old one.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            textures[0] = usedTextureId;
        }
        return textures[0];
    }
}
