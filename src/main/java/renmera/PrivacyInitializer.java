/*
 * Sets up privacy storage settings and the network clients' providers. The privacy callback reads
 * and writes the save location through CameraPreferences and supplies a fixed policy page. A
 * failure in that setup is swallowed, so the four API providers below are still registered. Those
 * providers add client info to requests and sign keys through the user session.
 */
package renmera;

import android.content.Context;

import com.fennomex.camera.account.UserSession;
import com.fennomex.camera.common.PrivacyCallback;
import com.fennomex.camera.common.StorageSettings;
import com.fennomex.camera.lite.utils.CameraPreferences;
import com.fennomex.camera.lite.utils.ClientInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyInitializer {

    public static void initSdks(Context context) {
        // 隐私 / Privacy
        try {
            StorageSettings
                    .getInstance(context)
                    .setPrivacyCallback(new PrivacyCallback() {
                        @Override
                        public String getBaseUri() {
                            return CameraPreferences.getInstance().getBaseUri();
                        }

                        @Override
                        public boolean isSaveInSdCard() {
                            return CameraPreferences.getInstance().isSaveInSdCard();
                        }

                        @Override
                        public void setBaseUri(String uri) {
                            CameraPreferences.getInstance().setBaseUri(uri);
                        }

                        @Override
                        public void setSaveInSdCard(boolean save) {

                            CameraPreferences.getInstance().setSaveInSdCard(save);
                        }

                        @Override
                        public String getPrivacyUrl() {

                            return "http://www.app-host.example/policy/com_renmera_photo_editor/user_privacy.html";
                        }
                    })
                    .setWatcher(new SquareEventTracker())
                    .init();
        } catch (Exception ignored) {
        }

        // Each request's common header object is filled with client info in place.
        ApiClient.setCommonHeaderProvider(jsonObject -> ClientInfo.putClientInfo(jsonObject));
        // The session provider and cookie signer both sign through UserSession and keep the
        // context captured here for as long as they stay registered.
        ApiClient.setSessionProvider(key -> resolveAccountToken(context, key));
        // A new JSON object is built on each call, so no client info object is shared between
        // calls.
        SyncApiClient.setBaseInfoProvider(() -> buildStatsJson());
        SyncApiClient.setCookieSigner(key -> resolveAccountString(context, key));
    }

    private static String resolveAccountToken(Context context, String key) {
        return UserSession.instance.signParams(context, key);
    }

    private static JSONObject buildStatsJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            ClientInfo.putClientInfo(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private static String resolveAccountString(Context context, String key) {
        return UserSession.instance.signParams(context, key);
    }
}
