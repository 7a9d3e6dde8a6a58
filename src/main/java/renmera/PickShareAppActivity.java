/*
 * Shows a panel that slides up over a tappable background and offers a grid of apps to share
 * images or text to. onCreate sets the layout, then initViews registers a one-shot layout listener
 * that starts the slide-in once the panel has a height. After that, readIntent reads the extras,
 * creates a SharePresenter and asks it for targets. The presenter answers through
 * showShareTargets, which fills a 4×2 grid with at most eight cells. A click on a cell either
 * forwards that app to the presenter or, on the eighth cell when there are more than eight apps,
 * asks the presenter for the full list.
 */
package renmera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import renmera.BaseActivity;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.socialshare.R;
import com.fennomex.camera.lite.socialshare.ShareContract;
import com.fennomex.camera.lite.socialshare.SharePresenter;
import com.fennomex.camera.lite.utils.ClickUtils;

import java.util.ArrayList;

/**
 * Panel that slides up with a grid of share targets. The presenter arrives through accept.
 */
public class PickShareAppActivity extends BaseActivity implements View.OnClickListener, ShareContract.ShareView {
    /**
     * Kept as a field so that its start listener can end it and onStop can end it while it is
     * still running.
     */
    private ObjectAnimator enterAnimator;
    private GridLayout gridLayout;
    private Uri h5Url;
    private final boolean debug = false;
    private final String tag = "";
    protected ArrayList<String> imagePaths;
    private String shareText = null;
    private boolean singleImage = true;
    private boolean onlyText = false;
    protected boolean fromMoment;
    /**
     * Set only through accept; onCreate, shareToApp and showMoreApps all call it without a null
     * check.
     */
    private ShareContract.ShareCallback presenter;
    private View shareContent;
    /**
     * The full list from the presenter, including apps beyond the eighth, kept so onClick can find
     * the clicked entry's position.
     */
    ArrayList<ShareAppInfo> shareApps;

    /**
     * Sets only the text, file-path and single-image extras, so share_only_text, share_h5_url and
     * share_from_moment take readIntent's defaults of false, null and false.
     */
    public static Intent createIntent(Activity activity, ArrayList<String> fileList, boolean isSingle, String shareText) {
        Intent starter = new Intent(activity, PickShareAppActivity.class);
        starter.putExtra("text_to_show", shareText);
        starter.putStringArrayListExtra("share_images_file_path", fileList);
        starter.putExtra("share_single_image", isSingle);
        return starter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColorRes(R.color.social_mask_color);
        // initViews needs the content view set. The presenter must be assigned through
        // accept before the call below.
        setContentView(getLayoutId());
        initViews();
        readIntent();
        this.presenter.setImagePaths(this.imagePaths);
    }

