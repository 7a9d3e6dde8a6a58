/*
 * Holds eight message fields as a value object extending BaseMessage; it has the same field layout
 * as the like-material message class but carries artifactId instead of materialId. All
 * construction paths end in the checking constructor, which keeps msgTitle, supaNo and
 * messageContent non-null. userIcon, userName and thumbUrl may be null. equals, hashCode and
 * toString cover every field.
 */
package com.belsaren.picku.free.square.bean;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LikePostMessage extends BaseMessage {
    private final String msgTitle;
    private final String supaNo;
    private final String userIcon;
    private final String userName;
    private final boolean isCert;
    private final String messageContent;
    private final long artifactId;
    private final String thumbUrl;

    // Default-arguments constructor: every bit set in mask replaces that argument with its default value.
    public LikePostMessage(String msgTitle, String supaNo, String userIcon, String userName, boolean isCert, String messageContent, long artifactId, String thumbUrl, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Mask bit 1 replaces msgTitle, 2 supaNo, 4 userIcon, 8 userName, 16 isCert, 32
        // messageContent, 64 artifactId and 128 thumbUrl. Non-null fields fall back to an empty
        // string, which keeps them valid for the null checks that follow.
        this((mask & 1) != 0 ? "" : msgTitle, (mask & 2) != 0 ? "" : supaNo, (mask & 4) != 0 ? null : userIcon, (mask & 8) != 0 ? null : userName, (mask & 16) != 0 ? false : isCert, (mask & 32) != 0 ? "" : messageContent, (mask & 64) != 0 ? 0 : artifactId, (mask & 128) != 0 ? null : thumbUrl);
    }

    public LikePostMessage(String msgTitle, String supaNo, String userIcon, String userName, boolean isCert, String messageContent, long artifactId, String thumbUrl) {
        // Throws before assignment if msgTitle, supaNo or messageContent is null. The unguarded
        // hashCode calls on these fields depend on that.
        Intrinsics.checkNotNullParameter(msgTitle, "msgTitle");
        Intrinsics.checkNotNullParameter(supaNo, "supaNo");
        Intrinsics.checkNotNullParameter(messageContent, "messageContent");
        this.msgTitle = msgTitle;
        this.supaNo = supaNo;
        this.userIcon = userIcon;
        this.userName = userName;
        this.isCert = isCert;
        this.messageContent = messageContent;
        this.artifactId = artifactId;
        this.thumbUrl = thumbUrl;
    }

    public final String getSupaNo() {
        return this.supaNo;
    }

    public final String getUserIcon() {
        return this.userIcon;
    }

    public final String getUserName() {
        return this.userName;
    }

    public final boolean isCert() {
        return this.isCert;
    }

    public final String getMessageContent() {
        return this.messageContent;
    }

    public final long getArtifactId() {
        return this.artifactId;
    }

    public final String getThumbUrl() {
        return this.thumbUrl;
    }

    /**
     * With 255 every mask bit is set, giving empty strings for the three required fields, null for
     * the three nullable strings, false for isCert and 0 for artifactId.
     */
    public LikePostMessage() {
        this(null, null, null, null, false, null, 0L, null, 255, null);
    }

    @Override // java.lang.Object
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LikePostMessage)) {
            return false;
        }
        LikePostMessage likePostMessage = (LikePostMessage) other;
        // Null-aware comparison of strings and direct comparison of primitives, field by field in
        // declaration order.
        if (!Intrinsics.areEqual(this.msgTitle, likePostMessage.msgTitle) || !Intrinsics.areEqual(this.supaNo, likePostMessage.supaNo) || !Intrinsics.areEqual(this.userIcon, likePostMessage.userIcon) || !Intrinsics.areEqual(this.userName, likePostMessage.userName) || this.isCert != likePostMessage.isCert || !Intrinsics.areEqual(this.messageContent, likePostMessage.messageContent) || this.artifactId != likePostMessage.artifactId || !Intrinsics.areEqual(this.thumbUrl, likePostMessage.thumbUrl)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Uses the usual 31-multiplier fold, with 0 standing in for a null userIcon, userName or
        // thumbUrl, which keeps it consistent with equals.
        int prefixHash = (((this.msgTitle.hashCode() * 31) + this.supaNo.hashCode()) * 31) + (this.userIcon == null ? 0 : this.userIcon.hashCode());
        int withUserName = ((prefixHash * 31) + (this.userName == null ? 0 : this.userName.hashCode())) * 31;
        // The boolean enters the hash as 1 or 0.
        int certHash = this.isCert ? 1 : 0;
        // Long.hashCode mixes artifactId's upper and lower halves with XOR; for example, 7
        // contributes 7.
        int withArtifactId = ((((withUserName + certHash) * 31) + this.messageContent.hashCode()) * 31) + Long.hashCode(this.artifactId);
        return (withArtifactId * 31) + (this.thumbUrl != null ? this.thumbUrl.hashCode() : 0);
    }

    @Override // java.lang.Object
    public String toString() {
        return "LikePostMessage(msgTitle=" + this.msgTitle + ", supaNo=" + this.supaNo + ", userIcon=" + this.userIcon + ", userName=" + this.userName + ", isCert=" + this.isCert + ", messageContent=" + this.messageContent + ", artifactId=" + this.artifactId + ", thumbUrl=" + this.thumbUrl + ")";
    }
}
