package com.belsaren.wxpay;

/**
 * Told why a WeChat pay request could not be sent: WeChat is not installed, or the request
 * could not be made on this device.
 */
public interface WxPayCallback {
    void onNotInstalled();

    void onUnsupported();
}
