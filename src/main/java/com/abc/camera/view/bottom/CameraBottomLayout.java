/*
 * Builds the camera screen's bottom bar and forwards its shutter, recent, album and last-selected
 * taps to listeners. It also drives a horizontal filter strip. Filters are loaded in the
 * background from FilterManager and flattened into strip items on the UI thread. selectFilter then
 * hands the chosen filter to the BottomActionListener, either at once or after downloading it.
 * Showing and hiding the strip plays a slide-and-fade AnimatorSet together with a height animation
 * of the inner bottom layout, guarded by filterListShown and animatingHeight so each direction
 * cancels the other. Call setListener before taps arrive and loadFilters before showFilterList or
 * dispatchModeChange, because those paths use the listener or the adapter without null checks.
 */
package com.abc.camera.view.bottom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Task;

import com.camera.menu.R;
import com.camera.lite.business.filter.Filter;
import com.camera.lite.business.filter.FilterDownloadCallback;
import com.camera.lite.business.filter.FilterManager;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.permission.PermissionRequester;
import com.fennomex.camera.lite.utils.CameraPreferences;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.lite.utils.DrawableUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

import renmera.FilterStripAdapter;
import renmera.FilterStripItem;
import renmera.ImageUtils;
import renmera.PrefsUtils;
import renmera.ReportHelper2;
import renmera.ToastUtils;

public class CameraBottomLayout extends FrameLayout {

    /**
     * Static, so all instances share it. It holds the last index applied by dispatchModeChange and
     * starts at 0, so a first dispatchModeChange(0) does nothing.
     */
    private static int sStyle;

    private View modeLayout;

    private BottomActionListener listener;
    /**
     * Read from CameraPreferences on attach, then stepped by switchModePrevious and
     * switchModeNext, which pass it to setBottomStyle.
     */
    private int modeIndex;

    private RecyclerView filterRecyclerView;
    private FilterStripAdapter filterAdapter;
    private View bottomLayout;
    private ImageView filterButton;
    private ImageView recentButton;
    private ImageView takePictureButton;
    private View recentLayout;
    private View filterLayout;
    private List<FilterStripItem> filterItems;
    /**
     * Index into filterItems of the highlighted strip item; every change goes through
     * swapSelection(old, new) so the adapter's highlight stays in step.
     */
    private int filterPosition = 0;
    private ValueAnimator collapseAnimator;
    private ValueAnimator expandAnimator;
    /**
     * Set in bindClickListeners to 72dp and 120dp; the height animators and
     * computePaddingForHeight interpolate between these two values.
     */
    private int collapsedHeight, expandedHeight;
    /**
     * Offset the strip sits at while hidden: half of 98dp vertically when XINLV is reported
     * installed, otherwise half the screen width horizontally.
     */
    private int slideDistance;
    /**
     * Set by expandBottomLayout and cleared by collapseBottomLayout; each method checks it, so
     * repeating either call does nothing.
     */
    private boolean animatingHeight;
    private Context context;
    private View recentContainer;
    private ImageView albumImage;
    private View albumContainer;
    private View multiCameraIndicate;
    private AlbumClickListener albumListener;
    private LastSelectedListener lastSelectedListener;
    private boolean albumEnabled = false;
    private boolean lastSelectedEnabled = false;
    /**
     * Last mode passed to onModeChanged; starting at -1 means the first setBottomStyle with a
     * listener present always reports.
     */
    private int reportedModeIndex = -1;
    private View filterIndicateView;
    /**
     * Whether the strip is logically open; it flips at the start of the show and hide animations,
     * not at their end.
     */
    private boolean filterListShown;

    private final Drawable cancelDrawable = DrawableUtils.getTintedDrawable(CameraApp.getGlobalContext(), R.drawable.capture_delay_cancel, CameraApp.getGlobalContext().getResources().getColor(org.natural.R.color.black));

    public void setListener(BottomActionListener listener) {
        this.listener = listener;
    }

