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
        // The guide screens' watcher, and their banner links open as the app's other links do
        CallbackHolder.register(new SquareEventTracker(),
            (context, link, operationType) -> DeepLinkNavigator.openDeepLink(link, context, null));

        // 注册回调
        ListenerHolder.Companion.registerCallback((Callback2) new SdkCallback());
    }
}
