/*
 * Declares the material operations a presenter offers (report, share, download, like and delete)
 * on top of those inherited from AccountRouter. MaterialActionsDefaults gives static default
 * bodies for four of them, not shareMaterial. Each default only null-checks its arguments and then
 * does nothing. A caller passes the implementing object as the first argument in place of "this".
 */
package renmera;

import android.content.Context;

import com.belsaren.picku.materialugc.bean.MaterialBean;
import kotlin.jvm.internal.Intrinsics;

public interface MaterialActions extends AccountRouter {

    /**
     * 上报素材
     */
    void reportMaterial(Context context, MaterialBean materialBean);

    /**
     * 分享素材
     */
    void shareMaterial(Context context, MaterialBean materialBean);

    void downloadMaterial(Context context, MaterialBean materialBean);

    void likeMaterial(MaterialBean materialBean, boolean like);

    void deleteMaterial(MaterialBean materialBean);

    final class MaterialActionsDefaults {
        public static void downloadMaterial(MaterialActions actions, Context context, MaterialBean materialBean) {
            Intrinsics.checkNotNullParameter(actions, "this");
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(materialBean, "materialBean");
        }

        public static void deleteMaterial(MaterialActions actions, MaterialBean materialBean) {
            Intrinsics.checkNotNullParameter(actions, "this");
            Intrinsics.checkNotNullParameter(materialBean, "materialBean");
        }

        /**
         * The like flag is accepted but not used, so a forwarded like changes nothing.
         */
        public static void likeMaterial(MaterialActions actions, MaterialBean materialBean, boolean like) {
            Intrinsics.checkNotNullParameter(actions, "this");
            Intrinsics.checkNotNullParameter(materialBean, "materialBean");
        }

        public static void reportMaterial(MaterialActions actions, Context context, MaterialBean materialBean) {
            Intrinsics.checkNotNullParameter(actions, "this");
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(materialBean, "materialBean");
        }
    }
}
