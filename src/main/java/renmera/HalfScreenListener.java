/*
 * Callbacks the half-screen result view fires for retry, watch-video, shown results and saving.
 */
package renmera;

import java.util.List;

public interface HalfScreenListener {
    void onSaved(boolean success, List<String> paths);

    void onResultShown();

    void onRetryClicked();

    void onWatchVideoClicked();

    void onSaveRequested(boolean isOK);
}
