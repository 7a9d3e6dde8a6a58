package com.belsaren.picku.js;

import android.os.Handler;
import android.os.Looper;

import com.chaos.library.JsPlugin;
import com.chaos.library.b;

import org.json.JSONObject;

import renmera.CalendarEventInserter;
import renmera.CalendarFixedResult;
import renmera.CalendarPrefsReader;

/**
 * The page's "Picku" interface: permissions, sharing, saving images and calendar reminders.
 * <ul>
 * <li>checkStoragePermission(), checkCameraPermission(): "true" when held; otherwise the
 * permission is asked for and the call fails.</li>
 * <li>share({title, content, videoPath, url, shareText}): opens the share panel.</li>
 * <li>saveBase64Image({data}), saveImage({url}): saves the image to the photo folder.</li>
 * <li>addCalendarEvent({key, startTime, endTime, content, title}), getCalendarValue({key}),
 * getCalendarCode()</li>
 * </ul>
 * Calls made while no page has left its callbacks fail with "unavailable".
 */
public class PickuPlugin extends JsPlugin {
    private static final String UNAVAILABLE = "unavailable";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PickuPlugin() {
        addHandler("checkStoragePermission", new PermissionHandler(true));
        addHandler("checkCameraPermission", new PermissionHandler(false));
        addHandler("share", new ShareHandler());
        addHandler("saveBase64Image", new SaveImageHandler(true));
        addHandler("saveImage", new SaveImageHandler(false));
        addHandler("addCalendarEvent", new CalendarEventInserter());
        addHandler("getCalendarValue", new CalendarPrefsReader());
        addHandler("getCalendarCode", new CalendarFixedResult());
    }

    private static final class PermissionHandler extends BaseJsHandler {
        private final boolean storage;

        PermissionHandler(boolean storage) {
            this.storage = storage;
        }

        @Override
        public String a(String action, JSONObject jsonObject, b callback) {
            PermissionCallback permissionCallback = JsCallbackManager.instance.getPermissionCallback();
            if (permissionCallback == null) {
                setResult(callback, false, UNAVAILABLE);
                return "false";
            }
            boolean granted = storage ? permissionCallback.checkStoragePermission() : permissionCallback.checkCameraPermission();
            setResult(callback, granted, String.valueOf(granted));
            return String.valueOf(granted);
        }
    }

    private final class ShareHandler extends BaseJsHandler {
        @Override
        public String a(String action, final JSONObject jsonObject, final b callback) {
            final ShareCallback shareCallback = JsCallbackManager.instance.getShareCallback();
            if (shareCallback == null) {
                setResult(callback, false, UNAVAILABLE);
                return "";
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    shareCallback.share(jsonObject.optString("title"), jsonObject.optString("content"),
                            jsonObject.optString("videoPath"), jsonObject.optString("url"), jsonObject.optString("shareText"));
                    setResult(callback, true, "");
                }
            });
            return "";
        }
    }

    /** Runs on the web view's bridge thread, so an image from the network may load here. */
    private static final class SaveImageHandler extends BaseJsHandler {
        private final boolean base64;

        SaveImageHandler(boolean base64) {
            this.base64 = base64;
        }

        @Override
        public String a(String action, JSONObject jsonObject, b callback) {
            ImageSaveCallback imageCallback = JsCallbackManager.instance.getImageCallback();
            if (imageCallback == null) {
                setResult(callback, false, UNAVAILABLE);
                return "false";
            }
            boolean saved = base64 ? imageCallback.saveBase64Image(jsonObject.optString("data"))
                    : imageCallback.saveImageFromUrl(jsonObject.optString("url"));
            setResult(callback, saved, String.valueOf(saved));
            return String.valueOf(saved);
        }
    }
}
