package com.belsaren.picku.js;

import android.os.Handler;
import android.os.Looper;

import com.chaos.library.JsPlugin;
import com.chaos.library.b;

import org.json.JSONObject;

/**
 * The page's "Charge" interface, served by the page activity's BusinessCallback on the main
 * thread:
 * <ul>
 * <li>addCalendarEvent({key, startTime, endTime, content, title}): adds a reminder, asking for the
 * calendar permission first when needed (the call then fails and the activity adds the event once
 * the permission is given).</li>
 * <li>startWechatPay({appid, partnerid, prepayid, package, noncestr, timestamp, sign, orderNum}):
 * sends the pay request; the outcome reaches the page through its isPay(code) function.</li>
 * <li>shareToWechat({url, title, text})</li>
 * </ul>
 */
public class ChargePlugin extends JsPlugin {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ChargePlugin() {
        addHandler("addCalendarEvent", new BusinessHandler() {
            @Override
            void run(BusinessCallback business, JSONObject args, b callback) {
                boolean added = business.addCalendarEvent(args.optString("key"), args.optString("startTime"),
                        args.optString("endTime"), args.optString("content"), args.optString("title"));
                setResult(callback, added, String.valueOf(added));
            }
        });
        addHandler("startWechatPay", new BusinessHandler() {
            @Override
            void run(BusinessCallback business, JSONObject args, b callback) {
                business.startWechatPay(args.optString("appid"), args.optString("partnerid"), args.optString("prepayid"),
                        args.optString("package"), args.optString("noncestr"), args.optString("timestamp"),
                        args.optString("sign"), args.optString("orderNum"));
                setResult(callback, true, "");
            }
        });
        addHandler("shareToWechat", new BusinessHandler() {
            @Override
            void run(BusinessCallback business, JSONObject args, b callback) {
                business.shareToWechat(args.optString("url"), args.optString("title"), args.optString("text"));
                setResult(callback, true, "");
            }
        });
    }

    private abstract class BusinessHandler extends BaseJsHandler {
        abstract void run(BusinessCallback business, JSONObject args, b callback);

        @Override
        public String a(String action, final JSONObject jsonObject, final b callback) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BusinessCallback business = JsCallbackManager.instance.getBusinessCallback();
                    if (business == null) {
                        setResult(callback, false, "unavailable");
                        return;
                    }
                    BusinessHandler.this.run(business, jsonObject, callback);
                }
            });
            return "";
        }
    }
}
