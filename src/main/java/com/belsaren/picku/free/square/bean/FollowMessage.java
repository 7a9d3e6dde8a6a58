/*
 * Notice that a user followed, holding a title, the follower's supaNo, user icon and name strings,
 * a certification flag, content text and a follow status number. parseFollowMessage fills it from
 * JSON. Title, supaNo and content must be non-null; userIcon and userName may be null. equals and
 * hashCode cover all seven fields.
 */
package com.belsaren.picku.free.square.bean;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FollowMessage extends BaseMessage {
    private final String msgTitle;
    private final String supaNo;
    private final String userIcon;
    private final String userName;
    private final boolean isCert;
    private final String messageContent;
    /**
     * Neither this nor msgTitle has a getter here, but both take part in equals, hashCode and
     * toString.
     */
    private final int followStatus;

    public FollowMessage(String msgTitle, String supaNo, String userIcon, String userName, boolean isCert, String messageContent, int followStatus) {
        Intrinsics.checkNotNullParameter(msgTitle, "msgTitle");
        Intrinsics.checkNotNullParameter(supaNo, "supaNo");
        Intrinsics.checkNotNullParameter(messageContent, "messageContent");
        this.msgTitle = msgTitle;
        this.supaNo = supaNo;
        this.userIcon = userIcon;
        this.userName = userName;
        this.isCert = isCert;
        this.messageContent = messageContent;
        this.followStatus = followStatus;
    }

    // Fills in defaults for the arguments whose bits are set in mask
    public FollowMessage(String msgTitle, String supaNo, String userIcon, String userName, boolean isCert, String messageContent, int followStatus, int mask, DefaultConstructorMarker marker) {
        // Worked example: the no-argument constructor passes mask 127, so every bit applies: "",
        // "", null, null, false, "", 0. The required strings become "" instead of null before the
        // checked constructor runs.
        this((mask & 1) != 0 ? "" : msgTitle, (mask & 2) != 0 ? "" : supaNo, (mask & 4) != 0 ? null : userIcon, (mask & 8) != 0 ? null : userName, (mask & 16) != 0 ? false : isCert, (mask & 32) != 0 ? "" : messageContent, (mask & 64) != 0 ? 0 : followStatus);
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

    /**
     * The getter keeps the field's is-prefix rather than using get.
     */
    public final boolean isCert() {
        return this.isCert;
    }

    public final String getMessageContent() {
        return this.messageContent;
    }

    public FollowMessage() {
        this(null, null, null, null, false, null, 0, 127, null);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FollowMessage)) {
            return false;
        }
        FollowMessage followMessage = (FollowMessage) obj;
        if (Intrinsics.areEqual(this.msgTitle, followMessage.msgTitle) && Intrinsics.areEqual(this.supaNo, followMessage.supaNo) && Intrinsics.areEqual(this.userIcon, followMessage.userIcon) && Intrinsics.areEqual(this.userName, followMessage.userName) && this.isCert == followMessage.isCert && Intrinsics.areEqual(this.messageContent, followMessage.messageContent)) {
            return this.followStatus == followMessage.followStatus;
        }
        return false;
    }

    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31. Null icon and name add 0,
        // isCert adds 1 or 0, and followStatus is added as-is at the end.
        int hashCode = ((this.msgTitle.hashCode() * 31) + this.supaNo.hashCode()) * 31;
        String icon = this.userIcon;
        int userNameHash = 0;
        int withIcon = (hashCode + (icon == null ? 0 : icon.hashCode())) * 31;
        String name = this.userName;
        if (name != null) {
            userNameHash = name.hashCode();
        }
        int withName = (withIcon + userNameHash) * 31;
        boolean cert = this.isCert;
        int certHash = cert ? 1 : 0;
        return ((((withName + certHash) * 31) + this.messageContent.hashCode()) * 31) + this.followStatus;
    }

    public String toString() {
        return "FollowMessage(msgTitle=" + this.msgTitle + ", supaNo=" + this.supaNo + ", userIcon=" + this.userIcon + ", userName=" + this.userName + ", isCert=" + this.isCert + ", messageContent=" + this.messageContent + ", followStatus=" + this.followStatus + ')';
    }
}
