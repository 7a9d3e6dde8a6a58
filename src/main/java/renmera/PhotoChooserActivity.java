/*
 * Shows the device's photos in a swipeable pager, either all images or one album bucket. The list
 * is loaded on a background thread every time the activity resumes. The gallery button opens
 * MediaSelectActivity with request code 2304, and its result changes the source, bucket and
 * selected path; the following onResume reloads with those values and opens the pager at the
 * selected photo. Done returns the current photo's path through the result intent and an EventBus
 * event, then finishes. The toolbar hides on the adapter's ad page, and the intercept listener
 * lets the current page decide which swipes the pager takes.
 */
package renmera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.didiglobal.booster.instrument.ShadowThread;
import com.belsaren.picku.free.utils.AlbumAdProxyImpl;
import com.belsaren.picku.free.utils.SceneAdHelper;
import com.belsaren.picku.gallery.model.GalleryConfig;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.lite.utils.EventBus;
import com.fennomex.camera.common.util.ScreenUtils;

import java.util.List;

/**
 * 选择图片界面
 */
public class PhotoChooserActivity extends StatusBarActivity implements ViewPager.OnPageChangeListener, InterceptViewPager.OnInterceptTouchListener {
    private InterceptViewPager pager;
    /**
     * Assigned on the loader thread in loadImages and read on the UI thread afterwards.
     */
    private List<String> photoList = null;
    private ImagePagerAdapter pagerAdapter = null;
    /**
     * Path to open on the next load; updated by the gallery result and by every page change, so a
     * reload after resume keeps the user's place.
     */
    private String selectedPath = null;
    private int position = 0;
    /**
     * 0 loads all images; 1 loads only bucketId's images and shows bucketName as the title.
     */
    private int sourceType = 0;
    private long bucketId = 0;
    private String bucketName = "";
    private RelativeLayout toolBar;
    private TextView titleText;
    private TextView countText;
    private ImageView backButton;
    private View emptyView;
    private String formSource;

    /**
     * Back only finishes, with the transition added in finish().
     */
    private void onRetry() {
        finish();
    }

    private void onDismissed() {
        // Request code 2304 is the one onActivityResult checks to read the chosen source.
        GalleryConfig config = new GalleryConfig.Builder()
                .setRequestCode(2304)
                .setShowSelectedCount(true)
                .setShowCamera(true)
                .setAlbumTitle("photo_chooser")
                .setAdProxy(new AlbumAdProxyImpl())
                .setSecondAdProxy(new SceneAdHelper())
                .build();
        MediaSelectActivity.Companion.start(this, config);
    }

    private void confirmSelection() {
        // currentPath is null when there are no photos, and then Done does nothing.
        String path = currentPath();
        if (path != null) {
            returnResult();
        }
    }

    private void openCamera() {
        // When ClickUtils reports the click as not allowed, the camera is not launched.
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        Intent intent = new Intent(this, CameraActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen layout flags are added only when ScreenUtils says the layout should extend
        // fullscreen.
        if (ScreenUtils.shouldLayoutFullScreen()) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }
        formSource = getIntent().getStringExtra("form_source");
        // The open is reported only when a non-empty form_source extra was passed.
        if (formSource != null && formSource.length() > 0) {
            ReportHelper2.reportOpen("photo_chooser", formSource);
        }
        bindViews();
        bindClickListeners();
    }

