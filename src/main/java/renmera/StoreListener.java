/*
 * Lets a store view be refreshed and given a download listener.
 */
package renmera;

import com.fennomex.camera.lite.store.DownloadMessage;

public interface StoreListener {
    void refresh();

    void setListener(DownloadMessage listener);
}
