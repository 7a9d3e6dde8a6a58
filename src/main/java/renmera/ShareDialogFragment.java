package renmera;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import bolts.Task;

import com.bumptech.glide.Glide;
import com.belsaren.wxshare.WxShareParams;
import com.fennomex.camera.lite.socialshare.ShareUtils;
import com.fennomex.camera.lite.utils.ShareTargets;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.natural.R;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

/**
 * Full-screen bottom share sheet. Tapping an app with a share URL set always goes through
 * WxShareParams, whatever its package; the More action goes through ShareUtils with the text and
 * the local image.
 */
public final class ShareDialogFragment extends DialogFragment implements ShareAppAdapter.ShareAppListener {
    private String imagePath;
    private String imageUrl;
    private String shareDescription;
    private String shareText;
    private String shareTitle;
    private String shareUrl;
    private Bitmap thumbnail;

    public ShareDialogFragment(String str, String str2, String str3, String str4, String str5, String str6) {
        this.shareText = str;
        this.imagePath = str2;
        this.shareUrl = str3;
        this.shareTitle = str4;
        this.imageUrl = str5;
        this.shareDescription = str6;
    }

    /**
     * Default-argument constructor: each set bit of i replaces one parameter with null, bit 0 for
     * str up to bit 5 for str6. For example, i = 5 (binary 101) nulls str and str3.
     */
    public ShareDialogFragment(String str, String str2, String str3, String str4, String str5, String str6, int i, DefaultConstructorMarker constructorMarker) {
        this((i & 1) != 0 ? null : str, (i & 2) != 0 ? null : str2, (i & 4) != 0 ? null : str3, (i & 8) != 0 ? null : str4, (i & 16) != 0 ? null : str5, (i & 32) != 0 ? null : str6);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            this.shareText = bundle.getString("share_text");
            this.imagePath = bundle.getString("share_image_path");
            this.shareUrl = bundle.getString("share_url");
            this.shareTitle = bundle.getString("share_title");
            this.imageUrl = bundle.getString("share_image_url");
            this.shareDescription = bundle.getString("share_description");
        }
        // Style 0 is STYLE_NORMAL, so the full-screen theme decides the look.
        setStyle(0, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // A null or blank imageUrl starts no load, so sharing falls back to the launcher icon.
        if (!(this.imageUrl == null || StringsKt.isBlank(this.imageUrl))) {
            Task.callInBackground(() -> loadThumbnail(this));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("share_text", this.shareText);
        outState.putString("share_image_path", this.imagePath);
        outState.putString("share_url", this.shareUrl);
        outState.putString("share_title", this.shareTitle);
        outState.putString("share_image_url", this.imageUrl);
        outState.putString("share_description", this.shareDescription);
    }

    // Loads the image from imageUrl at its original size as the share thumbnail
    private static final Unit loadThumbnail(ShareDialogFragment fragment) throws InterruptedException, ExecutionException {
        // This runs on a bolts background thread, and get() blocks it until Glide finishes. A
        // failure ends the task and leaves thumbnail null.
        fragment.thumbnail = Glide.with((Fragment) fragment).asBitmap().load(fragment.imageUrl)
                .submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        return Unit.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Window window;
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Feature 1 is Window.FEATURE_NO_TITLE. It has to be requested before the content view
            // is set.
            dialog.requestWindowFeature(1);
        }
        Dialog dialog2 = getDialog();
        if (dialog2 == null) {
            window = null;
        } else {
            window = dialog2.getWindow();
        }
        // With no window there is no view, so onViewCreated and setupViews never run.
        if (window == null) {
            return null;
        }
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.windowAnimations = R.style.Animation_Design_BottomSheetDialog;
        // -1 is MATCH_PARENT and gravity 80 is Gravity.BOTTOM, so the sheet fills the screen and
        // slides from the bottom.
        attributes.width = -1;
        attributes.height = -1;
        attributes.gravity = 80;
        // Mode 2 keeps the soft keyboard hidden. Colour 0 makes the window background transparent.
        window.setSoftInputMode(2);
        window.setBackgroundDrawable(new ColorDrawable(0));
        Dialog dialog3 = getDialog();
        if (dialog3 != null) {
            // Outside taps are handled by the fl_share_container listener below, not by the
            // dialog.
            dialog3.setCanceledOnTouchOutside(false);
        }
        View inflate = layoutInflater.inflate(com.fennomex.camera.lite.R.layout.dialog_h5_share, viewGroup, false);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setupViews();
    }

