/*
 * Immutable holder for the eight string fields of a WeChat pay order. The constructor rejects null
 * in every field through Kotlin's Intrinsics checks, which throw before any field is assigned.
 * equals and hashCode both cover all eight fields. Only prepayId has a getter, and WxPayManager
 * reads only that value when it builds its pay request.
 */
package com.belsaren.wxpay;

import kotlin.jvm.internal.Intrinsics;

public final class WechatPayParams {

    private final String partnerId;
    private final String prepayId;
    private final String packageValue;
    private final String nonceStr;
    private final String timeStamp;
    private final String sign;
    private final String signType;
    private final String extData;

    /**
     * Every argument is required, so the empty string is the only way to leave a field blank.
     */
    public WechatPayParams(String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign, String signType, String extData) {
        Intrinsics.checkNotNullParameter(partnerId, "partnerId");
        Intrinsics.checkNotNullParameter(prepayId, "prepayId");
        Intrinsics.checkNotNullParameter(packageValue, "packageValue");
        Intrinsics.checkNotNullParameter(nonceStr, "nonceStr");
        Intrinsics.checkNotNullParameter(timeStamp, "timeStamp");
        Intrinsics.checkNotNullParameter(sign, "sign");
        Intrinsics.checkNotNullParameter(signType, "signType");
        Intrinsics.checkNotNullParameter(extData, "extData");
        this.partnerId = partnerId;
        this.prepayId = prepayId;
        this.packageValue = packageValue;
        this.nonceStr = nonceStr;
        this.timeStamp = timeStamp;
        this.sign = sign;
        this.signType = signType;
        this.extData = extData;
    }

    public final String getPrepayId() {
        return prepayId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WechatPayParams)) return false;

        WechatPayParams other = (WechatPayParams) o;

        // Intrinsics.areEqual is a null-tolerant equals. Since the constructor forbids null, each
        // check here acts as String.equals, and the first mismatching field ends the comparison.
        if (!Intrinsics.areEqual((Object) partnerId, (Object) other.partnerId)) return false;
        if (!Intrinsics.areEqual((Object) prepayId, (Object) other.prepayId)) return false;
        if (!Intrinsics.areEqual((Object) packageValue, (Object) other.packageValue)) return false;
        if (!Intrinsics.areEqual((Object) nonceStr, (Object) other.nonceStr)) return false;
        if (!Intrinsics.areEqual((Object) timeStamp, (Object) other.timeStamp)) return false;
        if (!Intrinsics.areEqual((Object) sign, (Object) other.sign)) return false;
        if (!Intrinsics.areEqual((Object) signType, (Object) other.signType)) return false;
        if (!Intrinsics.areEqual((Object) extData, (Object) other.extData)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Fields are combined in the same order as in equals, using a multiplier of 31, so equal
        // objects get equal hashes. No null guard is needed because the constructor forbids null.
        // Overflow simply wraps around, which is harmless for a hash.
        int result = partnerId.hashCode();
        result = 31 * result + prepayId.hashCode();
        result = 31 * result + packageValue.hashCode();
        result = 31 * result + nonceStr.hashCode();
        result = 31 * result + timeStamp.hashCode();
        result = 31 * result + sign.hashCode();
        result = 31 * result + signType.hashCode();
        result = 31 * result + extData.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Prints every field, sign included, in declaration order.
        return "WechatPayRes(partnerId=" + partnerId + ", prepayId=" + prepayId + ", packageValue=" + packageValue + ", nonceStr=" + nonceStr + ", timeStamp=" + timeStamp + ", sign=" + sign + ", signType=" + signType + ", extData=" + extData + ")";
    }
}
