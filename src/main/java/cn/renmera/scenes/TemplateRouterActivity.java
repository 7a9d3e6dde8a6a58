/*
 * Shows a one-template recommendation screen that is built entirely from cached template data. On
 * creation, findRandomTemplate picks a random category and a random template within it. It tries
 * the all-categories cache first and then the type-6 entries of the classify cache. It stores the
 * choice in the category and position fields, and setupViews sizes and loads the thumbnail. If
 * nothing is found, the activity finishes at once. The click handlers read that stored choice
 * through reportOpen and reportFunctionClick to navigate, then finish and log a click under
 * "template_rec_dialog".
 */
package cn.renmera.scenes;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bolts.Task;

import com.camera.menu.R;
import com.telbetec.newera.activity.BaseSceneActivity;
import com.belsaren.picku.free.CameraApp;
import com.belsaren.picku.free.bean.TemplateCategory;
import com.fennomex.camera.base.DensityUtils;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.GlideImageLoader;

import java.io.Serializable;
import java.util.List;
import java.util.Random;
import java.util.SplittableRandom;

import renmera.ApiException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import renmera.InputMethodUtil;
import kotlin.jvm.internal.Intrinsics;
import renmera.NotchDetector;
import renmera.PageResult;
import renmera.ResourceItem;
import renmera.SavedPageHelper;
import renmera.StatEvents;
import renmera.TemplateBean;
import renmera.TemplateDetailActivity;
import renmera.TemplateNavigator;
import renmera.TemplateRepository;

