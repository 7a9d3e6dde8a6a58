/*
 * Opens an Instagram profile and pulls a username out of a profile URL. openInstagramProfile first
 * aims the _u/ link at the Instagram app. If that fails it tries any handler of the plain profile
 * URL, and if that also fails it shows a no-browser toast. extractUsername accepts only URLs that
 * start with one of the four listed prefixes and returns their last path segment.
 */
package renmera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fennomex.camera.lite.business.R;

public class InstagramUtils {
    private static final String[] INSTAGRAM_PREFIXES = {
            "https://instagram.com/_u/",
            "https://www.instagram.com/_u/",
            "https://instagram.com/",
            "https://www.instagram.com/"
    };

    /**
     * 通过intent启动Instagram
     */
    public static void openInstagramProfile(Context context, String username) {
        // The username is appended without escaping, and a null username becomes the text "null".
        Uri uri = Uri.parse("https://instagram.com/_u/" + username);
        try {
            Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
            // With the package pinned, startActivity throws when that app cannot handle the link,
            // which sends control to the browser fallback.
            likeIng.setPackage("com.instagram.android");
            // NEW_TASK lets the activity start from a context that is not an Activity.
            likeIng.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(likeIng);
        } catch (Exception e) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://instagram.com/" + username));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception ex) {
                ToastUtils.showToast(context, R.string.no_browser);
            }
        }
    }

    /**
     * 从Instagram URL获取用户名
     */
    public static String extractUsername(String instagramUrl) {
        String username = null;
        if (TextUtils.isEmpty(instagramUrl)) {
            return null;
        }

        Uri uri = Uri.parse(instagramUrl);
        if (uri == null) {
            return null;
        }

        boolean validUrl = false;
        for (String prefix : INSTAGRAM_PREFIXES) {
            if (instagramUrl.startsWith(prefix)) {
                validUrl = true;
                break;
            }
        }

        if (validUrl) {
            username = uri.getLastPathSegment();
        }
        return username;
    }

}
