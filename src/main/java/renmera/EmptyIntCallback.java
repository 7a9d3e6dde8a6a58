/*
 * Supplies one shared position callback that unboxes its Number argument to an int, ignores it and
 * returns Unit, so an adapter can be given a no-op handler.
 */
package renmera;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Position callback for the adapter that ignores the position.
 */
final class EmptyIntCallback extends Lambda implements Function1 {
    public static final EmptyIntCallback instance = new EmptyIntCallback();

    EmptyIntCallback() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        onPosition(((Number) obj).intValue());
        return Unit.INSTANCE;
    }

    public final void onPosition(int i) {
    }
}
