package renmera;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A GLES 2.0 pbuffer of a fixed size that a GLSurfaceView.Renderer draws into without any view.
 * The context is made current on the thread that creates this object, and every call must come
 * from that thread: setRenderer, getBitmap (which draws a frame and reads it back) and release.
 */
public class OffscreenRenderer {
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;

    private final int width;
    private final int height;
    private GLSurfaceView.Renderer renderer;

    private final EGL10 egl;
    private final EGLDisplay eglDisplay;
    private final EGLConfig eglConfig;
    private final EGLContext eglContext;
    private final EGLSurface eglSurface;
    private final GL10 gl;
    private final Thread ownerThread;

    public OffscreenRenderer(int width, int height) {
        this.width = width;
        this.height = height;
        this.ownerThread = Thread.currentThread();

        egl = (EGL10) EGLContext.getEGL();
        eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(eglDisplay, new int[2]);
        eglConfig = chooseConfig();
        int[] contextAttributes = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
        eglContext = egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, contextAttributes);
        int[] surfaceAttributes = {EGL10.EGL_WIDTH, width, EGL10.EGL_HEIGHT, height, EGL10.EGL_NONE};
        eglSurface = egl.eglCreatePbufferSurface(eglDisplay, eglConfig, surfaceAttributes);
        egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
        gl = (GL10) eglContext.getGL();
    }

    private EGLConfig chooseConfig() {
        int[] attributes = {
                EGL10.EGL_DEPTH_SIZE, 0,
                EGL10.EGL_STENCIL_SIZE, 0,
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE
        };
        int[] count = new int[1];
        egl.eglChooseConfig(eglDisplay, attributes, null, 0, count);
        EGLConfig[] configs = new EGLConfig[Math.max(count[0], 1)];
        egl.eglChooseConfig(eglDisplay, attributes, configs, configs.length, count);
        return configs[0];
    }

    /**
     * Hands the pbuffer to the renderer: its surface is created and sized at once.
     */
    public void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        if (!isOwnerThread()) {
            return;
        }
        renderer.onSurfaceCreated(gl, eglConfig);
        renderer.onSurfaceChanged(gl, width, height);
    }

    /**
     * Draws one frame into the pbuffer.
     */
    public void render() {
        if (renderer != null && isOwnerThread()) {
            renderer.onDrawFrame(gl);
        }
    }

    /**
     * Draws a frame and reads it back as an ARGB bitmap of the pbuffer's size. Null without a
     * renderer or off the owner thread.
     */
    public Bitmap getBitmap() {
        if (renderer == null || !isOwnerThread()) {
            return null;
        }
        // The first frame runs the renderer's queued uploads; the second draws with them in place.
        renderer.onDrawFrame(gl);
        renderer.onDrawFrame(gl);
        return readPixels();
    }

    private Bitmap readPixels() {
        IntBuffer buffer = IntBuffer.allocate(width * height);
        gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);
        int[] rgba = buffer.array();
        int[] argb = new int[width * height];
        // GL rows run bottom-up and pixels are RGBA bytes; the bitmap wants top-down ARGB ints.
        for (int y = 0; y < height; y++) {
            int src = (height - 1 - y) * width;
            int dst = y * width;
            for (int x = 0; x < width; x++) {
                int pixel = rgba[src + x];
                int red = pixel & 0xff;
                int green = (pixel >> 8) & 0xff;
                int blue = (pixel >> 16) & 0xff;
                int alpha = (pixel >>> 24) & 0xff;
                argb[dst + x] = (alpha << 24) | (red << 16) | (green << 8) | blue;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Frees the surface and context; the object is of no further use.
     */
    public void release() {
        egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(eglDisplay, eglSurface);
        egl.eglDestroyContext(eglDisplay, eglContext);
        egl.eglTerminate(eglDisplay);
    }

    private boolean isOwnerThread() {
        return Thread.currentThread() == ownerThread;
    }
}
