package renmera;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Lays out text for views that draw it themselves.
 */
public final class TextLayoutHelper {

    private TextLayoutHelper() {
    }

    /**
     * Left-aligned lines of text wrapped at width (at least 1 px), with the paint's own spacing.
     */
    public static Layout buildLayout(CharSequence text, TextPaint paint, int width) {
        int w = Math.max(1, width);
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, w)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setIncludePad(false)
                .build();
    }
}
