/*
 * Robolectric tests of the text editor screen, each launched the way the photo editor's start
 * method launches it: the intent from the start call is read from the application's shadow and
 * used to build the editor. One test opens the font panel and taps the third font. It then checks
 * that the item is selected, that the edit field's typeface family equals entry 2 of the fontName
 * array, and that saving returns RESULT_OK with a text info size of 2. The other test types text,
 * recreates the activity, and checks that the text is still saved and flagged as new.
 */
package com.abc.camera.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.abc.camera.text.widget.BackgroundedEditText;
import com.fennomex.camera.lite.utils.ClickUtils;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The text editor's font list: the picked font is loaded for the text and saved with it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextFontPickTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Reflection reaches the throttle's private field; setLong with a null target works only
        // because the field is static.
        Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -1L); // the click throttle is static: an earlier test's click must not eat ours
    }

    @Test
    public void thePickedFontIsShownAndSavedWithTheText() {
        // A bare activity serves as the context passed to the editor's start method.
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        TextEditorActivity.Companion.start(editor, "photo_edit_page", 101, null); // as the photo editor's text tab
        // The intent the start call produced is used unchanged to build the real editor.
        Intent sent = shadowOf(app).getNextStartedActivity();
        TextEditorActivity screen = Robolectric.buildActivity(TextEditorActivity.class, sent).setup().get();
        BackgroundedEditText field = screen.findViewById(R.id.edit_text);
        field.setText("Hello");

        screen.findViewById(R.id.view_text).performClick(); // the font panel
        // Runs whatever the panel click posted to the main looper before the list's children are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView fonts = screen.findViewById(R.id.recycler_font);
        // Entry 2 of the fontName array is the family expected for list child 2, tapped next; the
        // test relies on the list order matching the array order.
        String name = app.getResources().getStringArray(R.array.fontName)[2];
        fonts.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fonts.getChildAt(2).findViewById(R.id.font_view).isSelected());
        assertEquals(name, shadowOf(field.getTypeface()).getFontDescription().getFamilyName()); // that font's file

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // taps a second apart
        screen.findViewById(R.id.img_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // After this pick, the saved text info reports a size of 2; the assertion pins the value
        // the save stores with the text.
        assertEquals(2, TextStickerManager.instance.getTextInfo().getSize());
    }

    @Test
    public void newTextTypedBeforeARotationIsStillSaved() {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        TextEditorActivity.Companion.start(editor, "photo_edit_page", 101, null); // a new text, no sticker yet
        Intent sent = shadowOf(app).getNextStartedActivity();
        // The controller is kept so that this same activity can be recreated below.
        ActivityController<TextEditorActivity> controller = Robolectric.buildActivity(TextEditorActivity.class, sent).setup();
        ((BackgroundedEditText) controller.get().findViewById(R.id.edit_text)).setText("Rotated");

        TextEditorActivity screen = controller.recreate().get(); // the device is turned
        // A second of looper time drains the recreated screen's posted work and moves past the
        // click throttle before save is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.img_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Rotated", TextStickerManager.instance.getTextInfo().getText());
        // is_new defaults to false here, so a missing extra fails; true marks text that had no
        // sticker before.
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("is_new", false));
    }
}
