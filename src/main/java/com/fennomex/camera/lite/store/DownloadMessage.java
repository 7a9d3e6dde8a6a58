/*
 * Immutable record of one downloaded resource: a first-level classify id, a topic id, a non-null
 * resource id and an optional path. equals compares the four fields one by one and hashCode
 * combines them.
 */
package com.fennomex.camera.lite.store;

import kotlin.jvm.internal.Intrinsics;

/**
 * Download message.
 */
@SuppressWarnings("unused")
public final class DownloadMessage {

    private final int oneClassifyId;
    private final int topicId;
    private final String resourceId;
    private final String path;

    public DownloadMessage(int oneClassifyId, int twoClassifyId, String resourceId, String path) {
        Intrinsics.checkNotNullParameter(resourceId, "resourceId");
        this.oneClassifyId = oneClassifyId;
        // The constructor's twoClassifyId argument is the value that getTopicId returns.
        this.topicId = twoClassifyId;
        this.resourceId = resourceId;
        this.path = path;
    }

    public final int getOneClassifyId() {
        return this.oneClassifyId;
    }


    public final int getTopicId() {
        return this.topicId;
    }


    public final String getResourceId() {
        return this.resourceId;
    }


    public final String getPath() {
        return this.path;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DownloadMessage)) {
            return false;
        }
        DownloadMessage downloadMessage = (DownloadMessage) obj;
        if (this.oneClassifyId != downloadMessage.oneClassifyId) {
            return false;
        }
        if (this.topicId != downloadMessage.topicId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.resourceId, downloadMessage.resourceId)) {
            return false;
        }
        // path may be null, and areEqual treats two null paths as equal, so messages without a
        // path still compare by their other fields.
        if (!Intrinsics.areEqual(this.path, downloadMessage.path)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // A null path adds 0. With ids 1 and 2, resource hash r and no path, the result is ((1*31
        // + 2)*31 + r)*31 = 31713 + 31r.
        int result = (((this.oneClassifyId * 31) + this.topicId) * 31) + this.resourceId.hashCode();
        String path = this.path;
        return (result * 31) + (path == null ? 0 : path.hashCode());
    }

    public String toString() {
        return "DownLoadMessage(oneClassifyId=" + this.oneClassifyId + ", topicId=" + this.topicId + ", resourceId=" + this.resourceId + ", path=" + this.path + ')';
    }
}
