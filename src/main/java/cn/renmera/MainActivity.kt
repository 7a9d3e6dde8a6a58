/*
 * Runs the app's home screen: a bottom bar of tab rows and a centre shutter button drives a pager
 * that cannot be swiped, and its pages are built once by createFragments during onCreate. Intent
 * extras captured in onCreate and onNewIntent go through two string dispatchers, which start other
 * screens or switch pages. After the first frame, onPostCreate posts showNextScreen. That either
 * reveals the permission panel, which onResume hides later, or queues one delayed message on the
 * inherited handler. exitApp shows an exit interstitial, and the exitAdShown flag makes the next
 * onRestart finish the activity.
 */
package cn.renmera

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.belsaren.picku.free.CameraApp
import com.belsaren.picku.free.activity.CommonSplashAdActivity
import com.belsaren.picku.free.activity.HomeBaseActivity
import com.belsaren.picku.free.activity.MainTab
import com.belsaren.picku.free.activity.SplashAdManager
import com.belsaren.picku.free.template.RecommendPlayListActivity
import com.belsaren.picku.free.template.TemplateFeatureFlags
import com.belsaren.picku.free.template.TemplateHomeFragment
import com.belsaren.picku.free.view.PermissionDialog
import com.fennomex.camera.base.FragmentListPagerAdapter
import com.fennomex.camera.lite.R
import com.fennomex.camera.lite.ad.AdPreloader
import com.fennomex.camera.lite.ad.NativeAdController
import com.fennomex.camera.lite.utils.ActivityTracker
import com.fennomex.camera.lite.utils.ClickUtils
import com.fennomex.camera.lite.utils.EventBus
import com.fennomex.camera.lite.utils.AppFlags
import com.fennomex.camera.lite.utils.GamelyPlayManager
import com.fennomex.camera.lite.utils.GamelyPlayType
import com.fennomex.camera.lite.utils.GiftPackPrefs
import com.fennomex.camera.lite.utils.ShareTargets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.avengers.bridge.openapi.interstitial.AvengersInterstitialAd
import org.avengers.bridge.openapi.interstitial.AvengersInterstitialAdEventLisener
import org.avengers.bridge.openapi.widget.AvengersSplashViewBinder
import renmera.ActivityRouter
import renmera.AdPlacements
import renmera.CameraHostActivity
import renmera.DeepLinkNavigator
import renmera.DiscoverFragment
import renmera.ExitAppAdHelper
import renmera.StatusBarHelper
import renmera.MineFragment
import renmera.NoScrollViewPager
import androidx.core.content.PermissionChecker
import renmera.PickupFeatureFlags
import renmera.PlayingStimulateStore
import renmera.SettingsActivity
import renmera.StatEvents
import renmera.UpdateConfig
import renmera.UriDetailLauncher

/**
 * Implements View.OnClickListener so that one onClick serves the four tab rows and the shutter
 * button wired in readFormSource. The handler, formSource, backMode, isStimulateEnabled and
 * isFeatureUnlocked used below come from HomeBaseActivity.
 */
class MainActivity : HomeBaseActivity(), View.OnClickListener {

    /**
     * 当前 ViewPager 的 Fragment 列表
     */
    private var fragments: ArrayList<Fragment>? = null

    /**
     * Fragment 适配器
     */
    private var pagerAdapter: FragmentListPagerAdapter? = null

    /**
     * 首页来源参数
     */
    private var homeSource: String? = null

    /**
     * intent 中的扩展标记
     */
    private var extraTag: String? = null

    /**
     * 来自通知栏的扩展标记
     */
    private var notificationExtraTag: String? = null

    /**
     * 首页是否处于"返回置顶"模式
     */
    private var backToTop = false

    /**
     * 隐私权限弹窗是否正在显示
     */
    private var privacyShown = false

    /**
     * 退屏广告是否已展示
     */
    private var exitAdShown = false
    /**
     * Request code sent with the READ_PHONE_STATE request in setupTabs.
     */
    private val permissionRequestCode = 1000
    /**
     * Read once when the activity object is built. It decides whether the shutter button opens the
     * camera and tab 2 the cutout picker, or the reverse, in readFormSource, onClick and
     * reportTabClick alike.
     */
    private val isCameraMode = PickupFeatureFlags.isTutorialEnabled()

    // 是否展示第 3 个 Tab
    private val showExtraTab = TemplateFeatureFlags.shared.isFeedEnabled()

    /**
     * 允许展示的 Tab 类型
     */
    override fun getTabTypes(): List<Int> = getTabIds()

