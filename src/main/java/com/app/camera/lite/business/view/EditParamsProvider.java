/*
 * Builds and caches the list of effect entries for the edit strip. Each entry is an EditParams
 * holding a type code, a drawable resource id in index, a localized label, a preconfigured filter
 * in target, and flags such as enabled and visible. getParams builds the list once, calling
 * createParams for each code, and then returns the same list and the same entry objects every
 * time. The type lookup scans that shared list. createParams caches nothing and builds a fresh
 * entry and filter on every call, so only entries reached through getParams are shared with the
 * adapters that write their visible flag.
 */
package com.app.camera.lite.business.view;

import android.content.Context;

import com.fennomex.camera.lite.business.R;

import java.util.ArrayList;
import java.util.List;

import renmera.CanvasFilter;
import renmera.ColorPencilFilter;
import renmera.EditParams;
import renmera.FilterParams;
import renmera.FlowFilter;
import renmera.FrappaFilter;
import renmera.GradientFilter;
import renmera.GroupFilter;
import renmera.HatchFilter;
import renmera.OilFilter;
import renmera.PencilFilter;
import renmera.PixyFilter;
import renmera.RichFilter;
import renmera.RingoFilter;
import renmera.StampFilter;
import renmera.StyleFilter;
import renmera.WatercolorFilter;

public class EditParamsProvider {

    /**
     * Null until the first getParams call, then the one shared list for the process. Its entries
     * are mutable, so a visible flag set through one holder of the list is seen by every other
     * holder of it.
     */
    private static List<EditParams> params;

    /**
     * Builds the list on the first call only. The Context given then resolves every label and
     * constructs every filter, and later calls return the same list whatever Context they pass.
     * Adding order is display order: the unfiltered entry sits at position 0, type 1013 at 1, type
     * 1006 at 2, and so on, for 17 entries in all.
     */
    public static List<EditParams> getParams(Context context) {
        if (params == null) {
            params = new ArrayList<>();
            // Entry for the unfiltered image, always first in the list
            EditParams item = new EditParams();
            // OperationItemViewHolder draws type 1000 differently from every other entry: its
            // label is hidden and its selection shows on the icon itself rather than on the ring.
            item.type = 1000;
            item.index = R.drawable.res_original_bg;
            item.label = context.getString(R.string.origin);
            // Starts unselected; OperationItemAdapter and OperationItemViewHolder later write this
            // flag as the selection marker and read it back when rows bind.
            item.visible = false;
            params.add(item);

            // Each code added below has a case in createParams, so none of these adds a null. A
            // code without a case would add null, which the type lookup skips over.
            params.add(createParams(context, 1013));
            params.add(createParams(context, 1006));
            params.add(createParams(context, 1010));
            params.add(createParams(context, 1005));
            params.add(createParams(context, 1012));
            params.add(createParams(context, 1007));
            params.add(createParams(context, 1016));
            params.add(createParams(context, 1011));
            params.add(createParams(context, 1002));
            params.add(createParams(context, 1015));
            params.add(createParams(context, 1014));
            params.add(createParams(context, 1001));
            params.add(createParams(context, 1003));
            params.add(createParams(context, 1009));
            params.add(createParams(context, 1008));
            params.add(createParams(context, 1017));
        }
        return params;
    }

    /**
     * The shared entry of the given type from getParams, or null when the list has none. The same
     * object as the strip shows, so a selection made through it is the strip's selection.
     */
    public static EditParams getParams(Context context, int type) {
        // Calling this builds the shared list if needed. The scan is linear and returns the first
        // entry whose type matches, so with duplicate types the later ones are never found.
        for (EditParams item : getParams(context)) {
            if (item != null && item.type == type) {
                return item;
            }
        }
        return null;
    }

