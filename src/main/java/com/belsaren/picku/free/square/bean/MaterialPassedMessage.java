/*
 * Stores a title, an int senderIcon, the message content, a long materialId and an optional
 * thumbnail URL, extending BaseMessage. Value-based equals, hashCode and toString cover all five
 * fields. The mask constructor and the no-argument constructor substitute defaults and then
 * delegate to the checking constructor. As a result, msgTitle and messageContent are never null,
 * while thumbUrl may be.
 */
package com.belsaren.picku.free.square.bean;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MaterialPassedMessage extends BaseMessage {
    private final String msgTitle;
    /**
     * Not final, but only the constructor assigns it in this class; its default is 0.
     */
    private int senderIcon;
    private final String messageContent;
    private final long materialId;
    private final String thumbUrl;

    // Default-arguments constructor: every bit set in mask replaces that argument with its default value.
    public MaterialPassedMessage(String msgTitle, int senderIcon, String messageContent, long materialId, String thumbUrl, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 1 replaces msgTitle, 2 senderIcon, 4 messageContent, 8 materialId and 16 thumbUrl.
        // Strings default to an empty string, except thumbUrl, which defaults to null.
        this((mask & 1) != 0 ? "" : msgTitle, (mask & 2) != 0 ? 0 : senderIcon, (mask & 4) != 0 ? "" : messageContent, (mask & 8) != 0 ? 0 : materialId, (mask & 16) != 0 ? null : thumbUrl);
    }

    public MaterialPassedMessage(String msgTitle, int senderIcon, String messageContent, long materialId, String thumbUrl) {
        // Throws on a null msgTitle or messageContent, before any field is set.
        Intrinsics.checkNotNullParameter(msgTitle, "msgTitle");
        Intrinsics.checkNotNullParameter(messageContent, "messageContent");
        this.msgTitle = msgTitle;
        this.senderIcon = senderIcon;
        this.messageContent = messageContent;
        this.materialId = materialId;
        this.thumbUrl = thumbUrl;
    }

    public final int getSenderIcon() {
        return this.senderIcon;
    }

    public final String getMessageContent() {
        return this.messageContent;
    }

    public final long getMaterialId() {
        return this.materialId;
    }

    public final String getThumbUrl() {
        return this.thumbUrl;
    }

    /**
     * The value 31 sets all five mask bits, so every field takes its default.
     */
    public MaterialPassedMessage() {
        this(null, 0, null, 0L, null, 31, null);
    }

    @Override // java.lang.Object
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MaterialPassedMessage)) {
            return false;
        }
        MaterialPassedMessage materialPassedMessage = (MaterialPassedMessage) other;
        if (!Intrinsics.areEqual(this.msgTitle, materialPassedMessage.msgTitle) || this.senderIcon != materialPassedMessage.senderIcon || !Intrinsics.areEqual(this.messageContent, materialPassedMessage.messageContent) || this.materialId != materialPassedMessage.materialId || !Intrinsics.areEqual(this.thumbUrl, materialPassedMessage.thumbUrl)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Integer.hashCode returns the int itself, so senderIcon enters the hash unchanged. For
        // the default instance, every term is 0 (an empty string hashes to 0), so the whole hash
        // is 0.
        int prefixHash = ((((this.msgTitle.hashCode() * 31) + Integer.hashCode(this.senderIcon)) * 31) + this.messageContent.hashCode()) * 31;
        int materialIdHash = Long.hashCode(this.materialId);
        // A null thumbUrl contributes 0, matching equals, which treats two nulls as equal.
        return ((prefixHash + materialIdHash) * 31) + (this.thumbUrl == null ? 0 : this.thumbUrl.hashCode());
    }

    @Override // java.lang.Object
    public String toString() {
        return "MaterialPassedMessage(msgTitle=" + this.msgTitle + ", senderIcon=" + this.senderIcon + ", messageContent=" + this.messageContent + ", materialId=" + this.materialId + ", thumbUrl=" + this.thumbUrl + ")";
    }
}
