/*
 * Result callback for a photo detail request: it casts each delivered response to the empty result
 * type and hands it to hooks that do nothing. Errors are ignored.
 */
package renmera;

/** 请求结果无需处理 */
public final class NetworkResponseHandler implements UseCase.UseCaseCallback {

    NetworkResponseHandler() {}

    @Override
    public void onSuccess(Object response) {
        onUpdated((PhotoDetailLoader.EmptyResult) response);
    }

    @Override
    public void onUpdate(Object response) {
        onCompleted((PhotoDetailLoader.EmptyResult) response);
    }

    @Override
    public void onError(ResultCode errorCode) {
    }

    public void onCompleted(PhotoDetailLoader.EmptyResult response) {
    }

    public void onUpdated(PhotoDetailLoader.EmptyResult response) {
    }
}
