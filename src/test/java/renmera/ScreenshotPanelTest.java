/*
 * Writes a 100x200 PNG, starts the screenshot panel on its path, and builds the panel from the
 * intent that start sends. The test checks that the six tool views are shown with a width and that
 * the preview is sized to 40% of the picture. It then taps crop and expects an editor intent
 * carrying the path and a menu id, with the panel finishing.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;

import com.fennomex.camera.lite.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A new screenshot shows the floating panel with its tools; its crop tool opens the editor on that picture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenshotPanelTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void cropToolOpensTheEditorOnTheScreenshot() throws Exception {
        SdkFacade.initSdkWithContext(app);
        // The picture's size sets the preview size checked below: 40% of 100 by 200 gives 40 by
        // 80.
        File shot = new File(app.getCacheDir(), "Screenshot_1.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // start launches through the application, so the panel intent is read from the
        // application's shadow.
        ScreenShotActivity.start(app, shot.getPath());
        Intent panelIntent = shadowOf(app).getNextStartedActivity();
        ScreenShotActivity panel = Robolectric.buildActivity(ScreenShotActivity.class, panelIntent).setup().get();

        // Runs posted layout work so the tool views have a width.
        shadowOf(Looper.getMainLooper()).idle();
        // The close button and the preview come from one resource class and the other tools from
        // another, so ids from both are checked.
        for (int tool : new int[]{org.natural.R.id.iv_close, R.id.iv_share, R.id.iv_crop, R.id.iv_mosaic, R.id.iv_brush, R.id.iv_text}) {
            assertTrue("each tool shows", panel.findViewById(tool).isShown() && panel.findViewById(tool).getWidth() > 0);
        }
        ViewGroup.LayoutParams preview = panel.findViewById(org.natural.R.id.iv_image).getLayoutParams();
        assertEquals("the preview is 40% of the picture", 40, preview.width);
        assertEquals(80, preview.height);

        panel.findViewById(R.id.iv_crop).performClick();
        Intent editor = shadowOf(panel).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(shot.getPath(), editor.getStringExtra("image_path"));
        // The editor is expected to get menu id 10010; -1 is the fallback if the extra is missing.
        assertEquals(10010, editor.getIntExtra("extra_menu_id", -1));
        assertTrue(panel.isFinishing());
    }
}
