package renmera;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * GLSurfaceView for the edit screens: the colour, depth and stencil sizes are set in one call, and
 * a frame is requested through scheduleRender.
 */
public class EditGLSurfaceView extends GLSurfaceView {

    public EditGLSurfaceView(Context context) {
        super(context);
    }

    public EditGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Chooses an EGL config with at least these channel, depth and stencil sizes. Like
     * setEGLConfigChooser, it must be called before setRenderer.
     */
    public void setConfig(int red, int green, int blue, int alpha, int depth, int stencil) {
        setEGLConfigChooser(red, green, blue, alpha, depth, stencil);
    }

    /**
     * Asks the GL thread to draw one frame; in RENDERMODE_WHEN_DIRTY this is the only way a frame
     * is drawn.
     */
    public void scheduleRender() {
        requestRender();
    }
}
