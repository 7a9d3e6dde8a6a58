/*
 * Puts configured CTA text onto a TextView, only when the update switch is on, the ad source tag
 * is allowed and the position passes the configured id check. applyText runs these checks in
 * order, then picks the download text for titles or the other text for descriptions, each cut to
 * at most four characters; empty text leaves the view unchanged.
 */
package renmera;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * 广告文案助手类：封装CTA文本判断、长度截取等通用逻辑
 * 上游调用仅需传入：Context、目标TextView、广告平台标识、广告位ID等基础参数
 */
public class AdTextHelper {

    /**
     * 判断当前广告源是否在允许列表中
     */
    public static boolean isTagAllowed(Context context, String currentTag) {
        // Passes when the configured source types contain the tag.
        return CtaTextConfig.getAdSourceType(context).contains(currentTag);
    }

    /**
     * 判断当前广告位是否在允许的广告位列表中（列表为空则全部放行）
     */
    public static boolean isNotBlacklisted(Context context, String currentAdPositionId) {
        // The configured ids are one string, checked by String.contains, so a partial id matches:
        // "1001,1002" passes "100".
        String blacklist = CtaTextConfig.getAdPosId(context);
        if (TextUtils.isEmpty(blacklist)) {
            return true; // 列表为空，全部放行
        }
        return blacklist.contains(currentAdPositionId);
    }

    /**
     * 获取截取到4字长度的目标文案
     */
    public static String getShortTitle(Context context) {
        // Keeps at most the first four characters, e.g. "Download now" becomes "Down"; shorter
        // text is returned whole.
        if (CtaTextConfig.getDownloadText(context).length() > 4) {
            return CtaTextConfig.getDownloadText(context).substring(0, 4);
        }
        return CtaTextConfig.getDownloadText(context);
    }

    public static String getShortDesc(Context context) {
        if (CtaTextConfig.getOtherText(context).length() > 4) {
            return CtaTextConfig.getOtherText(context).substring(0, 4);
        }
        return CtaTextConfig.getOtherText(context);
    }

    /**
     * 核心方法：统一校验+截取+设置文案
     * @param context 上下文
     * @param targetTextView 目标TextView
     * @param adSourceTag 广告平台标识
     * @param adPositionId 广告位ID
     * @param isTitle 是否是标题
     */
    public static void applyText(Context context, TextView targetTextView,
                                  String adSourceTag, String adPositionId, boolean isTitle) {
        // 1. 入参校验
        if (context == null || targetTextView == null) {
            // Null arguments fail before any configuration is read.
            throw new RuntimeException("context或者targetTextView不能为空");
        }

        // 2. 开关关闭，直接返回
        if(!CtaTextConfig.isCtaTextUpdateEnabled(context)){
            return;
        }

        // 3. 平台校验：不在允许列表，直接返回
        if (!isTagAllowed(context, adSourceTag)) {
            return;
        }

        // 4. 广告位校验：不在允许列表，直接返回
        if (!isNotBlacklisted(context, adPositionId)) {
            return;
        }

        // 5. 文案处理：区分标题/描述，空值直接返回
        String finalText = getShortTitle(context);
        if (isTitle) {
            if (TextUtils.isEmpty(finalText)) {
                return;
            }
            targetTextView.setText(finalText);
        } else {
            finalText = getShortDesc(context);
            if (TextUtils.isEmpty(finalText)) {
                return;
            }
            targetTextView.setText(finalText);
        }
    }
}
