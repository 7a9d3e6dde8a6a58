/*
 * Sends a multipart form POST that carries optional text fields plus one file typed image/jpg, and
 * reports the result to an UploadListener. Only the most recent upload is tracked: starting a new
 * one swaps it into the shared activeCall slot and cancels the previous call. Cancelled calls
 * report nothing. A completed call clears the slot only if it still holds that call. Response
 * bytes are gunzipped when the response is gzip, read fully, decoded as UTF-8 and passed on.
 * Failures are reported with code 499.
 */
package renmera;

import java.io.Closeable;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.io.IOUtils;

public class MultipartUploader implements Callback {

    /**
     * Shared by all uploads and touched only through the synchronized static helpers, so swaps and
     * clears do not interleave.
     */
    private static Call activeCall;
    private UploadListener listener;

    private static final MediaType imageMediaType = MediaType.parse("image/jpg");

    private MultipartUploader(UploadListener listener) {
        this.listener = listener;
    }

    public static void upload(String url, String filePath, HashMap<String, String> params,
            String fileFormName, UploadListener listener){

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        // A null or empty map adds no text fields; the file part is still added.
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                multipartBuilder.addFormDataPart(key, value);
            }
        }

        File file = new File(filePath);
        // The file part uses fileFormName as its field name and the file's own name as its
        // filename.
        multipartBuilder.addFormDataPart(fileFormName, file.getName(),
                RequestBody.create(imageMediaType, file));

        RequestBody requestBody = multipartBuilder.build();

        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        Call newCall = getClient().newCall(request);
        // The new call is stored before the old one is cancelled, so the old call's callbacks see
        // it as cancelled and return early.
        Call previousCall = replaceActiveCall(newCall);
        if (previousCall != null) {
            previousCall.cancel();
        }

        newCall.enqueue(new MultipartUploader(listener));
    }

    private static OkHttpClient getClient() {
        return HttpUtils.getClient();
    }

    private static synchronized Call replaceActiveCall(Call next) {
        Call previous = activeCall;
        activeCall = next;
        return previous;
    }

    /**
     * Clears only when the slot still holds this call, so a late callback from an older call
     * cannot drop a newer upload.
     */
    private static synchronized void clearActiveCall(Call call) {
        if (activeCall == call) {
            activeCall = null;
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Uploads replaced by a newer one end here without notifying their listener.
        if (call.isCanceled()) {
            return;
        }

        clearActiveCall(call);
        if (listener != null) {
            // 499 is used for transport errors and for read or decode errors alike, so it does not
            // come from the server.
            listener.onError(499, e.getMessage());
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (call.isCanceled()) {
            // The response is closed even when ignored, which releases the connection.
            response.close();
            return;
        }

        clearActiveCall(call);
        FilterInputStream is = null;
        try {
            ResponseBody body = response.body();
            ByteStreamWrapper byteStream = new ByteStreamWrapper(body.byteStream());
            // Gzip-encoded responses are wrapped for decompression; other responses are read as
            // they arrive.
            if (HttpUtils.isGzip(response)) {
                is = new GZIPInputStream(byteStream);
            } else {
                is = byteStream;
            }

            byte[] dataArrayBuffer = StreamUtils2.readInflated(is);
            String serverResponseBodyString = new String(dataArrayBuffer, "utf-8");

            if (listener != null) {
                listener.onSuccess(serverResponseBodyString);
            }

        } catch (Exception e) {
            if (listener != null) {
                listener.onError(499, e.getMessage());
            }
        } finally {
            // If an exception occurs before is is assigned, is is still null, which closeQuietly
            // accepts.
            IOUtils.closeQuietly((Closeable) is);
        }
    }
}