    //UI params ==================================
    boolean growOldUi;
    //UI params ==================================


    private int lastSelectedFilterIndex = -1;
    private ImageView lastSelected;
    /**
     * Latest requested position, updated even on repeats; download completion compares the
     * finished filter against the item at this index.
     */
    private int currentFilterIndex;
    /**
     * Kept so showFilterList and hideFilterList can cancel each other's running animation.
     */
    private AnimatorSet showAnimatorSet;
    private AnimatorSet hideAnimatorSet;

    /**
     * Inflation happens in the constructor, so all child views are bound as soon as the view is
     * created from XML.
     */
    public CameraBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated layout as this FrameLayout's child.
        inflate(context, com.fennomex.camera.lite.R.layout.camera_bottom_layout, this);
        modeLayout = findViewById(com.fennomex.camera.lite.R.id.camera_bottom_mode_layout);
        filterRecyclerView = findViewById(com.fennomex.camera.lite.R.id.camera_bottom_filter_layout);
        bottomLayout = findViewById(com.fennomex.camera.lite.R.id.camera_bottom_layout);
        filterButton = findViewById(com.fennomex.camera.lite.R.id.camera_filter_button);
        recentButton = findViewById(com.fennomex.camera.lite.R.id.camera_recent_button);
        filterLayout = findViewById(com.fennomex.camera.lite.R.id.camera_filter_layout);
        takePictureButton = findViewById(com.fennomex.camera.lite.R.id.takepicture_layout);

        recentLayout = findViewById(com.fennomex.camera.lite.R.id.camera_recent_layout);
        albumImage = findViewById(com.fennomex.camera.lite.R.id.iv_album);
        lastSelected = findViewById(com.fennomex.camera.lite.R.id.iv_last_select);
        albumContainer = findViewById(com.fennomex.camera.lite.R.id.rl_album_container);
        recentContainer = findViewById(com.fennomex.camera.lite.R.id.ll_recent_container);
        multiCameraIndicate = findViewById(com.fennomex.camera.lite.R.id.rl_multi_camera_indicate);
        filterIndicateView = findViewById(com.fennomex.camera.lite.R.id.ll_filter_indicate);

        // The strip starts displaced by slideDistance and fully transparent, which is the start
        // state showFilterList animates from; for example, on a 1080px-wide screen without XINLV
        // it sits 540px to the right.
        if (EditorAppHelper.isEditorInstalled(EditorAppHelper.EditorApp.XINLV)) {
            slideDistance = ScreenUtils.dpToPx(context, 98.0F) / 2;
            filterRecyclerView.setTranslationY(slideDistance);
        }
        else {
            slideDistance = context.getResources().getDisplayMetrics().widthPixels / 2;
            filterRecyclerView.setTranslationX(slideDistance);
        }
        filterRecyclerView.setAlpha(0f);
        if (EditorAppHelper.isEditorInstalled(EditorAppHelper.EditorApp.XINLV)) {
            filterRecyclerView.setBackgroundColor(ContextCompat.getColor(context, org.natural.R.color.white));
        }

        // Posted so it runs after layout; before that, getGlobalVisibleRect would not report the
        // button's real bounds.
        filterButton.post(() -> updateFilterIndicatePosition());

