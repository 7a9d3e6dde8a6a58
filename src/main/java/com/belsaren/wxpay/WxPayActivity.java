/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent pass the incoming intent to
 * IWXAPI.handleIntent, which dispatches into onReq or onResp on this object. onResp reports a pay
 * response to the listener stored in WxPayManager: errCode 0 calls onPaySuccess, and every other
 * code calls onPayFailure. The activity then finishes after any response. payTag is static, so it
 * is shared across instances, and WxPayManager fills it through the companion before each pay
 * request.
 */
package com.belsaren.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class WxPayActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    private static String payTag = "";

    public static final Companion companion = new Companion(null);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String wxAppID = "";
        api = WXAPIFactory.createWXAPI(this, wxAppID, false);

        if (api != null) {
            try {
                // Exceptions from dispatch are printed and swallowed, so the activity stays open
                // unless onResp is reached.
                api.handleIntent(getIntent(), this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // Replacing the stored intent means a reused instance's getIntent returns the newest
            // launch, not the first one.
            setIntent(intent);
            if (api != null) {
                api.handleIntent(intent, this);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 5 = pay response
        if (baseResp != null && baseResp.getType() == 5) {
            // The -2 branch (user cancelled) and the final branch call the same method, so a
            // caller cannot tell a cancel from an error.
            if (baseResp.errCode == 0) {
                WxPayResultListener listener = WxPayManager.INSTANCE.getListener();
                if (listener != null) {
                    listener.onPaySuccess();
                }
            } else if (baseResp.errCode == -2) {
                WxPayResultListener listener = WxPayManager.INSTANCE.getListener();
                if (listener != null) {
                    listener.onPayFailure();
                }
            } else {
                WxPayResultListener listener = WxPayManager.INSTANCE.getListener();
                if (listener != null) {
                    listener.onPayFailure();
                }
            }
        }
        // Runs for every callback, including a null response and non-pay types, so this screen
        // never outlives one response.
        finish();
    }


    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Stores the value only in the static payTag; nothing in this class reads it back.
         */
        public final void setPayTag(String data) {
            Intrinsics.checkNotNullParameter(data, "<set-?>");
            payTag = data;
        }

    }
}
