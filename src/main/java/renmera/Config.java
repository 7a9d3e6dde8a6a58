package renmera;

/**
 * Receives the camera menu's choices. The camera view implements it; each menu group hands its
 * selected value to the matching method when a {@link MenuEvent} is delivered.
 */
public interface Config {
    /** The close group was chosen. */
    boolean onCloseClick();

    /** The HDR group changed to the given mode (0 off, 1 on). */
    boolean onHdrModeClick(int mode);

    /** The crop-ratio group changed; the value is one-based. */
    void onMenuItemClick(int item);

    /** The flash group changed to the given flash mode. */
    boolean onFlashModeClick(int mode);

    /** The camera-switch group was chosen. */
    boolean onSwitchCameraClick();
}
