/*
 * Outcome codes for resource requests, each carrying a fixed numeric value returned by getCode;
 * callbacks receive these on error.
 */
package renmera;

public enum ResultCode {
    CODE_SUCCESS(1),
    CODE_NO_NETWORK(2),
    CODE_UN_KNOW(3),
    CODE_RESPONSE_NOT_OK(5),
    CODE_RESPONSE_SERVICE_ERROR(6),
    CODE_REQUEST_ERROR(44005),
    CODE_PAGE_SIZE_ERROR(-1000),
    CODE_DATA_NULL(0);

    private int code;

    ResultCode(int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }
}
