/*
 * Configures the share module and implements sharing a template as a mini program card. The
 * listener asks for storage permission and forwards shares to shareMiniProgram. That method reads
 * cloud config, builds the card from a parsed description map and a compressed thumbnail, and
 * sends it through the WeChat API. The API object is static, created on the first share and
 * reused.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.permission.PermissionRequester;
import com.fennomex.camera.lite.socialshare.ShareListener;
import com.fennomex.camera.lite.socialshare.ShareManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享初始化封装 / ShareManager 初始化与相关回调
 */
public class ShareInitializer {
    private static IWXAPI wxApi;

    public static void initShare(Context context) {
        try {
            ShareManager
                    .init(context)
                    .setListener(new ShareListener() {
                        @Override
                        public boolean requestStorage(Activity activity) {
                            return new PermissionRequester().requestStorage(activity, "", true);
                        }

                        @Override
                        public boolean shareMiniProgram(String templateId, String bitmap) {
                            return ShareInitializer.shareMiniProgram(templateId, bitmap);
                        }

                    })
                    .setWatcher(new SquareEventTracker())
                    .build();
        } catch (Exception ignored) {
        }
    }

    private static boolean shareMiniProgram(String templateId, String bitmap) {
        // The feature is on only when the config flag s_e equals 1; otherwise the method returns
        // false and nothing is sent.
        if (CloudConfig.getLongOr("shareMiniProgram.prop", "s_e", 0) == 1) {
            final HashMap<String, JSONArray> shareDesc = parseShareMap(CloudConfig.getStringOr("shareMiniProgram.prop", "s_j", ""));
            // The method also returns false when the description config is empty or unparseable,
            // or has no entry for this template id.
            if (shareDesc == null || !shareDesc.containsKey(templateId))
                return false;

            JSONArray jsonArray = shareDesc.get(templateId);
            String desc = "";
            if (jsonArray != null) {
                int size = jsonArray.length();
                // A random description from the template's list becomes the card title, and an
                // empty or missing list leaves the title empty; with three descriptions,
                // nextInt(3) picks index 0, 1 or 2.
                if (size != 0)
                    desc = jsonArray.optString(new Random().nextInt(size));
            }

            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "https://www.share-host.example/#com.ptu.photoeditor";
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;

            miniProgramObj.userName = CloudConfig.getStringOr("shareMiniProgram.prop", "s_m_o_i", "YOUR_MINI_PROGRAM_ID");
            // The page path can be overridden per template by the key s_m_p followed by the id;
            // the default path carries the template id as a query parameter.
            miniProgramObj.path = CloudConfig.getStringOr("shareMiniProgram.prop", "s_m_p" + templateId, "/pages/index/index?source=app&templateId=" + templateId);

            miniProgramObj.withShareTicket = true;
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);

            msg.title = desc;
            msg.description = "";
            msg.thumbData = compressThumbnail(bitmap);

            SendMessageToWX.Req req = new SendMessageToWX.Req();

            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;

            req.scene = SendMessageToWX.Req.WXSceneSession;

            // Registers on first use; later shares reuse the same API object.
            if (null == wxApi)
                registerWeChat();

            wxApi.sendReq(req);

            return true;
        }

        return false;
    }

    /**
     * Parses a JSON array of objects, each with an id and a desc array, into a map from id to
     * desc. Empty input or any JSON error returns null. An entry without an id is stored under an
     * empty key, and a repeated id keeps the later entry.
     */
    private static HashMap<String, JSONArray> parseShareMap(String desStr) {
        if (TextUtils.isEmpty(desStr))
            return null;


        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(desStr);
            JSONArray descItem;
            HashMap<String, JSONArray> shareDesc = new HashMap<>();

            final int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                descItem = item.optJSONArray("desc");
                shareDesc.put(item.optString("id"), descItem);
            }

            return shareDesc;
        } catch (JSONException ex) {
            return null;
        }
    }

    /**
     * The image is read for bounds first, then decoded at a sample size that brings its width near
     * half the screen width, then compressed as JPEG; a missing file yields null.
     */
    private static byte[] compressThumbnail(String imagePath) {
        byte[] result;
        File file = new File(imagePath);
        if (file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            float mWidth = ScreenUtils.getScreenWidth(EditorAppHelper.getAppContext()) / 2f;
            // For example a 2160 px wide image on a 1080 px screen gives mWidth 540 and be =
            // ceil(2160 / 540) = 4, so the decode keeps every fourth pixel in each direction.
            int be = (int) Math.ceil(options.outWidth / mWidth);
            options.inSampleSize = be > 0 ? be : 1;
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            int quality = 90;
            // Recompresses at quality 90, 80 and lower until the output's whole kilobytes drop to
            // 128 or less.
            while (baos.toByteArray().length / 1024 > 128) {
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                quality -= 10;
            }
            result = baos.toByteArray();

            try {
                baos.close();
                bitmap.recycle();
            } catch (Exception ignored) {
            }
        } else
            result = null;

        return result;
    }

    private static void registerWeChat() {
        wxApi = WXAPIFactory.createWXAPI(EditorAppHelper.getAppContext(), "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

}
