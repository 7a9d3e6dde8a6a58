package renmera;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.fennomex.camera.base.DensityUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Holds the camera toolbar elements (ids 20001 to 20011) of the element container, their sizes and
 * their saved states, and the state of the element drag: the sheets, the drag overlay and the
 * layout manager of the top sheet ask it whether a drag runs.
 * INSTANCE is the controller of the container shown last; CameraActivity releases it.
 */
public final class DragController {

    private static final String PREFS = "camera_element_prefs";
    private static final String KEY_ELEMENTS = "elements";

    /** Element ids in toolbar order, the number of icon states each has, and whether it starts in the top sheet. */
    private static final int[] IDS = {20001, 20002, 20003, 20004, 20005, 20006, 20007, 20008, 20009, 20010, 20011};
    private static final int[] STATE_COUNTS = {1, 2, 1, 1, 2, 3, 4, 2, 1, 1, 3};
    private static final boolean[] IN_TOP_SHEET = {false, false, false, false, true, true, true, true, false, true, true};
    /** close, more and album stay where they are */
    private static final boolean[] FIXED = {true, true, false, false, false, false, false, false, true, false, false};

    public static DragController INSTANCE = new DragController(null);

    /** Whether the continuous shooting tip may still be shown. */
    public static final HintState hintState = new HintState();

    private View root;
    private final ArrayList<CameraIconConfig> elements = new ArrayList<>();
    private int sheetWidth;
    private int elementSize;
    private int topOffset;
    private boolean dragging;
    private View dragSource;

    public DragController(View root) {
        this.root = root;
        INSTANCE = this;
        if (root != null) {
            loadElements(root.getContext());
        }
    }

    public final ArrayList<CameraIconConfig> getElements() {
        return elements;
    }

    public final int getSheetWidth() {
        return sheetWidth;
    }

    public final int getWorkspaceWidth() {
        return sheetWidth;
    }

    public final int getElementSize() {
        return elementSize;
    }

    public final int getCellSize() {
        return elementSize;
    }

    public final void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    /**
     * Sizes the elements (width of the sheets, size of one element) and places the ones that have
     * no saved location in a row, a 20dp gap before each.
     */
    public final void setSize(int width, int size) {
        this.sheetWidth = width;
        this.elementSize = size;
        if (root == null) {
            return;
        }
        int gap = DensityUtils.dpToPx(root.getContext(), 20.0f);
        int column = 0;
        for (CameraIconConfig element : elements) {
            if (element.getInTopSheet() || !element.getLocation().isEmpty()) {
                continue;
            }
            int left = gap + column * (size + gap);
            element.setLocation(new Rect(left, 0, left + size, size));
            column++;
        }
    }

    /** The bounds of v in the coordinates of the element container. */
    public final void getViewRect(View v, Rect out) {
        if (v == null || out == null) {
            return;
        }
        out.set(0, 0, v.getWidth(), v.getHeight());
        if (root instanceof ViewGroup && v != root) {
            try {
                ((ViewGroup) root).offsetDescendantRectToMyCoords(v, out);
                return;
            } catch (IllegalArgumentException ignored) {
                // not a descendant: fall back to screen coordinates
            }
        }
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        out.offsetTo(location[0], location[1] - topOffset);
    }

    public final boolean isDragEnabled() {
        return dragging;
    }

    /** The top sheet list does not scroll while an element is dragged. */
    public final boolean isScrollLocked() {
        return dragging;
    }

    public final void reset() {
        if (dragSource != null) {
            dragSource.setVisibility(View.VISIBLE);
        }
        dragSource = null;
        dragging = false;
    }

    public final void prepareDrag(View v, Rect bounds) {
        getViewRect(v, bounds);
        dragSource = v;
        dragging = true;
    }

    /** Hides (or shows) the element that is dragged, then runs onDone. */
    public final void hideSource(View v, boolean hide, Function0<Unit> onDone) {
        if (v != null) {
            v.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
        }
        if (onDone != null) {
            onDone.invoke();
        }
    }

    public final void endDragSession() {
        dragging = false;
    }

    /** The drop has settled: the source shows again and the new places are saved. */
    public final void onDragComplete() {
        reset();
        saveElementStates();
    }

    /** Ends any drag on v (the element clicked), then runs onDone. */
    public final void resetDragState(View v, boolean hide, Function0<Unit> onDone) {
        if (v != null && v == dragSource) {
            reset();
        }
        hideSource(v, hide, onDone);
    }

    public static void resetDragState(DragController controller, View v, boolean hide, Function0<Unit> onDone, int mask, Object marker) {
        controller.resetDragState(v, (mask & 2) != 0 ? false : hide, (mask & 4) != 0 ? null : onDone);
    }

    public final void saveElementStates() {
        if (root == null) {
            return;
        }
        JSONArray array = new JSONArray();
        for (CameraIconConfig element : elements) {
            array.put(element.toJson());
        }
        prefs(root.getContext()).edit().putString(KEY_ELEMENTS, array.toString()).apply();
    }

    public final void release() {
        dragging = false;
        dragSource = null;
        root = null;
    }

    private void loadElements(Context context) {
        elements.clear();
        for (int i = 0; i < IDS.length; i++) {
            CameraIconConfig element = new CameraIconConfig();
            element.setId(IDS[i]);
            element.setIconStates(iconStates(context, IDS[i], STATE_COUNTS[i]));
            element.setInTopSheet(IN_TOP_SHEET[i]);
            element.setLock(FIXED[i]);
            elements.add(element);
        }
        String saved = prefs(context).getString(KEY_ELEMENTS, null);
        if (saved == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                CameraIconConfig stored = new CameraIconConfig().fromJson(array.getJSONObject(i).toString());
                for (int j = 0; j < elements.size(); j++) {
                    CameraIconConfig element = elements.get(j);
                    if (element.getId() == stored.getId()) {
                        int state = stored.getIconState();
                        element.setIconState(state >= 0 && state < STATE_COUNTS[j] ? state : 0);
                        element.setLocation(stored.getLocation());
                        element.setInTopSheet(stored.getInTopSheet());
                    }
                }
            }
        } catch (JSONException ignored) {
            // a broken record leaves the defaults
        }
    }

    /** The icon of each state: drawable camera_element_NAME_STATE. */
    private static int[] iconStates(Context context, int id, int count) {
        CameraIconConfig named = new CameraIconConfig();
        named.setId(id);
        int[] states = new int[count];
        for (int i = 0; i < count; i++) {
            states[i] = context.getResources().getIdentifier("camera_element_" + named.getIconName() + "_" + i, "drawable", context.getPackageName());
        }
        return states;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static final class HintState {
        private boolean enabled = true;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
