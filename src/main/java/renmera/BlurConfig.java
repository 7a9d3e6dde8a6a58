/*
 * Stores blur settings for a layer: a type plus a size, with an angle used for type 2 and a
 * center, radius and angle used for types 101 and 102. The settings round-trip through JSON via
 * toJson and fromJson. copy, copyFrom and a type-aware equals let callers snapshot and compare
 * them.
 */
package renmera;

import java.util.Objects;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class BlurConfig {
    private final boolean enabled;
    /**
     * Fallback size used by fromJson when the size key is missing and by copyFrom when given null.
     */
    public int defaultSize;
    public int size;
    public int type;


    public int blurAngle;

    public int centerX;
    public int centerY;
    public int radius;
    public float angle;

    public BlurConfig() {
        enabled = false;
        defaultSize = 10;
        type = 0;
        size = 10;
    }

    /**
     * Writes every field under short keys. A JSONException is swallowed, so the result may lack
     * later keys but is never null.
     */
    public JSONObject toJson() {
        JSONObject data = new JSONObject();
        try {
            data.put("type", type);
            data.put("size", size);
            data.put("blur_angle", blurAngle);

            data.put("c_x", this.centerX);
            data.put("c_y", centerY);
            data.put("radius", radius);

            data.put("angle", angle);

        } catch (JSONException e) {
        }
        return data;
    }

    /**
     * Returns null for null input. A missing type gives 0 and a missing size gives defaultSize
     * (10), the other int fields default to 0, and a missing angle comes back as NaN from
     * optDouble.
     */
    public static BlurConfig fromJson(JSONObject data) {
        if (data == null) {
            return null;
        }

        BlurConfig info = new BlurConfig();
        info.type = data.optInt("type", 0);
        info.size = data.optInt("size", info.defaultSize);

        info.blurAngle = data.optInt("blur_angle");
        info.centerX = data.optInt("c_x");
        info.centerY = data.optInt("c_y");
        info.radius = data.optInt("radius");

        info.angle = (float) data.optDouble("angle");

        return info;
    }


    /**
     * A null origin resets only size and type, leaving the angle, center and radius fields as they
     * were.
     */
    public void copyFrom(BlurConfig origin) {
        if (origin == null) {
            size = defaultSize;
            type = 0;
            return;
        }
        size = origin.size;
        type = origin.type;
        blurAngle = origin.blurAngle;
        centerX = origin.centerX;
        centerY = origin.centerY;
        radius = origin.radius;
        angle = origin.angle;
    }


    /**
     * Compares only the fields that matter for this.type. A type-0 config also counts as equal to
     * null, so "no blur" matches absent settings. Float.compare treats two NaN angles as equal.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (this.type == 0 && obj == null) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        BlurConfig info = (BlurConfig) obj;
        if (this.type == 2) {
            return type == info.type && size == info.size && blurAngle == info.blurAngle;
        }

        if (this.type == 101 || this.type == 102) {
            return size == info.size &&
                    type == info.type &&
                    centerX == info.centerX &&
                    centerY == info.centerY &&
                    radius == info.radius &&
                    Float.compare(info.angle, angle) == 0;
        }
        return type == info.type && size == info.size;
    }


    /**
     * Hashes size and type, which every non-null equals branch checks, so equal configs share a
     * hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(size, type);
    }

    public BlurConfig copy() {
        BlurConfig clone = new BlurConfig();
        clone.size = this.size;
        clone.type = this.type;
        clone.blurAngle = this.blurAngle;
        clone.centerX = this.centerX;
        clone.centerY = this.centerY;
        clone.radius = this.radius;
        clone.angle = this.angle;
        return clone;
    }

    @NonNull
    public String toString() {
        return super.toString();
    }

}
