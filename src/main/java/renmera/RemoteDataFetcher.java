/*
 * Fetches the banner list from the server and delivers it to a ResultCallback2 on the UI thread.
 * fetch reads the banner URL from CameraSolidStore, builds the request JSON, and then runs
 * ListLoader.load in a background task. ListLoader answers through onUpdate or onError, and each
 * answer is posted to the UI thread before the callback sees it.
 */
package renmera;

import android.content.Context;

import bolts.Task;

/**
 * 远程数据获取类.
 * <p>
 * 该类负责与远程服务端进行通信，获取通信结果。
 */
public final class RemoteDataFetcher {

    private static final boolean DEBUG = false;

    private static final String TAG = DEBUG ? RemoteDataFetcher.class.getName() : null;

    public static final RemoteDataFetcher INSTANCE = new RemoteDataFetcher();

    private RemoteDataFetcher() {
    }

    /**
     * 从服务端获取Banner数据.
     *
     * @param cxt      Context对象，不能为{@code null}
     * @param callback 回调接口，不能为{@code null}
     */
    public final void fetch(Context cxt, ResultCallback2 callback) {
        final String requestUrl = CameraSolidStore.getInstance(cxt).getBannerUrl();
        final String requestJson;
        try {
            requestJson = RequestJsonBuilder.instance.buildBannerRequest(2);
        } catch (org.json.JSONException e) {
            // A request that cannot be built fails at once on the calling thread, before any
            // background work starts.
            callback.onError(ResultCode.CODE_REQUEST_ERROR);
            return;
        }

        final ListLoader repository = new ListLoader(cxt);

        // The task returns null as soon as load has been started. Results arrive later through the
        // use-case callback, not through this task's result.
        Task.callInBackground(() -> {

            repository.load(requestUrl, requestJson, new UseCase.UseCaseCallback<ResponseHolder.Payload>() {
                // Left empty, so banners reach the caller only through onUpdate. A response
                // delivered only here never reaches the callback.
                @Override
                public void onSuccess(ResponseHolder.Payload response) {
                }

                @Override
                public void onError(ResultCode errorCode) {
                    Task.call(() -> {
                        callback.onError(errorCode);
                        return null;
                    }, Task.UI_THREAD_EXECUTOR);
                }

                @Override
                public void onUpdate(ResponseHolder.Payload response) {
                    Task.call(() -> {

                        // A response without a payload is reported as CODE_DATA_NULL, the same
                        // code used for a payload without banners.
                        if (response.getPayload() == null) {
                            callback.onError(ResultCode.CODE_DATA_NULL);
                        } else {
                            // When the payload exists but its banner list is null, the
                            // caller gets an error.
                            if (response.getPayload().getBanners() != null) {
                                callback.onSuccess(response.getPayload().getBanners());
                            } else {
                                callback.onError(ResultCode.CODE_DATA_NULL);
                            }
                        }
                        return null;
                    }, Task.UI_THREAD_EXECUTOR);
                }
            });
            return null;
        });
    }
}
