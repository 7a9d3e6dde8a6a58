/*
 * Keeps one process-wide ActivityEntrance built from the cloud config file
 * "activity_entrance.json". The first access to the class creates the instance through a nested
 * holder, and its constructor loads the file at once. onFileChanged reloads the file when a
 * changed file name mentions it. load opens the stream, reads it into one string, parses it as
 * JSON and replaces the stored entrance, so getEntrance returns null until a parse succeeds.
 */
package com.belsaren.picku.free.template;

import com.belsaren.picku.free.CameraApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

import renmera.CloudConfig;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ActivityEntranceLoader {
    public static final Companion Companion = new Companion(null);
    /**
     * Reading SingletonHolder.HOLDER initializes that class, which constructs the loader and so
     * runs load() during this class's static initialization.
     */
    private static final ActivityEntranceLoader INSTANCE = SingletonHolder.HOLDER.get();
    /**
     * Null until the first successful parse; a later failed or missing reload keeps the previous
     * value.
     */
    private ActivityEntrance entrance;

    private ActivityEntranceLoader() {
        load();
    }

    private static final class SingletonHolder {
        public static final SingletonHolder HOLDER = new SingletonHolder();
        private static final ActivityEntranceLoader instance = new ActivityEntranceLoader(null);

        private SingletonHolder() {
        }

        public final ActivityEntranceLoader get() {
            return instance;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final ActivityEntranceLoader getInstance() {
            return ActivityEntranceLoader.getInstance();
        }
    }

    public static final ActivityEntranceLoader getInstance() {
        return INSTANCE;
    }

    public final void onFileChanged(String fileName) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        // Matching is by case-sensitive substring, so a full path ending in this name also
        // triggers a reload; an empty name does nothing.
        if (!(fileName == null || fileName.length() == 0) && StringsKt.contains(fileName, "activity_entrance.json", false)) {
            load();
        }
    }

    public final ActivityEntrance getEntrance() {
        return this.entrance;
    }

    private final void load() {
        try {
            CameraApp.Companion.ensureInitialized();
            InputStream inputStream = CloudConfig.INSTANCE.openCloudFile("activity_entrance.json");
            // No file means no change: the current entrance, possibly null, is kept.
            if (inputStream == null) {
                return;
            }
            try {
                // Only Exception is caught here, and the finally block closes the stream on both
                // paths.
                parseJson(new JSONObject(readStream(inputStream)));
            } catch (Exception e) {
                // an unreadable file keeps the current entrance
            } finally {
                inputStream.close();
            }
        } catch (Throwable throwable) {
            // Anything thrown outside the inner try, such as from opening or closing the stream,
            // is rethrown as it is; the throw keyword only satisfies the compiler, since
            // rethrowUnchecked never returns.
            throw rethrowUnchecked(throwable);
        }
    }

    private final String readStream(InputStream inputStream) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        // Reads only while the reader reports data ready and joins lines with no separator, which
        // JSON tolerates because line breaks between tokens are whitespace.
        while (bufferedReader.ready()) {
            sb.append(bufferedReader.readLine());
        }
        String text = sb.toString();
        Intrinsics.checkNotNullExpressionValue(text, "sb.toString()");
        return text;
    }

    private final void parseJson(JSONObject json) {
        // optDouble yields NaN for a missing key, so a missing sw_ratio does not trip the zero
        // test in isValid. optInt yields 0 and optString an empty string, so a missing linkType
        // counts as type 0 and a missing icon makes the entrance invalid.
        float swRatio = (float) json.optDouble("sw_ratio");
        float bRatio = (float) json.optDouble("b_ratio");
        int width = json.optInt("width");
        int height = json.optInt("height");
        String icon = json.optString("icon");
        Intrinsics.checkNotNullExpressionValue(icon, "json.optString(\"icon\")");
        String start = json.optString("start");
        Intrinsics.checkNotNullExpressionValue(start, "json.optString(\"start\")");
        String end = json.optString("end");
        Intrinsics.checkNotNullExpressionValue(end, "json.optString(\"end\")");
        int linkType = json.optInt("linkType");
        String link = json.optString("link");
        Intrinsics.checkNotNullExpressionValue(link, "json.optString(\"link\")");
        String title = json.optString("title");
        Intrinsics.checkNotNullExpressionValue(title, "json.optString(\"title\")");
        this.entrance = new ActivityEntrance(swRatio, bRatio, width, height, icon, start, end, linkType, link, title);
    }

    public ActivityEntranceLoader(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