    /**
     * Maps a type code to a new EditParams with its icon, label and a newly constructed filter.
     * Each call allocates again, so the result is never the entry held in the shared list, and
     * setting its visible flag selects nothing in the strip. Codes without a case, including 1000
     * and 1004, return null.
     */
    public static EditParams createParams(Context context, int type) {
        EditParams editParams = null;
        switch (type) {
            case 1013:
                editParams = new EditParams();
                editParams.type = 1013;
                editParams.index = R.drawable.icon_rich;
                editParams.label = context.getString(R.string.filter_label_rich);
                editParams.target = new RichFilter(context);
                break;
            case 1001:
                editParams = new EditParams();
                editParams.type = 1001;
                editParams.index = R.drawable.icon_canvas;
                editParams.label = context.getString(R.string.filter_label_canvas);
                editParams.target = new CanvasFilter(context, "ARMGWybcb", 1);
                break;
            case 1002:
                editParams = new EditParams();
                editParams.type = 1002;
                editParams.index = R.drawable.icon_coal;
                editParams.label = context.getString(R.string.filter_label_coal);
                // Uses the same StyleFilter arguments as the 1015 entry apart from its string.
                // Both entries also get the PARAM_A 7 and PARAM_B 0 presets, while only 1015 adds
                // PARAM_C and sets enabled.
                editParams.target = new StyleFilter(context, "sYWj3jivE", 1, FilterParams.PARAM_G, false, 2);
                // Presets go through setParam right after construction, so they are in place
                // before the entry is returned and added to the list.
                editParams.target.setParam(FilterParams.PARAM_A, 7f);
                editParams.target.setParam(FilterParams.PARAM_B, 0.f);
                editParams.allowBrightness = false;
                break;
            case 1003:
            editParams = new EditParams();
            editParams.type = 1003;
            editParams.index = R.drawable.icon_colorpencil;
            editParams.label = context.getString(R.string.filter_label_color_pencil);
            // Entries that set enabled get the vip or try badge in OperationItemViewHolder. A tap
            // on them goes to the pay listener when PromotionFlags allows it for this type code.
            editParams.enabled = true;
            editParams.target = new ColorPencilFilter(context);
            break;
            case 1005:
            editParams = new EditParams();
            editParams.type = 1005;
            editParams.index = R.drawable.icon_flow;
            editParams.label = context.getString(R.string.filter_label_flow);
            editParams.enabled = true;
            editParams.target = new FlowFilter(context);
            break;
            case 1006: {
                editParams = new EditParams();
                editParams.type = 1006;
                editParams.index = R.drawable.icon_frappa;
                editParams.label = context.getString(R.string.filter_label_frappa);
                editParams.enabled = true;
                editParams.target = new FrappaFilter(context);
            } break;
            case 1007:
            editParams = new EditParams();
            editParams.type = 1007;
            editParams.index = R.drawable.icon_gradient;
            editParams.label = context.getString(R.string.filter_label_gradient);
            editParams.enabled = true;
            editParams.target = new GradientFilter(context, "Bq5EROd9v");
            editParams.allowBrightness = false;
            // allowSaturation is cleared only in this case; every other entry leaves it as
            // EditParams sets it.
            editParams.allowSaturation = false;
            break;
            case 1008:
            editParams = new EditParams();
            editParams.type = 1008;
            editParams.index = R.drawable.icon_group;
            editParams.label = context.getString(R.string.filter_label_group);
            editParams.target = new GroupFilter(context);
            break;
            case 1009:
            editParams = new EditParams();
            editParams.type = 1009;
            editParams.index = R.drawable.icon_hatch;
            editParams.label = context.getString(R.string.filter_label_hatch);
            editParams.target = new HatchFilter(context);
            // Hatch gets a single preset, PARAM_E 6, applied right after construction.
            editParams.target.setParam(FilterParams.PARAM_E, 6.0f);
            break;
            case 1010:
            editParams = new EditParams();
            editParams.type = 1010;
            editParams.index = R.drawable.icon_oil;
            editParams.label = context.getString(R.string.filter_label_oil);
            editParams.target = new OilFilter(context);
            editParams.target.setParam(FilterParams.PARAM_B, 8.f);
            break;
            case 1011:
            editParams = new EditParams();
            editParams.type = 1011;
            editParams.index = R.drawable.icon_pencil;
            editParams.label = context.getString(R.string.filter_label_pencil);
            editParams.target = new PencilFilter(context);
            editParams.target.setParam(FilterParams.PARAM_A, 4f);
            editParams.allowBrightness = false;
            break;
            case 1012:
            editParams = new EditParams();
            editParams.type = 1012;
            editParams.index = R.drawable.icon_pixy;
            editParams.label = context.getString(R.string.filter_label_pixy);
            editParams.enabled = true;
            editParams.target = new PixyFilter(context);
            break;
            case 1014: {
                editParams = new EditParams();
                editParams.type = 1014;
                editParams.index = R.drawable.icon_ringo;
                editParams.label = context.getString(R.string.filter_label_ringo);
                editParams.target = new RingoFilter(context);
            } break;
            case 1016: {
                editParams = new EditParams();
                editParams.type = 1016;
                editParams.index = R.drawable.icon_stamp;
                editParams.label = context.getString(R.string.filter_label_stamp);
                editParams.enabled = true;
                editParams.target = new StampFilter(context);
                editParams.allowBrightness = false;
                editParams.allowSharpen = false;
            }
            break;
            case 1015: {
                editParams = new EditParams();
                editParams.type = 1015;
                editParams.index = R.drawable.icon_sketch;
                editParams.label = context.getString(R.string.filter_label_sketch);
                editParams.enabled = true;
                // Same StyleFilter arguments as the 1002 entry apart from its string. Besides the
                // PARAM_A and PARAM_B presets that 1002 also uses, this entry adds PARAM_C 5.
                editParams.target = new StyleFilter(context, "vCx7o1V5N", 1, FilterParams.PARAM_G, false, 2);
                editParams.target.setParam(FilterParams.PARAM_B, 0.f);
                editParams.target.setParam(FilterParams.PARAM_A, 7f);
                editParams.target.setParam(FilterParams.PARAM_C, 5f);
            }
            break;
            case 1017:
                editParams = new EditParams();
                editParams.type = 1017;
                editParams.index = R.drawable.icon_watercolor;
                editParams.label = context.getString(R.string.filter_label_watercolor);
                editParams.enabled = true;
                editParams.allowSharpen = false;
                editParams.target = new WatercolorFilter(context);
                break;
            default: {
                // Unknown codes end here and the method returns null, so callers that pass
                // arbitrary codes must check the result.
                editParams = null;
            }break;
        }
        return editParams;
    }
}
