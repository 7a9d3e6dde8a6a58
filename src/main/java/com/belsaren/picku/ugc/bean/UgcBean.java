package com.belsaren.picku.ugc.bean;

/**
 * Why a community list failed to load: the request's error code (-992 and -993: no network or
 * the server did not answer) and its message.
 */
public final class UgcBean {
    private final int code;
    private final String message;

    public UgcBean(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "UgcBean(code=" + code + ", message=" + message + ')';
    }
}
