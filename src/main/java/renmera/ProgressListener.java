/*
 * Receives progress updates as a single int value.
 */
package renmera;

public interface ProgressListener {
    void onProgress(int progress);
}
