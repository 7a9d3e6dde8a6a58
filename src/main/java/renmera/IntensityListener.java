package renmera;

/**
 * Reports a scrolling list the user drives: a touch starting, the item it settles on while moving,
 * and the item it stops at (a tap reports that one too).
 */
public interface IntensityListener {
    void onStart();

    void onProgress(int index);

    void onStop(int index);
}
