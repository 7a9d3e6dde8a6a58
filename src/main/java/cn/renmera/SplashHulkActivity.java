/*
 * Runs the app's launch screen. Depending on stored privacy flags, it either plays a startup
 * animation and shows a two-step privacy dialog, or initializes SDKs and then requests up to two
 * splash ads, plays an intro video, or moves straight on. Ad load results, video end or error,
 * skip clicks and a delayed timeout message all feed into tryShowAd, which decides whether to keep
 * waiting, show an ad or leave. The shared state behind that choice is the loaded-ad fields, the
 * two failure flags, playState and adShowCount. Leaving goes through finishSplash and gotoMain,
 * which finish, forward to a target intent or start MainActivity, while onDestroy puts
 * still-available ads back into SplashAdManager's static fields for a later launch.
 */
package cn.renmera;

import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bolts.Task;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.belsaren.picku.free.AppSdkInit;
import com.belsaren.picku.free.CameraApp;
import com.belsaren.picku.free.activity.WeakListenerHandler;
import com.belsaren.picku.free.activity.PrivacyAgreement;
import com.belsaren.picku.free.activity.SplashAdManager;
import com.belsaren.picku.free.helper.StartupHelper;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.R;

import java.util.ArrayList;
import java.util.List;

import org.adoto.xrg.XrgUtil;
import org.lorvaria.mediation.openapi.AdRequestConfig;
import org.lorvaria.mediation.openapi.SplashAd;

import renmera.AdError2;
import renmera.AdSize;
import renmera.AdSourceInfo;
import renmera.JsonAnimationView;
import renmera.NativeAdListener2;
import renmera.PrivacyPrefs;
import renmera.PromotionManager;
import renmera.ReportHelper2;
import renmera.SplashInteractionListener;
import renmera.StatEvents;

/**
 * Implements MessageListener so that WHAT_AD_TIMEOUT messages sent through messageHandler arrive
 * in onMessage.
 */
public class SplashHulkActivity extends StatusBarActivity implements WeakListenerHandler.MessageListener
{
    /**
     * gotoMain sets this to null, and after that loadAds and displayAd no longer schedule timeout
     * messages.
     */
    private WeakListenerHandler messageHandler = new WeakListenerHandler(this);
    /**
     * Request objects returned by requestAd, which may be the cached static ad; onDestroy either
     * stores them back into the cache or releases and destroys them.
     */
    private SplashAd firstAd;
    private SplashAd secondAd;
    /**
     * Set by onAdFailLast. When both are true, no ad can arrive, so tryShowAd finishes the splash;
     * the video-only path sets both up front for the same effect.
     */
    private boolean firstAdFailed;
    private boolean secondAdFailed;
    /**
     * Non-null once a slot's ad has loaded or was taken from the cache; only these are passed to
     * showAd.
     */
    private SplashAd firstAdLoaded; // 第一个广告位
    private SplashAd secondAdLoaded; // 第二个广告位
    /**
     * Used both as the request timeout and as the delay of the WHAT_AD_TIMEOUT message.
     */
    private long adTimeout; // 广告请求的超时时间
    private boolean hasSecondAd; // 是否有第二个广告位的id
    private boolean adShown = false; // 广告是否展示了
    private FrameLayout splashContainer;
    /**
     * Incremented in showAd before the ad is displayed. tryShowAd shows an ad only while it is 0,
     * and showNextAd stops once it reaches 2.
     */
    private int adShowCount; // 点击跳过或者点击广告时，计算展示次数的
    /**
     * showNextAd reads this to pick the other slot; only tryShowAd assigns it.
     */
    private int lastShownSlot; // 上一次展示的广告位：1（firstAd），2（secondAd）
    private int nextSlot; // 下一次展示的广告位
    /**
     * Set in onPause when an ad was clicked, so the next onResume finishes the splash.
     */
    public boolean returnFromAd; // 是否从广告页面返回
    public boolean adClicked; // 广告是否点击了
    public static boolean splashActive; // splash页面是否激活了

    private boolean hasAdCache;

    private boolean showVideo = true;

    private ImageView logoView;

    private ImageView sloganView;

    /**
     * While the value is 1, tryShowAd never shows an ad and onMessage ignores the timeout; 2 lets
     * both go ahead.
     */
    private int playState;// 播放的状态：0(默认)，1(播放)，2(播放完，或者出现异常)
    private SimpleExoPlayer player;
    private TextureView videoTextureView;

