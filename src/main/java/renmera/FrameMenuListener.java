/*
 * Callback type of FramePanelPresenter: receives a PhotoFrame or a reset.
 */
package renmera;

public interface FrameMenuListener extends Controllable {
    void setFrame(PhotoFrame photoFrame);
    void onReset();
}
