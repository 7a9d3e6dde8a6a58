/*
 * Reads a JSON file chosen by function type through CloudConfig and parses its "male" and "female"
 * arrays into GradeItem lists. Those lists are kept in a map that the two getters read. The
 * getters return only empty lists until loadConfig has stored data. Read and parse failures are
 * swallowed, leaving whatever the map already held.
 */
package com.abc.camera.view;

import com.belsaren.picku.free.CameraApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import renmera.CloudConfig;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Loads per-gender grade items for an age-fusion function from a cloud file. The getters return
 * the stored list, or the CollectionsKt.emptyList() result when a gender is absent.
 */
public final class AgeFusionConfig {

    /**
     * Has no state or members beyond its constructors.
     */
    public static final AgeFusionConfig.Companion Companion = new AgeFusionConfig.Companion((DefaultConstructorMarker) null);

    private static final String emptyString = "";

    /**
     * Only parseConfig writes this map. A reload replaces a gender's list only when the new file
     * contains that array.
     */
    private final HashMap<String, List<GradeItem>> configsByGender = new HashMap<>();

    public final void loadConfig(String funcType) {
        CameraApp.Companion.getContext();
        String configFileName;
        // Switching on a null String throws NullPointerException. Each function type shares its
        // file with its _v3 variant.
        switch (funcType) {
            case "younger_fusion":
            case "younger_fusion_v3":
                configFileName = "age_fusion_younger_config.json";
                break;
            case "old_fusion":
            case "old_fusion_v3":
                configFileName = "age_fusion_old_config.json";
                break;
            default:
                configFileName = emptyString;
        }

        // Unmapped function types stop here and nothing is read.
        if (configFileName.length() == 0) {
            return;
        } else {
            InputStream configStream = CloudConfig.Companion.openCloudFile(configFileName);
            // A null stream leaves the map untouched.
            if (configStream != null) {
                try {
                    String content = readStream(configStream);
                    JSONObject config = new JSONObject(content);
                    // If the female array fails after the male list was stored, the male list
                    // stays in the map.
                    parseConfig(config);
                } catch (Exception e) {
                    // Unreadable or malformed config is ignored
                } finally {
                    if (configStream != null) {
                        try {
                            configStream.close();
                        } catch (IOException e) {
                            // A failure while closing is rethrown unchecked through sneakyThrow.
                            // It escapes loadConfig even though parse errors are swallowed.
                            throw AgeFusionConfig.<RuntimeException>sneakyThrow(e);
                        }
                    }
                }
            }
        }
    }

    public final List<GradeItem> getMaleConfigs() {
        List<GradeItem> configs = configsByGender.get("male");
        // Returns the list object held in the map, not a new one.
        return configs != null ? configs : CollectionsKt.emptyList();
    }

    public final List<GradeItem> getFemaleConfigs() {
        List<GradeItem> configs = configsByGender.get("female");
        return configs != null ? configs : CollectionsKt.emptyList();
    }

    private String readStream(InputStream stream) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Uses the platform default charset. Lines are concatenated without their line breaks.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));

        // Reading continues only while ready() reports that input is available.
        while (bufferedReader.ready()) {
            sb.append(bufferedReader.readLine());
        }

        String result = sb.toString();
        return result;
    }

    private void parseConfig(JSONObject config) {
        JSONArray maleArray = config.optJSONArray("male");
        if (maleArray != null) {
            configsByGender.put("male", parseItems(maleArray, true));
        }

        JSONArray femaleArray = config.optJSONArray("female");
        if (femaleArray != null) {
            configsByGender.put("female", parseItems(femaleArray, false));
        }

    }

    private List<GradeItem> parseItems(JSONArray array, boolean isMale) {
        ArrayList<GradeItem> result = new ArrayList<>();
        int length = array.length();
        // The do-while runs once per entry and is skipped entirely for an empty array.
        if (length > 0) {
            int next = 0;

            do {
                int index = next++;
                // A non-object entry gives null here, and the following optString call throws.
                // loadConfig's catch absorbs that exception.
                JSONObject obj = array.optJSONObject(index);
                // optString returns a default for a missing key instead of throwing.
                String optValue = obj.optString("id");
                String id = optValue != null ? optValue : "";
                optValue = obj.optString("value");
                String value = optValue != null ? optValue : "";
                optValue = obj.optString("title");
                String title = optValue != null ? optValue : "";
                optValue = obj.optString("icon");
                String icon = optValue != null ? optValue : "";
                optValue = obj.optString("desc");
                String desc = optValue != null ? optValue : "";
                // isMale records which of the two arrays the item came from.
                GradeItem item = new GradeItem(id, value, title, icon, desc, isMale);
                result.add(item);
            } while (next < length);
        }

        return result;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast a no-op, so the original checked exception is thrown unchanged.
        // The method never returns normally.
        throw (T) thrown;
    }

    public static final class Companion {

        private Companion() { }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
