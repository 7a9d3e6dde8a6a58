/*
 * Receives one result page with a hasMore flag, or an error code.
 */
package renmera;

public interface PagedResultCallback<R> {
    void onResult(R response, boolean hasMore);

    void onError(ResultCode error);
}
