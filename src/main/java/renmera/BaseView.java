/*
 * Receives loaded data with refresh and more-pages flags, or an error code.
 */
package renmera;

public interface BaseView {
    void showData(Object data, boolean isRefresh, boolean hasMore);

    void showError(ResultCode errorCode);
}
