package com.belsaren.wxpay;

import renmera.Intrinsics;

public final class WechatPayParams {

    private final String partnerId;
    private final String prepayId;
    private final String packageValue;
    private final String nonceStr;
    private final String timeStamp;
    private final String sign;
    private final String signType;
    private final String extData;

    public WechatPayParams(String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign, String signType, String extData) {
        Intrinsics.d(partnerId, "partnerId");
        Intrinsics.d(prepayId, "prepayId");
        Intrinsics.d(packageValue, "packageValue");
        Intrinsics.d(nonceStr, "nonceStr");
        Intrinsics.d(timeStamp, "timeStamp");
        Intrinsics.d(sign, "sign");
        Intrinsics.d(signType, "signType");
        Intrinsics.d(extData, "extData");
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

        if (!Intrinsics.a((Object) partnerId, (Object) other.partnerId)) return false;
        if (!Intrinsics.a((Object) prepayId, (Object) other.prepayId)) return false;
        if (!Intrinsics.a((Object) packageValue, (Object) other.packageValue)) return false;
        if (!Intrinsics.a((Object) nonceStr, (Object) other.nonceStr)) return false;
        if (!Intrinsics.a((Object) timeStamp, (Object) other.timeStamp)) return false;
        if (!Intrinsics.a((Object) sign, (Object) other.sign)) return false;
        if (!Intrinsics.a((Object) signType, (Object) other.signType)) return false;
        if (!Intrinsics.a((Object) extData, (Object) other.extData)) return false;

        return true;
    }

    @Override
    public int hashCode() {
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
        return "WechatPayRes(partnerId=" + partnerId + ", prepayId=" + prepayId + ", packageValue=" + packageValue + ", nonceStr=" + nonceStr + ", timeStamp=" + timeStamp + ", sign=" + sign + ", signType=" + signType + ", extData=" + extData + ")";
    }
}
