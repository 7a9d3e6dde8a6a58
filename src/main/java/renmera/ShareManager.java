package renmera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.belsaren.wxshare.WxShareParams;
import com.belsaren.wxshare.WxShareUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Shares to WeChat what a WxShareParams describes: a web page (its url, title, summary and a
 * thumbnail of the bitmap) to a chat, or to the timeline when the params say so.
 */
public final class ShareManager {
    /** The same app id ShareInitializer registers. */
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    /** WeChat refuses thumbnails above 32 KB. */
    private static final int MAX_THUMB_BYTES = 32 * 1024;

    public static final Companion Companion = new Companion(null);
    public static final ShareManager instance = new ShareManager();

    private final WechatShare wechatShare = new WechatShare();

    private ShareManager() {
    }

    public WechatShare getWechatShare() {
        return wechatShare;
    }

    /** Shares through WeChat; nothing happens when WeChat is not installed. */
    public void share(Activity activity, WxShareParams params) {
        wechatShare.share(activity, params, null);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public ShareManager getInstance() {
            return instance;
        }
    }

    public static final class WechatShare {
        private IWXAPI api;

        private synchronized IWXAPI api(Activity activity) {
            if (api == null) {
                api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), WECHAT_APP_ID, true);
                api.registerApp(WECHAT_APP_ID);
            }
            return api;
        }

        /**
         * Sends the params to WeChat. When WeChat is missing, onNotInstalled (if any) runs instead;
         * false is returned when nothing was sent.
         */
        public boolean share(Activity activity, WxShareParams params, Function0<Unit> onNotInstalled) {
            if (activity == null || params == null) {
                return false;
            }
            IWXAPI wx = api(activity);
            if (!wx.isWXAppInstalled()) {
                if (onNotInstalled != null) {
                    onNotInstalled.invoke();
                }
                return false;
            }
            Bundle extras = params.getExtras();
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = extras.getString("key_wx_web_url");
            WXMediaMessage message = new WXMediaMessage(page);
            message.title = extras.getString("key_wx_title");
            message.description = extras.getString("key_wx_summary");
            Bitmap bitmap = extras.getParcelable("key_wx_bitmap");
            if (bitmap != null) {
                Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150,
                        Math.max(1, 150 * bitmap.getHeight() / Math.max(1, bitmap.getWidth())), true);
                message.thumbData = WxShareUtils.companion.compressBitmap(thumb, MAX_THUMB_BYTES);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = WxShareUtils.companion.withTimestamp("webpage");
            req.message = message;
            req.scene = params.getType() == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            return !TextUtils.isEmpty(page.webpageUrl) && wx.sendReq(req);
        }
    }
}
