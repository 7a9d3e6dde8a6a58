package renmera;

public final class ListenerHolder {

    /**
     * Both holders are static, so each keeps its object for the life of the process until a setter
     * replaces it. Passing null clears it.
     */
    private static SquareEventSink watcher;
    private static Callback2 callback;
    /**
     * Companion forwards each call to the static methods. registerCallback and registerWatcher do
     * exactly what setCallback and setWatcher do.
     */
    public static final ListenerHolder.Companion Companion = new ListenerHolder.Companion();


    public static final Callback2 getCallback() {
        return callback;
    }

    public static final void setCallback(Callback2 callback) {
        ListenerHolder.callback = callback;
    }

    public static final void setWatcher(SquareEventSink watcher) {
        ListenerHolder.watcher = watcher;
    }

    public static final class Companion {
        public final void setWatcher(SquareEventSink watcher) {
            ListenerHolder.setWatcher(watcher);
        }

        public final Callback2 getCallback() {
            return ListenerHolder.getCallback();
        }

        public final void setCallback(Callback2 callback) {
            ListenerHolder.setCallback(callback);
        }

        public final void registerCallback(Callback2 callback) {
            this.setCallback(callback);
        }

        public final void registerWatcher(SquareEventSink watcher) {
            this.setWatcher(watcher);
        }

        private Companion() {
        }
    }
}
