// Stand-in for the HTTP request layer's synchronous executor (org.zeus.i, not served by any
// registry; the app calls it by this short name): RequestExecutor run on the calling thread.
package org.zeus;

import android.content.Context;

public class i<T> extends RequestExecutor<T> {
    private final boolean retryOnce;
    private final String tag;

    /**
     * retryOnce: send a second time when the first try could not reach the server; extra: headers
     * or options for the request (unused when null); tag: the caller's module name.
     */
    public i(Context context, ZeusRequest request, ZeusParser<T> parser, boolean retryOnce, Object extra, String tag) {
        super(context, request, parser);
        this.retryOnce = retryOnce;
        this.tag = tag;
    }

    public k<T> a() {
        RequestResult<T> result = execute();
        if (retryOnce && result.errorCode == ERROR_NETWORK) {
            result = execute();
        }
        return new k<>(result);
    }

    public String getTag() {
        return tag;
    }
}
