/*
 * Reads typed values from a JSONObject as Guava Optionals. Each getter returns absent when the
 * object is null, the name is null or empty, the key is missing, or the org.json getter throws
 * JSONException. Callers therefore never see an exception and cannot tell these cases apart.
 */
package renmera;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonOptionals {

    public static Optional<Long> getOptionalLong(JSONObject root, String name) {
        if (root != null && !Strings.isNullOrEmpty(name) && root.has(name)) {
            try {
                // A value the getter cannot convert to a long, such as a non-numeric string or
                // JSONObject.NULL, passes has() but becomes absent through the caught exception.
                return Optional.of(root.getLong(name));
            } catch (JSONException e) {
                // Ignore.
            }
        }
        return Optional.absent();
    }

    public static Optional<String> getOptionalString(JSONObject root, String name) {
        if (root != null && !Strings.isNullOrEmpty(name) && root.has(name)) {
            try {
                return Optional.of(root.getString(name));
            } catch (JSONException e) {
                // Ignore.
            }
        }
        return Optional.absent();
    }

    public static Optional<Integer> getOptionalInt(JSONObject root, String name) {
        if (root != null && !Strings.isNullOrEmpty(name) && root.has(name)) {
            try {
                // Conversion failures become absent in the same way as for longs.
                return Optional.of(root.getInt(name));
            } catch (JSONException e) {
                // Ignore.
            }
        }
        return Optional.absent();
    }

    public static Optional<JSONArray> getOptionalJsonArray(JSONObject root, String name) {
        if (root != null && !Strings.isNullOrEmpty(name) && root.has(name)) {
            try {
                // A key that holds a non-array value, such as an object or a string, returns
                // absent rather than throwing.
                return Optional.of(root.getJSONArray(name));
            } catch (JSONException e) {
                // Ignore.
            }
        }
        return Optional.absent();
    }
}
