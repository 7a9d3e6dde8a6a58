/*
 * Shows a store item's download dialog: a banner image, a progress button and a native-ad panel
 * inside a horizontal scroller, over a dimmed background that ignores outside taps. The
 * constructor inflates and binds the views before it creates the Dialog. show() displays the
 * dialog and starts loading an ad. Once the views are sized (adApplied) and an ad has arrived, the
 * ad is bound and the scroller slides one width, at most once, as tracked by interShown. When
 * progress reaches 100 the button can apply the resource set by setStoreRes. Closing dismisses the
 * dialog, restores immersive mode and, after a finished download, asks for an interstitial.
 */
package renmera;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.common.util.DialogRegistry;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.ad.NativeAdLoader;
import com.fennomex.camera.lite.store.R;
import com.fennomex.camera.lite.store.StoreContext;

import org.avengers.bridge.openapi.nativead.AvengersNativeAd;

public class StoreDownloadDialog implements View.OnClickListener {

    private Dialog dialog;

    private ScrollerLinearLayout scroller;
    private View rootLayout;
    private AdDownloadCardView adView;
    private ImageView bannerView;

    private Context context;
    private StoreLargeButton progressBar;

    private ImageView iconView1;
    private ImageView iconView2;
    private ImageView iconView3;
    private ImageView iconView4;

    /**
     * The dialog width is the screen width minus 16 dp on each side. For example, a 1080 px screen
     * at density 3 gives 1080 - 96 = 984 px.
     */
    private int dialogWidth = ScreenUtils.getScreenSize(StoreContext.getContext()).x -
            ScreenUtils.dp2px(StoreContext.getContext(), 16) * 2;
    /**
     * The ad height uses a 1.91:1 ratio plus 116 dp. With the 984 px example, 984 / 1.91 gives
     * 515, and adding 348 px makes 863 px.
     */
    private int dialogHeight = (int) (dialogWidth / 1.91f)
            + ScreenUtils.dp2px(StoreContext.getContext(), 116);
    boolean adApplied = false;
    private OnApplyListener applyListener;
    private NativeAdLoader nativeAdLoader;
    private OnInterAdListener interAdListener;
    private String storeResId;
    private int storeResIndex;
    private boolean interShown;
    private boolean adLoaded;

    public StoreDownloadDialog(Context context, DialogInterface.OnDismissListener dismissListener) {
        this.context = context;

        // 先建立view
        View contentView = LayoutInflater.from(context).inflate(R.layout.store_dialog_layout_view, null, false);
        bindViews(contentView);

        // 再打开dialog
        dialog = new Dialog(this.context, R.style.store_dialog_theme);
        dialog.setContentView(contentView);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.dimAmount = 0.7f;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCanceledOnTouchOutside(false);
        // The key listener returns true for every key, so the default back-press cancel never
        // runs. Back closes the dialog only on key release, through close().
        dialog.setOnKeyListener(this::onKeyEvent);
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
    }

