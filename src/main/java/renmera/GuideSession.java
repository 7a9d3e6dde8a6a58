package renmera;

/**
 * A guide overlay put on screen by {@link GuideController#show()}.
 */
public interface GuideSession {

    /**
     * True while one of the guide's pages is on screen.
     */
    boolean isShowing();

    /**
     * Takes the overlay away at once and ends the guide. No finish or click callback runs.
     */
    void dismiss();
}
