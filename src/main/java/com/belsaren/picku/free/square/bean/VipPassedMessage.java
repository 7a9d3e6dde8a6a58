/*
 * Holds a title, an int senderIcon and content as a BaseMessage value object, with equals,
 * hashCode and toString over all three fields. Every construction path ends in the checking
 * constructor, so both strings are non-null once built.
 */
package com.belsaren.picku.free.square.bean;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class VipPassedMessage extends BaseMessage {
    private final String msgTitle;
    /**
     * Not final, but in this class only the constructor assigns it; its default is 0.
     */
    private int senderIcon;
    private final String messageContent;

    // Default-arguments constructor: every bit set in mask replaces that argument with its default value.
    public VipPassedMessage(String msgTitle, int senderIcon, String messageContent, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 1 replaces msgTitle with an empty string, bit 2 replaces senderIcon with 0, and bit
        // 4 replaces messageContent with an empty string.
        this((mask & 1) != 0 ? "" : msgTitle, (mask & 2) != 0 ? 0 : senderIcon, (mask & 4) != 0 ? "" : messageContent);
    }

    public VipPassedMessage(String msgTitle, int senderIcon, String messageContent) {
        // Throws on a null msgTitle or messageContent before assignment; hashCode depends on this.
        Intrinsics.checkNotNullParameter(msgTitle, "msgTitle");
        Intrinsics.checkNotNullParameter(messageContent, "messageContent");
        this.msgTitle = msgTitle;
        this.senderIcon = senderIcon;
        this.messageContent = messageContent;
    }

    public final int getSenderIcon() {
        return this.senderIcon;
    }

    public final String getMessageContent() {
        return this.messageContent;
    }

    public VipPassedMessage() {
        // The value 7 sets all three bits, so the passed nulls are replaced by empty strings and
        // senderIcon is 0.
        this(null, 0, null, 7, null);
    }

    @Override // java.lang.Object
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof VipPassedMessage)) {
            return false;
        }
        VipPassedMessage vipPassedMessage = (VipPassedMessage) other;
        // Equal only when both strings match null-aware and senderIcon matches exactly.
        if (!Intrinsics.areEqual(this.msgTitle, vipPassedMessage.msgTitle) || this.senderIcon != vipPassedMessage.senderIcon || !Intrinsics.areEqual(this.messageContent, vipPassedMessage.messageContent)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // With empty strings, both string terms are 0, so the hash reduces to senderIcon*31; for
        // example, senderIcon 4 gives 124.
        return (((this.msgTitle.hashCode() * 31) + Integer.hashCode(this.senderIcon)) * 31) + this.messageContent.hashCode();
    }

    @Override // java.lang.Object
    public String toString() {
        return "VipPassedMessage(msgTitle=" + this.msgTitle + ", senderIcon=" + this.senderIcon + ", messageContent=" + this.messageContent + ")";
    }
}
