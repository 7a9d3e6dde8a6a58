/*
 * Callback pair: progress updates tagged by type, then a final result carrying a path.
 */
package renmera;

public interface CaptureResultListener {
    void onProgressChanged(int progress, int type);
    void onResult(String path, String toColorStr2, String toColorSize2, int i);
}
