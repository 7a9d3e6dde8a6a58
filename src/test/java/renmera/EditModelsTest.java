/*
 * Plain checks of three editor models with no editor opened. The first covers how LimitTextWatcher
 * trims and caps an EditText and what it reports as accepted. The second covers the collage
 * layouts for three photos and an empty result for ten. The third covers BlurConfig's JSON round
 * trip, its default size and its equality rules.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.RectF;
import android.os.Looper;
import android.widget.EditText;

import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.puzzle.PuzzleLayoutFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The tag text limit of the editor and the collage layouts for a number of photos. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditModelsTest {

    @Test
    public void tagTextIsTrimmedAndCappedAtTheLimit() {
        Application app = RuntimeEnvironment.getApplication();
        EditorAppHelper.init(app);
        EditText field = new EditText(app);
        List<String> accepted = new ArrayList<>();
        // The anonymous subclass records every text the watcher reports, so the last entry is the
        // latest accepted text.
        field.addTextChangedListener(new LimitTextWatcher(field, 5) {
            @Override
            public void onLimitedText(String text) {
                accepted.add(text);
            }
        });

        // Trimming two leading spaces and one trailing space leaves abcdefg, seven characters,
        // which is then cut to the limit of five: abcde.
        field.setText("  abcdefg ");
        assertEquals("abcde", field.getText().toString()); // nothing earlier: cut to the limit
        field.setText("ab ");
        // ab followed by a space trims to ab, which fits within five, so it becomes the last
        // accepted text.
        assertEquals("ab", accepted.get(accepted.size() - 1));
        field.setText("abcdefgh");
        assertEquals("ab", field.getText().toString()); // over the limit: the last good text is back
        assertEquals("ab", accepted.get(accepted.size() - 1));
        // Runs anything the watcher posted to the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void threePhotoCollagesCutTheFrameInThree() {
        List<PhotoPiece> layouts = PuzzleLayoutFactory.getPuzzleLayouts(3);
        // At least six layouts are needed because the loop below reads theme indices 0 to 5.
        assertTrue(layouts.size() >= 6);
        for (int theme = 0; theme < 6; theme++) {
            PhotoPiece layout = layouts.get(theme);
            // Layout names follow the pattern 1-3-theme; the loop checks this for themes 0 to 5.
            assertEquals("1-3-" + theme, layout.getLayoutName());
            layout.setOuterBounds(new RectF(0, 0, 300, 300));
            layout.layout();
            assertEquals(layout.getLayoutName(), 3, layout.getAreaCount());
        }

        // The three areas of this layout must each be 300 wide and 300 / 3 = 100 high in a 300x300
        // frame, within half a pixel.
        PhotoPiece rows = PuzzleLayoutFactory.createLayout(1, 3, 2);
        rows.setOuterBounds(new RectF(0, 0, 300, 300));
        rows.layout();
        for (int i = 0; i < 3; i++) {
            assertEquals(100f, rows.getArea(i).getHeight(), 0.5f);
            assertEquals(300f, rows.getArea(i).getWidth(), 0.5f);
        }
        // An unsupported count of ten gives an empty list rather than an exception.
        assertTrue(CollageLayouts.getLayouts(10).isEmpty());
    }

    @Test
    public void blurSettingsRoundTripAndCompareByTheirKind() throws Exception {
        BlurConfig radial = new BlurConfig();
        radial.type = 101;
        radial.size = 30;
        radial.centerX = 120;
        radial.centerY = 80;
        radial.radius = 40;
        radial.angle = 15f;
        // Turned into a string and parsed back, so the round trip goes through real JSON text and
        // not just the same object.
        BlurConfig restored = BlurConfig.fromJson(new org.json.JSONObject(radial.toJson().toString()));
        assertEquals(radial, restored);
        restored.radius = 41;
        assertFalse(radial.equals(restored)); // a radial blur compares its centre and radius

        BlurConfig plain = BlurConfig.fromJson(new org.json.JSONObject("{\"type\":1}"));
        // JSON that carries only a type gets a size of 10 by default.
        assertEquals(10, plain.size);
        BlurConfig moved = plain.copy();
        moved.centerX = 99;
        assertEquals(plain, moved); // other kinds compare type and size only
        assertTrue(new BlurConfig().equals(null)); // no blur equals no config
    }
}
