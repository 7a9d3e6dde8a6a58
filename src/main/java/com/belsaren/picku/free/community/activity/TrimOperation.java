package com.belsaren.picku.free.community.activity;

import android.app.Activity;
import android.os.Parcelable;

/**
 * What the video trim screen does with a trim that was cancelled or failed. It travels to the
 * screen in its intent.
 */
public interface TrimOperation extends Parcelable {
    /** Removes what a cancelled or failed trim left at outputPath. */
    void cleanUp(Activity activity, String outputPath);
}
