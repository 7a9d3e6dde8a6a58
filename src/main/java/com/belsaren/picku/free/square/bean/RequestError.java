package com.belsaren.picku.free.square.bean;

/**
 * A failed square request: its error code (-992 and -993: no network or the server did not
 * answer) and message.
 */
public final class RequestError {
    public final int code;
    public final String message;

    public RequestError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "RequestError(code=" + code + ", message=" + message + ')';
    }
}
