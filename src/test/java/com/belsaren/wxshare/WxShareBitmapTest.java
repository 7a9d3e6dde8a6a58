package com.belsaren.wxshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A picture shared to the chat app is squeezed under the size the app accepts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WxShareBitmapTest {

    @Test
    public void bigPicturesGoDownInJpegQualityUntilTheyFit() {
        Bitmap flat = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        flat.eraseColor(0xff3366cc);
        byte[] small = WxShareUtils.companion.compressBitmap(flat, 32 * 1024);
        assertEquals((byte) 0x89, small[0]); // fits as it is: kept as PNG
        assertEquals('P', small[1]);

        Bitmap noise = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        Random random = new Random(7);
        for (int y = 0; y < 256; y++) {
            for (int x = 0; x < 256; x++) {
                noise.setPixel(x, y, 0xff000000 | random.nextInt(0xffffff));
            }
        }
        byte[] squeezed = WxShareUtils.companion.compressBitmap(noise, 64 * 1024);
        assertEquals((byte) 0xff, squeezed[0]); // JPEG
        assertEquals((byte) 0xd8, squeezed[1]);
        assertTrue(squeezed.length <= 64 * 1024);
        assertEquals(256, BitmapFactory.decodeByteArray(squeezed, 0, squeezed.length).getWidth());

        // nothing gets under 1 KB: it stops at the lowest quality tried instead of looping
        byte[] floor = WxShareUtils.companion.compressBitmap(noise, 1024);
        assertTrue(floor.length > 1024);
        assertEquals((byte) 0xff, floor[0]);
    }
}
