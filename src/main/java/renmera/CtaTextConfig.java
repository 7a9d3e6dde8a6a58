/*
 * Serves CTA text settings from one JSON object, which is read once and kept in a static field.
 * Each public getter goes through loadJson. loadJson reads "hulk_cta_text_upate.json" through
 * FileCacheReader and falls back to the asset of the same name when that yields empty text. If
 * neither source gives parsable JSON, the boolean getter returns false and the string getters
 * return an empty string.
 */
package renmera;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class CtaTextConfig {
    /**
     * Assigned only inside the synchronized loadJson. It stays null after an empty read or a
     * failed parse, so the next getter call tries the file and asset again.
     */
    private static volatile JSONObject cachedJson;

    public static boolean isCtaTextUpdateEnabled(Context context) {
        JSONObject json = loadJson(context);
        if (json != null)
            return json.optBoolean("ctaTextUpdateEnable");
        else
            return false;
    }

    public static String getAdSourceType(Context context) {
        JSONObject json = loadJson(context);
        if (json != null)
            return json.optString("adSourceType");
        else
            return "";
    }

    public static String getAdPosId(Context context) {
        JSONObject json = loadJson(context);
        if (json != null)
            return json.optString("adPosId");
        else
            return "";
    }

    public static String getDownloadText(Context context) {
        JSONObject json = loadJson(context);
        if (json != null)
            return json.optString("downloadText");
        else
            return "";
    }

    public static String getOtherText(Context context) {
        JSONObject json = loadJson(context);
        if (json != null)
            return json.optString("otherText");
        else
            return "";
    }

    /**
     * Synchronized so that concurrent first calls read and parse the text only once. After one
     * successful parse, the cached object is returned for the life of the class, and later file
     * contents are not read.
     */
    private static synchronized JSONObject loadJson(Context context) {
        if (cachedJson == null) {
            String text = readJsonText(context);
            if (TextUtils.isEmpty(text))
                return null;
            try {
                cachedJson = new JSONObject(text);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return cachedJson;
    }

    private static String readJsonText(Context context) {
        String content = null;
        try {
            content = FileCacheReader.readText(context, "hulk_cta_text_upate.json");
        } catch (IllegalStateException e) {
            // Only IllegalStateException is caught here. The asset fallback below handles both
            // this case and an empty cached file.
            Log.v("Hulk.NativeCTAText", "file not found");
        }
        if (TextUtils.isEmpty(content)) {
            try {
                content = readStream(context.getAssets().open("hulk_cta_text_upate.json"));
            } catch (IOException e) {
            }
        }
        return content;
    }

    /**
     * Lines are joined with no separator. For JSON this only drops whitespace between tokens.
     * Close errors are ignored, but a read error propagates to readJsonText, which discards it.
     */
    private static String readStream(InputStream inputStream) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        try {
            reader.close();
        } catch (IOException e) {
        }
        try {
            inputStream.close();
        } catch (IOException e) {
        }
        return sb.toString();
    }
}
