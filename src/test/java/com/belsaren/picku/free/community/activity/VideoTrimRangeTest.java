package com.belsaren.picku.free.community.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belsaren.picku.free.community.mp4trim.RangeView;
import com.belsaren.picku.free.community.mp4trim.StoryCropVideoView;
import com.belsaren.picku.free.model.TrimVideoOperation;
import com.belsaren.picku.gallery.R;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.otaliastudios.transcoder.source.DataSource;
import com.otaliastudios.transcoder.source.TrimDataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * A picked video opens the trim screen; the start the user drags on the range bar is the cut the
 * trim request gives the transcoder, and a failed transcode shows the failure and returns nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class,
        shadows = VideoTrimRangeTest.TrimRecorder.class,
        instrumentedPackages = "com.otaliastudios.transcoder.source")
public class VideoTrimRangeTest {

    /** Notes the cuts of each trim request, then builds it as the library does. */
    @Implements(TrimDataSource.class)
    public static class TrimRecorder {
        static final List<long[]> cuts = new ArrayList<>();
        @RealObject TrimDataSource real;

        @Implementation
        protected void __constructor__(DataSource source, long trimStartUs, long trimEndUs) {
            cuts.add(new long[] {trimStartUs, trimEndUs});
            Shadow.invokeConstructor(TrimDataSource.class, real, ClassParameter.from(DataSource.class, source),
                    ClassParameter.from(long.class, trimStartUs), ClassParameter.from(long.class, trimEndUs));
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final String video = new File(app.getCacheDir(), "picked.mp4").getAbsolutePath();

    @Before
    public void setUp() throws Exception {
        java.lang.reflect.Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.set(null, -1L);
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
    }

    @After
    public void tearDown() {
        TrimRecorder.cuts.clear();
    }

    @Test
    public void draggedStartIsTheTrimAndAFailedTranscodeReturnsNothing() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoTrimLauncherKt.startVideoTrim(host, video, 1000, new TrimVideoOperation());
        Intent sent = shadowOf(host).getNextStartedActivity();
        VideoTrimActivity trim = Robolectric.buildActivity(VideoTrimActivity.class, sent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        StoryCropVideoView crop = trim.findViewById(R.id.crop_video);
        RangeView bar = (RangeView) ((ViewGroup) crop.getChildAt(1)).getChildAt(1);
        int track = bar.getWidth() - 2 * bar.getHorizontalMargin();
        float from = bar.getHorizontalMargin();
        float to = from + track / 4f; // a quarter of the 10 s video
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, bar.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();

        trim.findViewById(R.id.iv_trim_ok).performClick();

        assertEquals(1, TrimRecorder.cuts.size());
        long msPerPx = (long) Math.ceil(10000f / track);
        assertEquals(2_500_000, TrimRecorder.cuts.get(0)[0], msPerPx * 1000); // cut from the start, in us
        assertEquals(0, TrimRecorder.cuts.get(0)[1]); // the end handle was left alone

        // the file can't be decoded here: the transcoder fails and the screen says so
        for (int i = 0; i < 200 && !trim.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(trim.isFinishing());
        assertEquals(trim.getString(R.string.trim_video_fail), ShadowToast.getTextOfLatestToast());
        assertNotEquals(VideoTrimActivity.RESULT_TRIM, shadowOf(trim).getResultCode());
    }
}
