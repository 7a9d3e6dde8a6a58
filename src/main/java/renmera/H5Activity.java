/*
 * Shows a web page from the intent's URL in a TercelWebView, with an optional title bar. When the
 * plugin flag is on, which is the default, it registers JS bridge callbacks on the shared
 * JsCallbackManager: permission checks, sharing, image saving, calendar events, and WeChat pay and
 * share. It then injects the plugin script and the "Picku" and "Charge" interfaces through
 * WebViewBuilder before the page loads. Pay results go back to the page as a call to its isPay
 * function. onDestroy unregisters every callback and releases the plugin runtime and the web view.
 */
package renmera;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.belsaren.picku.js.BusinessCallback;
import com.belsaren.picku.js.ChargePlugin;
import com.belsaren.picku.js.ImageSaveCallback;
import com.belsaren.picku.js.JsCallbackManager;
import com.belsaren.picku.js.PermissionCallback;
import com.belsaren.picku.js.PickuPlugin;
import com.belsaren.picku.js.ShareCallback;
import com.belsaren.wxpay.WxPayResultListener;
import com.belsaren.wxpay.WechatPayParams;
import com.belsaren.wxpay.WxPayCallback;
import com.belsaren.wxpay.WxPayManager;
import com.belsaren.wxshare.WxShareParams;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.CalendarHelper;
import com.fennomex.camera.lite.utils.StorageUtils;

import org.hercules.prm.PermissionFlag;
import org.hercules.prm.PermissionManager;
import org.tercel.libexportedwebview.webview.BrowserCallback;
import org.tercel.libexportedwebview.webview.TercelWebView;

