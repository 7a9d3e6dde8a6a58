/*
 * Sends a bitmap to a remote cut-out endpoint and reports the parsed reply through a
 * DownloadCallback. uploadFaceCutout checks the remote-config switch and network access, then
 * writes the bitmap to a JPEG file on a background thread. On the UI thread it starts a multipart
 * upload of that file. The upload listener logs the elapsed time, deletes the temporary file, and
 * parses the reply's JSON data object into an UploadResult. Errors reach the callback as negative
 * codes: -1 not available, -2 file not written, -3 upload failed, -4 reply not usable.
 */
package renmera;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.lite.utils.ClientInfo;
import com.fennomex.camera.lite.utils.StorageUtils;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceCutoutUploader {

    public boolean isAvailable() {
        Context context = CameraApp.getGlobalContext();

        return isUploadEnabled() && NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * Each switch reads an integer from cloud config and is on only when the value equals 1. The
     * upload and artifact switches default to off; the preview switch defaults to on.
     */
    public static boolean isUploadEnabled() {
        return CloudConfig.getIntValue("lPTOobc", 0) == 1;
    }

    public static boolean isArtifactEnabled() {
        return CloudConfig.getIntValue("3GxJ9uP", 0) == 1;
    }

    public static boolean isFacePreviewEnabled() {
        return CloudConfig.getIntValue("SarpKGw", 1) == 1;
    }

    /**
     * gray is sent unchanged as a form field. callback may be null, and every path checks it
     * before calling.
     */
    public void uploadFaceCutout(final Bitmap bitmap, final int gray, final DownloadCallback callback) {
        if(!isAvailable()) {
            if (callback != null) {
                callback.onError(-1, "cannot upload!");
            }

            return;
        }

        StatEvents.logNameOnlyEvent("ai_image_upload");

        // Compressing and writing the file happen off the main thread. onSuccess then passes the
        // path to the UI thread executor, so uploadFile and the -2 error run there.
        bolts.Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return saveBitmap(bitmap);
            }
        }).onSuccess(new Continuation<String, Object>() {
            @Override
            public Object then(bolts.Task<String> task) throws Exception {
                String path = task.getResult();

                // saveBitmap returns null for a null bitmap or a failed write.
                if(TextUtils.isEmpty(path)) {
                    if(callback != null) {
                        callback.onError(-2, "get file failed!");
                    }

                    return null;
                }

                uploadFile(path, gray, callback);

                return null;
            }
        }, bolts.Task.UI_THREAD_EXECUTOR);
    }

    private String getApiUrl() {
        String host = HostConfig2.getAiHost();

        // A slash is added only when the host lacks one, so both "h" and "h/" give
        // "h/cut/v1/artifact/facecutout".
        return host + (host.endsWith("/") ? "" : "/") + "cut/v1/artifact/facecutout";
    }

    private void uploadFile(final String path, int gray, final DownloadCallback callback) {
        String url = getApiUrl();

        HashMap<String, String> params = new HashMap<>();

        // The form carries the app package name, gray as a string, and client info as JSON. If
        // building the JSON throws, the base_info field is left out.
        params.put("package_name", CameraApp.getGlobalContext().getPackageName());
        params.put("gray", "" + gray);

        try {
            JSONObject jsonObject = new JSONObject();

            ClientInfo.putClientInfo(jsonObject);

            params.put("base_info", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The start time is taken before the upload, so both listener branches log the elapsed
        // milliseconds.
        final long startTime = System.currentTimeMillis();

        MultipartUploader.upload(url, path, params, "file", new UploadListener() {
            @Override
            public void onError(int errorCode, String msg) {
                StatEvents.logEightFieldEvent("ai_image_upload", null, null,
                        String.valueOf(System.currentTimeMillis() - startTime), null, null, null, null, "false");

                // The temporary JPEG is deleted whether the upload fails or succeeds.
                StorageUtils.delete(path);

                if(callback != null) {
                    callback.onError(-3, "upload failed!");
                }
            }

            @Override
            public void onSuccess(String msg) {
                StatEvents.logEightFieldEvent("ai_image_upload", null, null,
                        String.valueOf(System.currentTimeMillis() - startTime), null, null, null, null, "true");

                StorageUtils.delete(path);

                try {
                    JSONObject jsonObject = new JSONObject(msg);

                    // getJSONObject throws when "data" is missing; the catch below then leads to
                    // the -4 error.
                    jsonObject = jsonObject.getJSONObject("data");

                    //{"data": {"request_id": "", "result": "", "image_id": "", "time_used": "", "error_message": "", "body_image": ""}}

                    UploadResult response = new UploadResult();

                    response.requestId = jsonObject.optString("request_id");
                    response.result = jsonObject.optString("result");
                    response.imageId = jsonObject.optString("image_id");
                    response.timeUsed = jsonObject.optString("time_used");
                    response.errorMessage = jsonObject.optString("error_message");

                    response.bodyImage = jsonObject.optString("body_image");

                    // A reply counts as a success only if result or body_image is non-empty. A
                    // well-formed reply with both fields empty falls through to the -4 error.
                    if(callback != null && (!TextUtils.isEmpty(response.result) ||
                            !TextUtils.isEmpty(response.bodyImage))) {
                        callback.onSuccess(response);

                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if(callback != null) {
                    callback.onError(-4, "json parse failed!");
                }
            }
        });
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 to a new image file path and returns that path. On
     * any exception it closes the stream, deletes the partial file and returns null.
     */
    private String saveBitmap(final Bitmap bitmap) {
        final Context context = CameraApp.getGlobalContext();

        if(bitmap != null) {
            String filePath = StorageUtils.createImageFilePath(context, ".jpg");
            FileOutputStream out = null;

            try {
                out = new FileOutputStream(filePath);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();

                return filePath;
            } catch (Exception e) {
                e.printStackTrace();

                if(out != null) {
                    try {
                        out.close();
                    } catch (Exception ignored) {
                    }
                }

                StorageUtils.delete(filePath);
            }
        }

        return null;
    }
}
