/*
 * Builds and starts the intent for MaterialDetailActivity, either with just a material id or with
 * a whole MaterialBean, plus the source tag and the value stored as from_position. Both overloads
 * add FLAG_ACTIVITY_NEW_TASK when the context is not an Activity. The debug flag and the tag are
 * constants exposed through getters.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.belsaren.picku.materialugc.bean.MaterialBean;

public final class MaterialDetailLauncher {
    private static final boolean DEBUG_ENABLED = false;
    private static final String TAG = "MaterialDetailActivity";

    public static final boolean isDebugEnabled() {
        return DEBUG_ENABLED;
    }

    public static final String getTag() {
        return TAG;
    }

    /**
     * commentId travels under the key from_position, so the receiving screen must read it under
     * that name.
     */
    public static final void launch(Context context, String materialId, String formSource, String commentId) {
        Intent intent = new Intent(context, MaterialDetailActivity.class);
        if (!(context instanceof Activity)) {
            // The platform requires a new task when
            // starting an activity from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("extra_material_id", materialId);
        intent.putExtra("form_source", formSource);
        intent.putExtra("from_position", commentId);
        context.startActivity(intent);
    }

    public static final void launch(Context context, MaterialBean materialBean, String formSource, String commentId) {
        Intent intent = new Intent(context, MaterialDetailActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The bean is carried in the intent itself, under a different key from the id overload's.
        intent.putExtra("extra_material_bean", materialBean);
        intent.putExtra("form_source", formSource);
        intent.putExtra("from_position", commentId);
        context.startActivity(intent);
    }
}
