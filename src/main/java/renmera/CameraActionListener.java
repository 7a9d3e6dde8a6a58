/*
 * Callback contract for camera screen events: preview start and stop, release, reset, changes to
 * ratio, grid, timer, flash, filter and mode, and the shutter press.
 */
package renmera;

public interface CameraActionListener {
    void onPreviewStart();

    void onPreviewStop();

    void onRelease();

    void onReset();

    void onRatioChanged(int ratio);

    void onGridToggled(boolean on);

    void onTimerChanged(int timer);

    void onFlashToggled(boolean on);

    void onFilterChanged(boolean forward, int cameraMode);

    void onModeChanged(int cameraMode);

    void onShutter();
}
