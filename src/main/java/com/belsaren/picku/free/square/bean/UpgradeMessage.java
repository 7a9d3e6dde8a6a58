/*
 * Holds two ints, senderIcon and messageContent, as a BaseMessage value object with no null checks
 * needed. The mask constructor and the no-argument constructor supply 0 for omitted values, and
 * equals and hashCode compare both ints.
 */
package com.belsaren.picku.free.square.bean;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class UpgradeMessage extends BaseMessage {
    private int senderIcon;
    private final int messageContent;

    // Default-arguments constructor: every bit set in mask replaces that argument with its default value.
    public UpgradeMessage(int senderIcon, int messageContent, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 1 replaces senderIcon with 0 and bit 2 replaces messageContent with 0.
        this((mask & 1) != 0 ? 0 : senderIcon, (mask & 2) != 0 ? 0 : messageContent);
    }

    public UpgradeMessage(int senderIcon, int messageContent) {
        this.senderIcon = senderIcon;
        this.messageContent = messageContent;
    }

    public final int getSenderIcon() {
        return this.senderIcon;
    }

    public final int getMessageContent() {
        return this.messageContent;
    }

    public UpgradeMessage() {
        // The value 3 sets both mask bits, so the instance holds 0 and 0.
        this(0, 0, 3, null);
    }

    @Override // java.lang.Object
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UpgradeMessage)) {
            return false;
        }
        UpgradeMessage upgradeMessage = (UpgradeMessage) other;
        if (this.senderIcon != upgradeMessage.senderIcon || this.messageContent != upgradeMessage.messageContent) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Each int contributes its own value. For example, senderIcon 2 and messageContent 5 give
        // 2*31+5 = 67, and the default instance hashes to 0.
        return (Integer.hashCode(this.senderIcon) * 31) + Integer.hashCode(this.messageContent);
    }

    @Override // java.lang.Object
    public String toString() {
        // Produces the same text as the other message classes' concatenated form, for example
        // UpgradeMessage(senderIcon=2, messageContent=5).
        StringBuilder sb = new StringBuilder();
        sb.append("UpgradeMessage(senderIcon=");
        sb.append(this.senderIcon);
        sb.append(", messageContent=");
        sb.append(this.messageContent);
        sb.append(")");
        return sb.toString();
    }
}
