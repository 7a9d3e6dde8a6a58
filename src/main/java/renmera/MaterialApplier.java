/*
 * Translates a store material's type code into a source-type number and passes the material, that
 * number and the page scene to the applier from store settings.
 */
package renmera;

import android.content.Context;

public class MaterialApplier {
    public static void applyMaterial(Context context, StoreMaterial storeBean, String pageScene) {
        // Any type not matched below, such as 1100000, keeps source type 0.
        int sourceType = 0;
        switch (storeBean.getType()) {
            case 900000: sourceType = 4; break;
            case 1000000: sourceType = 11; break;
            case 2000000: sourceType = 9; break;
        }
        com.fennomex.camera.lite.store.StoreSettings.getMaterialApplier()
                .doApplyMaterial(context, storeBean, sourceType, pageScene);
    }
}
