/*
 * Handles a tap on a push notification: it reads the target and the raw message from the launching
 * intent's extras, reports the click, then picks where to send the user and closes itself. The
 * message body is parsed into a card, and if the card's nonzero type is in the registry's reserved
 * set, the activity finishes before any navigation. Otherwise the target's prefix picks one of
 * four routes, each with its own report: the link handler for xapplink:, the Play Store for
 * app-detail URLs, the link handler or a browser for http(s), and a plain VIEW intent for anything
 * else. Each return path ends in finish(), so the activity never stays on screen.
 */
package renmera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.wasp.sdk.push.model.PushCard;
import com.wasp.sdk.push.model.PushMessage;

import java.util.HashSet;
import java.util.Iterator;

/**
 * 用于处理点击跳转
 */
public class ClickRedirectActivity extends Activity {

    private static final String className = ClickRedirectActivity.class.getCanonicalName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if(extras != null) {
            // The extras keys are generic: arg1 is the target type passed to the link handler,
            // arg2 the numeric type, uri the target, id the trigger, arg3 the sid and arg4 the raw
            // message JSON.
            String targetType = extras.getString("extra_arg1");
            // getInt yields 0 when the key is absent, so a missing type is reported as "0".
            int type = extras.getInt("extra_arg2");
            String targetValue = extras.getString("extra_uri");
            String trigger = extras.getString("extra_id");
            String sid = extras.getString("extra_arg3");
            String body = extras.getString("extra_arg4");

            // 点击上报
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "_push");
            bundle.putString("action_s", "push_notify_click");
            bundle.putString("trigger_s", trigger);
            bundle.putString("type_s", type+"");
            bundle.putString("url_s", targetValue);
            bundle.putString("container_s", sid);
            // The click is reported before any filtering, so messages with a reserved type or an
            // empty target are still counted.
            PushLayer.getInstance().report(67244405, bundle);

            // 解析消息内容
            PushMessage pushMessage = PushMessage.fromJson(body);
            if (pushMessage != null) {
                PushCard pushCard = NotificationParser.parseCard(pushMessage.body);
                if (pushCard != null) {
                    int kind = pushCard.getType();
                    HashSet<Integer> reservedTypes = PushBridgeRegistry.getReservedTypes();
                    // A card type of 0 is never suppressed. For example, with reserved types {5,
                    // 7}, a type-7 card finishes here with no navigation, while a type 0 or 3 card
                    // goes on.
                    if (kind != 0 && reservedTypes != null) {
                        Iterator<Integer> iterator = reservedTypes.iterator();
                        while (iterator.hasNext()) {
                            // kind is compared with the unboxed Integer, so values are compared,
                            // not references.
                            if (kind == iterator.next()) {
                                this.finish();
                                return;
                            }
                        }
                    }
                }
            }

            // Without a target there is nothing to open, so the activity closes after only the
            // click report.
            if (targetValue == null || TextUtils.isEmpty(targetValue)) {
                this.finish();
                return;
            }
            PushLinkHandler linkHandler = PushBridgeRegistry.getLinkHandler();

            // 是否为插件跳转
            if(targetValue.startsWith("xapplink:")) {
                Bundle gpBundle = new Bundle();
                gpBundle.putString("name_s", "_push");
                gpBundle.putString("action_s", "push_notify_click_xal");
                gpBundle.putString("container_s", sid);
                // result_code_s records whether a link handler is registered, not whether openLink
                // succeeded; exceptions from openLink are swallowed.
                if (linkHandler == null) {
                    gpBundle.putString("result_code_s", "false");
                } else {
                    gpBundle.putString("result_code_s", "true");
                    try {
                        // deeplinkFlag is true on this route and false on the http route.
                        linkHandler.openLink(targetType, targetValue, true, sid);
                    } catch (Exception e) {
                    }
                }
                PushLayer.getInstance().report(67244405, gpBundle);
            }
            // 是否为应用详情
            else if (targetValue.startsWith("market://details?id=")
                    || targetValue.startsWith("https://play.google.com/store/apps/details?id=")) {
                // 埋点统计打开GP的情况
                Bundle gpBundle = new Bundle();
                gpBundle.putString("name_s", "_push");
                gpBundle.putString("action_s", "push_notify_click_gp");
                gpBundle.putString("container_s", sid);
                PushLayer.getInstance().report(67244405, gpBundle);
                // The store report is sent before the open attempt, so it counts attempts even
                // when no store app can take the intent.
                openGooglePlay(targetValue);
            }
            // 是否为http链接
            else if (targetValue.startsWith("http://") || targetValue.startsWith("https://")) {
                Bundle httpBundle = new Bundle();
                httpBundle.putString("name_s", "_push");
                httpBundle.putString("action_s", "push_notify_click_http");
                httpBundle.putString("container_s", sid);
                httpBundle.putString("type_s", "http");
                // Without a link handler the URL goes to the system browser. With one, the handler
                // alone decides, and "true" is reported even if openLink threw.
                if (linkHandler == null) {
                    httpBundle.putString("result_code_s", "false");
                    openBrowser(targetValue);
                } else {
                    try {
                        linkHandler.openLink(targetType, targetValue, false, sid);
                    } catch (Exception e) {
                    }
                    httpBundle.putString("result_code_s", "true");
                }
                PushLayer.getInstance().report(67244405, httpBundle);
            }
            // 是否为其他类型链接
            else {
                Bundle otherBundle = new Bundle();
                otherBundle.putString("name_s", "_push");
                otherBundle.putString("action_s", "push_notify_click_other");
                otherBundle.putString("container_s", sid);
                // For unknown schemes the whole target string is reported as the type.
                otherBundle.putString("type_s", targetValue);
                PushLayer.getInstance().report(67244405, otherBundle);
                // Any URI goes out as a VIEW intent, so a custom scheme reaches whichever app
                // claims it; if none does, the exception is swallowed.
                openBrowser(targetValue);
            }
        }
        this.finish();
    }

    private void openGooglePlay(String mContent) {
        // Setting the package to com.android.vending makes only the Play Store app handle the
        // details link; if it is missing, startActivity throws and the failure is ignored.
        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(mContent));
        intent.setPackage("com.android.vending");
        // NEW_TASK lets the target start in its own task, since this activity finishes right
        // after.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void openBrowser(String targetValue) {
        Intent intent = new Intent();
        // This literal action string is the same value as Intent.ACTION_VIEW.
        intent.setAction("android.intent.action.VIEW");
        Uri url = Uri.parse(targetValue);
        intent.setData(url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {
        }
    }

}
