package renmera;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Drives the bitmap pipeline: each frame drawn between beginRender and endRender renders every
 * source added, which pushes its texture through the stages linked after it.
 */
public class GlRenderer implements GLSurfaceView.Renderer {
    private final List<GlSource> sources = new ArrayList<>();
    private boolean rendering;

    public void addSource(GlSource source) {
        if (source != null && !sources.contains(source)) {
            sources.add(source);
        }
    }

    public void removeSource(GlSource source) {
        sources.remove(source);
    }

    public void beginRender() {
        rendering = true;
    }

    public void endRender() {
        rendering = false;
    }

    /**
     * Frees a stage's GL objects; it stays linked.
     */
    public void releaseSource(GlSource source) {
        if (source != null) {
            source.release();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (!rendering) {
            return;
        }
        for (GlSource source : new ArrayList<>(sources)) {
            source.render();
        }
    }
}