    private boolean onKeyEvent(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            close();
        }
        return true;
    }

    public void setStoreRes(int index, String resId) {
        this.storeResIndex = index;
        this.storeResId = resId;
    }

    public void show() {
        if (dialog != null) {
            DialogRegistry.showSafely(dialog);
            // Each call creates a new loader and replaces the field.
            loadNativeAd();
        }
    }

    private void loadNativeAd() {

        nativeAdLoader = new NativeAdLoader(context, 3, "PICKU2_MallDownLoad_Native_0003", new NativeAdCallback() {
            @Override
            public void onAdLoaded(AvengersNativeAd avengersNativeAd) {
                // Ads that arrive after the dialog has been dismissed are ignored.
                if (isShowing()) {
                    StoreDownloadDialog.this.onAdLoaded(avengersNativeAd);
                }
            }

            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }


    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }

        if (nativeAdLoader != null) {
            // The loader is released and cleared, so a later show() starts a fresh one.
            nativeAdLoader.release();
            nativeAdLoader = null;
        }
    }

    public boolean isShowing() {
        if (dialog != null && dialog.isShowing()) {
            return true;
        }
        return false;
    }

    private void bindViews(View contentView) {
        int adHeight = dialogHeight;
        int adWidth = dialogWidth;
        // The root layout is 72 dp taller than the ad area.
        int dialogHeight1 = adHeight + ScreenUtils.dp2px(context, 72);

        scroller = contentView.findViewById(R.id.store_download_translate_view);
        rootLayout = contentView.findViewById(R.id.dialog_root_layout);
        bannerView = contentView.findViewById(R.id.store_download_banner);
        adView = contentView.findViewById(R.id.store_download_ad);

        // Sizing is posted to run after the view is queued for layout. The scroller's and root's
        // params are cast to LinearLayout.LayoutParams, so their parents must be LinearLayouts.
        // adApplied becomes true only when this task runs.
        scroller.post(() -> layoutViews(adHeight, adWidth, dialogHeight1));

        progressBar = contentView.findViewById(R.id.progress_bar);
        progressBar.setStatus(1);


        ImageView closeBtn = contentView.findViewById(R.id.store_download_dialog_close);
        closeBtn.setOnClickListener(this);
        progressBar.setOnClickListener(this);

        iconView1 = contentView.findViewById(R.id.icon1);
        iconView2 = contentView.findViewById(R.id.icon2);
        iconView3 = contentView.findViewById(R.id.icon3);
        iconView4 = contentView.findViewById(R.id.icon4);

    }

    private void layoutViews(int adHeight, int adWidth, int dialogHeight1) {
        LinearLayout.LayoutParams scrollParams = (LinearLayout.LayoutParams) scroller.getLayoutParams();
        scrollParams.height = adHeight;
        scrollParams.width = adWidth;
        scroller.setLayoutParams(scrollParams);
        scroller.requestLayout();

        LinearLayout.LayoutParams rootParams = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
        rootParams.height = dialogHeight1;
        rootParams.width = adWidth;
        rootLayout.setLayoutParams(rootParams);
        rootLayout.requestLayout();

        ViewGroup.LayoutParams adParams = adView.getLayoutParams();
        adParams.width = adWidth;
        adView.setLayoutParams(adParams);
        adView.forceLayout();

        adApplied = true;
    }

    public void resetProgress() {
        if (isShowing()) {
            progressBar.setFailedState();
        }
    }

    public void setProgress(int progress) {
        if (isShowing()) {
            progressBar.setProgress(progress);
            if (progress == 100) {
                progressBar.setApplyState();
            }
        }
    }

    private void animateTranslate() {
        if (adLoaded && isShowing()) {
            interShown = true;
            // Scrolls the scroller horizontally by its own width over 2000 ms.
            scroller.smoothScrollBy(scroller.getWidth(), 0, 2000);
        }
    }

    public void onAdLoaded(AvengersNativeAd avengersNativeAd) {
        if (isShowing() && adView != null) {
            adLoaded = true;
            // If sizing has not run yet, binding waits 1000 ms. showAd does not check adApplied
            // again, but animateTranslate still requires the dialog to be showing.
            if (!adApplied) {
                adView.postDelayed(() -> showAd(avengersNativeAd), 1000);
            } else {
                adView.bindAd(avengersNativeAd, 0);
                if (!interShown) {
                    animateTranslate();
                }
            }
        }
    }

    private void showAd(AvengersNativeAd avengersNativeAd) {
        adView.bindAd(avengersNativeAd, 0);
        if (!interShown) {
            animateTranslate();
        }
    }

    public void loadBanner(String url) {
        if (dialog != null && bannerView != null) {

            // Center-inside is used for the placeholder. The listener switches to center-crop only
            // when an image actually loads.
            bannerView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(bannerView.getContext())
                    .load(GlideImageLoader.toWebpUrl(url))
                    .placeholder(R.drawable.store_item_placeholder)
                    .error(R.drawable.store_item_placeholder)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {

                            bannerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            bannerView.setImageDrawable(resource);
                            // Returning true stops Glide from setting the resource on the target
                            // itself, which is why the drawable is set by hand here.
                            return true;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                                    boolean isFirstResource) {
                            bannerView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            // Returning true here also stops Glide from applying its own failure
                            // handling to the target, so the view keeps the center-inside scale
                            // set here.
                            return true;
                        }
                    }).skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.DATA);
            drawableRequestBuilder.into(bannerView);
        }
    }

    public void setInterAdListener(OnInterAdListener interAdListener) {
        this.interAdListener = interAdListener;
    }

    public void setApplyListener(OnApplyListener applyListener) {
        this.applyListener = applyListener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.store_download_dialog_close) {
            close();
        } else if (id == R.id.progress_bar) {
            // Applying requires both button status 2 and progress 100. The dialog is dismissed
            // before the listener receives the stored index and id.
            if (progressBar.getStatus() == 2) {
                if (progressBar != null && progressBar.getProgress() == 100) {
                    dismiss();
                    if (applyListener != null) {
                        applyListener.applyStoreRes(storeResIndex, storeResId);
                    }
                }
            }
        }
    }

    private void close() {
        dismiss();
        if (context != null && context instanceof StatusBarActivity) {
            ((StatusBarActivity) context).reapplyImmersive();
        }

        // The interstitial is requested only after the download reached 100.
        if (interAdListener != null && progressBar.getProgress() == 100) {
            interAdListener.showInterAd();
        }
    }

    public interface OnInterAdListener {
        void showInterAd();
    }

    public interface OnApplyListener {
        void applyStoreRes(int storeResIndex, String storeResId);
    }
}