    private void bindViews() {
        pager = findViewById(R.id.chooser_pager);
        backButton = findViewById(R.id.choose_back);
        titleText = findViewById(R.id.choose_pager_title);
        countText = findViewById(R.id.chooser_image_count);
        toolBar = findViewById(R.id.toolBarLayout);
        emptyView = findViewById(com.camera.menu.R.id.no_photo_gallery_layout);
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this::onBackClicked);
        emptyView.setOnClickListener(this::onEmptyClicked);
        findViewById(R.id.choose_gallery).setOnClickListener(this::onGalleryClicked);
        findViewById(R.id.choose_done).setOnClickListener(this::onDoneClicked);
    }

    private void onBackClicked(View v) {
        onRetry();
    }

    private void onEmptyClicked(View v) {
        openCamera();
    }

    private void onGalleryClicked(View v) {
        onDismissed();
    }

    private void onDoneClicked(View v) {
        confirmSelection();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The list reloads on every resume, so new camera shots or a changed source from the
        // gallery take effect.
        loadImages();
    }

    @Override
    public void onDestroy() {
        // The empty adapter is swapped in first so the pager no longer shows pages backed by the
        // lists cleared next.
        pager.setAdapter(new EmptyPagerAdapter());
        if (pagerAdapter != null) pagerAdapter.clearPaths();
        pagerAdapter = null;
        if (photoList != null) photoList.clear();
        pager.addOnPageChangeListener(null);
        pager.setOnInterceptTouchListener(null);
        super.onDestroy();
    }

    private void loadImages() {
        ShadowThread.setThreadName(new ShadowThread(new Runnable() {
            @Override
            public void run() {
                // Any other sourceType leaves photoList as it was.
                if (sourceType == 0) {
                    photoList = MediaUtils.getImagePaths(PhotoChooserActivity.this, true);
                } else if (sourceType == 1) {
                    photoList = MediaUtils.getImagePathsInBucket(PhotoChooserActivity.this, bucketId);
                }
                // With no photos only the empty view is shown, and it opens the camera when
                // tapped; the pager is not updated.
                if (photoList.size() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    showImages(); // 显示图片
                }
            }
        }, "Gallery Fetch Image List", "\u200bcom.xpro.camera.lite.activites.PhotoChooser"),
                "\u200bcom.xpro.camera.lite.activites.PhotoChooser").start();
    }

    private void showImages() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Resetting to an empty adapter and nulling pagerAdapter makes ensureAdapter build
                // a fresh one, so no pages from the old list remain.
                pager.setAdapter(new EmptyPagerAdapter());
                pagerAdapter = null;
                ensureAdapter();
                // Example: list [a, b, c] with selectedPath c gives startPos 2; a path not in the
                // list gives -1, which becomes 0.
                int startPos = (selectedPath != null && photoList != null) ? photoList.indexOf(selectedPath) : 0;
                if (startPos == -1) startPos = 0;
                if (photoList != null && photoList.size() > 0) {
                    // 列表不为空时显示页面计数
                    emptyView.setVisibility(View.GONE);
                    // The field position stays 0 in this class, so this shows "1/N" until
                    // selectPage below writes the real page number.
                    countText.setText(String.valueOf(position + 1) + "/" + String.valueOf(photoList.size()));
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                pagerAdapter.setPaths(photoList, startPos);
                if (sourceType == 0) {
                    titleText.setText(getString(com.camera.menu.R.string.photos));
                } else if (sourceType == 1) {
                    titleText.setText(bucketName);
                }
                // 选择页面
                selectPage(startPos);
            }
        });
    }

    /**
     * The page listener, intercept listener and depth transformer are registered only when a new
     * adapter is created; setAdapter runs only if the pager holds a different adapter.
     */
    private void ensureAdapter() {
        if (pagerAdapter == null) {
            pagerAdapter = new ImagePagerAdapter(this);
            pager.addOnPageChangeListener(this);
            pager.setOnInterceptTouchListener(this);
            pager.setPageTransformer(true, new DepthPageTransformer());
        }
        if (pager.getAdapter() != pagerAdapter) {
            pager.setAdapter(pagerAdapter);
        }
    }

    private String currentPath() {
        if (photoList == null || photoList.size() == 0) return null;
        // The pager position is clamped to the list: with 3 photos and current item 5, photo index
        // 2 is returned.
        int pos = pager.getCurrentItem();
        if (pos >= photoList.size()) pos = photoList.size() - 1;
        return photoList.get(pos);
    }

    private void returnResult() {
        Intent intent = new Intent();
        // The same path goes both to the caller's result intent under "imagepath" and to EventBus
        // as an event of type 2.
        intent.putExtra("imagepath", currentPath());
        EventBus.post(new EventBus.Event(2, currentPath()));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is assumed non-null with RESULT_OK. No reload happens here because onResume runs
        // after this callback and reloads with the new source.
        if (requestCode == 2304) {
            if (resultCode == RESULT_OK) {
                String fromType = data.getStringExtra("fromtype");
                String imagePath = data.getStringExtra("imagepath");
                if (imagePath != null) {
                    selectedPath = imagePath;
                }
                if ("DCIM".equals(fromType)) {
                    this.sourceType = 0;
                } else if ("ALBUM".equals(fromType)) {
                    // A missing bucketID falls back to 0.
                    this.bucketId = data.getLongExtra("bucketID", 0);
                    this.bucketName = data.getStringExtra("bucketName");
                    this.sourceType = 1;
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void selectPage(final int pos) {
        pager.setCurrentItem(pos);
        countText.setText(String.valueOf(pos + 1) + "/" + String.valueOf(photoList.size()));
        // On the ad page the toolbar is made invisible, keeping its space, and it is shown again
        // on any other page.
        if (pagerAdapter.findAdIndex() == pos) {
            hideToolbar();
        } else {
            showToolbar();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // By now the pager's current item is arg0, so currentPath returns the newly selected
        // photo.
        selectedPath = currentPath();
        countText.setText(String.valueOf(arg0 + 1) + "/" + String.valueOf(photoList.size()));
        if (pagerAdapter.findAdIndex() == arg0) {
            hideToolbar();
        } else {
            showToolbar();
        }
    }

    private void hideToolbar() {
        toolBar.setVisibility(View.INVISIBLE);
    }

    private void showToolbar() {
        toolBar.setVisibility(View.VISIBLE);
    }

    @Override
    public InterceptViewPager.SwipeDirection getDirection(float x, float y) {
        if (photoList == null || photoList.size() == 0) return InterceptViewPager.SwipeDirection.NONE;
        if (pagerAdapter == null) return InterceptViewPager.SwipeDirection.NONE;
        int current = pager.getCurrentItem();
        // The page is found by its Integer tag, which must equal its pager position; no match
        // means no swipe is allowed.
        PhotoPageView page = pager.findViewWithTag(current);
        if (page == null) return InterceptViewPager.SwipeDirection.NONE;
        boolean left = page.canSwipeLeft(x, y);
        boolean right = page.canSwipeRight(x, y);
        // The page's left and right checks combine: both give BOTH, one gives that side, neither
        // gives NONE.
        if (left && right) {
            return InterceptViewPager.SwipeDirection.BOTH;
        } else if (left) {
            return InterceptViewPager.SwipeDirection.LEFT;
        } else if (right) {
            return InterceptViewPager.SwipeDirection.RIGHT;
        } else {
            return InterceptViewPager.SwipeDirection.NONE;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // This runs on every finish path, including Back, Done and the gallery result flow.
        overridePendingTransition(com.camera.menu.R.anim.activity_in, com.camera.menu.R.anim.activity_out);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_chooser;
    }
}
