// Stand-in for the HTTP request layer's request result (org.zeus, not served by any registry).
package org.zeus;

/**
 * errorCode: 0 when the server answered 2xx and the parser accepted the body, otherwise one of the
 * negative codes of RequestExecutor; httpCode: the HTTP status, or -1 when none came back.
 */
public class RequestResult<T> {
    public int errorCode;
    public int httpCode = -1;
    public T data;

    public RequestResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public RequestResult(int errorCode, int httpCode) {
        this.errorCode = errorCode;
        this.httpCode = httpCode;
    }

    @Override
    public String toString() {
        return "RequestResult{errorCode=" + errorCode + ", httpCode=" + httpCode + ", data=" + data + '}';
    }
}
