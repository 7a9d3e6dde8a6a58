/*
 * Activity base that applies notch-specific themes and status-bar layout, optional ImmersionBar
 * setup, and immersive system UI flags. onCreate picks a notch theme before super.onCreate, then
 * sets the content from getLayoutId. It then adjusts the status bar or the content's top margin
 * depending on what NotchDetector reports. onResume reapplies immersive flags when
 * immersiveOnResume is set. A result of 9001 or 9002 for request 9000 finishes this activity.
 * finish plays an exit animation unless animateFinish is off, and shared preferences always come
 * from the application context.
 */
package com.fennomex.camera.base;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.gyf.barlibrary.ImmersionBar;

import renmera.BaseActivity;
import renmera.NotchDetector;
import renmera.StatusBarHelper;

public abstract class StatusBarActivity extends BaseActivity {

    public boolean immersiveOnResume = false;
    protected ImmersionBar immersionBar;

    /**
     * Static, so it is shared by every instance in the process and computed only once: height over
     * width of the real display, for example 2340 / 1080 ≈ 2.1667.
     */
    private static float screenAspectRatio = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate so the theme is in place before the window and content
        // are created.
        if (supportsNotch()
                && NotchDetector.hasNotch(this)) {
            int sdk = Build.VERSION.SDK_INT;
            if (sdk == 26) {
                setTheme(R.style.NotchActivityStyle_O);
            } else {
                setTheme(R.style.NotchActivityStyle);
            }
        }
        super.onCreate(savedInstanceState);
        if (isImmersionBarEnabled()){
            initImmersionBar();
        }else {
            // With ImmersionBar off, only the screen aspect ratio is cached here.
            onRetry();
        }
        int resId = getLayoutId();
        // 0 means the subclass sets its content view itself.
        if (resId != 0) {
            setContentView(resId);
        }
        if (NotchDetector.hasNotch(this)) {
            if (supportsNotch()) {
                StatusBarHelper.setTranslucentStatus(this);
                StatusBarHelper.setContentFitsSystemWindows(this, true);
                StatusBarHelper.setLightStatusBar(this, true);
                if (NotchDetector.isVivoNotch(this)) {
                    final ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
                    if (content != null) {
                        View contentView = content.getChildAt(0);
                        // without a background of its own the content goes full screen
                        if (contentView != null && contentView.getBackground() == null) {
                            getWindow().getDecorView().setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_FULLSCREEN);
                        }
                    }
                }
            } else if (NotchDetector.isOppoNotch(this)) {
                View view = findViewById(android.R.id.content);
                if (view != null) {
                    int height = ImmersionBar.b(this);
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    if (layoutParams instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutParams;
                        lp.topMargin = height;
                        view.setLayoutParams(lp);
                    } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutParams;
                        lp.topMargin = height;
                        view.setLayoutParams(lp);
                    }
                }
            }
        }
    }

    public abstract int getLayoutId();

    public boolean needsImmersiveFlags() {
        return true;
    }

    protected boolean supportsNotch() {
        return true;
    }

    protected void initImmersionBar() {
        immersionBar = ImmersionBar.a(this);
        immersionBar.a();
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private void onRetry() {
        if (screenAspectRatio < 0) {
            Point size = onDismissed();
            screenAspectRatio = (float) size.y * 1.0f / (float) size.x;
        }
    }

    private Point onDismissed() {
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return size;
    }

    public void applyImmersiveFlags() {
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        // The flags are OR-ed into the current ones, so flags already set stay on.
        uiOptions |= 4098;
        uiOptions |= 4096;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    public boolean resumed = false;

    @Override
    protected void onResume() {
        super.onResume();
        // resumed is set before the flags are reapplied, so overrides called from reapplyImmersive
        // see the activity as resumed.
        resumed = true;
        reapplyImmersive();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != immersionBar) {
            immersionBar.b();
        }
    }

    public void reapplyImmersive() {
        // The default is false, so nothing is reapplied unless a subclass or caller sets it.
        if (!immersiveOnResume) {
            return;
        }
        onRetry();
        if (needsImmersiveFlags()) {
            applyImmersiveFlags();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 9002 is passed on through setResult before finishing. So if this activity was
        // itself started with request 9000 by another StatusBarActivity, that one finishes too,
        // closing the chain.
        if (requestCode == 9000) {
            if (resultCode == 9001) {
                finish();
            } else if (resultCode == 9002) {
                setResult(9002);
                finish();
            }
        }
    }

    public boolean animateFinish = true;

    @Override
    public void finish() {
        // The transition is overridden right after finish, so it applies to this exit: no enter
        // animation and the activity_out exit animation.
        super.finish();
        if (animateFinish) {
            overridePendingTransition(0, R.anim.activity_out);
        }
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        return getApplicationContext().getSharedPreferences(name, mode);
    }

    /**
     * False by default, so onCreate caches the aspect ratio instead of creating an ImmersionBar,
     * and immersionBar stays null.
     */
    protected boolean isImmersionBarEnabled(){
        return false;
    }

}
