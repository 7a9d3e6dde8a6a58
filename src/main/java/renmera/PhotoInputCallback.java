package renmera;

/**
 * Takes the two photos of the baby forecast as the picker returns them, then starts the forecast.
 */
public interface PhotoInputCallback {
    /** The first (upper) parent's photo was picked; the path or uri string. */
    void checkFirstImage(String filePath);

    /** The second (lower) parent's photo was picked. */
    void checkSecondImage(String filePath);

    void startPrediction();
}
