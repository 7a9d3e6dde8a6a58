package com.belsaren.picku.gallery.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Parcelable;

/**
 * The actions of the full-screen preview's menu on the shown picture. Delete and rename answer
 * through the preview's handler: message 0 asks it to delete the current picture, message 3 (with
 * the new path as obj) tells it the picture was renamed, message 2 that the files changed. It
 * travels to the preview in its intent.
 */
public interface PreviewMenuOperation extends Parcelable {
    int MSG_DELETE_CONFIRMED = 0;
    int MSG_NOTIFY_UPDATE = 2;
    int MSG_UPDATE_PATH = 3;

    void share(Activity activity, String path);

    /** Asks the user to confirm, then sends {@link #MSG_DELETE_CONFIRMED}. */
    void delete(Activity activity, String path, Handler handler);

    /** Offers the picture to apps that take it as wallpaper, contact photo, … */
    void setAs(Activity activity, String path);

    void showDetail(Activity activity, String path);

    /** Asks for a new name, renames the file and sends {@link #MSG_UPDATE_PATH}. */
    void rename(Activity activity, String path, Handler handler);

    /** Opens the editor on the picture; the edited copy comes back as the result of requestCode. */
    void edit(Activity activity, String path, String fromSource, int requestCode);

    /** The files changed: the gallery's lists are loaded again. */
    void notifyChanged(Activity activity);

    void showToast(Activity activity, String text);
}
