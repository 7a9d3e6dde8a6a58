/*
 * Singleton that launches WeChat pay. sendPayRequest creates and registers an IWXAPI, checks that
 * WeChat is installed, and sends a signed PayReq built from the order's prepay ID. The payment
 * result arrives later through WxPayActivity.onResp, which reads the static listener kept here.
 * setListener therefore has to run before sendPayRequest for the result to reach anyone. Problems
 * with installation or the send itself go to the per-call WxPayCallback instead.
 */
package com.belsaren.wxpay;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.SortedMap;
import java.util.TreeMap;

import kotlin.jvm.internal.Intrinsics;

public final class WxPayManager {

    /**
     * Static, so one listener serves every request, and each setListener replaces the previous
     * one.
     */
    private static WxPayResultListener listener;

    public static final WxPayManager INSTANCE =new WxPayManager();

    private WxPayManager() {
    }


    public final WxPayResultListener getListener() {
        return listener;
    }

    public final void setListener(WxPayResultListener data) {
        listener = data;
    }

    private final PayReq buildPayRequest(WechatPayParams model) {
        // Seconds since the epoch: 1700000000123 ms becomes "1700000000".
        String timestamp= String.valueOf(System.currentTimeMillis()/1000);

        String nonceStr= WxPayUtil.createNonceStr();

        String prepayId=model.getPrepayId();

        // TreeMap keeps the keys in sorted order (appid, noncestr, package, partnerid, prepayid,
        // timestamp), which is the order createSign receives them in.
        SortedMap<String, String> sortedMap=new TreeMap<String, String>();
        sortedMap.put("appid", "");
        sortedMap.put("prepayid", prepayId);
        sortedMap.put("partnerid", "YOUR_PARTNER_ID");
        sortedMap.put("package", "Sign=WXPay");
        sortedMap.put("timestamp", timestamp);
        Intrinsics.checkNotNullExpressionValue(nonceStr, "nonceStr");
        sortedMap.put("noncestr", nonceStr);

        WxPayActivity.companion.setPayTag(prepayId);

        PayReq req=new PayReq();
        req.appId="";
        req.nonceStr=nonceStr;
        req.packageValue="Sign=WXPay";
        req.partnerId="YOUR_PARTNER_ID";
        req.prepayId=prepayId;
        // The signature covers the map values, so each map entry must stay equal to the matching
        // req field set here.
        req.sign=WxPayUtil.createSign(sortedMap);
        req.timeStamp=timestamp;

        return req;
    }


    public final void sendPayRequest(Context context, final WechatPayParams payParams, final WxPayCallback listener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(payParams, "res");

        String appId = "";

        final IWXAPI api = WXAPIFactory.createWXAPI(context, appId, false);
        // Registration happens before any sendReq on this api instance.
        api.registerApp(appId);

        try {
            if (api.isWXAppInstalled()) {
                api.sendReq(buildPayRequest(payParams));
            } else {
                if (listener != null) {
                    listener.onNotInstalled();
                }
            }

        } catch (Exception e) {
            if (listener != null) {
                listener.onUnsupported();
            }
        }
    }


}
