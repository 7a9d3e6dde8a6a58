package com.fennomex.camera.lite.store;

import android.content.Context;

import renmera.Material2;

/**
 * Callback that applies a Material2. It is registered through StoreSettings.
 */
public interface MaterialApplier {
    void doApplyMaterial(Context context, Material2 material2, int i, String str);
}
