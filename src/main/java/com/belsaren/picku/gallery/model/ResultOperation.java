package com.belsaren.picku.gallery.model;

import android.content.Context;
import android.os.Parcelable;

import java.util.List;

/**
 * What happens to the pictures picked in the gallery (crop, edit, template, …). It travels to the
 * gallery screen in its intent.
 */
public interface ResultOperation extends Parcelable {
    /**
     * @param result   the picked paths
     * @param toWhere  the index the caller chose (which picture, or where to go next)
     * @param goToEdit whether to open the editor on the result
     */
    void onResult(Context context, List<String> result, int toWhere, boolean goToEdit);
}
