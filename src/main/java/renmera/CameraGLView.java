/*
 * Hosts the OpenGL surface that a FilterRenderer2 draws into, and sizes it to the screen's aspect
 * ratio. setListener must run first: it checks for GLES 3 support, records the listener and
 * configures the EGL context and surface holder, and it throws when support is lacking.
 * setGLRenderer comes next, because GLSurfaceView needs the EGL settings before setRenderer.
 * onMeasure and surfaceDestroyed report to the listener. The screen size is read once, through a
 * lazy value built by DisplaySizeProvider.
 */
package renmera;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Size;
import android.view.SurfaceHolder;
import android.view.View;

import com.camera.menu.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CameraGLView extends GLSurfaceView {

    /** Hears the measured size and the loss of the surface. */
    public interface Listener {
        void onSizeChanged(int width, int height);

        void onSurfaceDestroyed();
    }

    private FilterRenderer2 renderer;
    /**
     * The screen size is computed on first use and cached for the life of the view.
     */
    private final Lazy displaySize = LazyKt.lazy((Function0) DisplaySizeProvider.INSTANCE);
    private Listener listener;
    public static final CameraGLView.Companion Companion = new Companion((DefaultConstructorMarker)null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    private Size getMDisplaySize() {
        return (Size)this.displaySize.getValue();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        View.MeasureSpec.getSize(heightMeasureSpec);
        // Height follows the screen's aspect ratio for the measured width
        int height = this.getMDisplaySize().getHeight() * widthSize / this.getMDisplaySize().getWidth();
        // Example: a 1080x2340 screen and a measured width of 540 give 2340 * 540 / 1080 = 1170.
        // Integer division drops any remainder.
        this.setMeasuredDimension(widthSize, height);
        // The listener is copied to a local, so the null check and the call use the same
        // reference.
        Listener listener = this.listener;
        if (listener != null) {
            listener.onSizeChanged(widthSize, height);
        }
    }

    public final void setListener(Listener progressListener) {
        // Without GLES 3 support a toast is shown and the call throws. Callers must be ready for
        // UnsupportedOperationException.
        if (TextureUtils2.supportsGles3(this.getContext())) {
            try {
                this.listener = progressListener;
                this.setEGLContextClientVersion(2);
                this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
                this.getHolder().setFormat(3);
                this.getHolder().setType(3);
                this.getHolder().addCallback((SurfaceHolder.Callback)this);
            } catch (Exception e) {
                // If anything fails while configuring, the listener is dropped, so no size or
                // surface callbacks are reported.
                this.listener = (Listener)null;
            }
        } else {
            ToastUtils.showToast(this.getContext().getApplicationContext(), R.string.unsupported_opengles_version);
            throw new UnsupportedOperationException();
        }
    }

    public final void setGLRenderer(FilterRenderer2 filterRenderer) {
        this.renderer = filterRenderer;
        this.setRenderer((GLSurfaceView.Renderer)filterRenderer);
        // The render mode is set after setRenderer, because GLSurfaceView creates its render
        // thread there.
        this.setRenderMode(0);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The listener hears of the loss before the superclass handles the destroyed surface.
        Listener listener = this.listener;
        if (listener != null) {
            listener.onSurfaceDestroyed();
        }
        super.surfaceDestroyed(holder);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
    }

    public CameraGLView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
    }
}
