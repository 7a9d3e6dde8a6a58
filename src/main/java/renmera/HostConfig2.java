package renmera;

import com.fennomex.camera.lite.EditorAppHelper;
import kotlin.text.StringsKt;

/**
 * 网络请求域名配置，各模块域名可单独覆盖。
 * 优先使用应用回调提供的域名，其次读取云端配置，再缺省使用默认值。
 */
public final class HostConfig2 {
    /** 获取标签域名 */
    public static final String getTagHost() {
        // For "tag.host" the callback is asked for "tag_host" and then "p_host".
        String host = readHostOverride("tag.host");
        if (host == null) {
            host = CloudConfig.Companion.getStringOr("camera_common_host.prop", "tag.host", "https://shop.example/");
            // getStringOr can still return null, so the default is applied a second time here;
            // every getter below repeats this guard.
            if (host == null) {
                host = "https://shop.example/";
            }
        }
        return host;
    }

    /** 获取推广位域名 */
    public static final String getPromotionHost() {
        // Callback keys tried: "promotion_host", then "p_host".
        String host = readHostOverride("promotion.host");
        if (host == null) {
            host = CloudConfig.Companion.getStringOr("camera_common_host.prop", "promotion.host", "https://shop.example/");
            if (host == null) {
                host = "https://shop.example/";
            }
        }
        return host;
    }

    /** 获取裁图商店域名 */
    public static final String getCutStoreHost() {
        // Callback keys tried: "cut_store_host" (each dot replaced), then "p_host".
        String host = readHostOverride("cut.store.host");
        if (host == null) {
            host = CloudConfig.Companion.getStringOr("camera_common_host.prop", "cut.store.host", "https://shop.example/");
            if (host == null) {
                host = "https://shop.example/";
            }
        }
        return host;
    }

    /** 获取 Feed 域名 */
    public static final String getFeedHost() {
        // Callback keys tried: "feed_host", then "p_host".
        String host = readHostOverride("feed.host");
        if (host == null) {
            host = CloudConfig.Companion.getStringOr("camera_common_host.prop", "feed.host", "https://shop.example/");
            if (host == null) {
                host = "https://shop.example/";
            }
        }
        return host;
    }

    /** 获取广场查询域名 */
    public static final String getSquareQueryHost() {
        // Callback keys tried: "square_query_host", then "p_host".
        String host = readHostOverride("square.query.host");
        if (host == null) {
            host = CloudConfig.Companion.getStringOr("camera_common_host.prop", "square.query.host", "https://shop.example/");
            if (host == null) {
                host = "https://shop.example/";
            }
        }
        return host;
    }

    /** 获取广场上传域名 */
    public static final String getSquareUploadHost() {
        // Callback keys tried: "square_upload_host", then "p_host".
        String host = readHostOverride("square.upload.host");
        if (host == null) {
            host = CloudConfig.Companion.getStringOr("camera_common_host.prop", "square.upload.host", "https://shop.example/");
            if (host == null) {
                host = "https://shop.example/";
            }
        }
        return host;
    }

    /** 获取 UGC 查询域名 */
    public static final String getUgcQueryHost() {
        // Callback keys tried: "ugc_query_host", then "p_host".
        String host = readHostOverride("ugc.query.host");
        if (host == null) {
            host = CloudConfig.Companion.getStringOr("camera_common_host.prop", "ugc.query.host", "https://shop.example/");
            if (host == null) {
                host = "https://shop.example/";
            }
        }
        return host;
    }

    /** 获取 UGC 上传域名 */
    public static final String getUgcUploadHost() {
        // Callback keys tried: "ugc_upload_host", then "p_host".
        String host = readHostOverride("ugc.upload.host");
        if (host == null) {
            host = CloudConfig.Companion.getStringOr("camera_common_host.prop", "ugc.upload.host", "https://shop.example/");
            if (host == null) {
                host = "https://shop.example/";
            }
        }
        return host;
    }

    /** 获取 Unsplash 域名 */
    public static final String getUnsplashHost() {
        // Callback keys tried: "unsplash_host", then "p_host".
        String host = readHostOverride("unsplash.host");
        if (host == null) {
            host = CloudConfig.Companion.getStringOr("camera_common_host.prop", "unsplash.host", "https://shop.example/");
            if (host == null) {
                host = "https://shop.example/";
            }
        }
        return host;
    }

    /** 获取 AI 域名 */
    public static final String getAiHost() {
        // Callback keys tried: "ai_host", then "p_host".
        String host = readHostOverride("ai.host");
        if (host == null) {
            host = CloudConfig.Companion.getStringOr("camera_common_host.prop", "ai.host", "https://shop.example/");
            if (host == null) {
                host = "https://shop.example/";
            }
        }
        return host;
    }

    /** 获取 VIP 页地址 */
    public static final String getVipRequestHost() {
        String host = readHostOverride("vip.request.host");
        if (host == null) {
            host = CloudConfig.Companion.getStringOr("camera_common_host.prop", "vip.request.host",
                    "https://act.example/act/cut-cut-verification/privileges.html");
            if (host == null) {
                host = "https://act.example/act/cut-cut-verification/privileges.html";
            }
        }
        return host;
    }

