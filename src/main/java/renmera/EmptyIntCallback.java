package renmera;

/**
 * Position callback for the adapter that ignores the position.
 */
final class EmptyIntCallback extends dbn implements dad {
    /**
     * A shared instance. Each position passed in is unboxed and then discarded.
     */
    public static final EmptyIntCallback instance = new EmptyIntCallback();

    EmptyIntCallback() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        onPosition(((Number) obj).intValue());
        return cwr.a;
    }

    public final void onPosition(int i) {
    }
}
