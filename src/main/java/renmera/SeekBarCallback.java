/*
 * Controllable callback for progress changes, the final progress, and the start and end of
 * tracking.
 */
package renmera;

public interface SeekBarCallback extends Controllable {
    void onProgress(int progress);

    void onStopProgress(int progress);

    void onStart();

    void onEnd();
}