    public final void showShareDialog(FragmentActivity fragmentActivity) {
        try {
            // Any exception from show() is swallowed, so the caller gets no signal that the dialog
            // failed to appear.
            show(fragmentActivity.getSupportFragmentManager(), "transmit");
        } catch (Exception unused) {
        }
    }

    private final void setupViews() {
        ShareAppAdapter shareAppAdapter = new ShareAppAdapter(getContext(), buildShareTargets(), this, 1, false);
        // At most three targets are shown, laid out in a three-column vertical grid.
        shareAppAdapter.setMaxCount(3);
        View view = getView();
        RecyclerView recyclerView = view == null ? null : (RecyclerView) view.findViewById(com.fennomex.camera.lite.R.id.dialog_h5_share_list);
        if (recyclerView != null) {
            recyclerView.setAdapter(shareAppAdapter);
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, 1));
        }
        View view2 = getView();
        FrameLayout frameLayout = view2 == null ? null : (FrameLayout) view2.findViewById(com.fennomex.camera.lite.R.id.fl_share_container);
        if (frameLayout != null) {
            // Taps on the backdrop container dismiss the sheet.
            frameLayout.setOnClickListener(v -> dismissOnClick(this, v));
        }
        View view3 = getView();
        LinearLayout linearLayout = null;
        if (view3 != null) {
            linearLayout = (LinearLayout) view3.findViewById(com.fennomex.camera.lite.R.id.ll_share_content);
        }
        if (linearLayout != null) {
            // This empty listener consumes taps on the content, so they never reach the container
            // and dismiss it.
            linearLayout.setOnClickListener(v -> noOp(v));
        }
    }

    private static final void dismissOnClick(ShareDialogFragment shareDialogFragment, View view) {
        shareDialogFragment.dismiss();
    }

    private static final void noOp(View view) {
    }

    /**
     * Builds the target list: first the app's own entry when SquareConfig is enabled, then the
     * image targets. Entries for com.tencent.mm are changed in place on the list that
     * getImageTargets returned.
     */
    private final List<ShareAppInfo> buildShareTargets() {
        boolean z = true;
        ArrayList<ShareAppInfo> imageTargets = ShareTargets.getInstance().getImageTargets();
        ArrayList arrayList = new ArrayList();
        // The own-app entry goes first and starts selected.
        if (SquareConfig.isFeatureEnabled()) {
            ShareAppInfo shareAppInfo = new ShareAppInfo();
            shareAppInfo.setAppName(getString(com.qq.e.R.string.app_name));
            shareAppInfo.setIconRes(com.camera.menu.R.drawable.a_logo_premission);
            shareAppInfo.setSelected(true);
            arrayList.add(shareAppInfo);
        }
        if (imageTargets != null) {
            boolean z2 = false;
            Iterator<ShareAppInfo> it = imageTargets.iterator();
            while (it.hasNext()) {
                ShareAppInfo next = it.next();
                if ("com.tencent.mm".equals(next.getPackageName())) {
                    // The favourites launcher is removed from the list. The timeline launcher gets
                    // the moments label and icon, and every other launcher of the package gets the
                    // chat label.
                    if ("com.tencent.mm.ui.tools.AddFavoriteUI".equals(next.getLauncherName())) {
                        it.remove();
                    } else if ("com.tencent.mm.ui.tools.ShareToTimeLineUI".equals(next.getLauncherName())) {
                        next.setAppName(getString(com.camera.menu.R.string.wechat_moments));
                        next.setIconRes(com.camera.menu.R.drawable.icon_wechat_moment);
                    } else {
                        next.setAppName(getString(com.camera.menu.R.string.wechat));
                        next.setIconRes(com.camera.menu.R.drawable.icon_share_wechat);
                    }
                    z2 = true;
                }
            }
            // When the package is not listed, chat and timeline entries are inserted at positions
            // 0 and 1, ahead of the other apps.
            if (!z2) {
                ShareAppInfo shareAppInfo2 = new ShareAppInfo();
                shareAppInfo2.setAppName(getString(com.camera.menu.R.string.wechat));
                shareAppInfo2.setIconRes(com.camera.menu.R.drawable.icon_share_wechat);
                shareAppInfo2.setPackageName("com.tencent.mm");
                shareAppInfo2.setLauncherName("com.tencent.mm.ui.tools.ShareImgUI");
                imageTargets.add(0, shareAppInfo2);
                ShareAppInfo shareAppInfo3 = new ShareAppInfo();
                shareAppInfo3.setAppName(getString(com.camera.menu.R.string.wechat_moments));
                shareAppInfo3.setIconRes(com.camera.menu.R.drawable.icon_wechat_moment);
                shareAppInfo3.setPackageName("com.tencent.mm");
                shareAppInfo3.setLauncherName("com.tencent.mm.ui.tools.ShareToTimeLineUI");
                imageTargets.add(1, shareAppInfo3);
            }
        }
        List<ShareAppInfo> list2 = imageTargets;
        if (list2 != null && !list2.isEmpty()) {
            z = false;
        }
        // A null or empty target list adds nothing, leaving at most the own-app entry.
        if (!z && list2 != null) {
            arrayList.addAll(list2);
        }
        return arrayList;
    }

    @Override
    public void onAppClick(ShareAppInfo shareAppInfo) {
        Context context = getContext();
        if (context != null && shareAppInfo != null) {
            if (!hasShareUrl()) {
                ToastUtils.showToastOnUi(context, getString(com.fennomex.camera.lite.R.string.share_failed));
            } else if (!isAppInstalled(context, shareAppInfo.getPackageName())) {
                String string = context.getString(com.fennomex.camera.lite.R.string.shared_app_not_install);
                // The not-installed message takes the target's app name as its single format
                // argument.
                String format = String.format(string, Arrays.copyOf(new Object[]{shareAppInfo.getAppName()}, 1));
                ToastUtils.showToastOnUi(context, format);
            } else {
                shareToTarget(shareAppInfo);
            }
        }
    }

    private final boolean hasShareUrl() {
        String str = this.shareUrl;
        return !(str == null || StringsKt.isBlank(str));
    }

    /**
     * A null or blank package is reported as not installed, and so is any lookup exception, such
     * as a package that cannot be found.
     */
    private final boolean isAppInstalled(Context context, String str) {
        CharSequence charSequence = str;
        boolean z = false;
        if (charSequence == null || StringsKt.isBlank(charSequence)) {
            return false;
        }
        try {
            if (context.getPackageManager().getPackageInfo(str, 0) != null) {
                z = true;
            }
            return z;
        } catch (Exception unused) {
            return false;
        }
    }

    @Override
    public void onMoreClick() {
        if (!hasShareUrl()) {
            ToastUtils.showToastOnUi(getActivity(), getString(com.fennomex.camera.lite.R.string.share_failed));
        } else {
            shareToTarget((ShareAppInfo) null);
        }
    }

    private final void shareToTarget(ShareAppInfo shareAppInfo) {
        // Every chosen app goes through WxShareParams. The timeline flag is true only for the
        // ShareToTimeLineUI launcher.
        if (shareAppInfo != null) {
            Bitmap bitmap = this.thumbnail;
            // Used when the background load has not finished yet or has failed.
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getResources(), com.fennomex.camera.lite.R.mipmap.ic_launcher_pu);
            }
            FragmentActivity activity = getActivity();
            // With no activity attached, the share is dropped without notice.
            if (activity != null) {
                ShareManager.Companion.getInstance().share(activity, WxShareParams.create("com.tencent.mm.ui.tools.ShareToTimeLineUI".equals(shareAppInfo.getLauncherName()), this.shareUrl, bitmap, this.shareTitle, this.shareDescription));
                return;
            }
            return;
        }
        ArrayList<String> arrayList = new ArrayList<>();
        boolean z = true;
        // The image is attached only if the path exists on disk. The last ShareUtils argument is
        // true exactly when no file was attached.
        if (this.imagePath != null && new File(this.imagePath).exists()) {
            z = false;
            arrayList.add(this.imagePath);
        }
        ShareUtils.share((Context) getActivity(), shareAppInfo, this.shareText, (android.net.Uri) null, (List<String>) arrayList, z);
    }

    public ShareDialogFragment() {
        // Mask 63 (binary 111111) sets all six bits, so every field is null.
        this((String) null, (String) null, (String) null, (String) null, (String) null, (String) null, 63, (DefaultConstructorMarker) null);
    }
}
