/*
 * Holds two lists of notice title/description pairs, read from the "newphoto_notices" and
 * "inbackground_notices" arrays of a JSON config. load() parses the cloud copy of
 * push_message_config.json first. When either list is still empty, it then parses the bundled
 * asset of the same name. parseConfig stores each array it finds in its own map under the array's
 * name, and the getters read those maps with an empty list as the default. There is a single
 * shared instance, created when the class initializes; until load has run, both getters return
 * empty lists.
 */
package renmera;

import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.content.res.AssetManager;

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
import kotlin.jvm.internal.Intrinsics;

public final class NoticeTextConfig {

    /**
     * One notice line; the Kotlin intrinsic checks throw when the title or description is null.
     */
    public static final class NoticeItem {
        private final String title;
        private final String des;

        public NoticeItem(String title, String des) {
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(des, "des");
            this.title = title;
            this.des = des;
        }

    }

    public static final Companion Companion = new Companion();

    /**
     * Reading Holder.INSTANCE initializes Holder, which constructs the one NoticeTextConfig
     * instance.
     */
    private static final NoticeTextConfig INSTANCE = Holder.INSTANCE.get();

    /**
     * Holds at most one entry, under "newphoto_notices", filled by parseConfig.
     */
    private final HashMap<String, List<NoticeItem>> newPhotoNotices;

    private final HashMap<String, List<NoticeItem>> backgroundNotices;

    private NoticeTextConfig() {
        newPhotoNotices = new HashMap<>();
        backgroundNotices = new HashMap<>();
    }


    public static final class Companion {
        private Companion() {
        }

        /**
         * Delegates to the static getInstance, so both access paths return the same object.
         */
        public final NoticeTextConfig getInstance() {
            return NoticeTextConfig.getInstance();
        }
    }

    private static final class Holder {
        public static final Holder INSTANCE = new Holder();

        private static final NoticeTextConfig instance = new NoticeTextConfig();

        private Holder() {
        }

        public final NoticeTextConfig get() {
            return instance;
        }
    }

    public static final NoticeTextConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Any failure while reading or parsing the cloud file is swallowed, and the bundled asset is
     * tried next.
     */
    public final void load() {
        try {
            Context context = CameraApp.Companion.getAppContext();
            InputStream inputStream = CloudConfig.companion.openCloudFile("push_message_config.json");
            try {
                if (inputStream != null) {
                    String json = readStream(inputStream);
                    JSONObject configJson = new JSONObject(json);
                    parseConfig(configJson);
                }
            } catch (Exception e) {
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
            try {
                // The asset is parsed when either list is empty. Every array found in the asset
                // then replaces the stored one. Example: the cloud file gives only
                // newphoto_notices and the asset has both arrays; afterwards both lists come from
                // the asset.
                if (getNewPhotoNotices().isEmpty() || getBackgroundNotices().isEmpty()) {
                    JSONObject configJson = new JSONObject(readAsset("push_message_config.json", context));
                    parseConfig(configJson);
                }
            } catch (Exception e) {}
        } catch (Throwable thrown) {
            // Failures outside the two inner catches, such as close() throwing IOException, reach
            // here and are rethrown as is.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes this cast unchecked at runtime. The RuntimeException return type only
        // lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }

    /**
     * Lines are joined with no separator. On an IOException the stack trace is printed and
     * whatever was read before the failure is returned; the JSON parse in load then fails and is
     * caught there.
     */
    public final String readAsset(String fileName, Context context) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Intrinsics.checkNotNullParameter(context, "context");
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager am = context.getAssets();
            try (InputStream is = am.open(fileName);
                 BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
                String line = null;
                while ((line = br.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        String string2 = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(string2, "stringBuilder.toString()");
        return string2;
    }

    public final List<NoticeItem> getNewPhotoNotices() {
        List<NoticeItem> list;
        // A missing key gives Kotlin's read-only empty list. A stored list is returned directly,
        // so callers share the map's ArrayList.
        if (newPhotoNotices.get("newphoto_notices") == null) {
            list = CollectionsKt.emptyList();
        } else {
            list = newPhotoNotices.get("newphoto_notices");
        }
        if (list == null) {
            list = CollectionsKt.emptyList();
        }
        return list;
    }

    public final List<NoticeItem> getBackgroundNotices() {
        List<NoticeItem> list;
        if (backgroundNotices.get("inbackground_notices") == null) {
            list = CollectionsKt.emptyList();
        } else {
            list = backgroundNotices.get("inbackground_notices");
        }
        if (list == null) {
            list = CollectionsKt.emptyList();
        }
        return list;
    }

    /**
     * The caller closes the stream; this method leaves it open.
     */
    private final String readStream(InputStream inputStream) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line); // 不做处理，不需要换行符
        }
        String string2 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(string2, "sb.toString()");
        return string2;
    }

    private final void parseConfig(JSONObject configJson) {
        // optJSONArray returns null when the key is missing or is not an array, so that list keeps
        // its previous value.
        JSONArray newphotoJson = configJson.optJSONArray("newphoto_notices");
        if (newphotoJson != null) {
            List<NoticeItem> netPhotoList = parseNotices(newphotoJson);
            newPhotoNotices.put("newphoto_notices", netPhotoList);
        }
        JSONArray backgroundJson = configJson.optJSONArray("inbackground_notices");
        if (backgroundJson != null) {
            List<NoticeItem> backgroudList = parseNotices(backgroundJson);
            backgroundNotices.put("inbackground_notices", backgroudList);
        }
    }

    /**
     * Entries that are not JSON objects are skipped; optString gives "" for a missing field.
     * Example: [{"title":"A","des":"B"}, 3] yields one item ("A", "B").
     */
    private final List<NoticeItem> parseNotices(JSONArray arrayJson) {
        List<NoticeItem> noticeList = new ArrayList<NoticeItem>();
        int len = arrayJson.length();
        // The do-while needs this guard, because otherwise an empty array would read index 0.
        if (len > 0) {
            int i = 0;
            do {
                int i0 = i;
                i = i0 + 1;
                JSONObject item = arrayJson.optJSONObject(i0);
                if (item != null) {
                    String title = item.optString("title");
                    Intrinsics.checkNotNullExpressionValue(title, "item.optString(\"title\")");
                    String des = item.optString("des");
                    Intrinsics.checkNotNullExpressionValue(des, "item.optString(\"des\")");
                    noticeList.add(new NoticeItem(title, des));
                }
            } while (i < len);
        }
        return noticeList;
    }

}
