package renmera;

/**
 * Follows the app download an ad starts: each callback receives the package being downloaded.
 */
public interface ConfigListener {
    void onDownloadStart(String value);
    void onDownloadFailed(String value);
    void onDownloadFinished(String value);

    void onInstalled(String s);
}
