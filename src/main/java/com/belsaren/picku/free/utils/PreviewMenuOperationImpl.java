/*
 * Carries out the preview menu's actions on one local picture path, each against the activity
 * passed in. Share and set-as resolve the path through the media store, and share falls back to a
 * plain file uri. Delete and rename report through the caller's Handler and leave the rest of the
 * work to the handler's owner. Delete only sends a confirmation message after the user taps OK.
 * Rename sends the new path first and then an update message. Details fall back to values read
 * from the file when the picture manager returns none.
 */
package com.belsaren.picku.free.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.belsaren.picku.gallery.model.Picture;
import com.belsaren.picku.gallery.model.PreviewMenuOperation;
import com.fennomex.camera.lite.R;

import java.io.File;
import java.util.List;

import renmera.EditActivity;
import renmera.MediaUtils;
import renmera.PhotoFileManager;

/**
 * The preview menu's actions on a local picture file: share, delete, set as, details, rename and
 * edit. It holds no state, so it parcels to nothing.
 */
public final class PreviewMenuOperationImpl implements PreviewMenuOperation {

    public static final Parcelable.Creator<PreviewMenuOperationImpl> CREATOR = new Parcelable.Creator<PreviewMenuOperationImpl>() {
        @Override
        public PreviewMenuOperationImpl createFromParcel(Parcel in) {
            // writeToParcel writes nothing, so a new instance is all that is needed to rebuild
            // one.
            return new PreviewMenuOperationImpl();
        }

        @Override
        public PreviewMenuOperationImpl[] newArray(int size) {
            return new PreviewMenuOperationImpl[size];
        }
    };

    public PreviewMenuOperationImpl() {
    }

    /** The media-store uri of the file when it is indexed, else the file itself. */
    private static Uri uriOf(Activity activity, String path) {
        Picture picture = MediaUtils.getPictureByPath(activity, path);
        // An id above zero means the media store has indexed the file; otherwise the lookup result
        // is not used.
        if (picture != null && picture.getId() > 0) {
            return picture.getUri();
        }
        return Uri.fromFile(new File(path));
    }

    @Override
    public void share(Activity activity, String path) {
        if (activity == null || TextUtils.isEmpty(path)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uriOf(activity, path));
        // The receiving app gets read access to the content uri only through this flag.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.preview_menu_share)));
    }

    @Override
    public void delete(Activity activity, String path, Handler handler) {
        // The path is not checked here because nothing is removed in this method; removal waits
        // for MSG_DELETE_CONFIRMED to reach the handler.
        if (activity == null || handler == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.preview_menu_delete_confirm)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> handler.sendEmptyMessage(MSG_DELETE_CONFIRMED))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void setAs(Activity activity, String path) {
        if (activity == null || TextUtils.isEmpty(path)) {
            return;
        }
        Picture picture = MediaUtils.getPictureByPath(activity, path);
        // Set-as needs a media-store entry, so an unindexed file ends in the not-found toast.
        if (picture == null) {
            showToast(activity, activity.getString(R.string.preview_menu_not_found));
            return;
        }
        PhotoFileManager.shareImage(picture, activity, R.string.preview_menu_set_as);
    }

    @Override
    public void showDetail(Activity activity, String path) {
        if (activity == null || TextUtils.isEmpty(path)) {
            return;
        }
        // name, date, width*height, size and path, in that order
        List<String> info = PhotoFileManager.getPictureInfo(activity, path);
        // The fallback fills the same five slots, leaving date and dimensions blank. The size is
        // truncated to whole KB, so 2,600 bytes shows as "2KB".
        if (info.isEmpty()) {
            File file = new File(path);
            info.add(file.getName());
            info.add("");
            info.add("");
            info.add((file.length() / 1024) + "KB");
            info.add(path);
        }
        String[] labels = activity.getResources().getStringArray(R.array.preview_menu_detail_labels);
        StringBuilder text = new StringBuilder();
        // The loop stops at the shorter of the two lists, so entries without a matching label are
        // dropped.
        for (int i = 0; i < info.size() && i < labels.length; i++) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(labels[i]).append(": ").append(info.get(i));
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.preview_menu_detail)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void rename(Activity activity, String path, Handler handler) {
        if (activity == null || TextUtils.isEmpty(path) || handler == null) {
            return;
        }
        File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Requiring dot > 0 means a name starting with a dot counts as having no extension. For
        // example, "IMG_1.png" keeps ".png" and shows "IMG_1", while "photo" shows "photo" and is
        // saved with ".jpg".
        String extension = dot > 0 ? name.substring(dot) : ".jpg";
        EditText input = new EditText(activity);
        input.setSingleLine(true);
        input.setText(dot > 0 ? name.substring(0, dot) : name);
        input.selectAll();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.preview_menu_rename)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String newName = input.getText().toString().trim();
                    // A slash would put the file under another directory, so only plain names are
                    // accepted.
                    if (newName.isEmpty() || newName.contains("/")) {
                        showToast(activity, activity.getString(R.string.preview_menu_rename_fail));
                        return;
                    }
                    String newPath = new File(file.getParentFile(), newName + extension).getAbsolutePath();
                    // An existing file of that name fails the rename rather than being
                    // overwritten.
                    if (new File(newPath).exists()) {
                        showToast(activity, activity.getString(R.string.preview_menu_rename_fail));
                        return;
                    }
                    if (new PhotoFileManager(activity).renameFile(path, newName + extension)) {
                        // Both messages go to the same handler in this order, so the new path
                        // arrives before the update notice.
                        handler.obtainMessage(MSG_UPDATE_PATH, newPath).sendToTarget();
                        handler.sendEmptyMessage(MSG_NOTIFY_UPDATE);
                    } else {
                        showToast(activity, activity.getString(R.string.preview_menu_rename_fail));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void edit(Activity activity, String path, String fromSource, int requestCode) {
        EditActivity.startForResult(activity, requestCode, path, fromSource, null);
    }

    @Override
    public void notifyChanged(Activity activity) {
        // The gallery's data manager observes the media store and reloads on this.
        if (activity != null) {
            activity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        }
    }

    @Override
    public void showToast(Activity activity, String text) {
        if (activity != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
