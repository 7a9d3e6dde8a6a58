package renmera;

/**
 * Reports live slider moves, the final committed value, and a reset.
 */
public interface IntensityListener {
    void onProgressChanged(int progress);
    void onProgressCommitted(int progress);
    void onReset();
}
