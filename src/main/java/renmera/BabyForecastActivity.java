/*
 * Hosts a two-step flow in one container: a picture-selection page shown at creation, then a
 * result page shown by showFragment with a map of results and a selected key. The showBaseFragment
 * flag records which of the two pages is on screen. onActivityResult and onBackPressed use that
 * flag to route the result or back press to that page alone. onCreate must read the launch intent
 * before showing the first page, because the page choice compares against the stored type. Each
 * page object is created once and reused whenever it is swapped back in.
 */
package renmera;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.abc.camera.view.SelectPictureFragment;
import com.abc.camera.view.BabyForecastResultFragment;
import com.fennomex.camera.base.LazyFragment;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.R;

import java.util.Map;
import kotlin.jvm.internal.Intrinsics;

public final class BabyForecastActivity extends StatusBarActivity {
    private LazyFragment currentPage;
    private Fragment currentFragment;
    /**
     * True while the selection page is visible and false after showFragment; it decides which page
     * receives activity results and back presses.
     */
    private boolean showBaseFragment = true;
    private String type = "";
    private boolean flagArg1;
    private boolean flagArg3;
    private boolean exchangeGender;
    private int faceCount = 1;
    private boolean crop;
    private String extraId = "";
    /**
     * Set when the hardware back key goes down so the pages can tell a key press from other back
     * calls; cleared whenever a page consumes the back press.
     */
    private boolean backKeyPressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onDismissed because showPrimaryFragment compares against the type read here.
        onRetry();
        onDismissed();
    }

    /**
     * Copies launch extras into fields, each with its own default when the extra is missing; with
     * no intent at all, every field keeps its initializer, so type stays empty instead of
     * "baby_prediction".
     */
    private final void onRetry() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String typeExtra = intent.getStringExtra("extra_type");
        type = typeExtra == null ? "baby_prediction" : typeExtra;
        flagArg1 = intent.getBooleanExtra("extra_arg1", false);
        flagArg3 = intent.getBooleanExtra("extra_arg3", true);
        exchangeGender = intent.getBooleanExtra("exchange_gender", true);
        faceCount = intent.getIntExtra("face_count", 1);
        crop = intent.getBooleanExtra("crop", false);
        String idExtra = intent.getStringExtra("extra_id");
        extraId = idExtra == null ? "" : idExtra;
    }

    private final void onDismissed() {
        showPrimaryFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the visible page is told about the result; the hidden page never sees it.
        if (showBaseFragment) {
            LazyFragment page = currentPage;
            if (page != null) {
                page.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            Fragment fragment = currentFragment;
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Recorded here because Android calls onBackPressed only once the back key is
            // released, and the pages read the flag there.
            backKeyPressed = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The visible page gets the first chance to consume the back press.
        if (showBaseFragment) {
            // The generic BackPressHandler check runs before the page-specific interceptor; either
            // one returning true stops the default handling and clears the key flag.
            if (currentPage instanceof BackPressHandler
                    && ((BackPressHandler) currentPage).handleBackPress()) {
                backKeyPressed = false;
                return;
            }
            if (currentPage instanceof SelectPictureFragment
                    && ((SelectPictureFragment) currentPage).onBackIntercept(backKeyPressed)) {
                backKeyPressed = false;
                return;
            }
        } else {
            if (currentFragment instanceof BackPressHandler
                    && ((BackPressHandler) currentFragment).handleBackPress()) {
                backKeyPressed = false;
                return;
            }
            if (currentFragment instanceof BabyForecastResultFragment
                    && ((BabyForecastResultFragment) currentFragment).handleBackPressed(backKeyPressed)) {
                backKeyPressed = false;
                return;
            }
        }
        // No page consumed the press, so the activity's default back handling runs and the key
        // flag stays as it was.
        super.onBackPressed();
    }

    /**
     * Reuses the selection page if one exists, otherwise builds it; both branches of the type
     * check build a SelectPictureFragment.
     */
    private final void showPrimaryFragment() {
        LazyFragment page = currentPage;
        if (page == null) {
            SelectPictureFragment fragment;
            if (Intrinsics.areEqual(type, "baby_prediction")) {
                fragment = new SelectPictureFragment();
                currentPage = (LazyFragment) fragment;
            } else {
                fragment = new SelectPictureFragment();
                currentPage = (LazyFragment) fragment;
            }
            page = (LazyFragment) fragment;
        }
        // commitNowAllowingStateLoss applies the swap synchronously, so the page is attached
        // before onCreate returns, and it does not throw if state was already saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_trick_container, (Fragment) page)
                .commitNowAllowingStateLoss();
        showBaseFragment = true;
    }

    /**
     * data and str are applied only when the result page is first built, so later calls reuse the
     * earlier map and key; a null str becomes an empty key.
     */
    public final void showFragment(String str, Map<String, String> data) {
        Intrinsics.checkNotNullParameter(data, "data");
        Fragment fragment = currentFragment;
        if (fragment == null) {
            BabyForecastResultFragment resultFragment;
            if (Intrinsics.areEqual(type, "baby_prediction")) {
                resultFragment = new BabyForecastResultFragment();
                resultFragment.setResultMap(data);
                resultFragment.setSelectedKey(str == null ? "" : str);
                currentFragment = (Fragment) resultFragment;
            } else {
                resultFragment = new BabyForecastResultFragment();
                resultFragment.setResultMap(data);
                resultFragment.setSelectedKey(str == null ? "" : str);
                currentFragment = (Fragment) resultFragment;
            }
            fragment = (Fragment) resultFragment;
        }
        // Unlike the selection page, this uses commit, which is queued and throws if the activity
        // state was already saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_trick_container, fragment)
                .commit();
        // The flag flips at once although the commit runs later, so a result arriving in between
        // already goes to the result page.
        showBaseFragment = false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_baby_forecast;
    }
}
