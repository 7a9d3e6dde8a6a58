/*
 * Tracks tap-to-focus on a camera preview: a touch inside the CropOverlay area can start a crop on
 * the overlay, and progress is reported through FocusCallback. Touches are ignored until
 * applyAspectRatio has set the preview area, and also while suspended. The state moves between
 * STATE_UNKNOWN and STATE_FOCUSED, and a touch made while focused first resets the previous focus.
 * A Handler on the given Looper can run a reset through MSG_RESET_FOCUS, and each state change or
 * clear removes any pending one.
 */
package renmera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belsaren.picku.free.model.AspectRatio;
import com.fennomex.camera.lite.utils.CameraFlags;

import java.lang.ref.WeakReference;
import java.util.List;

public class FocusController {
    private static final int STATE_UNKNOWN = 0;
    private static final int STATE_FOCUSED = 1;
    /**
     * onTouchFocus treats FOCUSED, FAILED and SUCCESS alike, and any of them triggers a reset
     * before a new focus.
     */
    private static final int STATE_FAILED = 3;
    private static final int STATE_SUCCESS = 4;
    private static final int MSG_RESET_FOCUS = 0;
    private boolean autoFocusSupported = false;// whether the camera supports auto focus.
    private boolean autoFocusEnabled;// default auto focus option
    private boolean enabled;// true once the preview area is set.
    private boolean busy;
    private boolean suspended;// true if we don't focus on user actions
    private int state = STATE_UNKNOWN; // the focus state indicator
    private final CropOverlay preview;
    private final Handler handler;
    FocusCallback callback;

    public FocusController(
            Looper looper,
            CropOverlay preview,
            FocusCallback callback,
            boolean autoFocusEnabled) {
        this.handler = new FocusHandler(this, looper);
        this.preview = preview;
        this.callback = callback;
        this.busy = false;
        this.suspended = false;
        this.autoFocusEnabled = autoFocusEnabled;
    }

    /**
     * Records whether auto focus is supported, from the parameters or, when they
     * are missing, from the camera proxy.
     */
    public void onParametersChanged(Camera.Parameters params, CameraManager2.CameraProxy camera) {
        // Only this method sets autoFocusSupported to true and only stop() clears it, so a later
        // call reporting fewer modes keeps it true.
        if (params == null) {
            if (camera.isSmoothZoomSupported()) {
                autoFocusSupported = true;
            }
            return;
        }
        List<String> supportedFocusModes = params.getSupportedFocusModes();
        if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            autoFocusSupported = true;
        }
    }

    /**
     * When preview aspect ratio is changed, sets the preview area for focus
     */
    public void applyAspectRatio(AspectRatio aspectRatio) {
        preview.setAspectRatio(aspectRatio);
        // Touch focus stays off until this runs, because enabled starts false.
        enabled = true;
        busy = false;
        suspended = false;
    }

    /**
     * Called when user touches the screen. A previous focus state is reset first;
     * if the point lies inside the preview area, focusing starts there.
     */
    public void onTouchFocus(int focusX, int focusY) {
        if (!enabled) {
            return;
        }
        if (suspended) {
            return;
        }

        // Example of a second tap: state is FOCUSED, so resetFocus fires onFocusReset and
        // onFocusCancel and returns the state to UNKNOWN. A point inside the preview then fires
        // onFocusSuccess and onFocusing and sets FOCUSED again; a point outside leaves the state
        // UNKNOWN.
        if (state == STATE_FOCUSED || state == STATE_FAILED
                || state == STATE_SUCCESS) {
            resetFocus();
        }

        if (preview.containsPoint(focusX, focusY)) {
            // The crop starts only when auto focus is both supported and enabled, but success is
            // reported for every inside point.
            if (autoFocusSupported && autoFocusEnabled) {
                preview.startCrop();
            }
            callback.onFocusSuccess(focusX, focusY);
            enterFocusedState();
        }

    }

    private void setState(int s) {
        callback.onFocusing();
        this.state = s;
        // Removing pending resets keeps an earlier scheduled reset from undoing the new state.
        handler.removeMessages(MSG_RESET_FOCUS);
    }

    private void enterFocusedState() {
        setState(STATE_FOCUSED);
    }

    private void resetFocus() {
        callback.onFocusReset();
        // cancelFocus reports onFocusCancel only when enabled, so a reset always fires
        // onFocusReset but may skip the cancel.
        cancelFocus();

        preview.confirmCrop();

        busy = false;
        state = STATE_UNKNOWN;
        handler.removeMessages(MSG_RESET_FOCUS);
    }

    public void cancelFocus() {
        if (!enabled) {
            return;
        }

        callback.onFocusCancel();
    }

    public void restart() {
        state = STATE_UNKNOWN;
        // The flag suppresses only the onFocusCancel callback; the state is reset either way.
        if (!CameraFlags.skipFocusCancel) {
            cancelFocus();
        }
    }

    public void clearFocus() {
        state = STATE_UNKNOWN;
        // Unlike resetFocus, no callback fires here; the crop is cancelled and then confirmed.
        preview.cancelCrop();
        preview.confirmCrop();
        handler.removeMessages(MSG_RESET_FOCUS);
    }

    public void stop() {
        // enabled stays true, so touches still work after stop, but crops need another
        // onParametersChanged to set autoFocusSupported again.
        autoFocusSupported = false;
        setSuspended(false);
        clearFocus();
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
        // The current crop is cancelled whether suspending or resuming.
        preview.cancelCrop();
    }

    public interface FocusCallback {
        void onFocusing();

        void onFocusCancel();

        void onFocusReset();

        void onFocusSuccess(int focusX, int focusY);
    }

    private static class FocusHandler extends Handler {
        /**
         * The weak reference lets the controller be collected while messages are still queued; a
         * message for a collected controller is dropped.
         */
        final WeakReference<FocusController> ref;

        public FocusHandler(FocusController focusController, Looper looper) {
            super(looper);
            this.ref = new WeakReference<>(focusController);
        }

        @Override
        public void handleMessage(Message msg) {
            FocusController controller = ref.get();
            if (controller == null) return;
            switch (msg.what) {
                case MSG_RESET_FOCUS:
                    controller.resetFocus();
                    break;
            }
        }
    }
}
