package com.belsaren.picku.free.community.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

public final class VideoTrimLauncherKt {

    /**
     * Starts the video-trim Activity for a local video.
     *
     * @param act          host activity used to launch the trim screen.
     * @param videoPath    path to the source video file.
     * @param requestCode  activity-result request code.
     * @param operation    optional {@link TrimOperation} passed to the trim screen.
     */
    public static final void startVideoTrim(Activity act,
                                            String videoPath,
                                            int requestCode,
                                            TrimOperation operation) {
        Intent intent = new Intent((Context) act, VideoTrimActivity.class);
        // Keys must match those read in VideoTrimActivity.onCreate; a null or empty path makes
        // that screen finish at once.
        intent.putExtra("extra_data", videoPath);
        // operation may be null; the trim screen then skips deleting failed or cancelled output.
        intent.putExtra("extra_operation", (Parcelable) operation);
        act.startActivityForResult(intent, requestCode);
    }
}
