package renmera;

import android.content.Context;

/**
 * 应用初始化门面：负责按顺序初始化所有模块。
 * App initialization facade: Responsible for initializing all modules in order.
 */
public class AppInitializer {

    /**
     * Privacy, share, store and permission setup catch their own exceptions. An exception escaping
     * any other step stops every step after it.
     */
    public static void initAll(Context context) {
        // 初始化日志 / 统计 Initialize analytics
        AnalyticsInitializer.INSTANCE.initAnalytics(context);

        // Analytics is set up before the other modules in this sequence.
        AdInitializer.initAdLoader(context);

        // 初始化隐私 / Init privacy stack
        PrivacyInitializer.initSdks(context);

        MissionHelper.initMissions(context);

        // 初始化分享 / Init share module
        ShareInitializer.initShare(context);

        // 初始化资源商店 / Init store
        StoreInitializer.initStore(context);

        // 初始化权限 / Init permission
        PermissionInitializer.initPermissions(context);

        ConfigInitializer.INSTANCE.initConfig(context);

        // 初始化文本模块 / Init text module
        TextEngineInitializer.INSTANCE.initTextEngine();

        // 初始化多图拼接 / Init collage flow
        CollageInitializer.INSTANCE.initCollage(context);

        // 注册信息流跳转 Register feed routes
        FeedInitializer.INSTANCE.registerFeedListener();

        // 注册 Gallery
        GalleryLauncher.COMPANION.openGallery();

        SdkInitializer.INSTANCE.initSdk();

        // 初始化抠图SDK
        TricksInitializer.INSTANCE.initTricks();

        WallpaperDialogManager.INSTANCE.init();

        DeepLinkNavigator.companion.setNavObject(DeepLinkRouter2.INSTANCE.createDeepLinkHandler());

        PushInitializer.COMPANION.registerPush();

    }
}
