/*
 * Callback receiving an int index from StepSequencer's selection methods.
 */
package renmera;

public interface PlaybackIndexCallback {
    void run(int index);
}
