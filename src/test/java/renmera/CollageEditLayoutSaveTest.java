package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.picku.free.utils.PuzzleResultOperationImpl;
import com.fennomex.camera.lite.puzzle.R;
import com.fennomex.camera.lite.utils.ClickUtils;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The collage editor: two picked photos fill a layout, another layout rearranges them, save goes on to the result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CollageEditLayoutSaveTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        SdkFacade.initSdkWithContext(app);
        AppInitializer.initAll(app); // as the application starts
        java.lang.reflect.Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -1L);
    }

    private static int colorAtCentre(PuzzlePiece piece) {
        Bitmap b = piece.getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void picksFillTheLayoutAnotherLayoutRearrangesAndSaveOpensTheResult() throws Exception {
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(
                PhotoEditSaveTest.photo(app, "left.jpg", Color.RED), PhotoEditSaveTest.photo(app, "right.jpg", Color.BLUE)));
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        new PuzzleResultOperationImpl().onPuzzleResult(gallery, paths, Arrays.asList(
                BitmapFactory.decodeFile(paths.get(0)), BitmapFactory.decodeFile(paths.get(1))));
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
    }
}
