/*
 * Describes a prize award notice: title, sender-icon drawable id, prize name and picture, activity
 * id and name, and content text. parseAwardsMessage fills it from JSON and always sets the icon to
 * the bell drawable. prizePic is not checked, while the other strings are required non-null by the
 * primary constructor. equals and hashCode cover all seven fields, so instances compare by value.
 */
package com.belsaren.picku.free.square.bean;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AwardsMessage extends BaseMessage {
    private final String msgTitle;
    /**
     * Not final, but this class offers no setter for it.
     */
    private int senderIcon;
    private final String prizeName;
    /**
     * Nullable: the constructor skips its check, equals matches two nulls, and hashCode counts
     * null as 0.
     */
    private final String prizePic;
    private final long activityId;
    private final String activityName;
    private final String messageContent;

    public AwardsMessage(String msgTitle, int senderIcon, String prizeName, String prizePic, long activityId, String activityName, String messageContent) {
        Intrinsics.checkNotNullParameter(msgTitle, "msgTitle");
        Intrinsics.checkNotNullParameter(prizeName, "prizeName");
        Intrinsics.checkNotNullParameter(activityName, "activityName");
        Intrinsics.checkNotNullParameter(messageContent, "messageContent");
        this.msgTitle = msgTitle;
        this.senderIcon = senderIcon;
        this.prizeName = prizeName;
        this.prizePic = prizePic;
        this.activityId = activityId;
        this.activityName = activityName;
        this.messageContent = messageContent;
    }

    // Fills in defaults for the arguments whose bits are set in mask
    public AwardsMessage(String msgTitle, int senderIcon, String prizeName, String prizePic, long activityId, String activityName, String messageContent, int mask, DefaultConstructorMarker marker) {
        // Worked example: the no-argument constructor passes mask 127 = 1+2+4+8+16+32+64. That
        // sets every bit and yields "", 0, "", null, 0L, "", "". A mask of 4 alone would replace
        // only prizeName with "".
        this((mask & 1) != 0 ? "" : msgTitle, (mask & 2) != 0 ? 0 : senderIcon, (mask & 4) != 0 ? "" : prizeName, (mask & 8) != 0 ? null : prizePic, (mask & 16) != 0 ? 0L : activityId, (mask & 32) != 0 ? "" : activityName, (mask & 64) != 0 ? "" : messageContent);
    }

    public final int getSenderIcon() {
        return this.senderIcon;
    }

    public final String getPrizeName() {
        return this.prizeName;
    }

    public final long getActivityId() {
        return this.activityId;
    }

    public final String getActivityName() {
        return this.activityName;
    }

    public final String getMessageContent() {
        return this.messageContent;
    }

    public AwardsMessage() {
        this(null, 0, null, null, 0, null, null, 127, null);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AwardsMessage)) {
            return false;
        }
        AwardsMessage awardsMessage = (AwardsMessage) obj;
        // Fields are compared in declaration order, and the first mismatch short-circuits to false
        // before messageContent is checked.
        if (Intrinsics.areEqual(this.msgTitle, awardsMessage.msgTitle) && this.senderIcon == awardsMessage.senderIcon && Intrinsics.areEqual(this.prizeName, awardsMessage.prizeName) && Intrinsics.areEqual(this.prizePic, awardsMessage.prizePic) && this.activityId == awardsMessage.activityId && Intrinsics.areEqual(this.activityName, awardsMessage.activityName)) {
            return Intrinsics.areEqual(this.messageContent, awardsMessage.messageContent);
        }
        return false;
    }

    public int hashCode() {
        // Starts the 31-multiplier fold over title, icon and prize name; prizePic is the only
        // field that needs a null guard.
        int hashCode = ((((this.msgTitle.hashCode() * 31) + this.senderIcon) * 31) + this.prizeName.hashCode()) * 31;
        String pic = this.prizePic;
        int picHash = pic == null ? 0 : pic.hashCode();
        return ((((((hashCode + picHash) * 31) + Long.hashCode(this.activityId)) * 31) + this.activityName.hashCode()) * 31) + this.messageContent.hashCode();
    }

    public String toString() {
        return "AwardsMessage(msgTitle=" + this.msgTitle + ", senderIcon=" + this.senderIcon + ", prizeName=" + this.prizeName + ", prizePic=" + this.prizePic + ", activityId=" + this.activityId + ", activityName=" + this.activityName + ", messageContent=" + this.messageContent + ')';
    }
}
