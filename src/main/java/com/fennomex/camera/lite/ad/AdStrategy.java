package com.fennomex.camera.lite.ad;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supplies the client fields (client id, product id, channel, ...) that go with the app's ad
 * strategy requests. The app sets it once through AdConfig.
 */
public interface AdStrategy {

    void putClientInfo(JSONObject params) throws JSONException;
}
