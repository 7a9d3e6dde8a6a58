// Stand-in for the HTTP request layer's callback (org.zeus, not served by any registry).
package org.zeus;

public interface RequestCallback<T> {
    /** The request reached the server (whatever it answered). */
    void onFinished(RequestResult<T> result);

    /** The request could not be sent or its answer not read. */
    void onFail(Exception e);
}
