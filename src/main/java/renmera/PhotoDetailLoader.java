/*
 * Sends a request for one photo id to the download URL through the shared request dispatcher, and
 * reports only request-building failures to the callback.
 */
package renmera;

import android.text.TextUtils;
import kotlin.jvm.internal.Intrinsics;

public final class PhotoDetailLoader extends UseCase {

    @Override
    public void run(UseCase.Request2 request) {
        // Casts without checking, so run accepts only PhotoIdParams.
        loadPhoto((PhotoIdParams) request);
    }

    public void loadPhoto(PhotoIdParams params) {
        // Null params end the call with no callback at all.
        if (params != null) {
            String requestJson = null;
            try {
                // An exception while building leaves requestJson null, which the empty check below
                // turns into CODE_REQUEST_ERROR.
                requestJson = RequestJsonBuilder.instance.buildPhotoRequest(params.getPhotoId());
            } catch (Exception unused) {
            }
            if (TextUtils.isEmpty(requestJson)) {
                getCallback().onError(ResultCode.CODE_REQUEST_ERROR);
                return;
            }
            String photoDetailUrl = UnsplashPaths.getDownloadedUrl();
            // requestJson is non-null here because isEmpty returned false.
            if (requestJson != null) {
                RequestDispatcher.Companion.getInstance().sendRequest(photoDetailUrl, requestJson, httpResult -> handleResponse(httpResult), 1);
            }
        }
    }

    // The response is ignored.
    private static final void handleResponse(HttpSuit2.HttpResult httpResult) {
    }

    public static final class PhotoIdParams implements UseCase.Request2 {
        private final String photoId;

        public PhotoIdParams(String photoId) {
            Intrinsics.checkNotNullParameter(photoId, "photoId");
            this.photoId = photoId;
        }

        public final String getPhotoId() {
            return this.photoId;
        }
    }

    public static final class EmptyResult implements UseCase.Response2 {
    }
}
