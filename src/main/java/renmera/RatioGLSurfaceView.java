/*
 * A GLSurfaceView that fits its measured size to an aspect ratio and reports the result to a
 * SizeListener. With no ratio, 16:9 or 9:16, it keeps the full spec size. setListener requires
 * OpenGL ES 3 support and sets up an ES 2 context with 8-bit RGBA and a 16-bit depth buffer. This
 * has to happen before setGLRenderer, because GLSurfaceView refuses EGL configuration once a
 * renderer is set. After that, frames are drawn only when a render is requested.
 */
package renmera;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.camera.menu.R;
import com.belsaren.picku.free.model.AspectRatio;
import com.fennomex.camera.lite.utils.CameraUtils;

public class RatioGLSurfaceView extends GLSurfaceView {
    private SizeListener frameListener;
    private GLSurfaceView.Renderer renderer = null;
    private AspectRatio aspectRatio;
    private boolean nomoModel = false;
    Point screenSize;

    public RatioGLSurfaceView(Context context, AttributeSet attr) {
        super(context, attr);
        screenSize = CameraUtils.getScreenSize();
    }

    public void setAspectRatio(final AspectRatio ratio) {
        if (ratio == null) {
            // A null ratio is rejected with an exception.
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        aspectRatio = ratio;
        requestLayout();
    }
@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (aspectRatio == null || AspectRatio.of(16, 9).equals(aspectRatio)
            || AspectRatio.of(9, 16).equals(aspectRatio)) {
            setMeasuredDimension(width, height);
        } else if (width >= aspectRatio.getX() * height / aspectRatio.getY()) {
            // For a 1080x1920 spec at 4:3, 4*1920/3 = 2560 is not <= 1080, so the height becomes
            // 3*1080/4 = 810.
            width = aspectRatio.getX() * height / aspectRatio.getY();
            setMeasuredDimension(width, height);
        } else {
            height = aspectRatio.getY() * width / aspectRatio.getX();
            setMeasuredDimension(width, height);
        }
        if (frameListener != null) {
            // The listener receives the fitted size, or the full spec size in the cases that are
            // not fitted.
            frameListener.onSizeChanged(width, height);
        }
    }

    public void setListener(SizeListener listener) {
        // Without GLES 3 support this shows a toast and then throws, so callers must handle
        // UnsupportedOperationException.
        if (!TextureUtils2.supportsGles3(getContext())) {
            ToastUtils.showToastWithDuration(getContext().getApplicationContext(),
                    SdkFacade.getContext().getString(R.string.unsupported_opengles_version), 1);
            throw new UnsupportedOperationException();
        }
        try {
            frameListener = listener;
            setEGLContextClientVersion(2);
            setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            getHolder().setFormat(PixelFormat.RGB_888);
            getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            getHolder().addCallback(this);
        } catch (Exception e) {
            // If configuration fails, the listener is dropped, so onMeasure and surfaceDestroyed
            // report nothing.
            frameListener = null;
        }
    }

    public void setGLRenderer(PhotoRenderer glRenderer) {
        renderer = glRenderer;
        setRenderer(glRenderer);
        // Frames are drawn only after requestRender is called.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (frameListener != null) {
            // onReady is called before super tears down the GL thread's surface.
            frameListener.onReady();
        }
        super.surfaceDestroyed(holder);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
    }

    public void setIsNOMOModel(boolean isNOMOModel) {
        nomoModel = isNOMOModel;
    }

    public void setNOMOModel(boolean isNOMOModel) {
        nomoModel = isNOMOModel;
    }
}
