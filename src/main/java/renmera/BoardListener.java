/*
 * Receives the edit board's saved image paths and its retry requests.
 */
package renmera;

public interface BoardListener extends BaseCallback{
    void onImageSaved(String absolutePath, String cacheImagePath);
    void onRetry();
}
