/*
 * Turns a message body's JSON string into a PushCard whose fields depend on card_style. Style 3
 * carries only id, arg1, arg2 and extra. Every other style gets icon, title, an optional button,
 * the main action, extra and weak_notification. Style 1 adds subtitle, big image, description and
 * a tag, and style 2 adds description. Any parse failure returns null rather than a partly filled
 * card.
 */
package renmera;

import android.text.TextUtils;

import com.wasp.sdk.push.model.PushCard;

import org.json.JSONObject;

public class NotificationParser {

    /**
     * Malformed or null input is caught below and yields null.
     */
    public static PushCard parseCard(String body) {
        PushCard card = new PushCard();
        try {
            JSONObject json = new JSONObject(body);
            // optInt returns 0 for missing or non-numeric keys, so an absent card_style falls into
            // the general branch.
            int kind = json.optInt("message_type");
            card.setMessageType(kind);
            int menu = json.optInt("card_style");
            card.setCardStyle(menu);
            card.setFeedbackProb(json.optInt("feedback_prob"));
            // replace_old defaults to true when the key is absent.
            card.setReplaceOld(json.optBoolean("replace_old", true));
            if (menu == 3) {
                card.setId(json.optInt("id"));
                card.setArg1(json.optString("arg1"));
                card.setArg2(json.optString("arg2"));
                card.setExtra(json.optString("extra"));
            } else {
                card.setIcon(json.optString("icon"));
                card.setTitle(json.optString("title"));
                // optString returns "" for missing keys, so the button and its action are set only
                // when button is non-empty.
                String btn = json.optString("button");
                if (!TextUtils.isEmpty(btn)) {
                    card.setButton(btn);
                    card.setActionButton(json.optString("action_button"));
                }
                card.setActionMain(json.optString("action_main"));
                card.setExtra(json.optString("extra"));
                card.setWeakNotification(json.optInt("weak_notification"));
                if (menu == 1) {
                    card.setSubTitle(json.optString("sub_title"));
                    card.setBigImage(json.optString("big_image"));
                    // 图片卡片特有的，将tag添加到卡片
                    if (TextUtils.isEmpty(btn)) {
                        card.setTag(json.optString("tag"));
                    }
                    card.setDescription(json.optString("description"));
                } else if (menu == 2) {
                    card.setDescription(json.optString("description"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Callers must handle null: the stack trace is printed and the card is discarded.
            return null;
        }
        return card;
    }
}
