package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.puzzle.R;
import com.fennomex.camera.lite.utils.ClickUtils;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The collage: the collage link opens the gallery, two ticked photos go on with "Next", fill a layout, another layout rearranges them, save goes on to the result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CollageEditLayoutSaveTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        PhotoEditSaveTest.startWithStoragePermissions(app); // as the application starts
        Robolectric.buildContentProvider(AlbumPickResultTest.MediaStoreProvider.class).create("media");
        java.lang.reflect.Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -1L);
        java.lang.reflect.Field loader = DataManager.class.getDeclaredField("instance"); // made once a process
        loader.setAccessible(true);
        loader.set(null, null);
        GalleryStateHolder.INSTANCE.getItems().clear(); // a picker session an earlier test left
    }

    private static int colorAtCentre(PuzzlePiece piece) {
        Bitmap b = piece.getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void picksFillTheLayoutAnotherLayoutRearrangesAndSaveOpensTheResult() throws Exception {
        FaceCameraSetup.cameraPhoto(app, "right.jpg", Color.BLUE, 1000);
        FaceCameraSetup.cameraPhoto(app, "left.jpg", Color.RED, 2000); // the newer one, first in the gallery
        // the collage link as Android hands it to the app
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("xapplink://com.renmera.photo.editor/collage"))
                .setPackage(app.getPackageName());
        ActivityInfo handler = app.getPackageManager().resolveActivity(link, 0).activityInfo;
        Robolectric.buildActivity(DeepLinkLauncherActivity.class, link.setClassName(app, handler.name)).setup();
        MediaSelectActivity gallery = Robolectric.buildActivity(MediaSelectActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(app).clearNextStartedActivities(); // the home screen the link stacks below the gallery
        RecyclerView grid = gallery.findViewById(com.belsaren.picku.gallery.R.id.recyclerView);
        PhotoEditSaveTest.waitFor(() -> grid.getChildCount() == 2);
        for (int i = 0; i < 2; i++) { // tick both, the red one first
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View tick = grid.getChildAt(i).findViewById(com.belsaren.picku.gallery.R.id.check_view);
            assertTrue(tick.isShown()); // a picker of several shows its tick boxes
            tick.performClick();
        }
        PictureSelectionManager picks = GalleryStateHolder.INSTANCE.getFirstItem();
        PhotoEditSaveTest.waitFor(() -> picks.getSelectedPictures().size() == 2 && picks.getSelectedIds().size() == 2
                && PictureSelectionManager.getBitmaps(picks).size() == 2); // the picks' small copies are loaded
        TextView next = gallery.findViewById(com.belsaren.picku.gallery.R.id.media_select_confirm);
        assertEquals(gallery.getString(com.belsaren.picku.gallery.R.string.media_select_next, 2), next.getText().toString());
        next.performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        PuzzleEditActivity editor = Robolectric.buildActivity(PuzzleEditActivity.class, sent).setup().get();

        PuzzleView collage = editor.findViewById(R.id.puzzle_view);
        PhotoEditSaveTest.waitFor(() -> collage.getSelectedPiece() != null);
        assertEquals("1-2-0", collage.getPuzzleLayout().getLayoutName());
        PuzzleArea top = collage.getSelectedPiece().getArea(); // the first pick fills the upper half
        assertTrue(Color.red(colorAtCentre(collage.getSelectedPiece())) > 200);
        assertTrue(top.getWidth() > top.getHeight());

        // the layout strip is open ("v2"): tap the second layout tile (after the random one) and keep it
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_bottom_adjust_layout).getVisibility());
        RecyclerView strip = editor.findViewById(R.id.rcv_layout);
        strip.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.img_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1-2-1", collage.getPuzzleLayout().getLayoutName()); // the tapped two-photo layout
        PuzzleArea left = collage.getSelectedPiece().getArea(); // now side by side: the first pick on the left
        assertTrue(Color.red(colorAtCentre(collage.getSelectedPiece())) > 200);
        assertTrue(left.getHeight() > left.getWidth());
        assertTrue(left.getRight() <= collage.getWidth() / 2f + 1);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        editor.findViewById(R.id.save_button).performClick();
        Intent[] result = new Intent[1];
        PhotoEditSaveTest.waitFor(() -> (result[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(CompletePageActivity.class.getName(), result[0].getComponent().getClassName());
        File saved = new File(result[0].getStringExtra("image_path"));
        Bitmap written = BitmapFactory.decodeFile(saved.getPath());
        assertNotNull(written);
        assertEquals(collage.getWidth(), written.getWidth());
        try (android.database.Cursor listed = app.getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"mime_type"}, "_data = ?", new String[]{saved.getCanonicalPath()}, null)) {
            assertEquals("the gallery lists the saved collage", 1, listed.getCount());
            listed.moveToFirst();
            assertEquals("a JPEG is listed as one", "image/jpeg", listed.getString(0));
        }
    }
}
