package com.belsaren.picku.gallery.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a collage from the pictures picked in the gallery. It travels to the gallery screen in its
 * intent.
 */
public interface PuzzleResultOperation extends Parcelable {
    void onPuzzleResult(Context context, ArrayList<String> paths, List<Bitmap> bitmaps);
}
