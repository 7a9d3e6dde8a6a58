// Stand-in for the cloud-settings library's sync record (org.cloud.library.data.model.sync, not
// served by any registry): the outcome of syncing one settings key, sent between components.
package org.cloud.library.data.model.sync;

import java.io.Serializable;

public class SyncRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    public String key;
    public String value;
    public int version;
    /** 0 unchanged, 1 added or changed, 2 removed. */
    public int status;
    public long timestamp;

    public SyncRecord() {
    }

    public SyncRecord(String key, String value, int version, int status, long timestamp) {
        this.key = key;
        this.value = value;
        this.version = version;
        this.status = status;
        this.timestamp = timestamp;
    }
}