public final class TemplateRouterActivity extends BaseSceneActivity {
    /**
     * Compile-time false, so every Log.d branch guarded by it is skipped.
     */
    private static final boolean DEBUG = false;
    /**
     * Holds no members; it only exists as a static instance.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Set only by findRandomTemplate; it stays null when neither cache yields a category, and the
     * click handlers skip navigation in that case.
     */
    private TemplateCategory category;
    /**
     * Index into category.getTemplates() of the chosen template; it keeps its default 0 until
     * findRandomTemplate picks one.
     */
    private int position;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that it applies to the
        // inflated layout; API 26 exactly gets its own notch style.
        if (NotchDetector.INSTANCE.hasNotch(this)) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                setTheme(R.style.NotchActivityStyle_O);
            } else {
                setTheme(R.style.NotchActivityStyle);
            }
        }
        // Both the window and its decor view are given transparent backgrounds before the content
        // is set, so the screen shows over the previous activity.
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(ContextCompat.getDrawable(CameraApp.Companion.getContext(), org.natural.R.color.transparent));
        }
        Window window2 = getWindow();
        if (window2 != null) {
            View decorView = window2.getDecorView();
            if (decorView != null) {
                decorView.setBackgroundDrawable(ContextCompat.getDrawable(CameraApp.Companion.getContext(), org.natural.R.color.transparent));
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(com.fennomex.camera.lite.R.layout.activity_template_router);
        // Needs the layout from the previous line, because it looks up tv_make, iv_close and
        // iv_image by id.
        setupViews();
        StatEvents.logShow("template_rec_dialog", null, null, null, null, null,
                null, null, null, null, null, 2046, null);
    }

    private final void setupViews() {
        ((TextView) findViewById(com.fennomex.camera.lite.R.id.tv_make)).setOnClickListener(view -> onMakeClick(this, view));
        ImageView imageView = (ImageView) findViewById(com.fennomex.camera.lite.R.id.iv_close);
        if (imageView != null) {
            imageView.setOnClickListener(view -> onCloseClick(this, view));
        }
        ResourceItem findRandomTemplate = findRandomTemplate();
        if (findRandomTemplate != null) {
            if (DEBUG) {
                Log.d("TemplateRouterActivity", Intrinsics.stringPlus("findRandom resourceInfo:", findRandomTemplate));
            }
            ImageView imageView2 = (ImageView) findViewById(com.fennomex.camera.lite.R.id.iv_image);
            ViewGroup.LayoutParams layoutParams = imageView2 == null ? null : imageView2.getLayoutParams();
            // A negative width, such as MATCH_PARENT (-1) or WRAP_CONTENT (-2), or a zero width,
            // falls back to the screen width minus 120dp. For example, a 1080px screen at density
            // 3 gives 1080 - 360 = 720.
            int imageWidth = layoutParams != null ? layoutParams.width : 0;
            if (imageWidth <= 0) {
                imageWidth = ScreenUtils.getScreenWidth(this) - DensityUtils.dpToPx(this, 120.0f);
            }
            ImageView imageView3 = (ImageView) findViewById(com.fennomex.camera.lite.R.id.iv_image);
            ViewGroup.LayoutParams layoutParams2 = imageView3 == null ? null : imageView3.getLayoutParams();
            if (layoutParams2 == null) {
                // The fallback params are only a holder for the computed size; both dimensions are
                // overwritten just below.
                layoutParams2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            layoutParams2.width = imageWidth;
            // Keeps the template's aspect ratio with integer math, which truncates. A width of 720
            // with a 600x800 template gives 720 * 800 / 600 = 960.
            layoutParams2.height = imageWidth * findRandomTemplate.getHeight() / findRandomTemplate.getWidth();
            TextView textView = (TextView) findViewById(com.fennomex.camera.lite.R.id.tv_make);
            if (textView != null) {
                // Replaces the onMakeClick listener bound at the top, so when a template was found
                // the button opens the detail screen instead.
                textView.setOnClickListener(view -> onMakeDetailClick(this, view));
            }
            ImageView imageView4 = (ImageView) findViewById(com.fennomex.camera.lite.R.id.iv_image);
            if (imageView4 != null) {
                GlideImageLoader.loadImage$default(imageView4, findRandomTemplate.getThumbnailUrl(), 0, 0, null, false, false, 62, null);
                // The computed size is applied after the load call is issued, and the view gets
                // its own click handler.
                imageView4.setLayoutParams(layoutParams2);
                imageView4.setOnClickListener(view -> onImageClick(this, view));
                // The early return means the finish() below runs only when no template was found.
                return;
            }
            return;
        }
        // Neither cache produced a usable template, so the screen closes without being shown.
        finish();
    }

    /**
     * If a category was chosen, this returns to home first and then opens that category at the
     * stored template index. The activity finishes whether or not a category was chosen, and the
     * tap is logged as "button".
     */
    private static final void onMakeClick(TemplateRouterActivity templateRouterActivity, View view) {
        Intrinsics.checkNotNullParameter(templateRouterActivity, "this$0");
        TemplateCategory reportOpen = templateRouterActivity.reportOpen();
        if (reportOpen != null) {
            SavedPageHelper.backToHome(templateRouterActivity, false);
            TemplateNavigator.openTemplate(templateRouterActivity, reportOpen, templateRouterActivity.reportFunctionClick(), null);
        }
        templateRouterActivity.finish();
        StatEvents.logClick("template_rec_dialog", null, "button", null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, 131066, null);
    }

    /**
     * Finishes the activity, logs the tap as "close", and then calls reportClose.
     */
    private static final void onCloseClick(TemplateRouterActivity templateRouterActivity, View view) {
        Intrinsics.checkNotNullParameter(templateRouterActivity, "this$0");
        templateRouterActivity.finish();
        StatEvents.logClick("template_rec_dialog", null, "close", null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, 131066, null);
        templateRouterActivity.reportClose();
    }

    /**
     * Marks the chosen category as selected on TemplateNavigator, then opens
     * TemplateDetailActivity. It passes the category id as a boxed Long under "key_template" and
     * the template index under "key_select_position". The second reportOpen call reads the same
     * field, so inside this branch it is non-null.
     */
    private static final void onMakeDetailClick(TemplateRouterActivity templateRouterActivity, View view) {
        Intrinsics.checkNotNullParameter(templateRouterActivity, "this$0");
        TemplateCategory reportOpen = templateRouterActivity.reportOpen();
        if (reportOpen != null) {
            Intent intent = new Intent(templateRouterActivity, TemplateDetailActivity.class);
            TemplateNavigator.setSelectedCategory(reportOpen);
            TemplateCategory reportOpen2 = templateRouterActivity.reportOpen();
            intent.putExtra("key_template", (Serializable) (reportOpen2 == null ? null : Long.valueOf(reportOpen2.getCategoryId())));
            intent.putExtra("key_select_position", templateRouterActivity.reportFunctionClick());
            templateRouterActivity.openTarget(intent);
        }
        templateRouterActivity.finish();
        StatEvents.logClick("template_rec_dialog", null, "button", null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, 131066, null);
    }

    /**
     * Behaves the same as onMakeClick, except that the tap is logged as "image".
     */
    private static final void onImageClick(TemplateRouterActivity templateRouterActivity, View view) {
        Intrinsics.checkNotNullParameter(templateRouterActivity, "this$0");
        TemplateCategory reportOpen = templateRouterActivity.reportOpen();
        if (reportOpen != null) {
            SavedPageHelper.backToHome(templateRouterActivity, false);
            TemplateNavigator.openTemplate(templateRouterActivity, reportOpen, templateRouterActivity.reportFunctionClick(), null);
        }
        templateRouterActivity.finish();
        StatEvents.logClick("template_rec_dialog", null, "image", null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, 131066, null);
    }

    /**
     * Exposes the category chosen by findRandomTemplate; it returns null if none was chosen.
     */
    public final TemplateCategory reportOpen() {
        return this.category;
    }

    /**
     * Exposes the template index chosen within the category's template list.
     */
    public final int reportFunctionClick() {
        return this.position;
    }

    /**
     * Returns a random template, or null. As side effects it sets category and position. Note that
     * category can be set even when null is returned, if the picked category has no templates.
     */
    private final ResourceItem findRandomTemplate() {
        if (DEBUG) {
            Log.d("TemplateRouterActivity", "findRandomTemplate");
        }
        PageResult<TemplateCategory> loadAllCategoriesCache = TemplateRepository.INSTANCE.loadAllCategoriesCache();
        if (loadAllCategoriesCache != null && loadAllCategoriesCache.hasItems()) {
            if (DEBUG) {
                Log.d("TemplateRouterActivity", "random AllTemplateCache ");
            }
            List<TemplateCategory> items = loadAllCategoriesCache.getItems();
            if (!items.isEmpty()) {
                // randomIndex is safe here because the list was just checked to be non-empty.
                TemplateCategory templateCategory = items.get(randomIndex(items.size()));
                this.category = templateCategory;
                List<ResourceItem> templates = templateCategory == null ? null : templateCategory.getTemplates();
                if (templates != null && !templates.isEmpty()) {
                    this.position = randomIndex(templates.size());
                    if (DEBUG) {
                        Log.d("TemplateRouterActivity", "random selectPosition:" + this.position + ' ');
                    }
                    return templates.get(this.position);
                }
            }
        }
        // Reached whenever the all-categories path does not return. It starts a fetch on a
        // background thread and does not wait for it, so only later visits can benefit from the
        // refreshed cache.
        Task.callInBackground(() -> refreshAllCategories());
        PageResult<TemplateBean> loadClassifyCache = TemplateRepository.INSTANCE.loadClassifyCache();
        if (loadClassifyCache != null && loadClassifyCache.hasItems()) {
            if (DEBUG) {
                Log.d("TemplateRouterActivity", "random HomeTemplateCache ");
            }
            List<TemplateBean> items = loadClassifyCache.getItems();
            // A random entry is picked first; if it is not type 6, or its category has no
            // templates, the method falls through to null without trying other entries.
            TemplateBean templateBean = items.get(randomIndex(items.size()));
            // type 6 entries carry a template category
            if (templateBean.getType() == 6) {
                TemplateCategory templateCategory = (TemplateCategory) templateBean.getData();
                this.category = templateCategory;
                List<ResourceItem> templates = templateCategory == null ? null : templateCategory.getTemplates();
                if (templates != null && !templates.isEmpty()) {
                    this.position = randomIndex(templates.size());
                    if (DEBUG) {
                        Log.d("TemplateRouterActivity", "random selectPosition:" + this.position + ' ');
                    }
                    return templates.get(this.position);
                }
            }
        }
        if (DEBUG) {
            Log.d("TemplateRouterActivity", "random null ");
        }
        return null;
    }

    /**
     * Serves as the Callable body for Task.callInBackground; the returned null is never read.
     */
    private static final Object refreshAllCategories() throws ApiException {
        TemplateRepository.INSTANCE.fetchAllCategories();
        return null;
    }

    /**
     * Returns a value in [0, bound). bound must be positive, since both nextInt variants throw
     * IllegalArgumentException otherwise. SplittableRandom exists only from API 24, hence the
     * version check.
     */
    public final int randomIndex(int bound) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? new SplittableRandom().nextInt(bound) : new Random().nextInt(bound);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, handing this activity to InputMethodUtil.clearInputViewLeak.
        InputMethodUtil.clearInputViewLeak(this);
    }

    @Override
    public void onBackPressed() {
        // The parent handles back first, and the tap is logged as "back" afterwards.
        super.onBackPressed();
        StatEvents.logClick("template_rec_dialog", null, "back", null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, 131066, null);
    }

    @Override
    public String getSceneKey() {
        return "rec_template";
    }
}
