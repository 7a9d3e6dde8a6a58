/*
 * Reads the type, classify, topic and materialId query parameters of a store deep link into
 * fields, then decides whether the link is handled here or reopened under a more specific path.
 */
package renmera;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

public class StoreDeepLink {

    /**
     * type=800000, 背景
     * type=900000, 贴纸
     * type=1000000, 状态
     * type=1100000, 换脸
     */
    private int type;

    /**
     * 资源Id
     */
    private int resourceId;

    /**
     * uri 中的 topic 参数
     */
    private int topicId;

    /**
     * uri 中的 classify 参数
     */
    private int classifyId;

    public int getType() {
        return type;
    }

    public int getTopicId() {
        return classifyId;
    }

    public int getClassifyId() {
        return topicId;
    }


    /**
     * Returns false for a null URI, an empty path, a non-numeric parameter or an unknown path.
     * Parameters missing from the URI leave their fields at earlier values, and a parse failure
     * keeps the fields parsed before it.
     */
    public boolean handleUri(Context context, Uri uri, String reportType) {
        if (null == uri) {
            return false;
        }
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String typeStr = uri.getQueryParameter("type");
        String classisfyId = uri.getQueryParameter("classify");
        String topicId = uri.getQueryParameter("topic");
        String materialId = uri.getQueryParameter("materialId");

        try {
            if (!TextUtils.isEmpty(typeStr)) {
                type = Integer.parseInt(typeStr);
            }
            if (!TextUtils.isEmpty(classisfyId)) {
                classifyId = Integer.parseInt(classisfyId);
            }
            if (!TextUtils.isEmpty(topicId)) {
                this.topicId = Integer.parseInt(topicId);
            }
            if (!TextUtils.isEmpty(materialId)) {
                resourceId = Integer.parseInt(materialId);
            }
        } catch (NumberFormatException ignore) {
            return false;
        }
        if ("/store".equals(path)) {
            // A material id wins over a topic id: /store?topic=3&materialId=7 is reopened as
            // /store_res?topic=3&materialId=7, and this call returns false.
            if (resourceId > 0) {
                String newDeepLink = uri.toString().replace("/store", "/store_res");
                DeepLinkNavigator.openDeepLink(newDeepLink, context, reportType);
                return false;
            } else if (this.topicId > 0) {
                String newDeepLink = uri.toString().replace("/store", "/store_topic");
                DeepLinkNavigator.openDeepLink(newDeepLink, context, reportType);
                return false;
            }
            // A bare /store link with neither id above zero is handled here and returns true.
            return true;
        } else if ("/store_topic".equals(path)) {
            return true;
        } else if ("/store_res".equals(path)) {

            return true;
        }
        return false;
    }

}
