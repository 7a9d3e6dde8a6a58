/*
 * Holds a title, an int senderIcon, content and a remark as a BaseMessage value object. All three
 * strings are required to be non-null, so hashCode hashes them without null tests. The mask
 * constructor and the no-argument constructor fill in empty strings or 0 and then delegate to the
 * checking constructor.
 */
package com.belsaren.picku.free.square.bean;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class VipRejectMessage extends BaseMessage {
    private final String msgTitle;
    /**
     * Not final, yet only the constructor writes it here.
     */
    private int senderIcon;
    private final String messageContent;
    private final String remark;

    // Default-arguments constructor: every bit set in mask replaces that argument with its default value.
    public VipRejectMessage(String msgTitle, int senderIcon, String messageContent, String remark, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Mask bits: 1 msgTitle, 2 senderIcon, 4 messageContent, 8 remark. Unlike the nullable
        // fields elsewhere, remark defaults to an empty string rather than null.
        this((mask & 1) != 0 ? "" : msgTitle, (mask & 2) != 0 ? 0 : senderIcon, (mask & 4) != 0 ? "" : messageContent, (mask & 8) != 0 ? "" : remark);
    }

    public VipRejectMessage(String msgTitle, int senderIcon, String messageContent, String remark) {
        Intrinsics.checkNotNullParameter(msgTitle, "msgTitle");
        Intrinsics.checkNotNullParameter(messageContent, "messageContent");
        // The remark is checked as well, so a null remark throws here.
        Intrinsics.checkNotNullParameter(remark, "remark");
        this.msgTitle = msgTitle;
        this.senderIcon = senderIcon;
        this.messageContent = messageContent;
        this.remark = remark;
    }

    public final int getSenderIcon() {
        return this.senderIcon;
    }

    public final String getMessageContent() {
        return this.messageContent;
    }

    public final String getRemark() {
        return this.remark;
    }

    public VipRejectMessage() {
        // The value 15 sets all four mask bits, giving empty strings and a senderIcon of 0.
        this(null, 0, null, null, 15, null);
    }

    @Override // java.lang.Object
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof VipRejectMessage)) {
            return false;
        }
        VipRejectMessage vipRejectMessage = (VipRejectMessage) other;
        if (!Intrinsics.areEqual(this.msgTitle, vipRejectMessage.msgTitle) || this.senderIcon != vipRejectMessage.senderIcon || !Intrinsics.areEqual(this.messageContent, vipRejectMessage.messageContent) || !Intrinsics.areEqual(this.remark, vipRejectMessage.remark)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // The fold runs in declaration order with multiplier 31. For the default instance every
        // term is 0; with only senderIcon set to 1, the result is 31*31 = 961.
        return (((((this.msgTitle.hashCode() * 31) + Integer.hashCode(this.senderIcon)) * 31) + this.messageContent.hashCode()) * 31) + this.remark.hashCode();
    }

    @Override // java.lang.Object
    public String toString() {
        return "VipRejectMessage(msgTitle=" + this.msgTitle + ", senderIcon=" + this.senderIcon + ", messageContent=" + this.messageContent + ", remark=" + this.remark + ")";
    }
}
