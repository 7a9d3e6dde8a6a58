package renmera;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The colour adjustments of a layer or photo, one float each. The sliders run from 0 to 2; the
 * neutral value, which leaves the picture as it is, is 1 for brightness, contrast, saturation,
 * exposure, hue, sharpen and temperature, and 0 for highlights and shadows. Two adjustments are
 * equal when all their values are. Saved in projects as a JSON object with one key per field.
 */
public class ColorAdjust implements Serializable {
    private static final long serialVersionUID = 1L;

    public float brightness = 1.0F;
    public float contrast = 1.0F;
    public float saturation = 1.0F;
    public float exposure = 1.0F;
    public float hue = 1.0F;
    public float sharpen = 1.0F;
    public float temperature = 1.0F;
    public float highlights = 0.0F;
    public float shadows = 0.0F;

    public ColorAdjust() {
    }

    /** An independent copy. */
    public ColorAdjust copy() {
        ColorAdjust copy = new ColorAdjust();
        copy.copyFrom(this);
        return copy;
    }

    /** The adjustment a layer gets from saved properties: an independent copy. */
    public ColorAdjust toFilter() {
        return copy();
    }

    /** Takes every value of {@code other}; a null other resets to the neutral values. */
    public void copyFrom(ColorAdjust other) {
        ColorAdjust from = other != null ? other : new ColorAdjust();
        brightness = from.brightness;
        contrast = from.contrast;
        saturation = from.saturation;
        exposure = from.exposure;
        hue = from.hue;
        sharpen = from.sharpen;
        temperature = from.temperature;
        highlights = from.highlights;
        shadows = from.shadows;
    }

    /** Back to the neutral values. */
    public void reset() {
        copyFrom(null);
    }

    /** True when every value is neutral, so applying it changes nothing. */
    public boolean isDefault() {
        return equals(new ColorAdjust());
    }

    /** Reads the values a project saved; a missing key keeps the current value. */
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        brightness = (float) json.optDouble("brightness", brightness);
        contrast = (float) json.optDouble("contrast", contrast);
        saturation = (float) json.optDouble("saturation", saturation);
        exposure = (float) json.optDouble("exposure", exposure);
        hue = (float) json.optDouble("hue", hue);
        sharpen = (float) json.optDouble("sharpen", sharpen);
        temperature = (float) json.optDouble("temperature", temperature);
        highlights = (float) json.optDouble("highlights", highlights);
        shadows = (float) json.optDouble("shadows", shadows);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("brightness", brightness);
            json.put("contrast", contrast);
            json.put("saturation", saturation);
            json.put("exposure", exposure);
            json.put("hue", hue);
            json.put("sharpen", sharpen);
            json.put("temperature", temperature);
            json.put("highlights", highlights);
            json.put("shadows", shadows);
        } catch (JSONException ignored) {
            // put only throws for non-finite numbers, which the sliders never give.
        }
        return json;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ColorAdjust)) {
            return false;
        }
        ColorAdjust other = (ColorAdjust) o;
        return Float.compare(brightness, other.brightness) == 0
                && Float.compare(contrast, other.contrast) == 0
                && Float.compare(saturation, other.saturation) == 0
                && Float.compare(exposure, other.exposure) == 0
                && Float.compare(hue, other.hue) == 0
                && Float.compare(sharpen, other.sharpen) == 0
                && Float.compare(temperature, other.temperature) == 0
                && Float.compare(highlights, other.highlights) == 0
                && Float.compare(shadows, other.shadows) == 0;
    }

    @Override
    public int hashCode() {
        int result = Float.floatToIntBits(brightness);
        result = 31 * result + Float.floatToIntBits(contrast);
        result = 31 * result + Float.floatToIntBits(saturation);
        result = 31 * result + Float.floatToIntBits(exposure);
        result = 31 * result + Float.floatToIntBits(hue);
        result = 31 * result + Float.floatToIntBits(sharpen);
        result = 31 * result + Float.floatToIntBits(temperature);
        result = 31 * result + Float.floatToIntBits(highlights);
        result = 31 * result + Float.floatToIntBits(shadows);
        return result;
    }

    @Override
    public String toString() {
        return "ColorAdjust" + toJson();
    }
}
