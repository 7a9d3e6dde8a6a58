// Stand-in for the HTTP request layer's request type (org.zeus, not served by any registry): an
// OkHttp 3 request body that also names its server address and module.
package org.zeus;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class ZeusRequest extends RequestBody {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    private NetworkLayer networkLayer;

    /** Full address the body is posted to; comes from the app's settings. */
    public abstract String getServerUrl();

    /** Name used for the request's thread and traffic records. */
    public String getModuleName() {
        return getClass().getSimpleName();
    }

    /** Lets the request add headers of its own before it is sent. */
    public void configRequest(Request.Builder builder) {
    }

    public void setNetworkLayer(NetworkLayer networkLayer) {
        this.networkLayer = networkLayer;
    }

    public NetworkLayer getNetworkLayer() {
        return networkLayer;
    }

    @Override
    public MediaType contentType() {
        return OCTET_STREAM;
    }
}
