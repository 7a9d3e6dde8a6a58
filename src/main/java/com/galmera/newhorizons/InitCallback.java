/*
 * Listener that SdkInitializerHelper.start adapts to receive an initialization outcome.
 */
package com.galmera.newhorizons;

public interface InitCallback {
    void onSuccess();

    void onFailure();
}
