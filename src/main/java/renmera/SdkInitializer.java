package renmera;

public final class SdkInitializer {
    public static final SdkInitializer INSTANCE = new SdkInitializer();

    private SdkInitializer() {
    }

    /**
     * Each call registers a newly created tracker and callback.
     */
    public final void initSdk() {
        // 注册事件接收器
        ListenerHolder.Companion.registerWatcher(
            (SquareEventSink) new SquareEventTracker());

        // 注册回调
        ListenerHolder.Companion.registerCallback((Callback2) new SdkCallback());
    }
}
