/*
 * Turns square notification JSON objects into typed message beans and turns timestamps into date
 * labels. Each parser reads fields with JSONObject.opt* calls, so a missing key gives "" for
 * strings, 0 for numbers and false for isCert instead of throwing. No parser checks a message
 * type, so the caller must choose the parser that matches the payload. Award, passed, rank, VIP
 * and account messages get the bell drawable as sender icon, while like and follow messages take
 * user icon strings from the JSON.
 */
package com.belsaren.picku.free.square.bean;

import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.utils.LocaleUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class SquareMessageParserKt {
    /**
     * Delegates unchanged; a timestamp of 0 returns "".
     */
    public static final String formatDateLabel(long timeMillis) {
        return buildDateLabel(timeMillis);
    }

    // Shows "today" / "yesterday" instead of the date where it applies
    private static final String buildDateLabel(long timeMillis) {
        // 0 is treated as no time and yields an empty label instead of a 1970 date.
        if (timeMillis == 0) {
            return "";
        }
        // Days are matched by comparing formatted strings, so the time of day is ignored. For
        // example, 08:00 and 23:00 on the same date both format to the same text and produce
        // today_text. Matching follows the default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy", LocaleUtils.getLocale());
        String todayDate = simpleDateFormat.format(new Date());
        // DateFormat.format accepts a Number and treats it as epoch milliseconds.
        String formattedDate = simpleDateFormat.format(Long.valueOf(timeMillis));
        Calendar calendar = Calendar.getInstance();
        // Field 5 is Calendar.DAY_OF_MONTH. add rolls the month and year as needed, so on March 1
        // this gives the last day of February.
        calendar.add(5, -1);
        String yesterdayDate = simpleDateFormat.format(calendar.getTime());
        // Today is checked first; a timestamp on any other day that is neither today nor
        // yesterday, including a future day, falls through to the plain date.
        if (Intrinsics.areEqual(todayDate, formattedDate)) {
            formattedDate = EditorAppHelper.getAppContext().getString(R.string.today_text);
            Intrinsics.checkNotNullExpressionValue(formattedDate, "{\n            GlobalApp.getGlobalContext().getString(R.string.today_text)\n        }");
        } else if (!Intrinsics.areEqual(yesterdayDate, formattedDate)) {
            Intrinsics.checkNotNullExpressionValue(formattedDate, "{\n            formattedDate\n        }");
        } else {
            formattedDate = EditorAppHelper.getAppContext().getString(R.string.yesterday_text);
            Intrinsics.checkNotNullExpressionValue(formattedDate, "{\n            GlobalApp.getGlobalContext().getString(R.string.yesterday_text)\n        }");
        }
        return formattedDate;
    }

    public static final LikePostMessage parseArtifactMessage(JSONObject jsonObject) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        String msgTitle = jsonObject.optString("msgTitle");
        String supaNo = jsonObject.optString("supaNo");
        String userName = jsonObject.optString("userName");
        String userIcon = jsonObject.optString("userIcon");
        // True only when the value is exactly 1; a missing key, a non-numeric value, 0 or 2 all
        // give false.
        boolean isCert = 1 == jsonObject.optInt("isCert", 0);
        long artifactId = jsonObject.optLong("artifactId");
        String thumbUrl = jsonObject.optString("thumbUrl");
        String messageContent = jsonObject.optString("msgContent");
        // optString returns "" rather than null for a missing key, so these checks pass for sparse
        // payloads.
        Intrinsics.checkNotNullExpressionValue(msgTitle, "msgTitle");
        Intrinsics.checkNotNullExpressionValue(supaNo, "supaNo");
        Intrinsics.checkNotNullExpressionValue(messageContent, "messageContent");
        // The constructor takes userIcon before userName, the reverse of the order they are read
        // above.
        return new LikePostMessage(msgTitle, supaNo, userIcon, userName, isCert, messageContent, artifactId, thumbUrl);
    }

    /**
     * Same shape as parseArtifactMessage but reads materialId and builds a LikeMaterialMessage.
     */
    public static final LikeMaterialMessage parseMaterialMessage(JSONObject jsonObject) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        String msgTitle = jsonObject.optString("msgTitle");
        String supaNo = jsonObject.optString("supaNo");
        String userName = jsonObject.optString("userName");
        String userIcon = jsonObject.optString("userIcon");
        boolean isCert = 1 == jsonObject.optInt("isCert", 0);
        long materialId = jsonObject.optLong("materialId");
        String thumbUrl = jsonObject.optString("thumbUrl");
        String messageContent = jsonObject.optString("msgContent");
        Intrinsics.checkNotNullExpressionValue(msgTitle, "msgTitle");
        Intrinsics.checkNotNullExpressionValue(supaNo, "supaNo");
        Intrinsics.checkNotNullExpressionValue(messageContent, "messageContent");
        return new LikeMaterialMessage(msgTitle, supaNo, userIcon, userName, isCert, messageContent, materialId, thumbUrl);
    }

    public static final FollowMessage parseFollowMessage(JSONObject jsonObject) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        String msgTitle = jsonObject.optString("msgTitle");
        String supaNo = jsonObject.optString("supaNo");
        String userIcon = jsonObject.optString("userIcon");
        String userName = jsonObject.optString("userName");
        boolean isCert = 1 == jsonObject.optInt("isCert", 0);
        String messageContent = jsonObject.optString("msgContent");
        // A missing followStatus becomes 0, the same value the bean's default uses.
        int followStatus = jsonObject.optInt("followStatus");
        Intrinsics.checkNotNullExpressionValue(msgTitle, "msgTitle");
        Intrinsics.checkNotNullExpressionValue(supaNo, "supaNo");
        Intrinsics.checkNotNullExpressionValue(messageContent, "messageContent");
        return new FollowMessage(msgTitle, supaNo, userIcon, userName, isCert, messageContent, followStatus);
    }

    public static final AwardsMessage parseAwardsMessage(JSONObject jsonObject) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        String msgTitle = jsonObject.optString("msgTitle");
        String prizeName = jsonObject.optString("prizeName");
        // optString yields "" here, so prizePic is never null from this parser even though
        // AwardsMessage allows null.
        String prizePic = jsonObject.optString("prizePic");
        long activityId = jsonObject.optLong("activityId");
        String activityName = jsonObject.optString("activityName");
        String messageContent = jsonObject.optString("msgContent");
        Intrinsics.checkNotNullExpressionValue(msgTitle, "msgTitle");
        Intrinsics.checkNotNullExpressionValue(prizeName, "prizeName");
        Intrinsics.checkNotNullExpressionValue(activityName, "activityName");
        Intrinsics.checkNotNullExpressionValue(messageContent, "messageContent");
        // The sender icon comes from app resources, not from the JSON.
        return new AwardsMessage(msgTitle, R.drawable.square_message_bell, prizeName, prizePic, activityId, activityName, messageContent);
    }

    /**
     * Builds a PostPassedMessage from the title, artifact id, thumbnail and content; a missing
     * artifactId becomes 0.
     */
    public static final PostPassedMessage parseArtifactSimpleMessage(JSONObject jsonObject) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        String msgTitle = jsonObject.optString("msgTitle");
        long artifactId = jsonObject.optLong("artifactId");
        String thumbUrl = jsonObject.optString("thumbUrl");
        String messageContent = jsonObject.optString("msgContent");
        Intrinsics.checkNotNullExpressionValue(msgTitle, "msgTitle");
        Intrinsics.checkNotNullExpressionValue(messageContent, "messageContent");
        return new PostPassedMessage(msgTitle, R.drawable.square_message_bell, messageContent, artifactId, thumbUrl);
    }

    public static final MaterialPassedMessage parseMaterialSimpleMessage(JSONObject jsonObject) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        String msgTitle = jsonObject.optString("msgTitle");
        long materialId = jsonObject.optLong("materialId");
        String thumbUrl = jsonObject.optString("thumbUrl");
        String messageContent = jsonObject.optString("msgContent");
        Intrinsics.checkNotNullExpressionValue(msgTitle, "msgTitle");
        Intrinsics.checkNotNullExpressionValue(messageContent, "messageContent");
        return new MaterialPassedMessage(msgTitle, R.drawable.square_message_bell, messageContent, materialId, thumbUrl);
    }

    public static final RankMessage parseTopListMessage(JSONObject jsonObject) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        String msgTitle = jsonObject.optString("msgTitle");
        long topListId = jsonObject.optLong("topListId");
        // A missing topListType or topListId becomes 0; topListName is passed on without a null
        // check.
        int topListType = jsonObject.optInt("topListType");
        String topListName = jsonObject.optString("topListName");
        String messageContent = jsonObject.optString("msgContent");
        Intrinsics.checkNotNullExpressionValue(msgTitle, "msgTitle");
        Intrinsics.checkNotNullExpressionValue(messageContent, "messageContent");
        return new RankMessage(msgTitle, R.drawable.square_message_bell, messageContent, topListId, topListType, topListName);
    }

    /**
     * Reads only title and content and produces a VipPassedMessage.
     */
    public static final VipPassedMessage parseTextMessage(JSONObject jsonObject) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        String msgTitle = jsonObject.optString("msgTitle");
        String messageContent = jsonObject.optString("msgContent");
        Intrinsics.checkNotNullExpressionValue(msgTitle, "msgTitle");
        Intrinsics.checkNotNullExpressionValue(messageContent, "messageContent");
        return new VipPassedMessage(msgTitle, R.drawable.square_message_bell, messageContent);
    }

    public static final VipRejectMessage parseRemarkMessage(JSONObject jsonObject) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        String msgTitle = jsonObject.optString("msgTitle");
        String messageContent = jsonObject.optString("msgContent");
        // The remark is required non-null along with title and content.
        String remark = jsonObject.optString("remark");
        Intrinsics.checkNotNullExpressionValue(msgTitle, "msgTitle");
        Intrinsics.checkNotNullExpressionValue(messageContent, "messageContent");
        Intrinsics.checkNotNullExpressionValue(remark, "remark");
        return new VipRejectMessage(msgTitle, R.drawable.square_message_bell, messageContent, remark);
    }

    public static final AccountMessage parseAccountMessage(JSONObject jsonObject) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        String msgTitle = jsonObject.optString("msgTitle");
        String messageContent = jsonObject.optString("msgContent");
        Intrinsics.checkNotNullExpressionValue(msgTitle, "msgTitle");
        Intrinsics.checkNotNullExpressionValue(messageContent, "messageContent");
        return new AccountMessage(msgTitle, R.drawable.square_message_bell, messageContent);
    }

    /**
     * Reads no JSON; passes a drawable id and a string resource id rather than resolved text.
     */
    public static final UpgradeMessage createUpgradeMessage() {
        return new UpgradeMessage(R.drawable.square_message_bell, R.string.square_upgrade_message_des);
    }
}
