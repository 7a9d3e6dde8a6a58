/*
 * Holds a title, an int senderIcon, content, a long artifactId and an optional thumbnail URL as a
 * BaseMessage value object. equals, hashCode and toString cover all five fields. Every constructor
 * path ends in the checking constructor, so msgTitle and messageContent are non-null after
 * construction.
 */
package com.belsaren.picku.free.square.bean;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PostPassedMessage extends BaseMessage {
    private final String msgTitle;
    /**
     * Mutable in declaration only; this class writes it solely in the constructor, and it defaults
     * to 0.
     */
    private int senderIcon;
    private final String messageContent;
    private final long artifactId;
    private final String thumbUrl;

    // Default-arguments constructor: every bit set in mask replaces that argument with its default value.
    public PostPassedMessage(String msgTitle, int senderIcon, String messageContent, long artifactId, String thumbUrl, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Mask bits in parameter order: 1 msgTitle, 2 senderIcon, 4 messageContent, 8 artifactId,
        // 16 thumbUrl. Set bits replace the argument with an empty string, 0 or null respectively.
        this((mask & 1) != 0 ? "" : msgTitle, (mask & 2) != 0 ? 0 : senderIcon, (mask & 4) != 0 ? "" : messageContent, (mask & 8) != 0 ? 0 : artifactId, (mask & 16) != 0 ? null : thumbUrl);
    }

    public PostPassedMessage(String msgTitle, int senderIcon, String messageContent, long artifactId, String thumbUrl) {
        // An exception is raised here for a null msgTitle or messageContent.
        Intrinsics.checkNotNullParameter(msgTitle, "msgTitle");
        Intrinsics.checkNotNullParameter(messageContent, "messageContent");
        this.msgTitle = msgTitle;
        this.senderIcon = senderIcon;
        this.messageContent = messageContent;
        this.artifactId = artifactId;
        this.thumbUrl = thumbUrl;
    }

    public final int getSenderIcon() {
        return this.senderIcon;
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

    public PostPassedMessage() {
        // The value 31 covers all five bits, producing an instance of empty strings, zeros and a
        // null thumbUrl.
        this(null, 0, null, 0L, null, 31, null);
    }

    @Override // java.lang.Object
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PostPassedMessage)) {
            return false;
        }
        PostPassedMessage postPassedMessage = (PostPassedMessage) other;
        if (!Intrinsics.areEqual(this.msgTitle, postPassedMessage.msgTitle) || this.senderIcon != postPassedMessage.senderIcon || !Intrinsics.areEqual(this.messageContent, postPassedMessage.messageContent) || this.artifactId != postPassedMessage.artifactId || !Intrinsics.areEqual(this.thumbUrl, postPassedMessage.thumbUrl)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Every term of the default instance is 0, so its hash is 0. senderIcon contributes its
        // own value because Integer.hashCode of an int is the int.
        int prefixHash = ((((this.msgTitle.hashCode() * 31) + Integer.hashCode(this.senderIcon)) * 31) + this.messageContent.hashCode()) * 31;
        int artifactIdHash = Long.hashCode(this.artifactId);
        // A null thumbUrl contributes 0.
        return ((prefixHash + artifactIdHash) * 31) + (this.thumbUrl == null ? 0 : this.thumbUrl.hashCode());
    }

    @Override // java.lang.Object
    public String toString() {
        return "PostPassedMessage(msgTitle=" + this.msgTitle + ", senderIcon=" + this.senderIcon + ", messageContent=" + this.messageContent + ", artifactId=" + this.artifactId + ", thumbUrl=" + this.thumbUrl + ")";
    }
}
