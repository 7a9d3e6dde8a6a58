/*
 * Loads camera_share_msg.json from cloud config into page URLs and per-locale share text, and
 * builds share messages from the localized text plus the URL for a page. Loading happens in the
 * private constructor of the lazy singleton, and again when onConfigUpdated receives a name
 * containing that file. A failed load keeps the values already held.
 */
package renmera;

import android.text.TextUtils;

import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.lite.utils.LocaleUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ShareMessageConfig {
    private static volatile ShareMessageConfig instance;

    private String cutoutUrl;
    private String stickerUrl;
    private String homeUrl;
    private String statusUrl;

    private String faceswapUrl;
    private String editUrl;
    private String cameraUrl;
    private String screenshotUrl;
    private String albumUrl;

    private Map<String, String> textByLocale = new HashMap<>();

    private ShareMessageConfig() {
        loadConfig();
    }

    /**
     * Falls back from the full locale to its language and then to "en", with keys lowercased as in
     * parseConfig. For example, zh_TW tries "zh_tw", then "zh", then "en". Returns null or empty
     * when none matches.
     */
    public String getLocalizedText() {

        Locale locale = LocaleUtils.getCurrentLocale();
        String text = textByLocale.get(locale.toString().toLowerCase());
        if (TextUtils.isEmpty(text)) {
            text = textByLocale.get(locale.getLanguage().toLowerCase());
        }
        if (TextUtils.isEmpty(text)) {
            text = textByLocale.get("en");
        }
        return text;
    }

    /**
     * Both gallery keys map to albumUrl, and unknown keys give null. A URL missing from the JSON
     * is the empty string from optString.
     */
    public String getPageUrl(String pageKey) {
        switch (pageKey) {
            case "cutout_edit_page":
                return cutoutUrl;
            case "faceswap_edit_page":
                return faceswapUrl;
            case "edit_page":
                return editUrl;
            case "photograph_page":
                return cameraUrl;
            case "screen_shot_ui":
                return screenshotUrl;
            case "photos_page":
            case "gallery_detail_page":
                return albumUrl;
        }
        return null;
    }

    public static ShareMessageConfig getInstance() {
        if (instance == null) {
            synchronized (ShareMessageConfig.class) {
                if (instance == null) {
                    instance = new ShareMessageConfig();
                }
            }
        }
        return instance;
    }

    public void onConfigUpdated(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        if (!fileName.contains("camera_share_msg.json")) {
            return;
        }
        loadConfig();
    }

    /**
     * Any error while opening or parsing is swallowed, and the previous values stay unchanged
     * because parseConfig is not reached.
     */
    private void loadConfig() {
        CameraApp.getGlobalContext();
        InputStream is = null;
        try {
            is = CloudConfig.Companion.openCloudFile("camera_share_msg.json");
            String jsonStr = readStream(is);
            JSONObject jObject = new JSONObject(jsonStr);
            parseConfig(jObject);
        } catch (Exception e) {

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Lines are joined without line breaks, which JSON parsing tolerates.
     */
    private String readStream(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(is));
        while (r.ready()) {
            sb.append(r.readLine());
        }
        return sb.toString();
    }

    private void parseConfig(JSONObject root) {
        if (root == null) {
            return;
        }
        // Cleared only after a successful parse, so locales removed from the file disappear.
        textByLocale.clear();

        JSONObject textJson = root.optJSONObject("text");
        String host = root.optString("url");

        homeUrl = host;
        cutoutUrl = root.optString("cutout_url");
        stickerUrl = root.optString("sticker_url");
        statusUrl = root.optString("status_url");
        faceswapUrl = root.optString("faceswap_url");
        editUrl = root.optString("edit_url");
        cameraUrl = root.optString("camera_url");
        screenshotUrl = root.optString("screenshot_url");
        albumUrl = root.optString("album_url");

        // Keys are lowercased to match the lookups in getLocalizedText, so a later key that
        // differs only in case overwrites an earlier one.
        if (textJson != null) {
            Iterator<String> keys = textJson.keys();
            while (keys.hasNext()) {
                String rawKey = keys.next();
                String key = rawKey.toLowerCase();
                String text = textJson.optString(rawKey);
                textByLocale.put(key, text);
            }
        }
    }

    /**
     * Returns null if either the text or the page URL is empty; otherwise returns the text, a
     * newline and the URL.
     */
    public String getShareText(String helpKey) {
        String text = getLocalizedText();
        String url = getPageUrl(helpKey);
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(url)) {
            return null;
        }
        return text + "\n" + url;
    }
}
