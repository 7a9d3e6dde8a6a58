/*
 * Shows a promotion dialog on the home page for a banner chosen by an AdSlotPicker. canShow checks
 * that the picker has a slot and that the activity is the top one, unless PromotionManager is
 * enabled. showDialog binds the next slot to a new dialog, registers it with DialogRegistry and
 * records the slot as shown. Both the action button and the banner image navigate, report and
 * unregister the dialog; the close button unregisters and reports. show() reports an exposure, and
 * dismiss() clears the banner, so later reports use an empty title.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennomex.camera.common.util.DialogRegistry;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ActivityTracker;

/**
 * 首页运营弹窗
 */
public class PromotionDialog extends SizedDialog implements View.OnClickListener {

    private static final String EMPTY_STRING = "";

    private PromotionBanner promotion;
    private TextView actionButton;
    private ImageView iconView;
    private TextView contentView;
    private TextView adIconView;

    /**
     * A null picker is replaced with a new AdSlotPicker. canShow needs a non-null picker, because
     * it calls pickNextSlot on it directly.
     */
    public static void showDialog(Activity activity, AdSlotPicker adSlotPicker) {
        if (adSlotPicker == null) {
            adSlotPicker = new AdSlotPicker();
        }
        PromotionBanner promotion = adSlotPicker.pickNextSlot();
        PromotionDialog dialog = new PromotionDialog(activity);
        dialog.bindPromotion(promotion);
        DialogRegistry.register(dialog);
        // The slot is recorded only after the dialog has been handed to DialogRegistry.
        adSlotPicker.recordShown(promotion);
    }

    public static boolean canShow(Activity activity, AdSlotPicker adSlotPicker) {
        System.currentTimeMillis();
        PromotionBanner target = adSlotPicker.pickNextSlot();
        if (target == null) {
            return false;
        }
        String topActivityClz = ActivityTracker.getCurrentActivityName();
        String activityClz = activity.getClass().getName();
        boolean forceShow = PromotionManager.INSTANCE.isEnabled();
        // && binds tighter than ||, so this reads forceShow || (top name non-empty && names
        // equal). Example: with forceShow false and an empty top-activity name, the result is
        // false.
        if (forceShow || !TextUtils.isEmpty(topActivityClz) && TextUtils.equals(activityClz, topActivityClz)) {
            return true;
        }
        return false;
    }

    private PromotionDialog(Context context) {
        super(context, DialogStyle.HALF_FULL_STYLE);
        setContentView(R.layout.dialog_home_promotion_layout);

        initViews();
    }


    private void initViews() {
        actionButton = findViewById(R.id.action_button);
        iconView = findViewById(R.id.iv);
        contentView = findViewById(org.natural.R.id.tv_content);
        adIconView = findViewById(R.id.tv_ad_icon);

        actionButton.setOnClickListener(this);
        iconView.setOnClickListener(this);
        // The close button is not kept in a field; onClick recognizes it by its id.
        findViewById(com.camera.menu.R.id.close_btn).setOnClickListener(this);
    }

    private void bindPromotion(PromotionBanner promotion) {
        this.promotion = promotion;
        PlaceholderDrawable placeholder = new PlaceholderDrawable(getContext());
        // The banner URL is converted by GlideImageLoader.toWebpUrl. The same placeholder is shown
        // while loading and on error.
        Glide.with(getContext())
                .load(GlideImageLoader.toWebpUrl(promotion.getBannerUrl()))
                .placeholder(placeholder)
                .error(placeholder)
                .into(iconView);

        String content = promotion.getDescription();
        // An empty description hides the text view instead of leaving a blank line.
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        } else {
            contentView.setVisibility(View.GONE);
        }
        if (actionButton != null && !TextUtils.isEmpty(promotion.getButtonColor())) {
            // Color.parseColor accepts forms such as "#FF5722" and throws IllegalArgumentException
            // on a string it cannot parse.
            actionButton.setBackgroundColor(Color.parseColor(promotion.getButtonColor()));
        }
        String actionText = promotion.getButtonText();
        if (!TextUtils.isEmpty(actionText)) {
            actionButton.setText(actionText);
        } else {
            actionButton.setVisibility(View.GONE);
        }
        // The ad badge is shown only for banners of the Google Play type.
        if (promotion.isGooglePlayType()) {
            adIconView.setVisibility(View.VISIBLE);
        } else {
            adIconView.setVisibility(View.GONE);
        }
    }


    private void onActionClicked() {
        if (promotion != null) {
            promotion.navigate(getContext(), "home_promotion_dialog");
        }
        // If promotion is null, navigation is skipped and the report uses an empty title.
        String title = promotion == null ? "" : promotion.getTitle();
        ReportUtils.reportWithParams("operation_entrance", "dialog", "home_page", title);
        DialogRegistry.unregister(this);
    }

    private void onCloseClicked() {
        DialogRegistry.unregister(this);
        String title = promotion == null ? "" : promotion.getTitle();
        ReportUtils.reportWithParams("close_btn", "dialog", "home_page", title);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            Point size = ScreenUtils.getScreenSize(getContext());
            int screenWidth = size.x;
            WindowManager.LayoutParams attr = window.getAttributes();
            // Leaves a 16dp margin on each side. Example: a 1080px screen at density 3 gives 1080
            // - 2 * 48 = 984px.
            attr.width = screenWidth - ScreenUtils.dp2px(getContext(), 16.0F) * 2;
            window.setAttributes(attr);

        }
    }


    @Override
    public void show() {
        super.show();
        // An exposure is reported on every show call, after the window is shown.
        reportShown();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the banner here makes reportShown and the click reports fall back to an empty
        // title.
        promotion = null;
    }

    private void reportShown() {
        String title = promotion == null ? "" : promotion.getTitle();
        ReportUtils.reportWithExtra("operation_entrance", "dialog", "home_page", title);
    }

    @Override
    public void onClick(View view) {
        // The action button and the banner image both lead to onActionClicked, the close button
        // leads to onCloseClicked, and any other id is ignored.
        int id = view.getId();
        if (id != R.id.action_button) {
            if (id == com.camera.menu.R.id.close_btn) {
                onCloseClicked();
                return;
            }
            if (id != R.id.iv) {
                return;
            }
        }
        onActionClicked();
    }
}
