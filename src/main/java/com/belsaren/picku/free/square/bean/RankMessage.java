/*
 * Stores a title, an int senderIcon, content, a long topListId, an int topListType and an optional
 * topListName as a BaseMessage value object. Construction through the mask constructor or the
 * no-argument constructor fills in defaults and then runs the checking constructor. That
 * constructor keeps msgTitle and messageContent non-null. equals, hashCode and toString read all
 * six fields, although only senderIcon and messageContent have getters.
 */
package com.belsaren.picku.free.square.bean;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RankMessage extends BaseMessage {
    private final String msgTitle;
    /**
     * Not declared final, yet it is assigned only in the constructor within this class.
     */
    private int senderIcon;
    private final String messageContent;
    private final long topListId;
    private final int topListType;
    private final String topListName;

    // Default-arguments constructor: every bit set in mask replaces that argument with its default value.
    public RankMessage(String msgTitle, int senderIcon, String messageContent, long topListId, int topListType, String topListName, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 1 msgTitle, 2 senderIcon, 4 messageContent, 8 topListId, 16 topListType, 32
        // topListName. Set bits substitute an empty string for the required strings, 0 for numbers
        // and null for topListName.
        this((mask & 1) != 0 ? "" : msgTitle, (mask & 2) != 0 ? 0 : senderIcon, (mask & 4) != 0 ? "" : messageContent, (mask & 8) != 0 ? 0 : topListId, (mask & 16) != 0 ? 0 : topListType, (mask & 32) != 0 ? null : topListName);
    }

    public RankMessage(String msgTitle, int senderIcon, String messageContent, long topListId, int topListType, String topListName) {
        // Throws when msgTitle or messageContent is null; topListName is deliberately left
        // unchecked.
        Intrinsics.checkNotNullParameter(msgTitle, "msgTitle");
        Intrinsics.checkNotNullParameter(messageContent, "messageContent");
        this.msgTitle = msgTitle;
        this.senderIcon = senderIcon;
        this.messageContent = messageContent;
        this.topListId = topListId;
        this.topListType = topListType;
        this.topListName = topListName;
    }

    public final int getSenderIcon() {
        return this.senderIcon;
    }

    public final String getMessageContent() {
        return this.messageContent;
    }

    public RankMessage() {
        // The value 63 sets all six mask bits, so the result is all defaults.
        this(null, 0, null, 0L, 0, null, 63, null);
    }

    @Override // java.lang.Object
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RankMessage)) {
            return false;
        }
        RankMessage rankMessage = (RankMessage) other;
        // Strings are compared null-aware, and numbers are compared with !=.
        if (!Intrinsics.areEqual(this.msgTitle, rankMessage.msgTitle) || this.senderIcon != rankMessage.senderIcon || !Intrinsics.areEqual(this.messageContent, rankMessage.messageContent) || this.topListId != rankMessage.topListId || this.topListType != rankMessage.topListType || !Intrinsics.areEqual(this.topListName, rankMessage.topListName)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // For the default instance, the prefix is 0. For example, with msgTitle empty, senderIcon
        // 2, messageContent empty, topListId 0 and topListType 3, the prefix is 2*31*31 = 1922 and
        // the next step is 1922*31+3 = 59585.
        int prefixHash = ((((this.msgTitle.hashCode() * 31) + Integer.hashCode(this.senderIcon)) * 31) + this.messageContent.hashCode()) * 31;
        int topListIdHash = Long.hashCode(this.topListId);
        // topListType is added as is, the same value Integer.hashCode would give.
        int withTopListType = ((prefixHash + topListIdHash) * 31) + this.topListType;
        // A null topListName contributes 0.
        return (withTopListType * 31) + (this.topListName == null ? 0 : this.topListName.hashCode());
    }

    @Override // java.lang.Object
    public String toString() {
        // Copies the fields into locals before concatenating; the output is identical to reading
        // them directly.
        String msgTitle = this.msgTitle;
        int senderIcon = this.senderIcon;
        String messageContent = this.messageContent;
        long topListId = this.topListId;
        int topListType = this.topListType;
        String topListName = this.topListName;
        return "RankMessage(msgTitle=" + msgTitle + ", senderIcon=" + senderIcon + ", messageContent=" + messageContent + ", topListId=" + topListId + ", topListType=" + topListType + ", topListName=" + topListName + ")";
    }
}
