/*
 * Shows the filters of one group, picked by the "extra_id" int extra, and lets the user collect
 * filters and act on the group through a bottom button. onCreate creates a FilterListPresenter,
 * registers it, keeps it as an OnPageListener, builds the views and then passes filterId to
 * onPageChanged. The presenter answers through the TemplateView callbacks: showFilters fills the
 * adapter and header, showTemplate, setTemplateSelected, setCurrentPosition and onRetry drive the
 * button and progress bar, and setFilterSelected and setFilterFavorite report collect results.
 * hasGalleryPermission is refreshed on every onResume and decides what a button click does. A
 * login result for request 20001 notifies the presenter again with filterId.
 */
package renmera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.camera.lite.business.filter.Filter;
import com.camera.lite.business.filter.FilterGroup;
import com.belsaren.picku.gallery.widget.GalleryToast;
import com.fennomex.camera.account.UserSession;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.permission.PermissionRequester;
import com.fennomex.camera.lite.utils.ClickUtils;

import java.util.List;
import kotlin.Unit;

public final class FilterListActivity extends StatusBarActivity implements TemplateView {
    /**
     * Companion has only a private constructor and declares no members.
     */
    public static final Companion companion = new Companion();

    private final PermissionRequester permissionHelper = new PermissionRequester();

    /**
     * filterId stays -1 until onCreate reads the extra. It is also -1 when the intent is missing
     * or lacks the extra, and that -1 is still passed to the presenter.
     */
    private int filterId = -1;
    /**
     * hasGalleryPermission is false until the first checkPermission, which runs in onResume; the
     * button click branches on it.
     */
    private boolean hasGalleryPermission;

    private FilterAdapter3 filterAdapter;

