package com.fennomex.camera.common;

/**
 * What the storage settings ask of the app: where the user's granted SD card tree is kept,
 * whether pictures go to the SD card, and the privacy page's address.
 */
public interface PrivacyCallback {
    String getBaseUri();

    void setBaseUri(String uri);

    boolean isSaveInSdCard();

    void setSaveInSdCard(boolean save);

    String getPrivacyUrl();
}
