/*
 * Holds one user's profile as returned by the user center: two required text fields, optional
 * fields that may be null, counters and a ranking list. The follow counts, the follow state and
 * the self flag can change after construction. tag holds extra caller data; it starts as a boxed 0
 * and can never be set to null. equals, hashCode and toString cover every field except tag, so
 * attaching a tag never changes equality.
 */
package com.fennomex.camera.account;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UserInfo {
    // 玩家唯一ID
    private String userSupa;

    // 玩家昵称
    private String userName;

    // 玩家头像URL
    private String avatarUrl;

    // 是否是达人
    private boolean hasIdentify;

    /**
     * Defaults to 2 when omitted in the mask constructor, unlike the other ints, which default to
     * 0.
     */
    private int followState;

    // 粉丝人数
    private int followers;

    // 关注人数
    private int following;

    /**
     * Nullable here and hashed as 0 when null, though UserInfoParser always supplies a value.
     */
    private Integer sex;

    /**
     * Optional; null when omitted in the mask constructor.
     */
    private String insAccount;

    // 是否是本人
    private boolean isSelf;

    private int actifacts;

    private int materials;

    private int likes;

    // 上榜的信息
    private List<Rank> inRanking;

    // 扩展
    private Object tag;

    /**
     * userSupa and userName must not be null, which lets hashCode call their hashCode without
     * checks; every other reference argument may be null.
     */
    public UserInfo(String userSupa, String userName, String avatarUrl, boolean hasIdentify, int followState, int followers, int following, Integer sex, String insAccount, boolean isSelf, int actifacts, int materials, int likes, List<Rank> inRanking) {
        Intrinsics.checkNotNullParameter(userSupa, "userSupa");
        Intrinsics.checkNotNullParameter(userName, "userName");

        this.userSupa = userSupa;
        this.userName = userName;
        this.avatarUrl = avatarUrl;
        this.hasIdentify = hasIdentify;
        this.followState = followState;
        this.followers = followers;
        this.following = following;
        this.sex = sex;
        this.insAccount = insAccount;
        this.isSelf = isSelf;
        this.actifacts = actifacts;
        this.materials = materials;
        this.likes = likes;
        this.inRanking = inRanking;
        // Because tag is excluded from equals and hashCode, it needs no constructor argument; it
        // starts as 0, not null, and setTag keeps it non-null.
        this.tag = 0;
    }

    public final String getUserSupa() {
        return userSupa;
    }

    public final String getUserName() {
        return userName;
    }

    public final String getAvatarUrl() {
        return avatarUrl;
    }

    public final boolean getHasIdentify() {
        return hasIdentify;
    }

    /**
     * followState, followers, following and isSelf feed equals and hashCode, so changing them on
     * an instance held in a hash set or used as a map key makes lookups miss it.
     */
    public final void setFollowState(int followState) {
        this.followState = followState;
    }

    public final int getFollowState() {
        return followState;
    }

    public final void setFollowers(int followers) {
        this.followers = followers;
    }

    public final int getFollowers() {
        return followers;
    }

    public final void setFollowing(int following) {
        this.following = following;
    }

    public final int getFollowing() {
        return following;
    }

    public final void setSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }

    public final void setTag(Object tag) {
        // Throws on null, so getTag never returns null.
        Intrinsics.checkNotNullParameter(tag, "<set-?>");
        this.tag = tag;
    }

    public final Object getTag() {
        return tag;
    }

    /**
     * Each mask bit from 4 to 8192 marks one argument, from avatarUrl to inRanking in order, as
     * omitted and swaps in its default. Bits 1 and 2 are never read, because userSupa and userName
     * have no defaults. For example, mask 16 | 32 gives followState 2 and followers 0.
     */
    public /* synthetic */ UserInfo(String userSupa, String userName, String avatarUrl, boolean hasIdentify, int followState, int followers, int following, Integer sex, String insAccount, boolean isSelf, int actifacts, int materials, int likes, List inRanking, int mask, DefaultConstructorMarker marker) {
        this(userSupa, userName, (mask & 4) != 0 ? null : avatarUrl, (mask & 8) != 0 ? false : hasIdentify, (mask & 16) != 0 ? 2 : followState, (mask & 32) != 0 ? 0 : followers, (mask & 64) != 0 ? 0 : following, (mask & 128) != 0 ? null : sex, (mask & 256) != 0 ? null : insAccount, (mask & 512) != 0 ? false : isSelf, (mask & 1024) != 0 ? 0 : actifacts, (mask & 2048) != 0 ? 0 : materials, (mask & 4096) != 0 ? 0 : likes, (mask & 8192) != 0 ? null : inRanking);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof UserInfo)) return false;
        UserInfo userInfo = (UserInfo) other;
        // Intrinsics.areEqual treats two nulls as equal, so matching null optional fields do not
        // break equality.
        if (!Intrinsics.areEqual(userSupa, userInfo.userSupa)) return false;
        if (!Intrinsics.areEqual(userName, userInfo.userName)) return false;
        if (!Intrinsics.areEqual(avatarUrl, userInfo.avatarUrl)) return false;
        if (hasIdentify != userInfo.hasIdentify) return false;
        if (followState != userInfo.followState) return false;
        if (followers != userInfo.followers) return false;
        if (following != userInfo.following) return false;
        if (!Intrinsics.areEqual(sex, userInfo.sex)) return false;
        if (!Intrinsics.areEqual(insAccount, userInfo.insAccount)) return false;
        if (isSelf != userInfo.isSelf) return false;
        if (actifacts != userInfo.actifacts) return false;
        if (materials != userInfo.materials) return false;
        if (likes != userInfo.likes) return false;
        return Intrinsics.areEqual(inRanking, userInfo.inRanking);
    }

    @Override
    public int hashCode() {
        // Uses the standard 31-multiplier hash over the same fields and order as equals, with 0
        // for each null optional field and 1 or 0 for each boolean.
        int result = userSupa.hashCode();
        result = 31 * result + userName.hashCode();
        result = 31 * result + (avatarUrl == null ? 0 : avatarUrl.hashCode());
        result = 31 * result + (hasIdentify ? 1 : 0);
        result = 31 * result + followState;
        result = 31 * result + followers;
        result = 31 * result + following;
        result = 31 * result + (sex == null ? 0 : sex.hashCode());
        result = 31 * result + (insAccount == null ? 0 : insAccount.hashCode());
        result = 31 * result + (isSelf ? 1 : 0);
        result = 31 * result + actifacts;
        result = 31 * result + materials;
        result = 31 * result + likes;
        result = 31 * result + (inRanking == null ? 0 : inRanking.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "UserInfo(userSupa=" + userSupa + ", userName=" + userName + ", avatarUrl=" + avatarUrl + ", hasIdentify=" + hasIdentify + ", followState=" + followState + ", followers=" + followers + ", following=" + following + ", sex=" + sex + ", insAccount=" + insAccount + ", isSelf=" + isSelf + ", actifacts=" + actifacts + ", materials=" + materials + ", likes=" + likes + ", inRanking=" + inRanking + ')';
    }
}
