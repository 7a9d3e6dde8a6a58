package com.belsaren.picku.gallery.listener;

import android.app.Activity;
import android.os.Parcelable;

/**
 * Decides whether the full-screen preview may save the shown picture, and asks for it (an unlock,
 * a sign-in, …) when it may not. It travels to the preview in its intent.
 */
public interface Operation extends Parcelable {
    boolean canDownload();

    /**
     * @param page       the page asking
     * @param fromSource where the user came from
     * @param type       what is to be saved ("photo", …)
     */
    void requestDownload(Activity activity, String page, String fromSource, String type);
}
