/*
 * Tests the before/after card, which is drawn into bitmaps with native graphics and checked pixel
 * by pixel. The first test checks where the divider line and its arrows land after the divider
 * moves. The second checks that a label set after layout ends inside the card's right margin. The
 * third checks that pictures loaded from files are handed to the view on the main thread.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;

import com.fennomex.camera.widget.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The before/after picture of a template card: the line between the two sides, with its arrows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeforeAfterCardTest {

    @Test
    public void theArrowsSitBesideTheLineWhereverItIsMoved() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Each colour is distinct, so a pixel tells which part of the card drew it.
        BifacialView card = new BifacialView(host, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.arrowVisibility, "true")
                .addAttribute(R.attr.arrowColor, "#FFFF0000")
                .addAttribute(R.attr.delimiterColor, "#FF0000FF")
                .addAttribute(R.attr.delimiterWidth, "2px")
                .addAttribute(R.attr.arrowWidth, "20px")
                .addAttribute(R.attr.arrowHeight, "20px")
                .addAttribute(R.attr.arrowMargin, "4px")
                .build());
        // Measuring and laying out by hand gives the card an exact 400 by 200 size without
        // attaching it to a window.
        card.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        card.layout(0, 0, 400, 200);

        // The position is a percentage of the width: 50 of 400 gives 200.
        card.setDelimiterPosition(50); // the line moves to the middle, x 200
        Bitmap shown = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        card.draw(new Canvas(shown));
        // Row 10 lies well above the arrows, which are checked at mid-height, so only the line can
        // be blue there.
        assertEquals(Color.BLUE, shown.getPixel(200, 10)); // the line
        // The line is 2 px wide, so its left edge is at 199; less the 4 px margin, the arrow ends
        // at 195, and with its 20 px width it starts at 175. On the right, 201 plus 4 gives 205.
        assertEquals(Color.RED, shown.getPixel(190, 100)); // the left arrow, 175..195 wide, 4 px off the line
        assertEquals(Color.RED, shown.getPixel(210, 100)); // the right arrow, 205..225
    }

    @Test
    public void aLabelSetAfterLayoutEndsInsideTheRightMargin() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the text colour is set, so any red pixel comes from the label.
        BifacialView card = new BifacialView(host, Robolectric.buildAttributeSet().addAttribute(R.attr.textColor, "#FFFF0000").build());
        // Attaching the card lets it take the activity's layout size before the label is set.
        host.setContentView(card);
        shadowOf(Looper.getMainLooper()).idle();
        card.setDelimiterPosition(0); // the right side fills the card
        card.setRightText("After");
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap shown = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
        card.draw(new Canvas(shown));
        // Columns are scanned in ascending order, so the last match is the largest column that
        // holds any red.
        int rightmost = 0; // the label's last red column
        for (int x = 0; x < shown.getWidth(); x++) {
            for (int y = 0; y < shown.getHeight(); y++) {
                rightmost = shown.getPixel(x, y) == Color.RED ? x : rightmost;
            }
        }
        // Zero means no red was found, so the first condition also checks that the label was
        // drawn.
        assertTrue(rightmost > 0 && rightmost < card.getWidth() - 16); // 16 dp from the right edge
    }

    @Test
    public void loadedPicturesAreSetOnTheMainThread() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A real 40 by 40 PNG on disk gives loadImages a file it can decode.
        File picture = new File(host.getCacheDir(), "before.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A one-element array lets the anonymous subclass record the thread from inside its
        // override.
        Thread[] setOn = new Thread[1];
        BifacialView card = new BifacialView(host, Robolectric.buildAttributeSet().build()) {
            @Override
            public void setDrawableLeft(Drawable drawable) {
                setOn[0] = Thread.currentThread();
                super.setDrawableLeft(drawable);
            }
        };
        host.setContentView(card);
        // The same file serves both sides; only the left side's setter is watched.
        card.loadImages(picture.getPath(), picture.getPath(), 40, 40);
        // Loading may finish off the test thread, so the test polls until the setter has run.
        FaceCameraSetup.waitFor(() -> setOn[0] != null);
        assertEquals(Looper.getMainLooper().getThread(), setOn[0]);
    }
}