    protected int getLayoutId() {
        return R.layout.activity_pick_share_app;
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults apply for any missing extra: not text-only, single image, no h5 URL and not
            // from a moment.
            this.onlyText = intent.getBooleanExtra("share_only_text", false);
            this.singleImage = intent.getBooleanExtra("share_single_image", true);
            this.h5Url = intent.getParcelableExtra("share_h5_url");
            this.imagePaths = intent.getStringArrayListExtra("share_images_file_path");
            this.shareText = intent.getStringExtra("text_to_show");
            this.fromMoment = intent.getBooleanExtra("share_from_moment", false);
            SharePresenter sharePresenter = new SharePresenter(this);
            // Tracking is turned on only when the activity was opened with share_from_moment set.
            sharePresenter.setTrackingEnabled(this.fromMoment);
            // Text-only mode wins over images; image targets are loaded only when the path list
            // extra is present, even if it is empty.
            if (this.onlyText) {
                sharePresenter.onTextEntered(this.shareText);
            } else if (this.imagePaths != null) {
                sharePresenter.loadShareItems(this.singleImage, this.h5Url);
            } else {
                // With neither text-only mode nor a path list there is nothing to share, so the
                // panel closes and a toast reports the missing file information.
                finish();
                ToastUtils.showToastOnUi(getApplicationContext(), getString(R.string.error_msg_no_file_information));
            }
        }
    }

    private void initViews() {
        View content = findViewById(R.id.shareContent);
        this.shareContent = content;
        // The listener removes itself on its first call, so the slide-in starts once, after layout
        // has given shareContent a real height.
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // API 16 introduced removeOnGlobalLayoutListener; older versions only have
                // removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= 16) {
                    PickShareAppActivity.this.shareContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    PickShareAppActivity.this.shareContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                if (!PickShareAppActivity.this.isFinishing()) {
                    PickShareAppActivity.this.startEnterAnimation();
                }
            }
        });
        ((FrameLayout) findViewById(R.id.act_pick_share_background)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping the background outside the panel closes the activity.
                PickShareAppActivity.this.finish();
            }
        });
        this.gridLayout = findViewById(R.id.gridLayout);
    }

    private void startEnterAnimation() {
        // Slides the panel up from one full height below its resting place. For example, a 600 px
        // tall panel starts at translationY 600 and ends at 0.
        this.enterAnimator = ObjectAnimator.ofFloat(this.shareContent, "translationY", (float) this.shareContent.getHeight(), 0.0f);
        this.enterAnimator.setDuration(300L);
        this.enterAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The listener removes itself so its start handling runs only once.
                PickShareAppActivity.this.enterAnimator.removeListener(this);
                if (PickShareAppActivity.this.isFinishing()) {
                    PickShareAppActivity.this.enterAnimator.end();
                } else {
                    // The panel is made visible only when the animation starts, so it does not
                    // appear at its final place before sliding.
                    PickShareAppActivity.this.shareContent.setVisibility(View.VISIBLE);
                }
            }
        });
        this.enterAnimator.start();
    }

    @Override
    public void accept(ShareContract.ShareCallback presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showShareTargets(ArrayList<ShareAppInfo> shareApps) {
        this.shareApps = shareApps;
        // Clearing first lets a later call replace the grid instead of appending to it.
        this.gridLayout.removeAllViews();
        this.gridLayout.setColumnCount(4);
        this.gridLayout.setRowCount(2);
        // Caps the grid at eight cells. For example, 12 apps give 8 cells, the last of which is
        // the "more" entry, and 5 apps give 5 cells.
        int count = Math.min(8, shareApps.size());
        for (int i2 = 0; i2 < count; i2++) {
            View item = createItemView(i2, shareApps);
            // createItemView returns null only for an index past the list end, which the count
            // above already excludes.
            if (item == null) {
                return;
            }
            this.gridLayout.addView(item);
        }
    }

    // The eighth cell becomes a "more" entry when there are more than eight apps
    private View createItemView(int index, ArrayList<ShareAppInfo> shareApps) {
        if (index >= shareApps.size()) {
            return null;
        }
        // Inflated with no parent; the GridLayout params set below size the cell.
        View view = ((LayoutInflater) getSystemService("layout_inflater")).inflate(R.layout.share_apps_grid_item, null, false);
        GridLayout.LayoutParams layoutParams2 = new GridLayout.LayoutParams();
        int margin = (int) getResources().getDimension(R.dimen.dimen_10dp);
        // Width is a quarter of the screen after the margins. For example, (1080 - 2*30) / 4 = 255
        // px.
        layoutParams2.width = (ScreenUtils.getScreenSize(this).x - (margin * 2)) / 4;
        layoutParams2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(layoutParams2);
        View container = view.findViewById(R.id.item_root);
        ImageView imageView = view.findViewById(R.id.appIcon);
        TextView textView = view.findViewById(R.id.appName);
        container.setOnClickListener(this);
        ShareAppInfo appInfo = shareApps.get(index);
        // The ShareAppInfo is stored as the tag even on the "more" cell, so onClick can look up
        // that cell's position.
        container.setTag(appInfo);
        // Only index 7 with more than eight apps becomes "more"; with exactly eight apps, index 7
        // shows the eighth app normally.
        if (index != 7 || shareApps.size() <= 8) {
            if (appInfo.getPackageName() != null) {
                try {
                    imageView.setImageDrawable(getPackageManager().getActivityIcon(new ComponentName(appInfo.getPackageName(), appInfo.getLauncherName())));
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
            textView.setText(appInfo.getAppName());
        } else {
            imageView.setImageResource(R.drawable.common_icon_more);
            imageView.setColorFilter(getResources().getColor(R.color.social_mask_color));
            textView.setText(R.string.store_more);
        }
        return view;
    }

    public void onClick(View v) {
        // ClickUtils decides whether this click is allowed; when it is not, the tap is ignored.
        if (ClickUtils.isClickAllowed()) {
            Object tag = v.getTag();
            if (tag != null && (tag instanceof ShareAppInfo)) {
                // indexOf finds the first entry equal to the tag; a tag that is not in the list
                // gives -1, which counts as a normal share below.
                int index = this.shareApps.indexOf(tag);
                // Uses the same rule as createItemView: with more than eight apps, the entry at
                // position 7 or later opens the full list.
                if (this.shareApps.size() <= 8 || index < 7) {
                    shareToApp((ShareAppInfo) tag);
                } else {
                    showMoreApps();
                }
            }
        }
    }

    public void finish() {
        super.finish();
        // Every way of closing goes through here, including background taps and readIntent's
        // failure branch, so each one uses this transition.
        overridePendingTransition(17432576, 17432577);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ObjectAnimator objectAnimator = this.enterAnimator;
        // end() moves the animation straight to its final value, leaving the panel at translationY
        // 0 instead of still animating after the activity stops.
        if (objectAnimator != null && objectAnimator.isRunning()) {
            this.enterAnimator.end();
        }
    }

    public void shareToApp(ShareAppInfo appInfo) {
        // Passes the chosen app together with the intent's text, which is null when no text extra
        // was given.
        this.presenter.onShareTarget(appInfo, this.shareText, true);
    }

    public void showMoreApps() {
        this.presenter.onShareRequested(true);
    }
}