    /** 获取 VIP 结果页地址 */
    public static final String getVipRequestResultHost() {
        // This key also starts with "vip.request.", so "p_host" is skipped. Its default differs
        // from the VIP page only by the result=true query.
        String host = readHostOverride("vip.request.result.host");
        if (host == null) {
            host = CloudConfig.Companion.getStringOr("camera_common_host.prop", "vip.request.result.host",
                    "https://act.example/act/cut-cut-verification/privileges.html?result=true");
            if (host == null) {
                host = "https://act.example/act/cut-cut-verification/privileges.html?result=true";
            }
        }
        return host;
    }

    /** 获取滤镜域名 */
    public static final String getFilterHost() {
        // Callback keys tried: "filter_host", then "p_host".
        String host = readHostOverride("filter.host");
        if (host == null) {
            host = CloudConfig.Companion.getStringOr("camera_common_host.prop", "filter.host", "https://shop.example/");
            if (host == null) {
                host = "https://shop.example/";
            }
        }
        return host;
    }

    /** 获取边框域名 */
    public static final String getFrameHost() {
        // Callback keys tried: "frame_host", then "p_host".
        String host = readHostOverride("frame.host");
        if (host == null) {
            host = CloudConfig.Companion.getStringOr("camera_common_host.prop", "frame.host", "https://shop.example/");
            if (host == null) {
                host = "https://shop.example/";
            }
        }
        return host;
    }

    /** 获取贴图域名 */
    public static final String getStickerHost() {
        // Callback keys tried: "sticker_host", then "p_host".
        String host = readHostOverride("sticker.host");
        if (host == null) {
            host = CloudConfig.Companion.getStringOr("camera_common_host.prop", "sticker.host", "https://shop.example/");
            if (host == null) {
                host = "https://shop.example/";
            }
        }
        return host;
    }

    /** 获取模版域名 */
    public static final String getTemplateHost() {
        // Callback keys tried: "template_host", then "p_host".
        String host = readHostOverride("template.host");
        if (host == null) {
            host = CloudConfig.Companion.getStringOr("camera_common_host.prop", "template.host", "https://shop.example/");
            if (host == null) {
                host = "https://shop.example/";
            }
        }
        return host;
    }

    /** 获取收藏域名 */
    public static final String getCollectHost() {
        // Callback keys tried: "collect_host", then "p_host".
        String host = readHostOverride("collect.host");
        if (host == null) {
            host = CloudConfig.Companion.getStringOr("camera_common_host.prop", "collect.host", "https://shop.example/");
            if (host == null) {
                host = "https://shop.example/";
            }
        }
        return host;
    }

    /** 获取姿势域名 */
    public static final String getPoseHost() {
        // Callback keys tried: "pose_host", then "p_host".
        String host = readHostOverride("pose.host");
        if (host == null) {
            host = CloudConfig.Companion.getStringOr("camera_common_host.prop", "pose.host", "https://shop.example/");
            if (host == null) {
                host = "https://shop.example/";
            }
        }
        return host;
    }

    /** 获取技巧域名 */
    public static final String getTricksHost() {
        // Callback keys tried: "tricks_host", then "p_host".
        String host = readHostOverride("tricks.host");
        if (host == null) {
            host = CloudConfig.Companion.getStringOr("camera_common_host.prop", "tricks.host", "https://shop.example/");
            if (host == null) {
                host = "https://shop.example/";
            }
        }
        return host;
    }

    // Reads a host override from the app callback: the key-specific value first, then "p_host"
    private static String readHostOverride(String hostConfigKey) {
        // Every dot becomes an underscore before the callback is queried; for example,
        // "ugc.upload.host" is asked as "ugc_upload_host".
        String key = StringsKt.replace(hostConfigKey, ".", "_", false);
        EditorAppHelper.EditorAppCallback callback = EditorAppHelper.getCallback();
        String host;
        // With no callback registered, both lookups give null and the method returns null, so the
        // caller falls back to cloud config.
        if (callback == null) {
            host = null;
        } else {
            host = callback.queryValue(key);
        }

        CharSequence hostText = host;
        if (hostText != null && !StringsKt.isBlank(hostText)) {
            return "https://shop." + host + "/";
        }

        EditorAppHelper.EditorAppCallback sharedCallback = EditorAppHelper.getCallback();
        String sharedHost;
        if (sharedCallback == null) {
            sharedHost = null;
        } else {
            sharedHost = sharedCallback.queryValue("p_host");
        }

        CharSequence sharedHostText = sharedHost;
        // "p_host" applies to every key that lacks its own value, except the VIP page keys, whose
        // values are full page URLs.
        if (sharedHostText != null && !StringsKt.isBlank(sharedHostText) && !hostConfigKey.startsWith("vip.request.")) {
            return "https://shop." + sharedHost + "/";
        }

        // null tells the getter to use cloud config and then its default.
        return null;
    }


}
