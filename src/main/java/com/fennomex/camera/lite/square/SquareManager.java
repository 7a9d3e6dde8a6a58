package com.fennomex.camera.lite.square;

import android.app.Activity;
import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;
import com.belsaren.picku.free.square.bean.Mission;

import java.util.List;

import renmera.SquareConfig;

/**
 * Static entry point for the square feature. The handler and environment sit in static fields
 * shared by the whole process.
 */
public class SquareManager {

    private static ShareEnvironment environment;
    private static ShareHandler shareHandler;

    public static ShareEnvironment getEnvironment() {
        return environment;
    }

    public static ShareHandler getShareHandler() {
        return shareHandler;
    }

    /** Set once at start with the app's side of the square screens. */
    public static void init(ShareEnvironment environment, ShareHandler handler) {
        SquareManager.environment = environment;
        SquareManager.shareHandler = handler;
    }

    /**
     * Whether the feature is available.
     *
     * @return true for available, false for unavailable
     */
    public static boolean isAvailable() {
        return SquareConfig.isFeatureEnabled();
    }

    public interface ShareHandler {

        String buildShareLink(Context context, String str);

        void shareContent(Context context, String str, String str2, String str3);

        void shareMission(Activity activity, Mission mission);

        void shareMissionResult(Context context, String str, String str2, String str3, long j, Mission mission);

        void shareText(Activity activity, String str);

        void shareWithTitle(Activity activity, String str, String str2);

        void playAnimation(LottieAnimationView lottieAnimationView, String str);

        /** Opens url in the host's web page, with title in its bar. */
        void openWebPage(Activity activity, String url, String title);

        /** Opens the page of the given mission. */
        void openMission(Activity activity, Mission mission);

        /**
         * Writes a copy of the image at path scaled down so neither side exceeds 2048 px (JPEG, in
         * the cache folder) and returns its path; an empty string when it cannot be read or written.
         */
        default String compressPath(Context context, String path) {
            android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            android.graphics.BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return "";
            }
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= 2048) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return "";
            }
            float scale = Math.min(1f, 2048f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            if (scale < 1f) {
                android.graphics.Bitmap scaled = android.graphics.Bitmap.createScaledBitmap(bitmap,
                        Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                if (scaled != bitmap) {
                    bitmap.recycle();
                    bitmap = scaled;
                }
            }
            java.io.File out = new java.io.File(context.getCacheDir(), "compressed_" + System.currentTimeMillis() + ".jpg");
            try (java.io.FileOutputStream stream = new java.io.FileOutputStream(out)) {
                bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, stream);
                return out.getAbsolutePath();
            } catch (java.io.IOException e) {
                out.delete();
                return "";
            } finally {
                bitmap.recycle();
            }
        }
    }


    public interface ShareEnvironment {
    }


    /**
     * Returns the first mission with template 1 matching the given type and tag.
     */
    public static Mission findMission(long type, long tag, List<Mission> list) {
        // A null or empty list returns null without throwing. A null element inside the list would
        // throw when its getters are called.
        if (list == null || list.size() == 0) {
            return null;
        }
        for (Mission mission : list) {
            // Unlike findMissionWithCondition, this also requires template 1 and stops at the
            // first hit.
            if (mission.getTemplate() == 1) {
                if (mission.getType() == type && mission.getTag() == tag) {
                    return mission;
                }
            }
        }
        return null;
    }


    /**
     * Returns the last mission matching type and tag whose condition is unset or equal to the given one.
     */
    public static Mission findMissionWithCondition(long type, long tag, long condition, List<Mission> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        Mission result = null;
        // There is no early return, so each match overwrites result and the last qualifying entry
        // in list order wins.
        for (Mission mission : list) {
            if (mission.getType() == type && mission.getTag() == tag) {
                // A condition of zero or below acts as a wildcard that matches any requested
                // condition.
                if (mission.getCondition() <= 0 || mission.getCondition() == condition) {
                    result = mission;
                }
            }
        }

        return result;
    }

}