    private JsonAnimationView loadingView;// 广告来显示时的loading
    private View videoLayout;
    private TextView skipView;

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_layout_splash_ads;
    }

    private ViewGroup splashLayout;
    private ViewGroup adLayout;

    /**
     * Set in onStart; onStop reports the elapsed milliseconds, cast to int.
     */
    private long startTime; // 记录开始时间，算页面显示时间

    private Handler delayHandler = null;

    private Handler mainHandler = new Handler();

    /**
     * Read from the "extra_arg1" boolean extra in onCreate.
     */
    private boolean finishWhenDone; // 为true时结束时直接finish，不进入首页

    // 加长logo页的加载时间
    private int maxWaitMs = 5 * 1000;

    private JsonAnimationView animationView;

    //长时间等待才允许下一处流程
    private long animStartTime;
    /**
     * Re-read from shouldShowKeyPrivacy in onCreate and on each poll. When it is false, onRetry
     * takes the SDK and ad path; when it is true, onRetry shows the animation or the dialog.
     */
    private boolean privacyAgreed = false;

    /**
     * Cleared after the animation is started once, so the next onRetry with privacyAgreed still
     * true shows the dialog instead.
     */
    private boolean showAnimation = true;

    @Override
    public void onBackPressed()
    {
        // 不允许返回键
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Defaults to false, so the normal flow goes on to a target intent or MainActivity.
        finishWhenDone = intent.getBooleanExtra("extra_arg1", false);

        returnFromAd = false;
        adClicked = false;
        splashActive = true;

        splashContainer = findViewById(R.id.splash_container);
        logoView = findViewById(R.id.iv_splash_logo);

        videoTextureView = findViewById(R.id.sp_surface_view);
        videoLayout = findViewById(R.id.play_video_layout);
        skipView = findViewById(R.id.tv_skip_video);

        splashLayout = (ViewGroup) findViewById(R.id.rl_splash);
        adLayout = (ViewGroup) findViewById(R.id.ll_ad_layout);

        loadingView = findViewById(R.id.lottie_loading);
        animationView = findViewById(com.renmera.photo.editor.R.id.aco);
        sloganView = findViewById(R.id.splash_welcome_slogan);

        // All three flags must be read before onRetry, because it branches on them.
        privacyAgreed = PrivacyPrefs.Companion.shouldShowKeyPrivacy(this);
        showAnimation = PrivacyPrefs.Companion.isLoadingPrivacyShown(this);
        showVideo = PrivacyPrefs.Companion.isVideoPrivacyAccepted(this);

        onRetry();

        // Total device memory is read from ActivityManager only to be logged with the
        // splash_screen event.
        ActivityManager am = (ActivityManager) CameraApp.getGlobalContext().getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(outInfo);
        StatEvents.logTimedFieldEventC("splash_screen", null, null, null, null,
                null, null, null, null, outInfo.totalMem);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * 延时继续启动流程
     *
     * @param time 延时的毫秒数
     */
    public void scheduleRoute(int time)
    {
        // Posted on mainHandler, so resumeSplashFlow runs on the main thread after the given
        // delay.
        mainHandler.postDelayed(() -> {
            resumeSplashFlow();
        }, time);
    }

    /**
     * 重新开启任务
     */
    private void resumeSplashFlow()
    {
        // Re-reads the stored flag on every poll instead of trusting the field.
        privacyAgreed = PrivacyPrefs.Companion.shouldShowKeyPrivacy(this);
        // The first poll runs 2500 ms after animStartTime and later ones every 500 ms, so polls at
        // 3000 through 5000 ms still wait, and the one near 5500 ms exceeds maxWaitMs (5000).
        // onRetry then runs with privacyAgreed still true and showAnimation already false, so it
        // shows the privacy dialog.
        if (System.currentTimeMillis() - animStartTime > maxWaitMs)
        {
            onRetry();
            PrivacyPrefs.Companion.clearLoadingPrivacy(this);
            return;
        }

        // Once the flag reads false, the agreement is recorded and onRetry goes down the SDK and
        // ad path; otherwise polling continues every 500 ms.
        if (!privacyAgreed)
        {
            PrivacyPrefs.Companion.setAgreed(true);
            PrivacyPrefs.Companion.clearLoadingPrivacy(this);
            onRetry();
        }
        else
        {
            scheduleRoute(500);
        }
    }

    /**
     * 权限状态
     */
    private void onRetry()
    {
        if (!privacyAgreed)
        {
            // Runs the SDK and helper setup; AppSdkInit runs only if it is not already initialized
            // and an application instance exists.
            XrgUtil.init();
            StartupHelper.INSTANCE.init(this);

            if (!AppSdkInit.Companion.isInitialized() && CameraApp.Companion.getApplicationInstance() != null)
            {
                new AppSdkInit().initAfterAgreement(CameraApp.Companion.getApplicationInstance());
            }
            prepareInBackground();

            // Despite its name, this holds whether splash ads are enabled according to
            // SplashAdManager.
            hasAdCache = SplashAdManager.getInstance(this).isSplashEnabled();
            if (hasAdCache)
            {
                // 老的动画还继续播放着，就不显示logo了
                if (!animationView.isShown())
                {
                    logoView.setVisibility(View.VISIBLE);
                    logoView.setImageResource(R.drawable.a_logo_icon);
                }

                // 请求广告
                loadAds();
            }
            else if (showVideo)
            {
                // Video-only path: no ad is requested, so both failure flags are set up front.
                // Once the video ends or is skipped, tryShowAd finds no ad and calls finishSplash.
                skipView.setVisibility(View.VISIBLE);
                firstAdFailed = true;
                secondAdFailed = true;
                try
                {
                    playVideo();
                }
                catch (Exception ignored)
                {
                    // If playVideo throws, the video is treated as finished, and tryShowAd then
                    // finishes the splash.
                    playState = 2;
                    tryShowAd();
                }
            }
            else
            {
                // Neither ads nor video are enabled, so the flow moves on at once.
                finishSplash();
            }
        }
        else
        {
            if (showAnimation)
            {
                // Starts the startup animation from the "anim" assets folder and records its start
                // time for the 5000 ms limit in resumeSplashFlow.
                animationView.setImageAssetsFolder("anim");
                animationView.setAnimation("renmera_splash_anim.json");
                showAnimation = false;
                animStartTime = System.currentTimeMillis();

                scheduleRoute(2500);
            }
            else
            {
                // Builds the two-step dialog. Exit refuses outright, noAgree moves from step one
                // (layout1) to step two (layout2), and agree on step one or backCheck on step two
                // both accept.
                TextView content0 = findViewById(com.camera.menu.R.id.tvContent);
                TextView content2 = findViewById(R.id.tvContent2);
                View layout1 = findViewById(R.id.ll_privacy_dialog1);
                View layout2 = findViewById(R.id.ll_privacy_dialog2);

                TextView exit = findViewById(R.id.tvExit);
                TextView agree = findViewById(com.renmera.photo.editor.R.id.bbj);
                layout1.setVisibility(View.VISIBLE);

                StatEvents.logSixFieldEventA("privacy_dialog", null, "first", null,
                        null, "dialog");

                // Both steps show the same agreement text.
                PrivacyAgreement.setUserAgreementText(this, content2);
                PrivacyAgreement.setUserAgreementText(this, content0);


                exit.setOnClickListener(this::onRefuseClick);

                TextView noAgree = findViewById(R.id.tvNoAgree);
                noAgree.setOnClickListener(v -> showPrivacyStepTwo(layout1, layout2, noAgree));

                TextView backCheck = findViewById(R.id.tvBackCheck);
                backCheck.setOnClickListener(v -> onAgreeSecond(layout2, backCheck));

                agree.setOnClickListener(v -> onAgreeFirst(layout1, agree));
            }
        }

    }

    /**
     * Refusing finishes the activity without starting MainActivity or any target intent.
     */
    private void onRefuseClick(View view)
    {
        finish();
        StatEvents.logNineFieldEvent("privacy_dialog", null, null, "second", null,
                null, "dialog", null, null, "refuse2");
    }

    /**
     * Swaps step one for step two and logs both the step-two display and the step-one refusal.
     */
    private static void showPrivacyStepTwo(View layout1, View layout2, View noAgree)
    {
        layout1.setVisibility(View.GONE);
        layout2.setVisibility(View.VISIBLE);

        StatEvents.logSixFieldEventA("privacy_dialog", null, "second", null,
                null, "dialog");

        StatEvents.logNineFieldEvent("privacy_dialog", null, null, "first", null,
                null, "dialog", null, null, "refuse");
    }

    /**
     * Accepting on step two runs the same setup as onRetry's ad path, except that loadAds runs
     * whether or not splash ads are enabled, and then hides the dialog.
     */
    private void onAgreeSecond(View layout2, View backCheck)
    {
        if (CameraApp.Companion.getApplicationInstance() != null)
        {
            new AppSdkInit().initAfterAgreement(CameraApp.Companion.getApplicationInstance());
        }

        prepareInBackground();
        loadAds();
        XrgUtil.init();

        PrivacyPrefs.Companion.clearKeyPrivacy(this);

        layout2.setVisibility(View.GONE);

        StatEvents.logNineFieldEvent("privacy_dialog", null, null, "second", null,
                null, "dialog", null, null, "agree");
    }

    /**
     * The same acceptance steps as onAgreeSecond, triggered from step one and logged as "first".
     */
    private void onAgreeFirst(View layout1, View agree)
    {
        if (CameraApp.Companion.getApplicationInstance() != null)
        {
            new AppSdkInit().initAfterAgreement(CameraApp.Companion.getApplicationInstance());
        }

        prepareInBackground();
        loadAds();
        XrgUtil.init();
        PrivacyPrefs.Companion.clearKeyPrivacy(this);

        layout1.setVisibility(View.GONE);

        StatEvents.logNineFieldEvent("privacy_dialog", null, null, "first", null,
                null, "dialog", null, null, "agree");
    }

    /**
     * Coming back from a clicked ad ends the splash; otherwise a paused video resumes.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if (returnFromAd)
        {
            finishSplash();
        }
        else
        { // 恢复视频播放
            returnFromAd = false;
            if (player != null && !player.isPlaying())
            {
                player.setPlayWhenReady(true);
            }
        }
    }

    /**
     * Pairs with onResume: a click seen before leaving turns into returnFromAd, and the video is
     * paused while the activity is in the background.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        if (adClicked)
        {
            returnFromAd = true;
        }

        if (player != null)
        {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Returns true only when the "target_intent_uri" extra parses into an intent that is then
     * posted to start; an empty extra, a component from another package, or a parse failure
     * returns false.
     */
    private boolean onDismissed()
    {
        Intent intent = null;
        String targetIntentUri = getIntent().getStringExtra("target_intent_uri");

        // Without a target URI, gotoMain goes on to MainActivity.
        if (TextUtils.isEmpty(targetIntentUri))
        {
            return false;
        }

        try
        {
            intent = Intent.parseUri(targetIntentUri, 0);
            // An explicit component in another package rejects the target.
            if (intent.getComponent() != null
                    && !getPackageName().equals(intent.getComponent().getPackageName()))
            {
                return false;
            }
            // Clearing the selector and pinning the package keeps resolution within this app's
            // package, and removing the URI grant flags stops the parsed intent from carrying
            // permission grants.
            intent.setSelector(null);
            intent.setPackage(getPackageName());
            intent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
            // NEW_TASK is added to the parsed target intent before it is started from startTarget.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Copies all of this activity's extras onto the target, including target_intent_uri
            // itself.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null)
            {
                intent.putExtras(bundle);
            }
        }
        catch (Exception e)
        {
        }

        // If parseUri threw, intent is still null here and false is returned.
        if (intent != null)
        {
            final Intent finalIntent = intent;

            // The start is posted, so gotoMain can clear its handler and return before the
            // activity launches.
            mainHandler.post(() -> startTarget(finalIntent));

            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * With "goto_main_activity" set, startActivities puts MainActivity underneath the target, so
     * Back from the target lands on MainActivity; in either case the splash finishes.
     */
    private void startTarget(Intent target)
    {
        Bundle bundle = getIntent().getExtras();
        boolean bc2Main = bundle != null
                && bundle.getBoolean("goto_main_activity", false);

        if (bc2Main)
        {
            Intent mainIntent = new Intent(SplashHulkActivity.this, MainActivity.class);
            startActivities(new Intent[]{mainIntent, target});
        }
        else
        {
            startActivity(target);
        }

        finish();
    }

    /**
     * 广告展示完毕了，或者点击了跳过，出现各种情况会掉这个方法
     */
    private void finishSplash()
    {
        // Every exit from the splash goes through this immediate variant.
        gotoMain(true);
    }

    /**
     * Checks run in order: finishWhenDone ends here, and a dispatched target intent ends here with
     * its pending messages removed; otherwise the timeout handler is dropped, the first ad is
     * destroyed, and MainActivity is started unless mainStarted is set.
     */
    private void gotoMain(boolean immediate)
    {
        if (finishWhenDone)
        {
            finish();
            return;
        }

        // 有目标Intent时直接跳转过去
        if (getIntent() != null)
        {
            boolean dismissed = onDismissed();
            if (dismissed)
            {
                // On this path messageHandler keeps its reference and only loses its queued
                // messages.
                if (messageHandler != null)
                {
                    messageHandler.removeCallbacksAndMessages(null);
                }
                return;
            }
        }

        if (messageHandler != null)
        {
            messageHandler.removeCallbacksAndMessages(null);
            // Nulling the handler stops loadAds and displayAd from scheduling further timeouts.
            messageHandler = null;
        }

        if (firstAd != null)
        {
            firstAd.destroy();
        }

        // Once MainActivity has been started, later calls stop here.
        if (mainStarted)
        {
            return;
        }

        // The immediate path defers the start to gotoMainNow through mainHandler; the other path
        // starts MainActivity, runs StartupHelper and finishes synchronously.
        if (immediate)
        {
            mainHandler.post(() -> gotoMainNow());
        }
        else
        {
            startActivity(new Intent(SplashHulkActivity.this, MainActivity.class));
            StartupHelper.INSTANCE.init(getApplicationContext());
            mainStarted = true;
            finish();
        }
    }

    private boolean mainStarted;

    /**
     * The splash finishes even if starting MainActivity throws, in which case mainStarted stays
     * false.
     */
    private void gotoMainNow()
    {
        try
        {
            startActivity(new Intent(SplashHulkActivity.this, MainActivity.class));
            mainStarted = true;
        }
        catch (Exception e)
        {
        }

        finish();
    }

    /**
     * 展示播放视频的方法
     */
    private void playVideo()
    {
        // Setting playState to 1 here makes tryShowAd hold back ads and onMessage ignore the
        // timeout until the video ends, fails or is skipped.
        videoLayout.setVisibility(View.VISIBLE);
        playState = 1;

        player = new SimpleExoPlayer.Builder(this).build();
        // Playback starts as soon as the player is prepared.
        player.setPlayWhenReady(true);
        // splash视频
        player.setVideoTextureView(videoTextureView);
        DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(this,
                "splash_video");
        Uri parse = null;
        ExtractorMediaSource build = new ExtractorMediaSource.Factory(mediaDataSourceFactory)
                .createMediaSource(parse);

        player.prepare(build);
        // Both normal end and a playback error set playState to 2 and hand control to tryShowAd.
        player.addListener(new Player.EventListener()
        {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
            {
                // 视频播放完毕
                if (playbackState == Player.STATE_ENDED)
                {
                    playState = 2;
                    tryShowAd();
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error)
            {
                playState = 2;
                tryShowAd();
            }
        });

        skipView.setOnClickListener(this::onSkipClick);

        // The stored video flag is cleared once playback has been set up.
        PrivacyPrefs.Companion.clearVideoPrivacy(this);
    }

    /**
     * The state is marked finished and tryShowAd runs before the player is stopped and released;
     * any exception from stop or release is ignored.
     */
    private void onSkipClick(View view)
    {
        playState = 2;
        tryShowAd();

        try
        {
            player.stop();
            player.release();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * 请求广告的方法
     */
    private void loadAds()
    {
        // With a second slot configured, its timeout applies to both requests and to the timeout
        // message.
        SplashAdManager manager = SplashAdManager.getInstance(this);

        this.hasSecondAd = manager.isSecondSplashEnabled();

        if (this.hasSecondAd)
        {
            adTimeout = manager.getSecondSplashTimeout();
        }
        else
        {
            adTimeout = manager.getSplashAdTimeout();
        }

        if (showVideo)
        {
            // A failed video start sets playState to 2, so ads that load later can be shown at
            // once.
            try
            {
                playVideo();
            }
            catch (Exception ignored)
            {
                playState = 2;
            }

        }

        sloganView.setVisibility(View.GONE);
        // Each request can call tryShowAd synchronously on a cache hit, before the timeout message
        // below is scheduled.
        loadFirstAd();

        if (this.hasSecondAd)
        {
            loadSecondAd();
        }

        // 直接搞一个消息，到达广告的等待时间的时候，广告还么来展示，就只能跳到主页面
        if (messageHandler != null)
        {
            // onMessage handles this: it finishes the splash if no ad impression has happened by
            // then.
            messageHandler.sendEmptyMessageDelayed(SplashHulkActivity.WHAT_AD_TIMEOUT, adTimeout);
        }
    }

    /**
     * Stores the returned request, cached or new, in firstAd for cleanup in onDestroy.
     */
    private void loadFirstAd()
    {
        SplashAdManager manager = SplashAdManager.getInstance(this);
        firstAd = requestAd(1, manager.getSplashAdPositionId(),
                manager.getSplashAdStrategy(), adTimeout);
    }

    private void loadSecondAd()
    {
        SplashAdManager manager = SplashAdManager.getInstance(this);
        secondAd = requestAd(2, manager.getSecondSplashPid(),
                manager.getSecondSplashStrategy(), adTimeout);
    }

    /**
     * 尝试展示广告的方法
     */
    private void tryShowAd()
    {
        // Example: with playState 0, the first ad loaded and the second pending, the first ad is
        // shown and adShowCount becomes 1; when the second ad loads later, this finds a count of 1
        // and does nothing, so that ad waits for showNextAd.
        boolean hasAd = firstAdLoaded != null || secondAdLoaded != null;

        switch (playState)
        {
            // Ads are never shown while the video plays. The skip button appears once an ad is
            // ready or both slots have failed, and otherwise the method keeps waiting.
            case 1:
            { // 视频播放中
                if (firstAdFailed && secondAdFailed)
                {
                    skipView.setVisibility(View.VISIBLE);
                    return;
                }
                if (hasAd)
                {
                    // 显示跳过按钮
                    skipView.setVisibility(View.VISIBLE);
                }
                return;
            }

            // After the video, no loaded ad means leaving at once. With an ad ready, or with
            // playState 0, execution continues below.
            case 2:
            { // 视频播放完毕，或者出现异常等情况
                if (!hasAd)
                {
                    finishSplash();
                    return;
                }
            }
            break;
        }

        // Both slots failed and no ad is loaded, so the flow ends.
        if (firstAdFailed && secondAdFailed)
        {
            finishSplash();
            return;
        }

        // 页面已经销毁了
        if (splashLayout == null || adLayout == null || splashContainer == null
                || isFinishing() || isDestroyed())
        {
            return;
        }

        // Only the first display is chosen here, preferring slot 1; later displays go through
        // showNextAd.
        if (adShowCount == 0)
        {// 第一个广告
            if (firstAdLoaded != null)
            {
                lastShownSlot = 1;
                showAd(firstAdLoaded, adShowCount);
            }
            else if (secondAdLoaded != null)
            {
                lastShownSlot = 2;
                showAd(secondAdLoaded, adShowCount);
            }
        }

    }

    /**
     * 先展示完了一个，展示另一个的方法
     */
    private void showNextAd()
    {
        // Called when an ad is skipped or its time runs out. Finishing wins over everything; after
        // a click, nothing happens here because onResume finishes on return.
        if (finishWhenDone)
        {
            finishSplash();
            return;
        }

        if (adClicked)
        {
            return;
        }

        if (!hasSecondAd)
        {
            if (!returnFromAd)
            {
                finishSplash();
            }
            return;
        }

        // Example: slot 1 shown with count 1, then skipped, so slot 2 is shown and the count
        // becomes 2; the next skip reaches this check and finishes.
        if (adShowCount == 2)
        { // 只展示两个广告
            if (!returnFromAd)
            {
                finishSplash();
            }
            return;
        }

        // 第二次预展示的广告位id，这里要找跟lastShowSlot相反的
        if (lastShownSlot == 1)
        {
            if (secondAdLoaded != null)
            {
                nextSlot = 2;
                showAd(secondAdLoaded, adShowCount);
            }
            else if (!returnFromAd)
            { // 第二个广告位为null的时候直接退出
                finishSplash();
            }
        }
        else
        {
            if (firstAdLoaded != null)
            {
                nextSlot = 1;
                showAd(firstAdLoaded, adShowCount);
            }
            else if (secondAdLoaded != null && !returnFromAd)
            { // 第一个广告位为null的时候直接退出
                finishSplash();
            }
        }
    }

    /**
     * showCount is the count before the increment, so the first ad logs 0 and the second logs 1.
     */
    private void showAd(final SplashAd adLoaded, final int showCount)
    {
        splashLayout.setVisibility(View.GONE);
        adLayout.setVisibility(View.VISIBLE);
        // 展示广告的时候，要停所有的动画
        loadingView.setVisibility(View.GONE);
        loadingView.cancelAnimation();

        // Reset for each ad so that onMessage judges only the current ad's impression.
        adShown = false;
        adLoaded.setSplashListener(new SplashInteractionListener()
        {
            @Override
            public void onAdSkip()
            {
                // 点击跳过按钮
                showNextAd();
                logSplashEvent("ad_click", showCount, "skip");
            }

            @Override
            public void onAdTimeOver()
            {
                // 广告时间到
                showNextAd();
                logSplashEvent("ad_click", showCount, "time_over");
            }

            @Override
            public void onAdImpressed()
            {
                adShown = true;
                logAdEvent(showCount, "ad_show");
            }

            @Override
            public void onAdClicked()
            {
                adClicked = true;
                logSplashEvent("ad_click", showCount, "clicked");
            }
        });

        // The count is raised now, before the delayed display runs, so tryShowAd calls during the
        // 500 ms wait see a non-zero count and show nothing.
        splashContainer.postDelayed(() -> displayAd(adLoaded), 500);
        // 展示次数+1
        adShowCount++;
    }

    /**
     * Does nothing once the activity is finishing; otherwise the ad is shown and the timeout
     * restarts, so each ad gets a full adTimeout window to register an impression.
     */
    private void displayAd(SplashAd ad)
    {
        if (isFinishing() || isDestroyed())
        {
            return;
        }
        ad.show(splashContainer);
        if (messageHandler != null)
        {
            messageHandler.removeMessages(WHAT_AD_TIMEOUT);
            // 直接搞一个消息，到达广告的等待时间的时候，广告还么来展示，就只能跳到主页面
            messageHandler.sendEmptyMessageDelayed(WHAT_AD_TIMEOUT, adTimeout);
        }
    }

    /**
     * 请求广告
     *
     * @param slot         广告位。1(第一个)  2（第二个）
     * @param positionId   广告id
     * @param strategy     投放策略
     * @param requestTimeout 广告的请求时间
     */
    private SplashAd requestAd(final int slot, String positionId, String strategy, long requestTimeout)
    {

        // 如果已经缓存过了，则直接用当前缓存的
        if (slot == 1)
        {
            // A cached available ad is used as loaded right away, and tryShowAd runs
            // synchronously; slot 1 uses splashAd, and any other slot uses secondSplashAd.
            if (SplashAdManager.isAdAvailable(SplashAdManager.splashAd))
            {
                firstAdLoaded = SplashAdManager.splashAd;
                tryShowAd();
                return SplashAdManager.splashAd;
            }
        }
        else if (SplashAdManager.isAdAvailable(SplashAdManager.secondSplashAd))
        {
            secondAdLoaded = SplashAdManager.secondSplashAd;
            tryShowAd();
            return SplashAdManager.secondSplashAd;
        }

        // A full-screen request whose timeout is the same adTimeout used for the timeout message.
        AdRequestConfig adRequestConfig = new AdRequestConfig.Builder(AdSize.TYPE_FULL_SCREEN)
                .setTimeout(requestTimeout).build();
        SplashAd mAdLoader = new SplashAd(getApplicationContext(), positionId, strategy,
                adRequestConfig);

        mAdLoader.setLoadListener(new NativeAdListener2()
        {
            // Only logged, since the slot is marked failed only by onAdFailLast.
            @Override
            public void onAdFail(AdError2 errorCode, AdSourceInfo hulkSource)
            {
                logSplashEventWithExtra("ad_request", slot, "fail",
                        errorCode.toString());
            }

            @Override
            public void onAdLoaded(SplashAd ad, boolean isImmediate)
            {
                logSplashEventWithExtra("ad_request", slot, "success", null);

                // Storing the loaded ad and calling tryShowAd lets it show immediately if nothing
                // is blocking.
                if (slot == 1)
                { // 第一个请求的广告
                    firstAdLoaded = ad;
                }
                else
                {
                    secondAdLoaded = ad;
                }
                tryShowAd();
            }

            @Override
            public void onAdFailLast(AdError2 errorCode)
            {
                // Marks this slot as given up; once both are marked, tryShowAd ends the splash.
                if (slot == 1)
                {
                    firstAdFailed = true;
                }
                else
                {
                    secondAdFailed = true;
                }
                tryShowAd();
                logSplashEventWithExtra("ad_request", slot, "fail_last", null);
            }

            @Override
            public void onRealRequest(AdSourceInfo source)
            {
            }
        });

        // The returned loader is kept by the caller so that onDestroy can cache or destroy it.
        mAdLoader.load();
        logSplashEventWithExtra("ad_request", slot, null, null);
        return mAdLoader;
    }

    /**
     * The slot parameter receives showAd's showCount, not a slot number.
     */
    private void logAdEvent(int slot, String event)
    {
        StatEvents.logSixFieldEventA(
                "splash_screen", null, event, String.valueOf(slot), null, null);
    }

    /**
     * Puts the target and slot into different event fields than logSplashEventWithExtra does.
     */
    private void logSplashEvent(String event, int slot, String target)
    {
        StatEvents.logElevenFieldEvent("splash_screen", null, event, target,
                String.valueOf(slot), null, null, null, null, null, null);
    }

    /**
     * The slot goes into the last of the thirteen fields, and the extra carries the error text on
     * failure.
     */
    private void logSplashEventWithExtra(String event, int slot, String target, String extra)
    {
        StatEvents.logThirteenFieldEvent("splash_screen", null, event, null, null, null,
                target, null, extra, null, null, null,
                String.valueOf(slot));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Ads still available are put back into SplashAdManager's static fields, where requestAd
        // picks them up on a later launch; the others are released and destroyed.
        if (SplashAdManager.isAdAvailable(firstAd))
        {
            SplashAdManager.splashAd = firstAd;
        }
        else
        {
            if (firstAd != null)
            {
                firstAd.release();
                firstAd.destroy();
            }
            firstAd = null;
        }
        if (SplashAdManager.isAdAvailable(secondAd))
        {
            SplashAdManager.secondSplashAd = secondAd;
        }
        else
        {
            if (secondAd != null)
            {
                secondAd.release();
                secondAd.destroy();
            }
            secondAd = null;
        }

        // Stops any messages on delayHandler and drops the reference when it is set.
        if (delayHandler != null)
        {
            delayHandler.removeMessages(0);
            delayHandler = null;
        }

        try
        {
            // The player is detached from the texture view and released; errors are ignored, and
            // the reference is cleared either way.
            if (player != null)
            {
                player.clearVideoTextureView(videoTextureView);
                player.release();
            }

        }
        catch (Exception e)
        {
        }
        player = null;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Reports how long the splash was visible since onStart, in milliseconds.
        long now = System.currentTimeMillis();
        ReportHelper2.reportCount(
                "splash_screen", null, null, null,
                (int) (now - startTime), null);
    }

    /**
     * The message code scheduled by loadAds and displayAd and handled in onMessage.
     */
    private static final int WHAT_AD_TIMEOUT = 0x101; // 广告最长等待时间到达的消息

    @Override
    public void onMessage(Message msg)
    {
        switch (msg.what)
        {
            case WHAT_AD_TIMEOUT:
            {
                // While the video plays, the timeout is ignored; this message is not sent again
                // from here.
                if (playState == 1)
                { // 视频播放中
                    return;
                }
                // An ad that has not registered an impression within adTimeout ends the splash.
                if (!adShown)
                { // 广告还没展示，直接结束广告
                    finishSplash();
                }
            }
            break;
            default:
                break;
        }
    }

    private void prepareInBackground()
    {
        // Runs initBackgroundData on a bolts background thread; onRetry and both agree handlers
        // each call it.
        Task.callInBackground(this::initBackgroundData);
    }

    private Object initBackgroundData() throws Exception
    {
        // The ordered list of type ids passed to refreshPromotions.
        List<Integer> recommendTypes = new ArrayList<>();
        recommendTypes.add(0);
        recommendTypes.add(3);
        recommendTypes.add(4);
        recommendTypes.add(5);
        recommendTypes.add(2);
        recommendTypes.add(6);
        recommendTypes.add(7);
        recommendTypes.add(8);

        recommendTypes.add(9);

        recommendTypes.add(10);
        recommendTypes.add(12);

        recommendTypes.add(11);

        PromotionManager promotionManager = PromotionManager.INSTANCE;
        promotionManager.refreshPromotions(this, recommendTypes);
        return null;
    }
}