        bindClickListeners();

    }

    // Aligns the filter indicator with the filter button once it has been laid out.
    private void updateFilterIndicatePosition() {
        Rect rect = new Rect();
        filterButton.getGlobalVisibleRect(rect);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) filterIndicateView.getLayoutParams();
        // Right margin is screen width minus the button's right edge minus 18dp. For example, with
        // width 1080, rect.right 1000 and 18dp = 54px, the margin is 26px. The cast requires the
        // indicator's parent to be a RelativeLayout.
        lp.rightMargin = ScreenUtils.getScreenWidth(context) - rect.right - ScreenUtils.dpToPx(context, 18.0F);
        filterIndicateView.setLayoutParams(lp);
    }

    private void bindClickListeners() {
        // The heights are computed before any listener is attached, so no tap can start a height
        // animation with zero bounds.
        collapsedHeight = dpToPx(72);
        expandedHeight = dpToPx(120);

        takePictureButton.setOnClickListener(this::onShutterClick);

        filterButton.setOnClickListener(this::onFilterButtonClick);

        recentLayout.setOnClickListener(this::onRecentLayoutClick);
        recentButton.setOnClickListener(this::onRecentButtonClick);

        albumImage.setOnClickListener(this::onAlbumClick);
        recentContainer.setOnClickListener(this::onLastSelectedClick);
    }

    private void onShutterClick(View v) {
        notifyShutterClick();
    }

    /**
     * Nothing happens without camera permission. The first time the strip is opened while the hint
     * indicator shows, the indicator is hidden and the preference is stored, so it stays off.
     */
    private void onFilterButtonClick(View v) {
        if (!hasCameraPermission()) {
            return;
        }
        if (filterListShown) {
            hideFilterList();
        } else {
            ReportHelper2.reportResult("camera_filter", "filter", null);
            if (filterIndicateView.getVisibility() == View.VISIBLE) {
                setFilterIndicatorShow(false);
                PrefsUtils.putBoolean("key_filter_indicate_show", false);
            }
            showFilterList();
        }
    }

    private void onRecentLayoutClick(View v) {
        notifyRecentClick();
    }

    private void onRecentButtonClick(View v) {
        notifyRecentClick();
    }

    private void onAlbumClick(View v) {
        // The album listener fires only when ClickUtils.isClickAllowed(1000L) passes and a
        // listener is set; a tap before setAlbumListener is dropped.
        if (ClickUtils.isClickAllowed(1000L) && albumListener != null) {
            albumListener.onClickToAlbum();
        }
    }

    private void onLastSelectedClick(View v) {
        if (ClickUtils.isClickAllowed(1000L) && lastSelectedListener != null) {
            lastSelectedListener.onClickToLastSelected();
        }
    }

    private boolean hasCameraPermission() {
        return PermissionRequester.hasPermission(getContext(), "android.permission.CAMERA");
    }

    public void setFilterIndicatorShow(boolean show) {
        if (filterIndicateView != null) {
            filterIndicateView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setMultiCameraIndicateShow(boolean visibility) {
        if (multiCameraIndicate != null) {
            multiCameraIndicate.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Static so it can run on the background thread without touching views; it loads the filter
     * map for group 1.
     */
    private static Map<String, List<Filter>> loadFilterMap() throws Exception {
        return FilterManager.INSTANCE.getFilterMap(1);
    }

    public void loadFilters() {
        // When called on the UI thread, the UI-executor continuation can only run after this
        // method returns, so filterAdapter is assigned before onFiltersLoaded uses it.
        Task.callInBackground(CameraBottomLayout::loadFilterMap).continueWith(this::onFiltersLoaded, Task.UI_THREAD_EXECUTOR);

        filterAdapter = new FilterStripAdapter(context);
        filterAdapter.setOnItemClickListener(this::onFilterItemSelected);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        filterRecyclerView.setLayoutManager(layoutManager);
        filterRecyclerView.setAdapter(filterAdapter);
    }

    @SuppressWarnings("unchecked")
    private Void onFiltersLoaded(Task<Map<String, List<Filter>>> task) throws Exception {
        if (!task.isFaulted()) {
            filterItems = new ArrayList<>();
            for (String category : FilterManager.INSTANCE.getGroupNames(1, false)) {
                List<Filter> filters = task.getResult().get(category);

                if (filters != null) {
                    for (Filter filter : filters) {
                        this.filterItems.add(new FilterStripItem(filter.name, filter, true));
                    }
                }
            }
            filterAdapter.setItems(filterItems);

            filterPosition = indexOfFilter(FilterManager.INSTANCE.getLastFilter());
            filterAdapter.swapSelection(filterPosition, filterPosition);
        }
        return null;
    }

    private void onFilterItemSelected(View v, int position) {
        // The highlight moves first and filterPosition is updated before the scroll, because
        // getScrollOffset centres whatever filterPosition points at.
        filterAdapter.swapSelection(filterPosition, position);
        filterPosition = position;
        filterRecyclerView.smoothScrollBy(getScrollOffset(filterPosition), 0);

        selectFilter(filterPosition);
    }

    /**
     * Matches with equals and returns 0 for a null filter, unloaded items or no match, so an
     * unknown last filter falls back to the first item.
     */
    private int indexOfFilter(Filter filter) {
        if (filterItems != null && filter != null) {
            for (int i = 0; i < filterItems.size(); i++) {
                if (filter.equals(filterItems.get(i).filter)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Returns the horizontal scroll needed to centre the item, assuming each item is 72dp wide. At
     * density 3 the item is 216px; for position 5 on a 1080px screen that gives 1080 - 540 + 108 =
     * 648, minus a current offset of 300, so the strip scrolls 348px.
     */
    private int getScrollOffset(int position) {
        float itemSize = dpToPx(72);
        return (int) ((int) (position * itemSize) - getContext().getResources().getDisplayMetrics().widthPixels / 2 + itemSize / 2) - filterRecyclerView.computeHorizontalScrollOffset();
    }


    public void showFilterList() {
        if (filterListShown) {
            return;
        }
        // The hide set is cancelled before the view is made visible because cancelling it fires
        // its end listener, which sets the strip GONE.
        if (hideAnimatorSet != null) {
            hideAnimatorSet.cancel();
        }
        filterListShown = true;
        filterRecyclerView.setVisibility(VISIBLE);
        filterAdapter.notifyDataSetChanged();
        long duration;
        if(EditorAppHelper.isEditorInstalled(EditorAppHelper.EditorApp.XINLV)){
            // Duration scales with the distance still to travel: fully hidden (translation equal
            // to slideDistance) gives 200ms, halfway gives 100ms.
            duration = (long) (filterRecyclerView.getTranslationY() / slideDistance * 200);
            showAnimatorSet = new AnimatorSet();
            showAnimatorSet.playTogether(ObjectAnimator.ofFloat(filterRecyclerView, "translationY", filterRecyclerView.getTranslationY(), 0f), ObjectAnimator.ofFloat(filterRecyclerView, "alpha", filterRecyclerView.getAlpha(), 1f));
        }else{
            duration = (long) (filterRecyclerView.getTranslationX() / slideDistance * 200);
            showAnimatorSet = new AnimatorSet();
            showAnimatorSet.playTogether(ObjectAnimator.ofFloat(filterRecyclerView, "translationX", filterRecyclerView.getTranslationX(), 0f), ObjectAnimator.ofFloat(filterRecyclerView, "alpha", filterRecyclerView.getAlpha(), 1f));
        }
        showAnimatorSet.setDuration(Math.abs(duration));
        // When the bar is not already tall, the height animation starts now and the strip's slide
        // waits for the same duration, so the two run one after the other.
        if (!animatingHeight) {
            expandBottomLayout();
            showAnimatorSet.setStartDelay(Math.abs(duration));
        }
        showAnimatorSet.start();
        // Posted so the centring scroll runs after the strip has been laid out with the refreshed
        // data.
        filterRecyclerView.post(this::scrollToCurrentFilter);
    }
    private void scrollToCurrentFilter() {
        filterRecyclerView.scrollBy(getScrollOffset(filterPosition), 0);
    }

    public void hideFilterList() {
        if (!filterListShown) {
            return;
        }
        if (showAnimatorSet != null) {
            showAnimatorSet.cancel();
        }
        filterListShown = false;
        long duration;
        if(EditorAppHelper.isEditorInstalled(EditorAppHelper.EditorApp.XINLV)){
            // Mirrors the show timing: the duration is the fraction of slideDistance still left to
            // cover, times 200ms.
            duration = (long) ((slideDistance - filterRecyclerView.getTranslationY()) / slideDistance * 200);
            hideAnimatorSet = new AnimatorSet();
            hideAnimatorSet.playTogether(ObjectAnimator.ofFloat(filterRecyclerView, "translationY", filterRecyclerView.getTranslationY(), slideDistance), ObjectAnimator.ofFloat(filterRecyclerView, "alpha", filterRecyclerView.getAlpha(), 0f));
        }else{
            duration = (long) ((slideDistance - filterRecyclerView.getTranslationX()) / slideDistance * 200);
            hideAnimatorSet = new AnimatorSet();
            hideAnimatorSet.playTogether(ObjectAnimator.ofFloat(filterRecyclerView, "translationX", filterRecyclerView.getTranslationX(), slideDistance), ObjectAnimator.ofFloat(filterRecyclerView, "alpha", filterRecyclerView.getAlpha(), 0f));
        }
        hideAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Setting GONE only at the end keeps the strip drawn while it fades out.
                filterRecyclerView.setVisibility(GONE);
            }
        });
        hideAnimatorSet.setDuration(Math.abs(duration)).start();
        // The height animation is delayed by the hide duration, so the bar shrinks only after the
        // strip has left.
        collapseBottomLayout((int) Math.abs(duration));
    }


    /**
     * Rotates the filter and recent icons and the strip items for the given index. It is skipped
     * when the index equals the shared sStyle, and it needs loadFilters to have created the
     * adapter.
     */
    public void dispatchModeChange(int index) {
        if (index == sStyle) {
            return;
        }

        ImageUtils.animateRotation(filterButton, index);
        ImageUtils.animateRotation(recentButton, index);
        filterAdapter.setRotation(index);

        sStyle = index;
    }

    public boolean isFilterListShown() {
        return filterListShown;
    }

    public void setBottomStyle(int mode) {
        // reportedModeIndex is updated only after a successful report, so a call made while no
        // listener is set is retried by the next call with the same mode.
        if (mode != reportedModeIndex) {
            if (listener != null) {
                listener.onModeChanged(mode);
                reportedModeIndex = mode;
            }
        }
    }

    public void setFilterButtonDark(boolean dark) {
        if (!dark) {
            if (filterAdapter != null) {
                filterAdapter.setDarkTheme(false);
            }
            filterButton.setImageResource(com.fennomex.camera.lite.R.drawable.camera_bottom_filter_button_icon_white);
        } else {
            if (filterAdapter != null) {
                filterAdapter.setDarkTheme(true);
            }
            filterButton.setImageResource(com.fennomex.camera.lite.R.drawable.camera_bottom_filter_button_icon_black);
        }
    }

    public void setRecentVisible(boolean visible) {
        if (recentLayout != null) {
            recentLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Only VISIBLE and INVISIBLE are handled; any other value leaves every view unchanged.
     * Whichever of the strip or the mode layout is active is the one toggled.
     */
    public void setVisibilityWithoutTakePicBtn(int v) {
        if (v == View.VISIBLE) {
            if (isFilterListShown()) {
                filterRecyclerView.setVisibility(View.VISIBLE);
            } else {
                modeLayout.setVisibility(View.VISIBLE);
            }

            if (!growOldUi) {
                recentLayout.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.VISIBLE);
            } else {
                if (albumEnabled) {
                    albumContainer.setVisibility(View.VISIBLE);
                }
                if (lastSelectedEnabled) {
                    recentContainer.setVisibility(View.VISIBLE);
                    // In the grow-old UI the last-selected container hides itself after 5 seconds;
                    // each VISIBLE call posts another delayed hide.
                    recentContainer.postDelayed(this::hideRecentContainer, 5000);
                }
            }
            
        } else if (v == View.INVISIBLE) {
            if (isFilterListShown()) {
                filterRecyclerView.setVisibility(View.INVISIBLE);
            } else {
                modeLayout.setVisibility(View.INVISIBLE);
            }
            recentLayout.setVisibility(View.INVISIBLE);
            filterLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void hideRecentContainer() {
        // The hide runs 5 seconds late, so it is skipped when the context is not an Activity or
        // the Activity is finishing or destroyed.
        if (recentContainer != null && recentContainer.getContext() != null && recentContainer.getContext() instanceof Activity) {
            Activity activity = (Activity) recentContainer.getContext();
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            recentContainer.setVisibility(View.GONE);
        }
    }

    public void setGrowOldUI(boolean isGrowOldUI) {
        this.growOldUi = isGrowOldUI;

        // Both layouts are hidden immediately, whichever mode is chosen;
        // setVisibilityWithoutTakePicBtn decides what appears later.
        recentLayout.setVisibility(View.INVISIBLE);
        filterLayout.setVisibility(View.INVISIBLE);
    }

    public void setAlbumListener(boolean isEnabled, AlbumClickListener listener) {
        this.albumEnabled = isEnabled;
        this.albumListener = listener;
        // Disabling only clears the flag and swaps the listener; a container already shown stays
        // visible.
        if (!isEnabled) {
            return;
        }
        albumContainer.setVisibility(View.VISIBLE);
    }

    public void setLastSelectedListener(boolean isEnabled, LastSelectedListener listener) {
        this.lastSelectedEnabled = isEnabled;
        this.lastSelectedListener = listener;
        if (!isEnabled) {
            return;
        }
        // Enabling reveals the last-selected image itself; the container around it is shown by
        // setVisibilityWithoutTakePicBtn.
        lastSelected.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // modeIndex is reloaded from preferences, but the mode reported right after is always 0.
        modeIndex = CameraPreferences.getInstance().getCurrentMode();
        setBottomStyle(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void notifyRecentClick() {
        // There is no null check here, so a recent tap before setListener throws.
        listener.onRecentClick();
    }

    public void notifyShutterClick() {
        listener.onShutterClick();
    }

    /**
     * Wraps around: with 10 items, stepping back from 0 selects 9 and swaps the highlight from 0
     * to 9. The strip scrolls only while it is open.
     */
    public void selectPreviousFilter() {
        if (filterItems == null || filterItems.isEmpty()) {
            return;
        }

        --filterPosition;

        if (filterPosition < 0) {
            filterPosition = filterItems.size() - 1;
            filterAdapter.swapSelection(0, filterPosition);
        } else {
            filterAdapter.swapSelection(filterPosition + 1, filterPosition);
        }

        selectFilter(filterPosition);

        if (filterListShown) {
            filterRecyclerView.smoothScrollBy(getScrollOffset(filterPosition), 0);
        }
    }

    /**
     * Wraps from the last item back to 0, moving the highlight from size - 1 to 0.
     */
    public void selectNextFilter() {
        if (filterItems == null || filterItems.isEmpty()) {
            return;
        }

        ++filterPosition;

        if (filterPosition >= filterItems.size()) {
            filterPosition = 0;
            filterAdapter.swapSelection(filterItems.size() - 1, filterPosition);
        } else {
            filterAdapter.swapSelection(filterPosition - 1, filterPosition);
        }

        selectFilter(filterPosition);

        if (filterListShown) {
            filterRecyclerView.smoothScrollBy(getScrollOffset(filterPosition), 0);
        }
    }

    public void switchModePrevious() {
        // Acts only when the listener reports mode 3, and modeIndex is clamped at 0.
        if (!ClickUtils.isClickAllowed()) {
            return;
        }

        int mode = listener.getCurrentMode();
        if (mode == 4 || mode != 3) {
            return;
        }

        --modeIndex;

        if (modeIndex < 0) {
            modeIndex = 0;
        }

        setBottomStyle(modeIndex);
    }

    public void switchModeNext() {
        if (!ClickUtils.isClickAllowed()) {
            return;
        }

        int mode = listener.getCurrentMode();
        // Acts only when the listener reports mode 3; modeIndex is then increased and reported
        // through setBottomStyle.
        if (mode != 3) {
            return;
        }

        ++modeIndex;

        setBottomStyle(modeIndex);
    }

    /**
     * Records the request in currentFilterIndex, then returns early for a repeated position, so
     * tapping the same item again neither re-downloads nor re-notifies. A filter that is not
     * current, has no path and has no downloaded copy is marked downloading and fetched; any other
     * filter goes straight to the listener.
     */
    public void selectFilter(int position) {
        currentFilterIndex = position;
        if (lastSelectedFilterIndex == position) {
            return;
        }

        lastSelectedFilterIndex = position;
        Filter selectedFilter = filterItems.get(position).filter;
        FilterManager manager = FilterManager.INSTANCE;
        // Filters that are neither current nor available locally are downloaded first.
        if (!selectedFilter.equals(manager.getCurrentFilter()) && selectedFilter.path == null && manager.findDownloaded(selectedFilter) == null) {
            selectedFilter.downloading = true;
            manager.addDownloading(selectedFilter);
            FilterDownloadCallback downloadListener = new FilterDownloadCallback() {
                @Override
                public void onStarted(BaseDownloadTask task) {
                    // Stamps the callback with its start time and the source string before
                    // resetting the filter's progress to 0.
                    setStartTime(System.currentTimeMillis());
                    setFromSource("photograph_page");

                    Filter filter = FilterManager.INSTANCE.getFilter(getFilterId());
                    if (filter != null) {
                        filter.progress = 0;

                        if (filterAdapter != null) {
                            filterAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onProgress(int progress) {
                    Filter filter = FilterManager.INSTANCE.getFilter(getFilterId());
                    if (filter != null) {
                        filter.progress = progress;
                        if (filterAdapter != null) {
                            filterAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onCompleted(File jsonFile, File sourceFile) {
                    try {
                        Filter filter = getFilter();
                        if (filter != null) {
                            filter.downloading = false;
                            FilterManager.INSTANCE.removeDownloading(filter.id);
                        }

                        if (!jsonFile.exists() || !sourceFile.exists() || filter == null) {
                            if (filterAdapter != null) {
                                filterAdapter.notifyDataSetChanged();
                            }
                            ToastUtils.showToast(CameraBottomLayout.this.getContext(), "filter error");
                        } else {
                            FilterManager.INSTANCE.removeDownloading(filter.id);
                            String json_content = FileUtils.readFileToString(jsonFile, Charset.forName("utf8"));
                            JSONObject json_obj = new JSONObject(json_content);
                            int supportVersion = json_obj.optInt("protocol");
                            if (supportVersion > 1) {
                                //not support
                                if (filterAdapter != null) {
                                    filterAdapter.notifyDataSetChanged();
                                }
                            } else {
                                filter.path = sourceFile.getAbsolutePath();
                                if (filterAdapter != null) {
                                    if (filterItems.get(currentFilterIndex).filter.id == filter.id) {// last click is download this
                                        filterAdapter.swapSelection(lastSelectedFilterIndex, currentFilterIndex);
                                    } else {
                                        filterAdapter.notifyDataSetChanged();
                                    }
                                }

                                CameraBottomLayout.this.listener.onFilterChanged(selectedFilter);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed() {
                    // onFailed and onError share the same reset path.
                    onFilterDownloadFail(getFilterId());
                }

                @Override
                public void onError(BaseDownloadTask task) {
                    super.onError(task);
                    onFilterDownloadFail(getFilterId());
                }
            };
            downloadListener.setFilter(selectedFilter);
            manager.download(getContext(), selectedFilter, downloadListener);
        } else {
            this.listener.onFilterChanged(selectedFilter);
        }
    }

    /**
     * Resets progress and the downloading flags for the filter if the manager still knows it; the
     * failure toast is shown either way.
     */
    private void onFilterDownloadFail(int filterId) {
        Filter filter = FilterManager.INSTANCE.getFilter(filterId);
        if (filter != null) {
            filter.progress = 0;
            filter.downloading = false;
            FilterManager.INSTANCE.removeDownloading(filterId);
            if (filterAdapter != null) {
                filterAdapter.notifyDataSetChanged();
            }
        }
        ToastUtils.showToast(getContext(), getContext().getString(R.string.store_download_fail));
    }


    /**
     * Animates from the current height toward collapsedHeight over a duration proportional to the
     * height's position in the range: 120dp gives 200ms, 96dp gives 100ms. Each frame updates the
     * height and padding through onExpandUpdate.
     */
    private void expandBottomLayout() {
        if (animatingHeight) {
            return;
        }
        if (collapseAnimator != null) {
            collapseAnimator.cancel();
        }
        animatingHeight = true;
        final ViewGroup.LayoutParams lp = bottomLayout.getLayoutParams();
        long duration = (long) (((float)(lp.height - collapsedHeight) / (expandedHeight - collapsedHeight)) * 200);
        expandAnimator = ValueAnimator.ofInt(lp.height, collapsedHeight);
        expandAnimator.addUpdateListener(animation -> onExpandUpdate(lp, animation));
        expandAnimator.setDuration(Math.abs(duration)).start();
        expandAnimator.start();
    }

    /**
     * The same params object is changed and set again on every frame; setLayoutParams is what
     * makes the new height take effect.
     */
    private void onExpandUpdate(ViewGroup.LayoutParams lp, ValueAnimator animation) {
        int height = (int) animation.getAnimatedValue();
        lp.height = height;
        bottomLayout.setLayoutParams(lp);
        bottomLayout.setPadding(0, computePaddingForHeight(height), 0, computePaddingForHeight(height));
    }

    /**
     * Linear padding of 6dp at collapsedHeight up to 24dp at expandedHeight. At density 3 a 288px
     * height is halfway, so the padding is 18 + 54 × 0.5 = 45px; heights outside the range
     * extrapolate past those bounds.
     */
    private int computePaddingForHeight(int height) {
        return (int) (dpToPx(6) + (dpToPx(24) - dpToPx(6)) * ((float)(height - collapsedHeight) / (expandedHeight - collapsedHeight)));
    }

    /**
     * The argument delays the start so the height change follows the strip's hide animation. The
     * animation runs from the current height toward expandedHeight, with a duration proportional
     * to the distance left.
     */
    private void collapseBottomLayout(int expandAnimationLength) {
        if (!animatingHeight) {
            return;
        }
        if (expandAnimator != null) {
            expandAnimator.cancel();
        }
        animatingHeight = false;
        final ViewGroup.LayoutParams lp = bottomLayout.getLayoutParams();
        long duration = (long) (((float)(expandedHeight - lp.height) / (expandedHeight - collapsedHeight)) * 200);
        collapseAnimator = ValueAnimator.ofInt(lp.height, expandedHeight);
        collapseAnimator.addUpdateListener(animation -> onCollapseUpdate(lp, animation));
        collapseAnimator.setDuration(Math.abs(duration)).setStartDelay(expandAnimationLength);

        collapseAnimator.start();
    }

    private void onCollapseUpdate(ViewGroup.LayoutParams lp, ValueAnimator animation) {
        int height = (int) animation.getAnimatedValue();
        lp.height = height;
        bottomLayout.setLayoutParams(lp);
        bottomLayout.setPadding(0, computePaddingForHeight(height), 0, computePaddingForHeight(height));
    }

    /**
     * Rounds to the nearest pixel: 6dp at density 1.33 is 7.98 + 0.5, truncated to 8.
     */
    public int dpToPx(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * getCurrentMode is queried by the mode-switch methods; onFilterChanged receives a filter
     * either at once or when its download completes.
     */
    public interface BottomActionListener {
        void onModeChanged(int index);

        void onFilterChanged(Filter filter);

        void onRecentClick();

        void onShutterClick();

        int getCurrentMode();
    }

    public interface AlbumClickListener {
        void onClickToAlbum();
    }

    public interface LastSelectedListener {
        void onClickToLastSelected();
    }
}
