/*
 * Turns a chosen target app, optional text, an image URI and image file paths into a send intent,
 * then starts it. share picks one of five intent builders by checking the target and mode in a
 * fixed order, and each builder fills the same intent in place. getFileUri decides how local files
 * become shareable URIs. With a target, the intent goes straight to that app's component; without
 * one, the system chooser opens. ShareRequestBuilder gathers the same inputs step by step and then
 * calls share.
 */
package com.fennomex.camera.lite.socialshare;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.fennomex.camera.lite.utils.PlatformFeatures;
import com.fennomex.camera.lite.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import renmera.ShareAppInfo;

public class ShareUtils {

    /**
     * Only the first URI built is attached as EXTRA_STREAM: with three paths of which two exist,
     * two URIs are built and the first is sent. imagePaths must not be null, because the loop
     * reads it directly.
     */
    private static Intent buildImageIntent(Context context, String text, List<String> imagePaths, Intent intent) {
        intent.setAction(Intent.ACTION_SEND);
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : imagePaths) {
            File imageFile = new File(path);
            if (imageFile.exists()) {
                // The URI scheme depends on the platform level. From N_MR1 on, getFileUri is used;
                // on N exactly, the file is inserted into MediaStore, and a failed insert just
                // drops that file; below N, a plain file URI is used.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1) {
                    uris.add(getFileUri(context, imageFile));
                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                    try {
                        uris.add(Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), imageFile.getAbsolutePath(), imageFile.getName(), null)));
                    } catch (Exception e) {
                    }
                } else {
                    uris.add(Uri.fromFile(imageFile));
                }
            }
        }
        if (uris.size() > 0) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        }
        // The read permission lets the receiving app open content URIs, and NEW_TASK allows the
        // start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("image/*");

        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
            // The text goes under both the standard key and "content", so receivers reading either
            // key get it.
            intent.putExtra("content", text);
        }
        return intent;
    }

    /**
     * Uses only the first existing file. If no file exists, EXTRA_STREAM is set to null and the
     * text travels alone under "Kdescription".
     */
    private static Intent buildWeChatTimelineIntent(Context context, String text, List<String> imagePaths, Intent intent) {
        intent.setAction(Intent.ACTION_SEND);
        Uri imageUri = null;
        for (String path : imagePaths) {
            File imageFile = new File(path);
            if (imageFile.exists()) {
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1) {
                    imageUri = getFileUri(context, imageFile);
                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                    try {
                        imageUri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), imageFile.getAbsolutePath(), imageFile.getName(), null));
                    } catch (Exception e) {
                    }
                } else {
                    imageUri = Uri.fromFile(imageFile);
                }
                // Stops at the first existing file, so later paths are never turned into URIs.
                break;
            }
        }

        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // NO_HISTORY keeps the receiving screen out of the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setType("image/*");

        intent.putExtra("Kdescription", text);
        return intent;
    }

    private static Intent buildImageOrTextIntent(Context context, String targetPackageName, String text, List<String> imagePaths, Intent intent) {
        String appName = context.getResources().getString(R.string.app_name);
        // Exactly one path gives a single-stream send, several paths give SEND_MULTIPLE with every
        // existing file, and no paths fall back to a plain-text send when text is not null. A path
        // whose file no longer exists is left out, so a single missing file yields an image send
        // with no stream.
        if (imagePaths != null && imagePaths.size() == 1) {
            intent.setAction(Intent.ACTION_SEND);
            File imageFile = new File(imagePaths.get(0));
            if (imageFile.exists()) {
                intent.putExtra(Intent.EXTRA_STREAM, getFileUri(context, imageFile));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setType("image/*");
        } else if (imagePaths != null && imagePaths.size() > 1) {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            ArrayList<Uri> imageUris = new ArrayList<>();
            for (String path : imagePaths) {
                File imageFile = new File(path);
                if (imageFile.exists()) {
                    imageUris.add(getFileUri(context, imageFile));
                }
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/*");
        } else if (text != null) {
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.putExtra("content", text);
            intent.setType("text/plain");
        }
        // For a package name contained in the literal "com.whatsapp", the app name is added as the
        // subject alongside the text; any other target gets the text under both text keys.
        if (!TextUtils.isEmpty(targetPackageName) && "com.whatsapp".contains(targetPackageName) && !TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, appName);
            intent.putExtra(Intent.EXTRA_TEXT, text);
        } else if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.putExtra("content", text);
        }
        return intent;
    }

    /**
     * Sends the text followed by the image URI's string form: text "Look " with URI u becomes
     * "Look " + u.toString() in every text extra.
     */
    private static Intent buildSmsIntent(Context context, String targetPackageName, String text, Uri imageUri, List<String> imagePaths, Intent intent) {
        String appName = context.getResources().getString(R.string.app_name);
        intent.setAction(Intent.ACTION_SEND);
        // Null text becomes empty, so the message starts with the URI instead of the word "null".
        if (text == null) {
            text = "";
        }
        // For the matching package, a single existing image is also attached as a stream under an
        // image type; every other target gets a plain-text send.
        if (!TextUtils.isEmpty(targetPackageName) && "com.whatsapp".contains(targetPackageName)) {
            if (imagePaths != null && imagePaths.size() == 1) {
                intent.setAction(Intent.ACTION_SEND);
                File imageFile = new File(imagePaths.get(0));
                if (imageFile.exists()) {
                    intent.putExtra(Intent.EXTRA_STREAM, getFileUri(context, imageFile));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_SUBJECT, appName);
            intent.putExtra(Intent.EXTRA_TEXT, text + imageUri);
        } else {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text + imageUri);
        }

        // The same combined string goes under the SMS key and under "content" for every target.
        intent.putExtra("sms_body", text + imageUri);
        intent.putExtra("content", text + imageUri);
        return intent;
    }

    /**
     * Puts the text under every key the other builders use, so a receiver gets the text whichever
     * key it reads.
     */
    private static Intent buildTextIntent(String text, Intent intent) {
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra("sms_body", text);
        intent.putExtra("content", text);
        intent.putExtra("Kdescription", text);
        return intent;
    }

    /**
     * Order matters here. The timeline target is checked before textOnly, so it gets an image
     * intent even in text mode, while the other image target of the same package gets one only
     * when textOnly is false. Returns true once the activity start returns, and false on any
     * exception, including a missing activity.
     */
    public static boolean share(Context context, ShareAppInfo app, String text, Uri imageUri, List<String> imagePaths, boolean textOnly) {
        try {
            Intent shareIntent = new Intent();
            String packageName = null;
            if (app != null) {
                // The explicit component names both package and launcher, so the intent reaches
                // that exact screen; the action set here is a default that the builders may
                // overwrite.
                shareIntent.setComponent(new ComponentName(app.getPackageName(), app.getLauncherName()));
                packageName = app.getPackageName();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setPackage(packageName);
            }

            if (app != null && "com.tencent.mm".equals(app.getPackageName()) && "com.tencent.mm.ui.tools.ShareToTimeLineUI".equals(app.getLauncherName())) {
                buildWeChatTimelineIntent(context, text, imagePaths, shareIntent);
            } else if (textOnly) {
                buildTextIntent(text, shareIntent);
            } else if (app != null && "com.tencent.mm".equals(app.getPackageName()) && "com.tencent.mm.ui.tools.ShareImgUI".equals(app.getLauncherName())) {
                buildImageIntent(context, text, imagePaths, shareIntent);
            } else if (imageUri != null) {
                buildSmsIntent(context, packageName, text, imageUri, imagePaths, shareIntent);
            } else {
                buildImageOrTextIntent(context, packageName, text, imagePaths, shareIntent);
            }

            if (app != null) {
                context.startActivity(shareIntent);
            } else {
                // Without a target, the user picks the app from a chooser titled with the share
                // string.
                context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.share)));
            }
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * The PlatformFeatures flags choose the scheme: FileProvider with the authority
     * "<package>.fileprovider" first, then a MediaStore URI from StorageUtils, otherwise a plain
     * file URI.
     */
    private static Uri getFileUri(Context context, File file) {
        if (PlatformFeatures.useFileProvider) {
            return FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider", file);
        } else {
            if (PlatformFeatures.useMediaStoreUri) {
                return StorageUtils.getImageUri(context, file);
            } else {
                return Uri.fromFile(file);
            }
        }
    }

    /**
     * Collects the target, text and paths, then shares under the same rules as the static share
     * method; instances are created only through newBuilder.
     */
    public static class ShareRequestBuilder {
        private ShareAppInfo target;
        private String text;
        private Uri uri;
        private List<String> imagePaths;

        private Context context;
        private boolean textOnly;

        private ShareRequestBuilder(Context context) {
            this.context = context;
        }

        public ShareRequestBuilder setTarget(ShareAppInfo target) {
            this.target = target;
            return this;
        }

        public ShareRequestBuilder setText(String text) {
            this.text = text;
            return this;
        }

        /**
         * The list is created on the first call, even for an empty path. Empty paths and repeats
         * are skipped, so adding "a", "b", "a" keeps two paths.
         */
        public ShareRequestBuilder addImagePath(String imagePath) {
            if (imagePaths == null) {
                imagePaths = new ArrayList<>();
            }
            if (!TextUtils.isEmpty(imagePath)) {
                if (!imagePaths.contains(imagePath)) {
                    imagePaths.add(imagePath);
                }
            }
            return this;
        }

        /**
         * textOnly is true only for this one share and is reset afterwards, so a later share call
         * sends in normal mode again.
         */
        public void shareAsText() {
            this.textOnly = true;
            share();
            this.textOnly = false;
        }

        public void share() {
            ShareUtils.share(context, target, text, uri, imagePaths, textOnly);
        }
    }

    public static ShareRequestBuilder newBuilder(Context context) {
        return new ShareRequestBuilder(context);
    }

}
