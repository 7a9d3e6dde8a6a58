/*
 * Creates a new default Paint on every invoke. As the initializer of a lazy value, it gives each
 * view that holds such a value a single Paint.
 */
package renmera;

import android.graphics.Paint;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class PaintProvider extends Lambda implements Function0 {
    public static final PaintProvider INSTANCE = new PaintProvider();

    @Override
    public Object invoke() {
        return this.createPaint();
    }

    public final Paint createPaint() {
        return new Paint();
    }

    PaintProvider() {
        super(0);
    }
}
