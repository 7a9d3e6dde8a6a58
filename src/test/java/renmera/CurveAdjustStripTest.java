package renmera;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The curves tool: the per-channel curves become the 256-level strip the tone-curve shader looks colours up in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CurveAdjustStripTest {
    private static CGPoint[] identity() {
        return new CGPoint[]{new CGPoint(0, 0), new CGPoint(255, 255)};
    }

    @Test
    public void channelCurvesAndTheSharedCurveAddUpAndClamp() {
        ToneCurveFilter curves = new ToneCurveFilter(
                new CGPoint[]{new CGPoint(0, 0), new CGPoint(128, 160), new CGPoint(255, 255)}, identity(), identity());
        Bitmap strip = curves.buildCurveBitmap();
        assertEquals(256, strip.getWidth());
        assertEquals(1, strip.getHeight());
        int mid = strip.getPixel(128, 0);
        assertEquals(160, Color.red(mid)); // red lifted through its point
        assertEquals(128, Color.green(mid));
        assertEquals(128, Color.blue(mid));

        curves.setRgbPoints(new CGPoint[]{new CGPoint(0, 40), new CGPoint(255, 255)}); // shared curve lifts the blacks
        Bitmap lifted = curves.buildCurveBitmap();
        assertEquals(40, Color.green(lifted.getPixel(0, 0)));
        assertEquals(255, Color.red(lifted.getPixel(255, 0))); // clamped at white

        curves.setRedPoints(new CGPoint[0]); // no points: the red curve stays as it was
        assertEquals(Color.red(lifted.getPixel(128, 0)), Color.red(curves.buildCurveBitmap().getPixel(128, 0)));
        assertEquals(true, Color.red(lifted.getPixel(128, 0)) > Color.green(lifted.getPixel(128, 0)));
    }
}
