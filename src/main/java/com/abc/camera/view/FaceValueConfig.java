/*
 * Keeps two name lists, "male" and "female", read from a downloaded face_value_config.json, with
 * the bundled asset of the same name as backup. Despite the names, maleNames stores lists parsed
 * from the downloaded file and femaleNames those from the asset; both getters look in maleNames
 * first and fall back to femaleNames. The single instance is created eagerly during class
 * initialization, and its constructor reads and parses both sources synchronously. reloadIfChanged
 * reparses when a changed file's name matches.
 */
package com.abc.camera.view;

import android.content.Context;

import com.belsaren.picku.free.CameraApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

import renmera.CloudConfig;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

public final class FaceValueConfig {

    private final HashMap<String, List<String>> maleNames = new HashMap<>();
    private final HashMap<String, List<String>> femaleNames = new HashMap<>();

    private FaceValueConfig() {
        loadConfig();
    }

    @NotNull
    public static FaceValueConfig getInstance() {
        return instance;
    }

    public static final Companion Companion = new Companion();

    private static final FaceValueConfig instance = SingletonHolder.INSTANCE.getInstance();


    private static final class SingletonHolder {
        @NotNull
        public static final SingletonHolder INSTANCE = new SingletonHolder();
        @NotNull
        private static final FaceValueConfig instance = new FaceValueConfig();

        @NotNull
        public final FaceValueConfig getInstance() {
            return instance;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        @NotNull
        public final FaceValueConfig getInstance() {
            return FaceValueConfig.getInstance();
        }

    }

    public final void reloadIfChanged(@NotNull String fileName) {
        // Matching is case-sensitive and by substring, so "cfg/face_value_config.json" also
        // triggers a reload; the maps are never cleared, so a key missing from the new file keeps
        // its old list.
        if (!StringsKt.isBlank(fileName) && StringsKt.contains(fileName, "face_value_config.json", false)) {
            loadConfig();
        }
    }

    /**
     * Loads the downloaded config first and falls back to the bundled asset
     * when the male or female list is still empty.
     */
    private void loadConfig() {
         Context applicationContext = CameraApp.Companion.getContext();
         // If this stream is null or its text is not valid JSON, the exception is swallowed and
         // the asset check below decides what is used.
         InputStream inputStream = CloudConfig.Companion.openCloudFile("face_value_config.json");
         try {
             String content = readStream(inputStream);
             JSONObject json = new JSONObject(content);
             parseConfig(json, false);
         } catch (Exception ignored) {
         } finally {
             if (inputStream != null) {
                 try {
                     inputStream.close();
                 } catch (IOException e) {
                     // A failed close is rethrown unchecked and escapes loadConfig, and on first
                     // use the constructor.
                     throw sneakyThrow(e);
                 }
             }
         }
         try {
             // The asset is parsed only when either getter still yields an empty list; a
             // downloaded file with a "male" array but no "female" array therefore pulls female
             // names from the asset.
             if (getMaleNames().isEmpty() || getFemaleNames().isEmpty()) {
                 String assetContent = readAssetFile("face_value_config.json", applicationContext);
                 JSONObject assetJson = new JSONObject(assetContent);
                 parseConfig(assetJson, true);
             }
         } catch (Exception ignored) {
         }
    }


    @NotNull
    public final String readAssetFile(@NotNull String fileName, @NotNull Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        // Lines are joined without separators; on an IOException the error is printed and the text
        // read so far, possibly empty, is returned.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)))) {
            while (true) {
                String line = bf.readLine();
                if (line == null) {
                    break;
                }
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public final List<String> getMaleNames() {
        // Prefers the downloaded list; an absent or empty one falls back to the asset list, and
        // with neither the result is an empty list, never null.
        Object result = maleNames.get("male");
        if (result == null) {
            result = CollectionsKt.emptyList();
        }
        List<?> list = (List) result;
        if (!list.isEmpty()) {
            return (List<String>) list;
        } else {
            Object fallback = femaleNames.get("male");
            if (fallback == null) {
                fallback = CollectionsKt.emptyList();
            }
            return (List<String>) fallback;
        }
    }

    public final List<String> getFemaleNames() {
        Object result = maleNames.get("female");
        if (result == null) {
            result = CollectionsKt.emptyList();
        }
        List<?> list = (List) result;
        if (!list.isEmpty()) {
            return (List<String>) list;
        } else {
            Object fallback = femaleNames.get("female");
            if (fallback == null) {
                fallback = CollectionsKt.emptyList();
            }
            return (List<String>) fallback;
        }
    }

    private String readStream(InputStream inStream) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
        // Reads only while the reader reports data ready, joining lines without newlines.
        while (reader.ready()) {
            sb.append(reader.readLine());
        }
        String result = sb.toString();

        return result;
    }

    private void parseConfig(JSONObject jsonObject, boolean defaultFlag) {
        // An absent array leaves that key's current entry untouched; defaultFlag true routes both
        // lists into the asset map.
        JSONArray maleArray = jsonObject.optJSONArray("male");
        if (maleArray != null) {
            if (defaultFlag) {
                femaleNames.put("male", parseNames(maleArray));
            } else {
                maleNames.put("male", parseNames(maleArray));
            }
        }
        JSONArray femaleArray = jsonObject.optJSONArray("female");

        if (femaleArray != null) {
            if (defaultFlag) {
                femaleNames.put("female", parseNames(femaleArray));
            } else {
                maleNames.put("female", parseNames(femaleArray));
            }
        }
    }

    private List<String> parseNames(JSONArray jsonArray) {
        ArrayList<Object> result = new ArrayList<Object>();
        for (int i = 0, size = jsonArray.length(); i < size; i++) {
            // optString turns each element into text, so a number in the array comes back as its
            // string form.
            result.add(jsonArray.optString(i));
        }
        ArrayList res = (ArrayList) result;

        return res;
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
