/*
 * Tells a winner which award they received, showing a banner image, a fixed title, a description
 * naming the award, the award name, and a "contact us" confirm button. The static show method
 * builds the dialog, fills it from the award with bindAward, stores the listener and shows it
 * through DialogRegistry. The banner load switches the image's scale type with the result: the
 * placeholder is centred unscaled while loading and after a failure, and a loaded image is
 * centre-cropped. Close only dismisses, while confirm notifies the listener and then dismisses.
 */
package renmera;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belsaren.picku.free.square.bean.Award;
import com.fennomex.camera.common.util.DialogRegistry;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.utils.ClickUtils;

/**
 * @Description: 颁发奖品对话框
 */
public class WinnerTipDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private TextView descView;
    private ImageView bannerView;

    /**
     * Used for resource lookups and Glide loads throughout the dialog's life.
     */
    private Context context;
    private TextView confirmView;
    private TextView rewardTitleView;
    private WinnerConfirmListener listener;

    /**
     * With a null award, the dialog shows the layout's default contents.
     */
    public static WinnerTipDialog show(Context context, Award award, WinnerConfirmListener listener) {
        WinnerTipDialog dialog = new WinnerTipDialog(context);
        dialog.bindAward(award);
        dialog.setListener(listener);
        DialogRegistry.showSafely(dialog);
        return dialog;
    }

    private WinnerTipDialog(Context context) {
        super(context, R.style.SquareMaterialDialog);
        setContentView(R.layout.square_winner_tip_dialog_layout);
        this.context = context;
        initWindow();
        bindViews();
    }

    private void initWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.square_moment_report_dialog_style);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    private void bindViews() {
        bannerView = (ImageView) findViewById(R.id.winner_banner);
        titleView = (TextView) findViewById(R.id.winner_title);
        rewardTitleView = (TextView) findViewById(R.id.reward_title);
        descView = (TextView) findViewById(R.id.winner_desc);
        confirmView = (TextView) findViewById(R.id.confirm_btn);
        confirmView.setOnClickListener(this);
        findViewById(R.id.close_btn).setOnClickListener(this);
    }

    /**
     * A null award returns before anything is set. The banner prefers bannerUrl and falls back to
     * imageUrl. The description and reward name are only filled in when the award has a name, so
     * an unnamed award keeps the layout's defaults for both.
     */
    private void bindAward(Award award) {
        if (award == null) {
            return;
        }

        loadBanner(!TextUtils.isEmpty(award.bannerUrl) ? award.bannerUrl : award.imageUrl);
        setTitle(context.getResources().getString(R.string.suqare_winner_registration_dialog_title));
        if (!TextUtils.isEmpty(award.name)) {
            // The award name is inserted into the localized description string.
            setDescription(String.format(context.getResources().getString(R.string.suqare_winner_registration_dialog_desc), award.name));
            rewardTitleView.setText(award.name);
        }

        setConfirmText(context.getResources().getString(R.string.contact_us));
    }

    /**
     * The placeholder is set right away with CENTER_INSIDE so the small logo is not cropped while
     * the real image loads. A later result replaces it.
     */
    public void loadBanner(String url) {
        bannerView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        bannerView.setImageDrawable(context.getResources().getDrawable(R.drawable.a_logo_app_placeholder_icon_cut_detail));
        Glide.with(context).load(GlideImageLoader.toWebpUrl(url)).dontAnimate()
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        showDrawable(resource, transition);
                    }

                    void showDrawable(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // Loaded banners fill the view and are cropped to fit.
                        bannerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        bannerView.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // On failure, the placeholder and its uncropped scale type are restored.
                        bannerView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        bannerView.setImageDrawable(context.getResources().getDrawable(R.drawable.a_logo_app_placeholder_icon_cut_detail));
                    }
                });
    }

    @Override
    public void setTitle(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as the title: text shows the view, empty text hides it.
     */
    public void setDescription(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            descView.setText(text);
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(View.GONE);
        }
    }

    public void setConfirmText(CharSequence text) {
        confirmView.setText(text);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_btn) {
            if (!ClickUtils.isClickAllowed()) {
                return;
            }
        } else if (v.getId() == R.id.confirm_btn) {
            if (!ClickUtils.isClickAllowed()) {
                return;
            }
            if (listener != null) {
                listener.onClickConfirm();
            }
        }
        DialogRegistry.dismissSafely(this);
    }

    public void setListener(WinnerConfirmListener listener) {
        this.listener = listener;
    }

    public interface WinnerConfirmListener {
        void onClickConfirm();
    }
}
