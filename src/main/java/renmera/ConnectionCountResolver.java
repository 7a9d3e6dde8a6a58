/*
 * Picks a download connection count from the total size, in MiB bands: below 1 gives 1, below 5
 * gives 2, below 50 gives 3, below 100 gives 4, and anything larger gives 5.
 */
package renmera;

public class ConnectionCountResolver implements ConnectionSettings.ConnectionCountStrategy {

    @Override
    public int resolveConnectionCount(int downloadId, String url, String path, long totalBytes) {
        // Bounds are exclusive, so exactly 1 MiB already gets 2.
        if (totalBytes < 1024*1024) {
            return 1;
        } else if (totalBytes < 5*1024*1024) {
            return 2;
        } else if (totalBytes < 50*1024*1024) {
            return 3;
        } else if (totalBytes < 100*1024*1024) {
            return 4;
        }
        return 5;
    }
}
