/*
 * Maps ad position ids to per-placement integer values. The values come from a JSON array in the
 * "e_p_l" cached file or bundled asset, while the "enable" switch is in "e_p_l_c.prop". The
 * constructor calls reload, which parses only when the switch is on. getPlacementValue then looks
 * up a position and key and returns 0 when the switch is off, when either argument is empty, or
 * when nothing is stored.
 */
package renmera;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlacementFilterConfig extends CloudConfigFile {

    private static volatile PlacementFilterConfig instance;

    /**
     * The outer map is concurrent. Each inner map is filled completely before it is put and is not
     * changed afterwards.
     */
    private ConcurrentHashMap<String, HashMap<String, Integer>> placementMap;
    private Context context;

    private PlacementFilterConfig(Context context) {
        super(context, "e_p_l_c.prop");
        placementMap = new ConcurrentHashMap<>();
        this.context = context;

        // 初始化加载配置
        reload();
    }


    public static PlacementFilterConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (PlacementFilterConfig.class) {
                if (instance == null) {
                    instance = new PlacementFilterConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Only registers the listener with SdkFacade for "e_p_l_c.prop", and leaves placementMap
     * unchanged.
     */
    public static void clearConfig(SdkFacade.CloudFileListener listener) {
        SdkFacade.addCloudFileListener(listener, "e_p_l_c.prop");
    }

    public String readConfigText() {
        return loadConfigText(context);
    }

    public boolean isEnabled() {
        return getInt("enable", 0) == 1;
    }


    private void parseConfig() {
        String config = readConfigText();
        if (TextUtils.isEmpty(config)) { //若配置为空
            return;
        }
        try {
            JSONArray parseArray = new JSONArray(config);
            if (parseArray.length() != 0) {
                // Cleared only after a non-empty array parses, so empty or unparsable text keeps
                // the previous entries. A JSONException partway through leaves only the entries
                // parsed so far.
                placementMap.clear();
                for (int i = 0; i < parseArray.length(); i++) {
                    JSONObject object = parseArray.getJSONObject(i);
                    if (object.has("adPositionId")) {
                        String adPositionId = object.getString("adPositionId");
                        if (!TextUtils.isEmpty(adPositionId) && object.has("placementId")) {
                            HashMap<String, Integer> childMap = new HashMap<>();
                            JSONObject childObject = object.getJSONObject("placementId");
                            // Example: {"adPositionId":"home","placementId":{"p1":2,"p2":0}}
                            // stores home -> {p1=2, p2=0}. An empty placementId stores nothing,
                            // and a non-numeric value stops the rest of the parse.
                            for (Iterator<String> ite = childObject.keys(); ite.hasNext(); ) {
                                String key = ite.next();
                                int value = childObject.getInt(key);
                                childMap.put(key, value);
                            }
                            if (childMap.size() > 0) {
                                placementMap.put(adPositionId, childMap);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
    }


    /**
     * Tries the cached "e_p_l" file first and then the asset. It may return null.
     */
    private String loadConfigText(Context context) {
        String content = null;
        try {
            content = FileCacheReader.readText(context, "e_p_l");
        } catch (IllegalStateException e) {
            Log.v("Hulk.FilterPlacementIdCloud", "file not found");
        }
        if (TextUtils.isEmpty(content)) {
            try {
                content = readStream(context.getAssets().open("e_p_l"));
            } catch (IOException e) {
            }
        }
        return content;
    }

    private String readStream(InputStream inputStream) throws IOException {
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


    public void reload() {
        if (isEnabled()) {
            parseConfig();
        }
    }

    /**
     * Example: with home -> {p1=2}, ("home","p1") returns 2. ("home","p3") and ("away","p1")
     * return 0, and so does any call while the switch is off, even if entries were parsed earlier.
     */
    public int getPlacementValue(String adPosId, String key) {
        if (!isEnabled()) {
            return 0;
        }

        if (TextUtils.isEmpty(adPosId) || TextUtils.isEmpty(key)) {
            return 0;
        }

        //没有该广告
        if (placementMap == null || placementMap.size() <= 0 || placementMap.get(adPosId) == null || placementMap.get(adPosId).get(key) == null) {
            return 0;
        }
        return placementMap.get(adPosId).get(key);
    }
}
