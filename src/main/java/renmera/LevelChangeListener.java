package renmera;

/**
 * Reports a level slider (0 to 100): the drag starting, the live level while it moves, and the
 * level it stops at. A listener may leave out the start and the stop.
 */
public interface LevelChangeListener {
    default void onStart() {
    }

    void onProgress(int level);

    default void onStop(int level) {
    }
}
