/*
 * Extends Presenter with a single call that receives a material bean and a context.
 */
package renmera;

import android.content.Context;

import com.belsaren.picku.materialugc.bean.MaterialBean;

public interface UploadMaterialCallback extends Presenter {
    void handleMaterial(Context context, MaterialBean materialBean);
}