    private OnPageListener presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FilterListPresenter presenter = new FilterListPresenter();
        addListener((BasePresenter) presenter);
        this.presenter = presenter;
        // initViews runs before the presenter gets filterId, so filterAdapter already exists when
        // showFilters arrives.
        initViews();
        Intent intent = getIntent();
        filterId = intent != null ? intent.getIntExtra("extra_id", -1) : -1;
        OnPageListener onPageListener = this.presenter;
        if (onPageListener != null) {
            onPageListener.onPageChanged(filterId);
        }
        StatEvents.logTwelveFieldEventA$default("material_card", "filter_list", null, null, null, null, null, null, null, "filter", null, null, 3580, null);
    }

    private final void initViews() {
        RecyclerView rv_filter_view = (RecyclerView) findViewById(R.id.rv_filter_view);
        if (rv_filter_view != null) {
            FilterAdapter3 filterAdapter = new FilterAdapter3();
            // The adapter delivers boxed arguments, and apply unboxes them. A null Boolean or
            // Number here would throw a NullPointerException when it is unboxed.
            filterAdapter.setListener((collected, filter, position) -> {
                return apply(((java.lang.Boolean) collected).booleanValue(), (Filter) filter, ((java.lang.Number) position).intValue());
            });
            this.filterAdapter = filterAdapter;
            rv_filter_view.setAdapter(filterAdapter);
        }
        RelativeLayout rl_download_apply_button = (RelativeLayout) findViewById(R.id.rl_download_or_apply);
        if (rl_download_apply_button != null) {
            // When the flag is false, the presenter's onRetry is called. When it is true,
            // checkPermission runs again and refreshes the flag. Once the click passes
            // isClickable, the log is written in both cases.
            rl_download_apply_button.setOnClickListener(view -> {
                if (ClickUtils.isClickable()) {
                    if (!hasGalleryPermission) {
                        OnPageListener onPageListener = this.presenter;
                        if (onPageListener != null) {
                            onPageListener.onRetry();
                        }
                    } else {
                        checkPermission();
                    }
                    StatEvents.logSessionEvent$default("material_card", "filter_list", String.valueOf(filterId), null, null, null, null, null, null, "filter", "button", null, null, 6648, null);
                }
            });
        }
        ImageView iv_close = (ImageView) findViewById(R.id.iv_close);
        if (iv_close != null) {
            iv_close.setOnClickListener(view -> {
                onBackPressed();
            });
        }
    }

    /**
     * Logged-in users are forwarded to onRangeChanged with the filter's id and adapter position.
     * Everyone else is sent to the login screen with request code 20001, which onActivityResult
     * handles. The method returns null only when no presenter is held.
     */
    private Unit apply(boolean collected, Filter filter, int position) {
        if (UserSession.instance.isLoggedIn()) {
            OnPageListener onPageListener = presenter;
            if (onPageListener == null) {
                return null;
            }
            onPageListener.onRangeChanged(collected, filter.id, position);
            return Unit.INSTANCE;
        } else {
            AccountLoginActivity.launchLoginWithSource((Activity) this, 20001, "", "");
            return Unit.INSTANCE;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The permission flag is read again on each return to the screen, so the button click sees
        // the current permission state.
        checkPermission();
    }

    @Override
    public void setTemplateSelected(String title, boolean visible) {
        // The text is set even when visible is false, so a later call that makes the view visible
        // shows the latest title.
        TextView textView = (TextView) findViewById(R.id.tv_download_count);
        if (textView != null) {
            textView.setVisibility(visible ? View.VISIBLE : View.GONE);
            textView.setText(title);
        }
    }

    @Override
    public void showTemplate(String message, int backBgId) {
        TextView textView = (TextView) findViewById(R.id.tv_download_or_apply);
        if (textView != null) {
            textView.setText(message);
        }
        // A backBgId of 0 or less keeps the current background, so a caller can change only the
        // label.
        if (backBgId > 0) {
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_download_or_apply);
            if (relativeLayout != null) {
                relativeLayout.setBackgroundResource(backBgId);
            }
        }
    }

    @Override
    public void setCurrentPosition(int progress) {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_download_or_apply);
        if (relativeLayout != null) {
            relativeLayout.setEnabled(false);
        }
        RelativeLayout relativeLayout2 = (RelativeLayout) findViewById(R.id.rl_download_or_apply);
        if (relativeLayout2 != null) {
            relativeLayout2.setBackgroundColor(ContextCompat.getColor(this, com.camera.menu.R.color.translucent));
        }

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.pb_download_progress);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void showRoute(String title) {
        // showRoute and showError show the same short toast with the given text.
        GalleryToast.makeText(this, title, Toast.LENGTH_SHORT, 0).show();
    }

    @Override
    public void showError(String title) {
        GalleryToast.makeText(this, title, Toast.LENGTH_SHORT, 0).show();
    }

    @Override
    public void onRetry() {
        ProgressBar downloadProgress = (ProgressBar) findViewById(R.id.pb_download_progress);
        if (downloadProgress != null) {
            downloadProgress.setVisibility(View.GONE);
        }
        RelativeLayout downloadArea = (RelativeLayout) findViewById(R.id.rl_download_or_apply);
        if (downloadArea != null) {
            downloadArea.setEnabled(true);
        }
    }

    @Override
    public void onDismissed() {
        // Reads the extra again instead of using filterId; both come from the same intent, so both
        // fall back to -1 when it is absent.
        Intent intent = getIntent();
        CameraActivity.Launcher.startActivity$default(CameraActivity.LAUNCHER, this, "filter_list", 0, intent != null ? intent.getIntExtra("extra_id", -1) : -1, 2, 0, 36, null);
    }

    @Override
    public void setFilterSelected(int id, boolean isUse) {
        FilterAdapter3 filterAdapter3 = filterAdapter;
        if (filterAdapter3 != null) {
            filterAdapter3.selectFilter(id, isUse);
        }
        if (isUse) {
            GalleryToast.makeText(this, getString(R.string.collect_success), Toast.LENGTH_SHORT, 0).show();
        } else {
            GalleryToast.makeText(this, getString(R.string.cancel_success), Toast.LENGTH_SHORT, 0).show();
        }
    }

    @Override
    public void setFilterFavorite(int id, boolean isUse) {
        FilterAdapter3 filterAdapter3 = filterAdapter;
        if (filterAdapter3 != null) {
            filterAdapter3.deselectFilter(id, isUse);
        }
        if (isUse) {
            GalleryToast.makeText(this, getString(R.string.collect_failed), Toast.LENGTH_SHORT, 0).show();
        } else {
            GalleryToast.makeText(this, getString(R.string.cancel_failed), Toast.LENGTH_SHORT, 0).show();
        }
    }

    @Override
    public void showFilters(List<? extends Filter> list, FilterGroup group) {
        ExceptionLayout exceptionLayout = (ExceptionLayout) findViewById(R.id.page_load_state_view);
        if (exceptionLayout != null) {
            exceptionLayout.setVisibility(View.GONE);
        }
        FilterAdapter3 filterAdapter = this.filterAdapter;
        if (filterAdapter != null) {
            filterAdapter.setData(list);
        }
        ImageView bgImageView = (ImageView) findViewById(R.id.iv_background);
        if (bgImageView != null) {
            GlideImageLoader.loadImageOrPlaceholder$default(bgImageView, group != null ? group.getCoverUrl() : null, com.camera.menu.R.drawable.a_logo_app_placeholder_icon, com.camera.menu.R.drawable.a_logo_app_placeholder_icon, null, false, false, 56, null);
        }
        TextView categoryText = (TextView) findViewById(R.id.tv_category_title);
        if (categoryText != null) {
            categoryText.setText(group != null ? group.getName() : null);
        }
        TextView descText = (TextView) findViewById(R.id.tv_desc);
        if (descText != null) {
            descText.setText(group != null ? group.getDescription() : null);
        }
    }

    @Override
    public void showLoading() {
        ExceptionLayout exceptionLayout = (ExceptionLayout) findViewById(R.id.page_load_state_view);
        if (exceptionLayout != null) {
            exceptionLayout.setVisibility(View.VISIBLE);
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.LOADING);
        }
    }

    @Override
    public void onEnter() {
        ExceptionLayout exceptionLayout = (ExceptionLayout) findViewById(R.id.page_load_state_view);
        if (exceptionLayout != null) {
            exceptionLayout.setVisibility(View.VISIBLE);
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.EMPTY_NO_TRY);
        }
    }

    private final void checkPermission() {
        // The result of requestStorageWithCode is stored as the flag, both on resume and on a
        // button click while the flag is true.
        hasGalleryPermission = permissionHelper.requestStorageWithCode(this, "gallery", true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the login screen opened with request code 20001
        if (20001 == requestCode && 1001 == resultCode) {
            // Only filterId is sent after a successful login; the filter and position that apply
            // received before the login are not kept.
            OnPageListener onPageListener = presenter;
            if (onPageListener != null) {
                onPageListener.onItemClick(filterId);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_filter_list;
    }

    public static final class Companion {
        private Companion() {
        }
    }

}
