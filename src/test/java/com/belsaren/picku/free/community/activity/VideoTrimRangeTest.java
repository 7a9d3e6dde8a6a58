/*
 * Robolectric tests of the video trim screen, with TrimRecorder shadowing TrimDataSource so that
 * each trim request's start and end, in microseconds, are recorded in a static list. Setup resets
 * the static click throttle and registers 10 s, 640x480 metadata for a cache path that is never
 * written. The first test drags the range bar's start handle a quarter of the track, confirms, and
 * checks the single recorded cut against 2,500,000 µs within one pixel's worth. It then polls
 * until the screen finishes with the failure toast and no trim result. The second test fills a
 * media store with one photo and one video, walks the publish editor's gallery to the video, keeps
 * the whole clip, and feeds the trim result back to the editor.
 */
package com.belsaren.picku.free.community.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.picku.free.community.mp4trim.RangeView;
import com.belsaren.picku.free.community.mp4trim.StoryCropVideoView;
import com.belsaren.picku.free.model.TrimVideoOperation;
import com.belsaren.picku.gallery.R;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.otaliastudios.transcoder.source.DataSource;
import com.otaliastudios.transcoder.source.TrimDataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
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
        /**
         * Static so the test can read it without a handle on the shadow instance; tearDown clears
         * it between tests.
         */
        static final List<long[]> cuts = new ArrayList<>();
        /**
         * The object under construction, handed back to the library's own constructor.
         */
        @RealObject TrimDataSource real;

        /**
         * Replaces the three-argument constructor. The cut is recorded first, then the real
         * constructor runs on the same object, so the source still behaves as the library builds
         * it.
         */
        @Implementation
        protected void __constructor__(DataSource source, long trimStartUs, long trimEndUs) {
            cuts.add(new long[] {trimStartUs, trimEndUs});
            // invokeConstructor runs the library constructor body that the shadow replaced;
            // skipping it would leave the real object's fields unset.
            Shadow.invokeConstructor(TrimDataSource.class, real, ClassParameter.from(DataSource.class, source),
                    ClassParameter.from(long.class, trimStartUs), ClassParameter.from(long.class, trimEndUs));
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The path is only a key for the metadata shadow. The first test never writes the file, which
     * is why its transcode fails.
     */
    private final String video = new File(app.getCacheDir(), "picked.mp4").getAbsolutePath();

    @Before
    public void setUp() throws Exception {
        // The same reflective reset of the static throttle; set with a boxed Long is unboxed into
        // the long field.
        java.lang.reflect.Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.set(null, -1L);
        // A duration of 10000 ms means a quarter of the track is 2500 ms, the start cut expected
        // below.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
    }

    @After
    public void tearDown() {
        // cuts is static, so without this a test's records would carry into the next test's size
        // check.
        TrimRecorder.cuts.clear();
    }

    @Test
    public void draggedStartIsTheTrimAndAFailedTranscodeReturnsNothing() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoTrimLauncherKt.startVideoTrim(host, video, 1000, new TrimVideoOperation());
        Intent sent = shadowOf(host).getNextStartedActivity();
        VideoTrimActivity trim = Robolectric.buildActivity(VideoTrimActivity.class, sent).setup().get();
        // Idling lets the screen lay out and add the range bar before its size is read.
        shadowOf(Looper.getMainLooper()).idle();

        StoryCropVideoView crop = trim.findViewById(R.id.crop_video);
        // The bar is found by position, as the second child of the crop view's second child, so a
        // change to that layout breaks this lookup.
        RangeView bar = (RangeView) ((ViewGroup) crop.getChildAt(1)).getChildAt(1);
        // The usable width between the two side margins, in px.
        int track = bar.getWidth() - 2 * bar.getHorizontalMargin();
        float from = bar.getHorizontalMargin();
        float to = from + track / 4f; // a quarter of the 10 s video
        // The events go through dispatchTouchEvent, so the view's normal touch path handles them;
        // y is the bar's vertical middle.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, bar.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // Confirming builds the TrimDataSource that the shadow records, then starts the transcode.
        trim.findViewById(R.id.iv_trim_ok).performClick();

        assertEquals(1, TrimRecorder.cuts.size());
        // One pixel's span in ms, rounded up. For example, a 900 px track gives ceil(11.11) = 12
        // ms, so the tolerance is 12000 µs.
        long msPerPx = (long) Math.ceil(10000f / track);
        assertEquals(2_500_000, TrimRecorder.cuts.get(0)[0], msPerPx * 1000); // cut from the start, in us
        assertEquals(0, TrimRecorder.cuts.get(0)[1]); // the end handle was left alone

        // the file can't be decoded here: the transcoder fails and the screen says so
        for (int i = 0; i < 200 && !trim.isFinishing(); i++) {
            // Sleeping gives the transcoder's worker thread real time, and idling runs what it
            // posts back; 200 rounds of 25 ms cap the wait near 5 s.
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(trim.isFinishing());
        assertEquals(trim.getString(R.string.trim_video_fail), ShadowToast.getTextOfLatestToast());
        // Any result code other than RESULT_TRIM passes, since the screen sent no trim back.
        assertNotEquals(VideoTrimActivity.RESULT_TRIM, shadowOf(trim).getResultCode());
    }
    /** A media store row for my file, as the system's scanner enters it. */
    private void enter(Uri table, File file, String mime, long duration) {
        // Builds the columns a scanner would enter for one file; the photo passes a duration of 0.
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        // Both rows share bucket id 1 and the name Camera, so they fall into one album.
        row.put(MediaStore.MediaColumns.BUCKET_ID, 1L);
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, "Camera");
        row.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        row.put(MediaStore.MediaColumns.WIDTH, 640);
        row.put(MediaStore.MediaColumns.HEIGHT, 480);
        row.put(MediaStore.MediaColumns.DURATION, duration);
        // DATE_ADDED is in seconds, hence the division of the millisecond clock.
        row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        // The insert reaches whichever provider is registered for the media authority; the second
        // test registers one before calling this.
        app.getContentResolver().insert(table, row);
    }

    private static void tap(View view) {
        // The idle also runs work that earlier taps posted, before this view is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the click throttle
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // Polls at most 150 times, each sleeping 20 ms of real time and advancing the looper 100
        // ms: about 3 s real and 15 s looper time. The final assert reports a timeout.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * The publish editor's gallery: my video picked from its videos album goes to the trim screen,
     * and the trim comes back to the editor. Nothing opens that editor while publishing is off
     * (SquareConfig.isFeatureEnabled()), so it is started as its own start method starts it.
     */
    @Test
    public void aVideoPickedForPublishingIsTrimmedAndComesBack() throws Exception {
        // The publish flow needs the SDK and app components, which the first test does without.
        renmera.SdkFacade.initSdkWithContext(app);
        renmera.AppInitializer.initAll(app);
        // The storage and media-image permissions are granted so that the gallery can query the
        // store.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_IMAGES");
        // Registers a media store provider under the media authority, so the inserts and the
        // gallery's queries both reach it.
        Robolectric.buildContentProvider(renmera.AlbumPickResultTest.MediaStoreProvider.class).create("media");
        File dir = app.getExternalFilesDir("Camera");
        File photo = new File(dir, "beach.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A small real JPEG, so the photo entry points at a decodable image.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File clip = new File(dir, "waves.mp4");
        // The clip's content is only a few bytes; its duration and size come from the metadata
        // shadow below.
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        enter(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo, "image/jpeg", 0);
        enter(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip, "video/mp4", 6000);
        // The retriever shadow answers by path, so this path must match the DATA column entered
        // for the clip.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");

        Activity preview = Robolectric.buildActivity(Activity.class).setup().get();
        renmera.PublishEditActivity.start(preview, "continue_shoot");
        ActivityController<renmera.PublishEditActivity> screen = Robolectric.buildActivity(renmera.PublishEditActivity.class,
                shadowOf(preview).getNextStartedActivity()).setup();
        renmera.PublishEditActivity publish = screen.get();
        RecyclerView buckets = publish.findViewById(R.id.rv_album_bucket);
        // The gallery loads asynchronously, so the album list is polled until it holds its three
        // buckets.
        waitFor(() -> buckets.getAdapter() != null && buckets.getAdapter().getItemCount() == 3); // recent, videos, Camera
        tap(publish.findViewById(R.id.tv_bucket)); // the album list
        // The videos album is found by its localized title rather than by position.
        View videos = null;
        for (int i = 0; i < buckets.getChildCount(); i++) {
            TextView name = buckets.getChildAt(i).findViewById(R.id.album_name);
            // contentEquals compares the string with the view's CharSequence text directly.
            if (publish.getString(R.string.video_title).contentEquals(name.getText())) {
                videos = buckets.getChildAt(i);
            }
        }
        tap(videos);
        RecyclerView list = publish.findViewById(R.id.rv_list);
        // The list switches to the video adapter, holding exactly the one clip entered.
        waitFor(() -> list.getAdapter() instanceof renmera.VideoAlbumAdapter && list.getChildCount() == 1);
        tap(list.getChildAt(0)); // my video
        tap(publish.findViewById(R.id.tv_next));

        // The editor starts the trim for a result, so the intent is read from the for-result
        // record.
        ShadowActivity.IntentForResult toTrim = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(VideoTrimActivity.class.getName(), toTrim.intent.getComponent().getClassName());
        // The trim screen receives the clip's file path in extra_data.
        assertEquals(clip.getPath(), toTrim.intent.getStringExtra("extra_data"));
        VideoTrimActivity trim = Robolectric.buildActivity(VideoTrimActivity.class, toTrim.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        tap(trim.findViewById(R.id.iv_trim_ok)); // the whole clip kept
        assertTrue(trim.isFinishing());
        assertEquals(VideoTrimActivity.RESULT_TRIM, shadowOf(trim).getResultCode());
        Intent cut = shadowOf(trim).getResultIntent();
        // With nothing cut, the result data is the original file's URI.
        assertEquals(Uri.fromFile(clip), cut.getData());
        // Feeds the trim result back through the editor's result handler; the editor must stay
        // open afterwards.
        shadowOf(publish).receiveResult(toTrim.intent, VideoTrimActivity.RESULT_TRIM, cut);
        assertFalse(publish.isFinishing());
        screen.pause().stop().destroy(); // its menu manager leaves the process-wide registry
    }
}
