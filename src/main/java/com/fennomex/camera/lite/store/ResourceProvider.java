package com.fennomex.camera.lite.store;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supplies what the store's requests need from the app. Set on StoreManager's builder; the
 * request builders read it through StoreManager.getResourceProvider.
 */
public interface ResourceProvider {

    /**
     * Fills the given object, in place, with the app's common request fields (the client info
     * sent as "base_info").
     */
    void getCommonNetHeader(JSONObject baseInfo) throws JSONException;
}
