/*
 * Callbacks a single pose template screen receives: empty and loading states, a title, a message,
 * an image with an error flag, and download progress.
 */
package renmera;

public interface PoseTemplateView extends ViewLifecycleListener {

    void showEmpty();

    void showLoading();

    void showTitle(String title);

    void showMessage(String message);

    void showTemplateImage(String imagePath, boolean isError);

    void showDownloadProgress(int progress);
}
