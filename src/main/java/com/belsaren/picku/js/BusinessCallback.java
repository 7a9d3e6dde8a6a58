package com.belsaren.picku.js;

/**
 * Set by the page's activity: the calls of the "Charge" interface (a calendar reminder, WeChat pay
 * and WeChat share). Called on the main thread.
 */
public interface BusinessCallback {
    /** True when the event was added; false when it was not, or the calendar permission is asked for first. */
    boolean addCalendarEvent(String key, String startTime, String endTime, String content, String title);

    void startWechatPay(String appKey, String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign, String orderNum);

    void shareToWechat(String shareUrl, String title, String shareText);
}
