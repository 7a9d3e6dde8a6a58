package com.belsaren.wxpay;

/**
 * Told how a WeChat payment ended, once WeChat returns to the app.
 */
public interface WxPayResultListener {
    void onPaySuccess();

    void onPayFailure();
}
