package com.fennomex.camera.lite.store;

import android.content.Context;

import renmera.StoreMaterial;

/**
 * Callback that applies a StoreMaterial. It is registered through StoreSettings.
 */
public interface MaterialApplier {
    void doApplyMaterial(Context context, StoreMaterial material2, int i, String str);
}