public class H5Activity extends StatusBarActivity {
    /**
     * Both flags come from intent extras and default to true when absent; title is the title bar
     * text and url is the page loaded at the end of initWebView.
     */
    private boolean needsPlugins, showTitleBar;
    /**
     * imagePath is set by either image-save callback to the file path it chose, and startShare
     * later passes it to the share dialog, so a share uses the last saved image (null if nothing
     * was saved yet).
     */
    private String title, url, imagePath;
    public TercelWebView webView;
    private TextView titleText;
    private RelativeLayout titleBar;
    /**
     * Created only when needsPlugins is true; released and nulled in onDestroy.
     */
    private WebViewBuilder pluginRuntime = null;
    /**
     * These hold the arguments of a calendar event that could not be added yet, so
     * onActivityResult can replay it after the permission request with code 100000.
     */
    private String shareTitle, shareContent, shareImage, shareLink, shareExtra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("extra_title");
        url = getIntent().getStringExtra("extra_url");
        needsPlugins = getIntent().getBooleanExtra("extra_tag", true);
        showTitleBar = getIntent().getBooleanExtra("display_title_bar", true);
        // onRetry binds the views and must run before initWebView, which dereferences webView,
        // titleBar and titleText.
        onRetry();
        initWebView();        // 初始化页面，设置视频播放配置
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (needsPlugins) {
            // The callbacks live on the JsCallbackManager singleton, so the most recently created
            // instance owns them until onDestroy sets them back to null.
            JsCallbackManager.instance.setPermissionCallback(new PermissionCallback() {
                @Override
                public boolean checkStoragePermission() {
                    // Each check returns true only if the permission is already granted; otherwise
                    // it opens PermissionActivity and returns false at once, so the JS side must
                    // retry after the user grants.
                    PermissionFlag flag = PermissionManager.getInstance(H5Activity.this).checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (PermissionFlag.FLAG_PERMISSIOIN_ACCEPT == flag) {
                        return true;
                    }
                    PermissionActivity.start(H5Activity.this, 3, "", true);
                    return false;
                }

                @Override
                public boolean checkCameraPermission() {
                    PermissionFlag flag = PermissionManager.getInstance(H5Activity.this).checkPermission(Manifest.permission.CAMERA);
                    if (PermissionFlag.FLAG_PERMISSIOIN_ACCEPT == flag) {
                        return true;
                    }
                    PermissionActivity.start(H5Activity.this, 1, "", true);
                    return false;
                }
            });
            // Share requests from the page go to startShare, which adds the last saved imagePath.
            JsCallbackManager.instance.setShareCallback((ShareCallback) (s, s1, s2, s3, s4) -> startShare(s, s1, s2, s3, s4));
            // 保存图片回调：Base64或网络图片转Bitmap后保存
            JsCallbackManager.instance.setImageCallback(new ImageSaveCallback() {
                @Override
                public boolean saveBase64Image(String base64) {
                    try {
                        // A null decode result or any exception during decoding or writing yields
                        // false, so the page only learns success or failure.
                        Bitmap bitmap = BitmapCache.INSTANCE.decodeBase64Bitmap(base64);
                        if (bitmap == null) {
                            return false;
                        }
                        imagePath = StorageUtils.createPhotoFilePath(H5Activity.this, ".jpg");
                        BitmapCache.INSTANCE.saveBitmap(H5Activity.this, bitmap, imagePath);
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                }

                @Override
                public boolean saveImageFromUrl(String path) {
                    try {
                        // imagePath is assigned before the download, so it holds the new path even
                        // if loading fails. submit().get() blocks the calling thread until the
                        // full-size bitmap arrives, and load errors throw and end in false.
                        imagePath = StorageUtils.createPhotoFilePath(H5Activity.this, ".jpg");
                        Bitmap bitmap = Glide.with(H5Activity.this).asBitmap().load(path).submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                        if (bitmap == null) {
                            return false;
                        }
                        BitmapCache.INSTANCE.saveBitmap(H5Activity.this, bitmap, imagePath);
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                }
            });
            JsCallbackManager.instance.setBusinessCallback(new BusinessCallback() {
                @Override
                public boolean addCalendarEvent(String title, String subTitle, String desc, String remindTime, String repeatRule) {
                    // The arguments are stored before the calendar check so they can be replayed;
                    // remindTime goes into shareImage and repeatRule into shareExtra, and the
                    // replay passes them back in the same order as the call below.
                    shareExtra = repeatRule;
                    shareContent = subTitle;
                    shareLink = desc;
                    shareImage = remindTime;
                    shareTitle = title;
                    // A negative calendar id means no usable calendar yet: calendar permissions
                    // are requested, false is returned now, and the event is added later in
                    // onActivityResult.
                    if (CalendarHelper.INSTANCE.getCalendarId() < 0) {
                        PermissionManager.getInstance(H5Activity.this).requestPermissions(H5Activity.this, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, 100000);
                        return false;
                    } else {
                        return CalendarHelper.INSTANCE.addCalendarEvent(H5Activity.this, title, subTitle, desc, repeatRule, remindTime);
                    }
                }

                @Override
                public void startWechatPay(String appKey, String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign, String orderNum) {
                    WechatPayParams params = new WechatPayParams(appKey, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign, orderNum);
                    // Both the not-installed and unsupported cases show the same toast naming
                    // WeChat; the payment outcome arrives separately through the listener set
                    // below.
                    WxPayManager.INSTANCE.sendPayRequest(H5Activity.this, params, new WxPayCallback() {
                        @Override
                        public void onNotInstalled() {
                            ToastUtils.show(H5Activity.this, String.format(getString(R.string.shared_app_not_install), getString(R.string.wechat_app_name)));
                        }

                        @Override
                        public void onUnsupported() {
                            ToastUtils.show(H5Activity.this, String.format(getString(R.string.shared_app_not_install), getString(R.string.wechat_app_name)));
                        }
                    });
                }

                @Override
                public void shareToWechat(String shareUrl, String title, String shareText) {
                    // The launcher icon serves as the share thumbnail; the lambda runs when the
                    // share cannot go to WeChat and must return a value, hence null.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_pu);
                    ShareManager.instance.getWechatShare().share(H5Activity.this, WxShareParams.create(false, shareUrl, bitmap, title, shareText), () -> {
                        ToastUtils.show(H5Activity.this, String.format(getString(R.string.shared_app_not_install), getString(R.string.wechat_app_name)));
                        return null;
                    });
                }
            });
            // Success is mapped to code 1 and failure to code 2, which notifyPayResult hands to
            // the page.
            WxPayManager.INSTANCE.setListener(new WxPayResultListener() {
                @Override
                public void onPaySuccess() {
                    notifyPayResult(1);
                }

                @Override
                public void onPayFailure() {
                    notifyPayResult(2);
                }
            });
        }
    }

    private void startShare(String shareTitle, String shareContent, String vidPath, String shareUrl, String mShareStr) {
        // The image argument is the field imagePath, not a value from the page, and may be null.
        new ShareDialogFragment(shareTitle, imagePath, shareContent, vidPath, shareUrl, mShareStr).showShareDialog(H5Activity.this);
    }

    private void onRetry() {
        webView = findViewById(R.id.lite_browser_view);
        titleText = findViewById(R.id.titlebar_text);
        titleBar = findViewById(R.id.title_bar_layout);
        // The title bar's left button finishes directly, unlike the system back key, which first
        // lets the web view go back.
        findViewById(R.id.titlebar_left).setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View v) {
        exitPage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100000 is the code used for the calendar permission request; the stored event is added
        // only if a calendar id now exists, otherwise it is dropped. Every result is then also
        // passed to the web view for its own requests.
        if (requestCode == 100000 && CalendarHelper.INSTANCE.getCalendarId() > -1) {
            CalendarHelper.INSTANCE.addCalendarEvent(this, shareTitle, shareContent, shareLink, shareExtra, shareImage);
        }
        if (webView != null) webView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化网页视图并加载页面
     */
    private void initWebView() {
        // When showTitleBar is false the title bar keeps the visibility set in the layout.
        if (showTitleBar) {
            titleBar.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
        TercelWebView webView = this.webView;
        // The URL interceptor is installed before any page loads so the first navigation also
        // passes through it.
        webView.setBrowserCallback(new UrlInterceptClient(H5Activity.this));
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);   // 允许自动播放视频
        // The plugin runtime is started before loadUrl so the script and both JS interfaces exist
        // when the page runs; it reuses the web view's own clients instead of replacing them.
        if (needsPlugins) {
            pluginRuntime = new WebViewBuilder();
            pluginRuntime.setWebView(webView)
                    .setActivity(this)
                    .setUrl("picku_js_plugins.js")
                    .setWebViewClient(webView.getTercelWebViewCient())
                    .setWebChromeClient(webView.getTercelWebChromeClient())
                    .addJsInterface("Picku", PickuPlugin.class)
                    .addJsInterface("Charge", ChargePlugin.class)
                    .start();
        }
        webView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != webView) {
            webView.onResume();
        }
    }

    @Override
    public void onBackPressed() {
        // handleBack returning true means the web view consumed the back press; the activity
        // finishes only otherwise.
        if (webView.handleBack()) {
            return;
        }
        finish();
    }

    private void exitPage() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the singleton callbacks drops their references to this destroyed activity and
        // stops later JS calls from reaching it.
        JsCallbackManager.instance.setPermissionCallback(null);
        JsCallbackManager.instance.setShareCallback(null);
        JsCallbackManager.instance.setImageCallback(null);
        WxPayManager.INSTANCE.setListener(null);
        JsCallbackManager.instance.setBusinessCallback(null);

        if (pluginRuntime != null) {
            pluginRuntime.release();
            pluginRuntime = null;
        }

        if (webView != null) {
            webView.destroyWebView();
        }
    }

    private void notifyPayResult(int businessCode) {
        // A pay result can arrive after the page has closed and is ignored then. For example,
        // success loads "javascript:isPay('1')", calling the page's isPay with the string "1".
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (webView != null) {
            webView.loadUrl("javascript:isPay('" + businessCode + "')");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_h5;
    }

    private static class UrlInterceptClient extends BrowserCallback {
        /**
         * The activity passed in initWebView, used to open the Instagram profile.
         */
        Context context;

        public UrlInterceptClient(Context context) {
            this.context = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 解析URL获取用户名
            String username = InstagramUtils.extractUsername(url);
            if (!TextUtils.isEmpty(username)) {
                InstagramUtils.openInstagramProfile(context, username);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
