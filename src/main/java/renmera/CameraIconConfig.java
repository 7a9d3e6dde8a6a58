/*
 * Holds the settings of one camera toolbar icon and maps its numeric id to a name. toJson and
 * fromJson round-trip the persisted fields; fromJson fills this instance in place and returns it.
 * getCurrentState and getNextStateIndex step through the iconStates array, using iconState as the
 * index.
 */
package renmera;

import android.graphics.Rect;

import org.json.JSONException;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

/**
 * State of one camera toolbar icon. Only id, iconState, location, lock and inTopSheet go through
 * JSON. temp, group and iconStates are never serialized or restored. A temp entry is the empty
 * slot the top sheet holds while an icon is dragged over it.
 */
public final class CameraIconConfig {
    private boolean lock;
    private boolean temp;
    private Rect location = new Rect();
    /**
     * The default 20001 maps to "close" in getIconName.
     */
    private int id = 20001;
    /**
     * Empty by default, so getCurrentState returns 0 until setIconStates is called.
     */
    private int[] iconStates = new int[0];
    /**
     * Holds a position in iconStates, not a state value.
     */
    private int iconState;
    private int group;
    private boolean inTopSheet;
    
    public final int getId() {
        return id;
    }
    
    public final void setId(int v) {
        id = v;
    }
    
    public final void setIconStates(int[] v) {
        Intrinsics.checkNotNullParameter(v, "<set-?>");
        iconStates = v;
    }
    
    public final int getIconState() {
        return iconState;
    }
    
    public final void setIconState(int v) {
        iconState = v;
    }
    
    public final void setLocation(Rect v) {
        Intrinsics.checkNotNullParameter(v, "<set-?>");
        location = v;
    }
    
    public final Rect getLocation() {
        return location;
    }
    
    public final void setLock(boolean v) {
        lock = v;
    }
    
    public final boolean getLock() {
        return lock;
    }
    
    public final void setInTopSheet(boolean v) {
        inTopSheet = v;
    }
    
    public final boolean getInTopSheet() {
        return inTopSheet;
    }
    
    public final void setGroup(int v) {
        group = v;
    }
    
    public final int getGroup() {
        return group;
    }
    
    public final boolean isTemp() {
        return temp;
    }
    
    public CameraIconConfig() {
        temp = false;
    }
    
    public CameraIconConfig(boolean v) {
        temp = v;
    }
    
    /**
     * Returns 0 for an empty array; otherwise returns iconStates[iconState]. Example: states {5,
     * 7} with iconState 1 give 7. An index at or past the length, such as one restored from JSON,
     * throws ArrayIndexOutOfBoundsException.
     */
    public final int getCurrentState() {
        return (iconStates.length == 0 ? 1 : 0) == 0 ? iconStates[iconState] : 0;
    }
    
    public final int getNextStateIndex() {
        // Wraps to 0: with 3 states, index 2 gives 0, and an empty array also gives 0.
        return iconState + 1 >= iconStates.length ? 0 : iconState + 1;
    }
    
    public final JSONObject toJson() {
        try {
            // Any JSONException, such as one caused by a non-finite number, is rethrown unchecked
            // through sneakyThrow.
            JSONObject json = new JSONObject().put("id", id).put("iconState", iconState).put("location", locationToJson(location)).put("lock", lock).put("inTopSheet", inTopSheet);
            Intrinsics.checkNotNullExpressionValue(json, "JSONObject()\n            .put(\"id\", id)\n            .put(\"iconState\", iconState)\n            .put(\"location\", locationToJson(location))\n            .put(\"lock\", lock)\n            .put(\"inTopSheet\", inTopSheet)");
            return json;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }
    
    /**
     * Missing keys become 0, false or an empty Rect. Text that cannot be parsed throws inside the
     * JSONObject constructor; that exception is swallowed, and this instance is returned with its
     * fields unchanged.
     */
    public final CameraIconConfig fromJson(String v) {
        Intrinsics.checkNotNullParameter(v, "json");
        try {
            JSONObject json2 = new JSONObject(v);
            this.setId(json2.optInt("id"));
            this.setIconState(json2.optInt("iconState"));
            this.setLocation(this.jsonToLocation(json2.optJSONObject("location")));
            this.setLock(json2.optBoolean("lock"));
            this.setInTopSheet(json2.optBoolean("inTopSheet"));
        } catch (JSONException e) {
            // ignore
        }
        return this;
    }
    
    public final String getIconName() {
        // Covers ids 20001 to 20011; any other id gives null.
        switch (this.id) {
            case 20001:
                return "close";
            case 20002:
                return "more";
            case 20003:
                return "flip";
            case 20004:
                return "filter";
            case 20005:
                return "flash";
            case 20006:
                return "timer";
            case 20007:
                return "ratio";
            case 20008:
                return "grid";
            case 20009:
                return "album";
            case 20010:
                return "pose";
            case 20011:
                return "continue_shoot";
            default:
                return null;
        }
    }
    
    private final JSONObject locationToJson(Rect v) throws JSONException {
        JSONObject json = new JSONObject().put("left", v.left).put("top", v.top).put("right", v.right).put("bottom", v.bottom);
        Intrinsics.checkNotNullExpressionValue(json, "JSONObject()\n            .put(\"left\", location.left)\n            .put(\"top\", location.top)\n            .put(\"right\", location.right)\n            .put(\"bottom\", location.bottom)");
        return json;
    }
    
    private final Rect jsonToLocation(JSONObject v) {
        // A missing location object becomes an empty Rect rather than null.
        if (v == null) {
            return new Rect();
        } else {
            return new Rect(v.optInt("left"), v.optInt("top"), v.optInt("right"), v.optInt("bottom"));
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked after erasure, so the original Throwable propagates as it is.
        // The method never returns; its RuntimeException return type only lets callers write a
        // throw statement.
        throw (T) thrown;
    }
}