    /**
     * Tab 类型列表
     */
    fun getTabIds(): ArrayList<Int> {
        // Builds a new list on each call, so a caller that changes it does not affect later calls;
        // getTabTypes passes this list to the base class.
        return arrayListOf(6, 7, 8, 9, 10, 12, 11)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both extras are stored before parseIntentData runs, because the dispatch at its end
        // reads these two fields; a missing extra stays null and then dispatches nothing.
        extraTag = getIntent()?.getStringExtra("extra_tag")
        notificationExtraTag = getIntent()?.getStringExtra("notification_extra_tag")

        // 初始化底部导航栏
        readFormSource()
        // 初始化页面并处理 intent 标记
        parseIntentData()

        // A new scope on the default dispatcher runs share-target setup and splash-ad loading off
        // the main thread; this scope is not tied to the activity lifecycle, so finishing the
        // activity does not cancel it.
        CoroutineScope(Dispatchers.Default).launch {
            ShareTargets.init(application)
            SplashAdManager.getInstance(application).loadSplashAds(this@MainActivity)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // formSource is checked before the extras are replaced. When it contains gift_pack,
        // message 1006 is queued 500 ms later, the gift source is set, and the trigger event
        // carries the stored gift id, the same steps showNextScreen takes.
        if (formSource?.contains("gift_pack") == true) {
            handler.sendEmptyMessageDelayed(1006, 500)
            setGiftSource("gift_notification")
            StatEvents.logNamedTriggerEvent(
                "gift_notification",
                "gift_notification",
                GiftPackPrefs.getGiftId(this)
            )
        }
        // Both tag fields are overwritten, with null when the new intent lacks them, so a tag from
        // the earlier intent is not dispatched a second time.
        extraTag = intent?.getStringExtra("extra_tag")
        notificationExtraTag = intent?.getStringExtra("notification_extra_tag")
        // The same two dispatchers run as at the end of parseIntentData, in the same order:
        // extraTag first, then notificationExtraTag.
        cancelTimer()
        handleNotificationTag()
    }

    override fun onDismissed() {
        super.onDismissed()
        // Once the base class reports a dismissal, native ads are requested in advance for the
        // placement keys that AdPlacements gives for 94 and 100.
        NativeAdController.preloadNativeAd(AdPlacements.getPlacementKey(94))
        NativeAdController.preloadNativeAd(AdPlacements.getPlacementKey(100))
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // UpdateConfig.enabled is cleared here. showNextScreen is then posted with a delay of
        // CameraApp.FIRST_START_DELAY, so it runs after onCreate, onStart and this callback have
        // finished and the views exist.
        UpdateConfig.enabled = false
        handler.postDelayed({
            showNextScreen(this@MainActivity)
        }, CameraApp.FIRST_START_DELAY)

    }

    private fun setupTabs() {
        // Runtime permissions exist only from API 23 on, so older devices skip this. Here -1 is
        // PermissionChecker.PERMISSION_DENIED, which means a permission already granted triggers
        // no request. It is called only from showNextScreen when the permission panel is revealed.
        if (Build.VERSION.SDK_INT >= 23) {
            if (PermissionChecker.checkSelfPermission(
                    this as Context,
                    "android.permission.READ_PHONE_STATE"
                ) == -1
            ) {
                requestPermissions(
                    arrayOf<String?>("android.permission.READ_PHONE_STATE"),
                    permissionRequestCode
                )
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        // The order matters. After an exit ad has been shown, coming back finishes the activity
        // before anything else runs. When shouldShowEnforce returns true, nothing more is queued.
        if (exitAdShown) {
            finish()
            return
        }
        if (shouldShowEnforce()) {
            return
        }
        // Message 1009 is queued only while GamelyPlayManager has not loaded and its first-page
        // check passes.
        if (!GamelyPlayManager.loaded) {
            if (GamelyPlayManager.shouldShow(this, GamelyPlayType.TYPE_FIRST_PAGE)) {
                handler.sendEmptyMessageDelayed(1009, 500)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // privacyShown is set only by showNextScreen. The next resume after that, such as the one
        // after the system permission dialog closes, hides the panel and queues at most one
        // message: 1009 is preferred, and 1011 is queued only when all four stimulate conditions
        // hold. It then clears the flag so this block runs once.
        if (privacyShown) {
            findViewById<FrameLayout>(R.id.privacy_root_layout).visibility = View.GONE
            if (GamelyPlayManager.shouldShow(this, GamelyPlayType.TYPE_FIRST_PAGE)) {
                handler.sendEmptyMessageDelayed(1009, 500)
            } else if (isStimulateEnabled &&
                PlayingStimulateStore.isPlayingEnabled() &&
                isFeatureUnlocked &&
                !PlayingStimulateStore.isShowStimulateDialog()
            ) {
                handler.sendEmptyMessageDelayed(1011, 500)
            }
            privacyShown = false
        }
        // The status bar is black only while the tab 3 icon is selected, which matches the colour
        // onClick sets for ll_tab_3 and undoes the white set in onPause. A missing view counts as
        // not selected.
        StatusBarHelper.setStatusBarColor(
            this as Activity,
            if (findViewById<ImageView>(R.id.iv_tab_3)?.isSelected == true) Color.BLACK else Color.WHITE
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // The adapter drops its fragments and the pager loses its adapter, so neither keeps the
        // pages of a destroyed activity. ActivityTracker is then switched back on, the same call
        // the lock-screen branches of cancelTimer make.
        if (pagerAdapter != null) {
            pagerAdapter!!.clearFragments()
        }
        pagerAdapter = null
        val vp = findViewById<NoScrollViewPager?>(R.id.main_view_pager)
        if (vp != null) {
            vp.adapter = null
        }
        ActivityTracker.setEnabled(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1100 posts event 4 on the EventBus. Every result, including that one, is
        // then passed to the page at the position given by MainTab.HOME's ordinal, if the adapter
        // exists.
        if (requestCode == 1100) {
            EventBus.post(EventBus.Event<Any>(4))
        }
        getFragment(MainTab.HOME)?.onActivityResult(requestCode, resultCode, data)
    }
    override fun suppressBack() {
    }


    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun exitApp() {
        // The exit path goes to showExitAd, which shows the interstitial or, when no valid ad
        // exists, finishes the activity at once.
        showExitAd()
    }

    private fun readFormSource() {
        // Swiping is turned off, so pages change only through the click handlers and the wallpaper
        // helpers. All five buttons share this activity as their listener.
        findViewById<NoScrollViewPager>(R.id.main_view_pager).setNoScroll(true)
        findViewById<LinearLayout>(R.id.ll_tab_1).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_tab_2).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_tab_4).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_tab_3).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_shutter_tab).setOnClickListener(this)
        // preloadAd only sets the bottom-bar visuals, so the home tab starts out selected.
        preloadAd()
        // The tab 2 icon and title set by createUnlockDialog are overwritten by the mode block
        // just below in both branches, so that block decides what tab 2 finally shows.
        createUnlockDialog()
        // ll_tab_4 is always shown, while ll_tab_3 and ll_tab_2 appear only when showExtraTab is
        // true.
        findViewById<LinearLayout>(R.id.ll_tab_4).isVisible = true
        findViewById<LinearLayout>(R.id.ll_tab_3).isVisible = showExtraTab
        findViewById<LinearLayout>(R.id.ll_tab_2).isVisible = showExtraTab

        // 根据模式设置底部导航栏图标与文字
        if (isCameraMode) {
            // Camera mode gives the shutter the camera icon and tab 2 the background cutout. The
            // else branch swaps the two, matching the actions onClick runs for each button and the
            // content names in reportTabClick.
            findViewById<ImageView>(R.id.iv_shutter_icon)
                ?.setImageResource(R.drawable.ic_tab_camera_icon)
            findViewById<TextView>(R.id.tv_shutter_title)?.text =
                getString(R.string.tab_take_photo)

            findViewById<ImageView>(R.id.iv_tab_2)
                ?.setImageResource(R.drawable.cut_tab)
            findViewById<TextView>(R.id.tv_tab_2)?.apply {
                text = getString(R.string.replace_background)
                setTextColor(
                    ContextCompat.getColor(
                        this@MainActivity,
                        R.color.color_tab_unselect
                    )
                )
            }
        } else {
            findViewById<ImageView>(R.id.iv_shutter_icon)
                ?.setImageResource(R.drawable.ic_tab_cutout_icon)
            findViewById<TextView>(R.id.tv_shutter_title)?.text =
                getString(R.string.replace_background)
            findViewById<ImageView>(R.id.iv_tab_2)
                ?.setImageResource(R.drawable.ic_tab_camera_2)
            findViewById<TextView>(R.id.tv_tab_2)?.apply {
                text = getString(R.string.tab_take_photo)
                setTextColor(
                    ContextCompat.getColor(
                        this@MainActivity,
                        R.color.color_tab_unselect
                    )
                )
            }
        }
    }

    private fun parseIntentData() {
        findViewById<NoScrollViewPager>(R.id.main_view_pager).apply {
            // The adapter is built from createFragments, which also sets homeFragment and the
            // visibility of the bottom bar. It is kept in pagerAdapter for getFragment and
            // onDestroy.
            adapter = FragmentListPagerAdapter(createFragments(), supportFragmentManager)
        }.also { pager -> pagerAdapter = pager.adapter as FragmentListPagerAdapter }
        // A non-null homeSource is passed to UriDetailLauncher with source home_page before any
        // intent tag is dispatched.
        homeSource?.apply {
            UriDetailLauncher.launch(
                this@MainActivity, "home_page", this
            )
        }
        findViewById<NoScrollViewPager>(R.id.main_view_pager).apply {
            addOnPageChangeListener(PageChangeListener())
        }
        // The tags are dispatched only once the pager has its adapter, because cancelTimer may
        // call setCurrentItem. An intent that carries both tags can open two screens, one from
        // each dispatcher.
        cancelTimer()
        handleNotificationTag()
    }

    fun handleNotificationTag() {
        // Matches the exact value of notificationExtraTag; null or an unknown value does nothing.
        // Every branch except operate first logs a notification_edit event with the tag in the
        // same field, and bar only logs.
        notificationExtraTag?.apply {
            when (this) {
                "camera" -> {
                    StatEvents.logResultFieldEvent(
                        "notification_edit", null, null, null, null, null, null, null, null, null, "camera", null, null, null, null
                    )
                    // The camera screen opens with source bar, and the same two boolean flags are
                    // used by every CameraHostActivity.start call in this class.
                    CameraHostActivity.start(this@MainActivity, "bar", true, false)
                }
                "operate" -> {
                    // operate reads extra_url from the activity's current intent. A value starting
                    // with xapplink goes to the deep-link navigator with source sys_notify, any
                    // other value goes to ActivityRouter, and a missing URL does nothing.
                    intent?.getStringExtra("extra_url")?.apply {
                        if (startsWith("xapplink")) {
                            DeepLinkNavigator.openDeepLink(
                                this, this@MainActivity, "sys_notify"
                            )
                        } else {
                            ActivityRouter.openActivityUrl(this@MainActivity, "", this)
                        }
                    }
                }

                "photo_edit" -> {
                    StatEvents.logResultFieldEvent(
                        "notification_edit", null, null, null, null, null, null, null, null, null, "photo_edit", null, null, null, null
                    )
                    // photo_edit opens the photo picker through a fixed deep link with source
                    // wallpaper, without CommonSplashAdActivity in between, unlike the album
                    // branch of cancelTimer.
                    DeepLinkNavigator.openDeepLink(
                        "xapplink://com.renmera.photo.editor/select_photo?EnableCameraIcon=true&EDIT_MODE=1",
                        this@MainActivity,
                        "wallpaper"
                    )
                }

                "setup" -> {
                    StatEvents.logResultFieldEvent(
                        "notification_edit", null, null, null, null, null, null, null, null, null, "setup", null, null, null, null
                    )
                    // setup opens SettingsActivity directly with an explicit intent.
                    startActivity(Intent(this@MainActivity, SettingsActivity::class.java))
                }
                "bar" -> {
                    StatEvents.logResultFieldEvent(
                        "notification_edit", null, null, null, null, null, null, null, null, null, "bar", null, null, null, null
                    )
                }
                "ai_face" -> {
                    StatEvents.logResultFieldEvent(
                        "notification_edit", null, null, null, null, null, null, null, null, null, "ai_face", null, null, null, null
                    )
                    // The event is logged even when AppFlags.enabled is false and no
                    // screen opens.
                    if (AppFlags.enabled) {
                        RecommendPlayListActivity.startActivity(this@MainActivity)
                    }
                }
            }
        }
    }

    fun cancelTimer() {
        // Matches the exact value of extraTag; null or an unmatched value does nothing. camera,
        // album and setting go through CommonSplashAdActivity with a fixed deep link, the two lock
        // entries open their screen and turn ActivityTracker back on, and the two wallpaper
        // entries switch pages.
        extraTag?.apply {
            when (this) {
                "camera" -> {
                    CommonSplashAdActivity.startActivity(
                        this@MainActivity,
                        "xapplink://com.renmera.photo.editor/takephoto",
                        "wallpaper"
                    )
                }

                "album" -> {
                    CommonSplashAdActivity.startActivity(
                        this@MainActivity,
                        "xapplink://com.renmera.photo.editor/select_photo?EnableCameraIcon=true&EDIT_MODE=1",
                        "wallpaper"
                    )
                }
                "camera_lock" -> { // 相机入口
                    // The camera screen opens with source camera_lock, and ActivityTracker is
                    // switched back on after it starts.
                    CameraHostActivity.start(this@MainActivity, "camera_lock", true, false)
                    ActivityTracker.setEnabled(true)
                }
                "more_lock" -> { // 更多玩法
                    // more_lock opens RecommendPlayListActivity without checking AppFlags.enabled,
                    // unlike the ai_face branch of handleNotificationTag.
                    RecommendPlayListActivity.startActivity(this@MainActivity)
                    ActivityTracker.setEnabled(true)
                }
                "wallpaper_lock" -> { // 壁纸入口
                    // This is the same check that sets showExtraTab, so index 1 is the discover
                    // page here when the pages were built with AppFlags on. The switch is
                    // posted on ll_tab_4 and runs 1000 ms later on the main thread.
                    if (PickupFeatureFlags.isSplashEnabled() && TemplateFeatureFlags.shared.isFeedEnabled()) {
                        findViewById<LinearLayout>(R.id.ll_tab_4).postDelayed({
                            openTabOnWallpaperLock(this@MainActivity)
                        }, 1000)
                    } else {
                        // Fallback when either flag is off: page 0 is shown, the home list is
                        // refreshed if it is in back-to-top mode, and the home tab is marked
                        // selected through preloadAd.
                        findViewById<NoScrollViewPager>(R.id.main_view_pager).setCurrentItem(0)
                        if (backToTop) {
                            homeFragment?.refreshCurrentTabs()
                        }
                        preloadAd()
                    }
                }

                "setting" -> {
                    CommonSplashAdActivity.startActivity(
                        this@MainActivity,
                        "xapplink://com.renmera.photo.editor/setting",
                        "wallpaper"
                    )
                }

                "wallpaper" -> {
                    // wallpaper always starts CommonSplashAdActivity first. The page switch below
                    // happens as well, and its gate uses isLegacyEnabled where wallpaper_lock uses
                    // isSplashEnabled.
                    CommonSplashAdActivity.startActivity(
                        this@MainActivity, "", "wallpaper"
                    )
                    if (PickupFeatureFlags.isLegacyEnabled() && TemplateFeatureFlags.shared.isFeedEnabled()) {
                        // This is posted on ll_tab_4 and runs 1000 ms later on the main thread,
                        // after the splash activity has been started.
                        findViewById<LinearLayout>(R.id.ll_tab_4).postDelayed({
                            openTabOnWallpaper(this@MainActivity)
                        }, 1000)
                    } else {
                        findViewById<NoScrollViewPager>(R.id.main_view_pager).setCurrentItem(0)
                        if (backToTop) {
                            homeFragment?.refreshCurrentTabs()
                        }
                        preloadAd()
                    }
                }
            }
        }
    }

    override fun onClick(v: View) {
        // ClickUtils.isClickAllowed filters out taps that come too fast. A rejected tap neither
        // changes the page nor reports, while every accepted tap ends in reportTabClick, including
        // the two buttons that open other screens.
        if (!ClickUtils.isClickAllowed()) {
            return
        }
        when (v.id) {
            R.id.ll_tab_1 -> {
                // Home: page 0 is shown and the tab visuals are reset. In back-to-top mode the
                // same tap also refreshes the home list.
                findViewById<NoScrollViewPager>(R.id.main_view_pager).setCurrentItem(0)
                preloadAd()
                if (backToTop) {
                    // 刷新 列表
                    homeFragment?.refreshCurrentTabs()
                }
                StatusBarHelper.setStatusBarColor(this@MainActivity, Color.WHITE)
            }
            R.id.rl_shutter_tab -> { // 魔术抠图
                // The shutter and tab 2 take opposite actions in each mode. Outside camera mode
                // the shutter opens the cutout picker, and in camera mode it opens the camera
                // screen with source home.
                if (!isCameraMode) {
                    // The interstitial preload waits 300 ms on the main thread while the picker
                    // opens at once. The new MainScope is separate from the activity lifecycle.
                    MainScope().launch(Dispatchers.Main) {
                        delay(300)
                        warmUpSdks()
                    }
                    openCutoutPicker()
                } else {
                    CameraHostActivity.start(this@MainActivity, "home", true, false)
                }
                StatusBarHelper.setStatusBarColor(this@MainActivity, Color.WHITE)
            }
            R.id.ll_tab_2 -> { // 魔术抠图
                // This is the mirror of the shutter branch: tab 2 opens the cutout picker in
                // camera mode and the camera screen otherwise.
                if (isCameraMode) {
                    MainScope().launch(Dispatchers.Main) {
                        delay(300)
                        warmUpSdks()
                    }
                    openCutoutPicker()
                } else {
                    CameraHostActivity.start(this@MainActivity, "home", true, false)
                }
                StatusBarHelper.setStatusBarColor(this@MainActivity, Color.WHITE)
            }

            R.id.ll_tab_3 -> {
                // ll_tab_3 is visible only when showExtraTab is true, and with AppFlags on that
                // puts the discover page at index 1. initViews then marks tab 3 and the status bar
                // turns black.
                findViewById<NoScrollViewPager>(R.id.main_view_pager).setCurrentItem(1)
                homeFragment?.refreshCurrentTabs()
                initViews()
                StatusBarHelper.setStatusBarColor(this@MainActivity, Color.BLACK)
            }

            R.id.ll_tab_4 -> {
                // The mine page index follows the order in createFragments: 2 when the discover
                // page comes before it, and 1 otherwise. handleCameraIntent then marks tab 4
                // selected.
                findViewById<NoScrollViewPager>(R.id.main_view_pager).setCurrentItem(if (showExtraTab) 2 else 1)
                homeFragment?.refreshCurrentTabs()
                handleCameraIntent()
                StatusBarHelper.setStatusBarColor(this@MainActivity, Color.WHITE)
            }
        }
        reportTabClick(v.id)
    }

    override fun onPause() {
        super.onPause()
        // The status bar is reset to white whenever the activity leaves the foreground, and
        // onResume makes it black again if tab 3 is selected.
        StatusBarHelper.setStatusBarColor(this@MainActivity, Color.WHITE)
    }

    /**
     * 上报底部 Tab 点击
     */
    private fun reportTabClick(clickType: Int) {
        // The index value depends only on showExtraTab and is the same for every button: 5 with
        // the extra tab and 3 without it.
        val tabClickIndex = if (showExtraTab) "5" else "3"

        // Example with showExtraTab true: ll_tab_4 gives 5, the shutter 3, ll_tab_2 2 and ll_tab_3
        // 4, while ll_tab_1 falls to else and gives 1. Without the extra tab, the shutter becomes
        // 2 and ll_tab_4 becomes 3.
        val tabClickType = when (clickType) {
            R.id.rl_shutter_tab -> if (showExtraTab) "3" else "2"
            R.id.ll_tab_2 -> "2"
            R.id.ll_tab_4 -> if (showExtraTab) "5" else "3"
            R.id.ll_tab_3 -> "4"
            else -> "1"
        }
        // Content names follow the same mode swap as readFormSource. In camera mode the shutter
        // reports camera_tab and tab 2 reports cutout_tab, otherwise the reverse, and ll_tab_4
        // reports wode_tab in both cases.
        val tabClickContent = when (clickType) {
            R.id.ll_tab_4 -> if (showExtraTab) "wode_tab" else "wode_tab"
            R.id.ll_tab_3 -> "faxian_tab"
            R.id.ll_tab_2 -> if (isCameraMode) "cutout_tab" else "camera_tab"
            R.id.rl_shutter_tab -> if (isCameraMode) "camera_tab" else "cutout_tab"
            R.id.ll_tab_1 -> "home_tab"
            else -> "home_tab"
        }
        // The event puts the content in the fourth argument, the index in the seventh and the type
        // in the eleventh.
        StatEvents.logClickEvent(
            "home_page", null, null, tabClickContent, null, null,
            tabClickIndex, null, null, null, tabClickType, null, null, null, null, null, null
        )
    }

    fun initConfig() {
        // Opens the cutout picker directly, without the delayed interstitial preload that the
        // click handlers start.
        openCutoutPicker()
    }

    /**
     * 选中首页 Tab
     */
    private fun preloadAd() {
        // Sets bottom-bar state only and loads nothing: the tab 1 icon is marked selected and the
        // other three unselected, the tab 1 icon gets its home drawable again, and only the tab 1
        // title takes the selected colour. The tab 1 text itself is not changed here.
        findViewById<ImageView>(R.id.iv_tab_1).isSelected = true
        findViewById<ImageView>(R.id.iv_tab_2).isSelected = false
        findViewById<ImageView>(R.id.iv_tab_4).isSelected = false
        findViewById<ImageView>(R.id.iv_tab_3).isSelected = false
        findViewById<ImageView>(R.id.iv_tab_1).setImageResource(R.drawable.home_tab_main_selector)
        findViewById<TextView>(R.id.tv_tab_1).apply {
            setTextColor(ContextCompat.getColor(this@MainActivity, R.color.color_tab_select))
        }
        findViewById<TextView>(R.id.tv_tab_2)
            .setTextColor(ContextCompat.getColor(this@MainActivity, R.color.color_tab_unselect))
        findViewById<TextView>(R.id.tv_tab_4)
            .setTextColor(ContextCompat.getColor(this@MainActivity, R.color.color_tab_unselect))
        findViewById<TextView>(R.id.tv_tab_3)
            .setTextColor(ContextCompat.getColor(this@MainActivity, R.color.color_tab_unselect))
        findViewById<TextView>(R.id.tv_tab_1)
            .setTextColor(ContextCompat.getColor(this@MainActivity, R.color.color_tab_select))
        findViewById<TextView>(R.id.tv_tab_2)
            .setTextColor(ContextCompat.getColor(this@MainActivity, R.color.color_tab_unselect))
        findViewById<TextView>(R.id.tv_tab_4)
            .setTextColor(ContextCompat.getColor(this@MainActivity, R.color.color_tab_unselect))
    }

    private fun handleCameraIntent() {
        // Marks tab 4 alone as selected. It also restores the home icon and the home_tab_name
        // title on tab 1, which clears any back-to-top label that updateBackToTopTab set.
        findViewById<ImageView>(R.id.iv_tab_1).isSelected = false
        findViewById<ImageView>(R.id.iv_tab_2).isSelected = false
        findViewById<ImageView>(R.id.iv_tab_4).isSelected = true
        findViewById<ImageView>(R.id.iv_tab_3).isSelected = false
        findViewById<ImageView>(R.id.iv_tab_1).setImageResource(R.drawable.home_tab_main_selector)
        findViewById<TextView>(R.id.tv_tab_1).text = getString(R.string.home_tab_name)
        findViewById<TextView>(R.id.tv_tab_1).setTextColor(
            ContextCompat.getColor(
                this@MainActivity,
                R.color.color_tab_unselect
            )
        )
        findViewById<TextView>(R.id.tv_tab_2)
            .setTextColor(ContextCompat.getColor(this@MainActivity, R.color.color_tab_unselect))
        findViewById<TextView>(R.id.tv_tab_4)
            .setTextColor(ContextCompat.getColor(this@MainActivity, R.color.color_tab_select))
        findViewById<TextView>(R.id.tv_tab_1)
            .setTextColor(ContextCompat.getColor(this@MainActivity, R.color.color_tab_unselect))
        findViewById<TextView>(R.id.tv_tab_2)
            .setTextColor(ContextCompat.getColor(this@MainActivity, R.color.color_tab_unselect))
        findViewById<TextView>(R.id.tv_tab_4)
            .setTextColor(ContextCompat.getColor(this@MainActivity, R.color.color_tab_select))
        findViewById<TextView>(R.id.tv_tab_3)
            .setTextColor(ContextCompat.getColor(this@MainActivity, R.color.color_tab_unselect))
    }

    override fun initViews() {
        // Marks tab 3 alone as selected and restores tab 1's home icon and title. It is reached
        // from the ll_tab_3 click and from both wallpaper helpers.
        findViewById<ImageView>(R.id.iv_tab_1).isSelected = false
        findViewById<ImageView>(R.id.iv_tab_2).isSelected = false
        findViewById<ImageView>(R.id.iv_tab_4).isSelected = false
        findViewById<ImageView>(R.id.iv_tab_3).isSelected = true
        findViewById<ImageView>(R.id.iv_tab_1).setImageResource(R.drawable.home_tab_main_selector)
        findViewById<TextView>(R.id.tv_tab_1).text = getString(R.string.home_tab_name)
        findViewById<TextView>(R.id.tv_tab_1).setTextColor(
            ContextCompat.getColor(
                this@MainActivity,
                R.color.color_tab_unselect
            )
        )
        findViewById<TextView>(R.id.tv_tab_2)
            .setTextColor(ContextCompat.getColor(this@MainActivity, R.color.color_tab_unselect))
        findViewById<TextView>(R.id.tv_tab_4)
            .setTextColor(ContextCompat.getColor(this@MainActivity, R.color.color_tab_unselect))
        findViewById<TextView>(R.id.tv_tab_3)
            .setTextColor(ContextCompat.getColor(this@MainActivity, R.color.color_tab_select))
    }


    // 设置第 2 个 Tab 的图标与文字
    private fun createUnlockDialog() {
        // Sets only tab 2's icon, title and unselected colour. The null-safe calls skip any view
        // the layout lacks.
        findViewById<ImageView>(R.id.iv_tab_2)?.setImageResource(R.drawable.cut_tab)
        findViewById<TextView>(R.id.tv_tab_2)?.text = getString(R.string.replace_background)
        findViewById<TextView>(R.id.tv_tab_2)?.setTextColor(
            ContextCompat.getColor(
                this@MainActivity,
                R.color.color_tab_unselect
            )
        )
    }

    private fun warmUpSdks() {
        // The preload gets the application context rather than the activity, because it runs from
        // a coroutine that starts 300 ms after the tap.
        AdPreloader.preloadInterstitialAds(applicationContext)
    }

    // ViewPager 切换监听
    class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int, positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    /**
     * Set by createFragments before the pager has pages. The click handlers and wallpaper helpers
     * call it through ?., which skips the refresh while it is still null.
     */
    private var homeFragment: TemplateHomeFragment? =null

    /**
     * Holds the DiscoverFragment only when createFragments added one; otherwise it stays null.
     */
    private var optionalFragment: DiscoverFragment? =
        null

    /**
     * Pages are added in a fixed order: home, then discover only when both
     * AppFlags.enabled and showExtraTab hold, then mine. With AppFlags off, only
     * the home page exists and the bottom bar is hidden. With both on there are three pages (0
     * home, 1 discover, 2 mine). With switches on but no extra tab there are two (0 home, 1 mine).
     */
    private fun createFragments(): ArrayList<Fragment> {
        val fragments = ArrayList<Fragment>()
        // The scroll listener reports the back-to-top state to updateBackToTopTab, which stores
        // the flag the home-tab click reads and changes tab 1's icon and title.
        homeFragment = TemplateHomeFragment().also { home ->
            home.setScrollListener { backToTop -> updateBackToTopTab(this@MainActivity, backToTop) }
        }
        fragments.add(homeFragment!!)
        if (AppFlags.enabled) {
            if (showExtraTab) {
                // 第 2 个 Tab
                optionalFragment = DiscoverFragment().also { fragment ->
                    fragments.add(fragment)
                }
            }

            fragments.add(MineFragment())
            findViewById<LinearLayout>(R.id.bottom_nav_view).isVisible = true
        } else {
            findViewById<LinearLayout>(R.id.bottom_nav_view).isVisible = false
        }
        // The same list is kept on the activity and handed to the adapter.
        this.fragments = fragments
        return fragments
    }

    /**
     * 根据 Tab 枚举从当前适配器里取到对应页面
     */
    private fun getFragment(tab: MainTab): Fragment? {
        // Maps a MainTab to a page by its ordinal. A null adapter, as before parseIntentData or
        // after onDestroy, gives null.
        return pagerAdapter?.getItem(tab.ordinal)
    }

    private fun showExitAd() {
        // The exit layout is inflated with the application context and no parent. Only its
        // splash_container is handed to the binder that shows the ad.
        val adView = View.inflate(
            applicationContext, R.layout.layout_exit_app_ads, null
        ) as ViewGroup
        val ad = ExitAppAdHelper.INSTANCE.getInterstitialAd(this)
        // An ad that is missing or that isValid rejects ends the activity at once, so leaving
        // never waits on an ad.
        if (!ExitAppAdHelper.INSTANCE.isAdValid(ad)) {
            // 广告不可用
            finish()
            return
        }
        val avengersSplashViewBinder =
            AvengersSplashViewBinder.Builder(adView).splashViewId(R.id.splash_container).build()
        // Events go to AdEventListener, whose dismissed callback finishes the activity.
        // exitAdShown then makes onRestart finish the activity if it comes back to the front while
        // the ad is still open.
        ad?.setEventLisener(AdEventListener(ad, this))
        ad?.show(avengersSplashViewBinder)
        exitAdShown = true
    }

    override fun getLayoutId(): Int {
        // Supplies activity_main, the layout that holds every view id looked up in this class.
        return R.layout.activity_main
    }

    override fun handleCustomMessage(msg: Message): Boolean {
        return false
    }

    fun onRetry() {
    }

    /**
     * Logs each interstitial event under operation_inter_ad with ExitAppAdHelper's unit id and
     * position id and the ad's sampleClassName. Only a dismissal also finishes the activity, which
     * completes the exit that showExitAd started.
     */
    class AdEventListener internal constructor(
        private val ad: AvengersInterstitialAd,
        private val activity: MainActivity
    ) :
        AvengersInterstitialAdEventLisener {
        override fun dismissed() {
            StatEvents.logResultFieldEvent(
                "operation_inter_ad", null, "ad_close", ExitAppAdHelper.INSTANCE.unitAdId, ExitAppAdHelper.INSTANCE.positionId, null, "inter", null, null, ad.sampleClassName, null, null, null, null, null
            )
            activity.finish()
        }

        override fun impressed() {
            StatEvents.logResultFieldEvent(
                "operation_inter_ad", null, "ad_impression", ExitAppAdHelper.INSTANCE.unitAdId, ExitAppAdHelper.INSTANCE.positionId, null, "inter", null, null, ad.sampleClassName, null, null, null, null, null
            )
        }

        override fun clicked() {
            StatEvents.logResultFieldEvent(
                "operation_inter_ad", null, "ad_click", ExitAppAdHelper.INSTANCE.unitAdId, ExitAppAdHelper.INSTANCE.positionId, null, "inter", null, null, ad.sampleClassName, null, null, null, null, null
            )
        }
    }

    /**
     * These helpers take the activity as a parameter and can reach its private members, as a
     * companion object of the same class may.
     */
    companion object {

        private fun updateBackToTopTab(activity: MainActivity, backToTop: Boolean) {
            // Stores the flag read by the home-tab click and the wallpaper fallbacks, then
            // switches tab 1 between the back-to-top and home icon and title.
            activity.backToTop = backToTop
            if (backToTop) {
                activity.findViewById<ImageView>(R.id.iv_tab_1)
                    .setImageResource(R.drawable.back_to_home)
                activity.findViewById<TextView>(R.id.tv_tab_1).text =
                    activity.getString(R.string.back_to_top)
            } else {
                activity.findViewById<ImageView>(R.id.iv_tab_1)
                    .setImageResource(R.drawable.home_tab_main_selector)
                activity.findViewById<TextView>(R.id.tv_tab_1).text =
                    activity.getString(R.string.home_tab_name)
            }
            // The title takes the selected colour only while page 0 is current. Example: a true
            // report while page 1 is showing sets the back_to_top text but keeps the unselected
            // colour.
            if (activity.findViewById<NoScrollViewPager>(R.id.main_view_pager)
                    .currentItem == 0
            ) {
                activity.findViewById<TextView>(R.id.tv_tab_1)
                    .setTextColor(
                        ContextCompat.getColor(
                            activity,
                            R.color.color_tab_select
                        )
                    )
            } else {
                activity.findViewById<TextView>(R.id.tv_tab_1)
                    .setTextColor(
                        ContextCompat.getColor(
                            activity,
                            R.color.color_tab_unselect
                        )
                    )
            }
        }

        private fun openTabOnWallpaperLock(activity: MainActivity) {
            // Runs one second after wallpaper_lock is handled and takes the same steps as tapping
            // ll_tab_3 without reporting: it shows page 1, refreshes the home list, marks tab 3
            // and turns the status bar black.
            activity.findViewById<NoScrollViewPager>(R.id.main_view_pager).setCurrentItem(1)
            activity.homeFragment?.refreshCurrentTabs()
            activity.initViews()
            StatusBarHelper.setStatusBarColor(activity, Color.BLACK)
        }

        private fun showNextScreen(activity: MainActivity) {
            // The exit ad for position 72 is preloaded first, so showExitAd can find it later.
            // After that, exactly one path below runs.
            ExitAppAdHelper.INSTANCE.preloadAd(activity, 72)
            // When the panel should show, it is revealed with its tip text. privacyShown is set
            // for onResume, the phone-state permission is requested, and the stored permission
            // flag is cleared.
            if (PermissionDialog.shouldShowPermission(activity.application)) {
                activity.findViewById<FrameLayout>(R.id.privacy_root_layout).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tip).setText(R.string.string_permission_device_desc2)
                activity.privacyShown = true
                activity.setupTabs()
                PermissionDialog.clearPermissionFlag(activity.application)
            } else {
                // Otherwise the first matching condition queues one message 500 ms later, in this
                // order: a gift-pack source, the first-page check, the four stimulate conditions,
                // gift-pack first mode, and otherwise 1004.
                if (activity.formSource?.contains("gift_pack") == true) {
                    activity.handler.sendEmptyMessageDelayed(1006, 500)
                    activity.setGiftSource("gift_notification")
                    StatEvents.logNamedTriggerEvent(
                        "gift_notification",
                        "gift_notification",
                        GiftPackPrefs.getGiftId(activity)
                    )
                } else if (GamelyPlayManager.shouldShow(activity, GamelyPlayType.TYPE_FIRST_PAGE)) {
                    activity.handler.sendEmptyMessageDelayed(1009, 500)
                } else if (activity.isStimulateEnabled &&
                    PlayingStimulateStore.isPlayingEnabled() &&
                    activity.isFeatureUnlocked &&
                    !PlayingStimulateStore.isShowStimulateDialog()
                ) {
                    activity.handler.sendEmptyMessageDelayed(1011, 500)
                } else if (
                    GiftPackPrefs.shouldShowGiftPack(activity) &&
                    activity.backMode == GiftPackPrefs.Mode.MODE_FIRST
                ) {
                    activity.handler.sendEmptyMessageDelayed(1006, 500)
                } else {
                    activity.handler.sendEmptyMessageDelayed(1004, 500)
                }
            }
        }

        private fun openTabOnWallpaper(activity: MainActivity) {
            // Takes the same steps as openTabOnWallpaperLock. It is posted after the wallpaper tag
            // when isLegacyEnabled and the feed flag are both on.
            activity.findViewById<NoScrollViewPager>(R.id.main_view_pager).setCurrentItem(1)
            activity.homeFragment?.refreshCurrentTabs()
            activity.initViews()
            StatusBarHelper.setStatusBarColor(activity, Color.BLACK)
        }
    }
}
