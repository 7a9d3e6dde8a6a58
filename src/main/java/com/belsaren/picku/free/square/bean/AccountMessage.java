/*
 * Account notice for the square message list, holding a title, a drawable resource id used as the
 * sender icon, and content text. It compares by value over all three. parseAccountMessage builds
 * it with the bell drawable; the no-argument constructor gives empty strings and icon 0.
 */
package com.belsaren.picku.free.square.bean;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AccountMessage extends BaseMessage {
    /**
     * No getter exposes the title here, yet it takes part in equals, hashCode and toString.
     */
    private final String msgTitle;
    private int senderIcon;
    private final String messageContent;

    public AccountMessage(String msgTitle, int senderIcon, String messageContent) {
        Intrinsics.checkNotNullParameter(msgTitle, "msgTitle");
        Intrinsics.checkNotNullParameter(messageContent, "messageContent");
        this.msgTitle = msgTitle;
        this.senderIcon = senderIcon;
        this.messageContent = messageContent;
    }

    // Fills in defaults for the arguments whose bits are set in mask
    public AccountMessage(String msgTitle, int senderIcon, String messageContent, int mask, DefaultConstructorMarker marker) {
        // Worked example: the no-argument constructor passes mask 7 = 1+2+4, so all three defaults
        // apply ("", 0, ""). Swapping the nulls before delegating keeps the primary constructor's
        // non-null checks from throwing.
        this((mask & 1) != 0 ? "" : msgTitle, (mask & 2) != 0 ? 0 : senderIcon, (mask & 4) != 0 ? "" : messageContent);
    }

    public final int getSenderIcon() {
        return this.senderIcon;
    }

    public final String getMessageContent() {
        return this.messageContent;
    }

    public AccountMessage() {
        this(null, 0, null, 7, null);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AccountMessage)) {
            return false;
        }
        AccountMessage accountMessage = (AccountMessage) obj;
        return Intrinsics.areEqual(this.msgTitle, accountMessage.msgTitle) && this.senderIcon == accountMessage.senderIcon && Intrinsics.areEqual(this.messageContent, accountMessage.messageContent);
    }

    public int hashCode() {
        // Both strings are non-null on every construction path, so they are hashed with no null
        // guard.
        return (((this.msgTitle.hashCode() * 31) + this.senderIcon) * 31) + this.messageContent.hashCode();
    }

    public String toString() {
        return "AccountMessage(msgTitle=" + this.msgTitle + ", senderIcon=" + this.senderIcon + ", messageContent=" + this.messageContent + ')';
    }
}
