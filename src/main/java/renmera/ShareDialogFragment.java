/*
 * Full-screen dialog, anchored at the bottom, that lists share targets and sends a link or an
 * image to the one picked. Arguments come from a constructor and survive recreation through
 * onSaveInstanceState and onCreate. onCreate also starts a background load of a thumbnail from
 * imageUrl. onCreateView sets up the window and inflates the layout, then onViewCreated fills a
 * three-column grid from buildShareTargets. Taps on an app reach onAppClick, and More reaches
 * onMoreClick. Both need a non-blank shareUrl and end in shareToTarget, which sends picked apps
 * through ShareManager and the More path through ShareUtils.
 */
package renmera;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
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

public final class ShareDialogFragment extends DialogFragment implements ShareAppAdapter.ShareAppListener {
    private String imagePath;
    private String imageUrl;
    private String shareDescription;
    private String shareText;
    private String shareTitle;
    private String shareUrl;
    /**
     * Written by the background load started in onCreate and read in shareToTarget. Until that
     * load succeeds it stays null, and the launcher icon is shared instead.
     */
    private Bitmap thumbnail;

    public ShareDialogFragment(String shareText, String imagePath, String shareUrl, String shareTitle, String imageUrl, String shareDescription) {
        this.shareText = shareText;
        this.imagePath = imagePath;
        this.shareUrl = shareUrl;
        this.shareTitle = shareTitle;
        this.imageUrl = imageUrl;
        this.shareDescription = shareDescription;
    }

    /**
     * Default-argument constructor: each set bit of mask replaces one parameter with null, bit 0
     * for shareText up to bit 5 for shareDescription. For example, mask = 5 (binary 101) nulls
     * shareText and shareUrl.
     */
    public ShareDialogFragment(String shareText, String imagePath, String shareUrl, String shareTitle, String imageUrl, String shareDescription, int mask, DefaultConstructorMarker constructorMarker) {
        this((mask & 1) != 0 ? null : shareText, (mask & 2) != 0 ? null : imagePath, (mask & 4) != 0 ? null : shareUrl, (mask & 8) != 0 ? null : shareTitle, (mask & 16) != 0 ? null : imageUrl, (mask & 32) != 0 ? null : shareDescription);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A non-null bundle means the fragment is being recreated. The framework builds it with
        // the no-argument constructor, so these saved strings replace fields that would otherwise
        // be null.
        if (bundle != null) {
            this.shareText = bundle.getString("share_text");
            this.imagePath = bundle.getString("share_image_path");
            this.shareUrl = bundle.getString("share_url");
            this.shareTitle = bundle.getString("share_title");
            this.imageUrl = bundle.getString("share_image_url");
            this.shareDescription = bundle.getString("share_description");
        }
        // The full-screen theme decides the look.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Only a non-blank imageUrl starts the load. Task.callInBackground runs loadThumbnail off
        // the main thread because the get() call in it blocks until the bitmap arrives.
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
        // get() blocks until the load ends. If it throws, the background task ends with an error
        // and thumbnail stays null.
        fragment.thumbnail = Glide.with(fragment).asBitmap().load(fragment.imageUrl)
                .submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        return Unit.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Window window;
        Dialog dialog = getDialog();
        if (dialog != null) {
            // It has to be requested before the content view is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        Dialog dialog2 = getDialog();
        if (dialog2 == null) {
            window = null;
        } else {
            window = dialog2.getWindow();
        }
        // getDialog is null when the fragment is not shown as a dialog. With no window to set up,
        // no view is created.
        if (window == null) {
            return null;
        }
        // Zero padding on the decor view lets the content reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Uses the bottom-sheet enter and exit animation.
        attributes.windowAnimations = R.style.Animation_Design_BottomSheetDialog;
        // The sheet fills the screen and slides from the bottom.
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.BOTTOM;
        // The soft keyboard stays hidden. Colour 0 makes the window background transparent.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        window.setBackgroundDrawable(new ColorDrawable(0));
        Dialog dialog3 = getDialog();
        // Outside touches do not cancel the dialog. Dismissal comes from the container click
        // listener set in setupViews.
        if (dialog3 != null) {
            dialog3.setCanceledOnTouchOutside(false);
        }
        return layoutInflater.inflate(com.fennomex.camera.lite.R.layout.dialog_h5_share, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setupViews();
    }

    /**
     * Any exception from show is swallowed, such as the IllegalStateException raised after the
     * activity has saved its state. The dialog is then simply not shown.
     */
    public final void showShareDialog(FragmentActivity fragmentActivity) {
        try {
            show(fragmentActivity.getSupportFragmentManager(), "transmit");
        } catch (Exception unused) {
        }
    }

    private final void setupViews() {
        // This fragment is passed as the ShareAppListener, whose onAppClick and onMoreClick are
        // implemented below.
        ShareAppAdapter shareAppAdapter = new ShareAppAdapter(getContext(), buildShareTargets(), this, 1, false);
        shareAppAdapter.setMaxCount(3);
        View view = getView();
        RecyclerView recyclerView = view == null ? null : (RecyclerView) view.findViewById(com.fennomex.camera.lite.R.id.dialog_h5_share_list);
        if (recyclerView != null) {
            recyclerView.setAdapter(shareAppAdapter);
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        }
        View containerRoot = getView();
        // A tap on the outer container dismisses the dialog.
        FrameLayout frameLayout = containerRoot == null ? null : (FrameLayout) containerRoot.findViewById(com.fennomex.camera.lite.R.id.fl_share_container);
        if (frameLayout != null) {
            frameLayout.setOnClickListener(v -> dismissOnClick(this, v));
        }
        View contentRoot = getView();
        LinearLayout linearLayout = null;
        if (contentRoot != null) {
            linearLayout = (LinearLayout) contentRoot.findViewById(com.fennomex.camera.lite.R.id.ll_share_content);
        }
        // The content area gets an empty click listener. The area becomes clickable and takes taps
        // inside it, so they never reach the container's dismiss listener.
        if (linearLayout != null) {
            linearLayout.setOnClickListener(v -> noOp(v));
        }
    }

    private static final void dismissOnClick(ShareDialogFragment shareDialogFragment, View view) {
        shareDialogFragment.dismiss();
    }

    private static final void noOp(View view) {
    }

    /**
     * Builds the list in order: an entry for this app when SquareConfig.isFeatureEnabled is true,
     * then the image targets from ShareTargets. Entries for the com.tencent.mm package are
     * relabelled, and two default entries for that package are inserted when none is listed.
     */
    private final List<ShareAppInfo> buildShareTargets() {
        boolean targetsEmpty = true;
        ArrayList<ShareAppInfo> imageTargets = ShareTargets.getInstance().getImageTargets();
        ArrayList arrayList = new ArrayList();
        if (SquareConfig.isFeatureEnabled()) {
            ShareAppInfo shareAppInfo = new ShareAppInfo();
            shareAppInfo.setAppName(getString(com.qq.e.R.string.app_name));
            shareAppInfo.setIconRes(com.camera.menu.R.drawable.a_logo_premission);
            shareAppInfo.setSelected(true);
            arrayList.add(shareAppInfo);
        }
        if (imageTargets != null) {
            boolean packageListed = false;
            Iterator<ShareAppInfo> it = imageTargets.iterator();
            while (it.hasNext()) {
                ShareAppInfo next = it.next();
                // Entries for com.tencent.mm are handled by launcher name. AddFavoriteUI is
                // dropped through the iterator, which avoids a ConcurrentModificationException.
                // ShareToTimeLineUI gets the wechat_moments label and icon, and any other launcher
                // gets the wechat ones.
                if ("com.tencent.mm".equals(next.getPackageName())) {
                    if ("com.tencent.mm.ui.tools.AddFavoriteUI".equals(next.getLauncherName())) {
                        it.remove();
                    } else if ("com.tencent.mm.ui.tools.ShareToTimeLineUI".equals(next.getLauncherName())) {
                        next.setAppName(getString(com.camera.menu.R.string.wechat_moments));
                        next.setIconRes(com.camera.menu.R.drawable.icon_wechat_moment);
                    } else {
                        next.setAppName(getString(com.camera.menu.R.string.wechat));
                        next.setIconRes(com.camera.menu.R.drawable.icon_share_wechat);
                    }
                    // This is set even for a removed AddFavoriteUI entry. A list whose only
                    // com.tencent.mm entry is AddFavoriteUI therefore gets no defaults and ends
                    // with none for that package.
                    packageListed = true;
                }
            }
            // With no com.tencent.mm entry listed, the ShareImgUI entry goes in at index 0 and the
            // ShareToTimeLineUI entry at index 1, so both lead the image targets.
            if (!packageListed) {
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
        // Null or empty targets add nothing, leaving only the optional app entry, or an empty
        // list.
        if (imageTargets != null && !imageTargets.isEmpty()) {
            targetsEmpty = false;
        }
        if (!targetsEmpty && imageTargets != null) {
            arrayList.addAll(imageTargets);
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
                // Arrays.copyOf only builds the one-element varargs array. The app name is the
                // single format argument of the string resource.
                String format = String.format(string, Arrays.copyOf(new Object[]{shareAppInfo.getAppName()}, 1));
                ToastUtils.showToastOnUi(context, format);
            } else {
                shareToTarget(shareAppInfo);
            }
        }
    }

    private final boolean hasShareUrl() {
        String shareUrl = this.shareUrl;
        return !(shareUrl == null || StringsKt.isBlank(shareUrl));
    }

    /**
     * A null or blank package counts as not installed. getPackageInfo throws for an unknown
     * package, and the catch turns that into false.
     */
    private final boolean isAppInstalled(Context context, String packageName) {
        boolean installed = false;
        if (packageName == null || StringsKt.isBlank(packageName)) {
            return false;
        }
        try {
            if (context.getPackageManager().getPackageInfo(packageName, 0) != null) {
                installed = true;
            }
            return installed;
        } catch (Exception unused) {
            return false;
        }
    }

    @Override
    public void onMoreClick() {
        // Passes null to shareToTarget, which takes the ShareUtils path with text and the local
        // image.
        if (!hasShareUrl()) {
            ToastUtils.showToastOnUi(getActivity(), getString(com.fennomex.camera.lite.R.string.share_failed));
        } else {
            shareToTarget(null);
        }
    }

    /**
     * A non-null target goes through ShareManager with WxShareParams. The first argument is true
     * only for the ShareToTimeLineUI launcher, and the bitmap is the loaded thumbnail or the
     * launcher icon. A null target shares shareText, plus imagePath when that file exists. If it
     * does not exist, textOnly stays true and the path list is empty.
     */
    private final void shareToTarget(ShareAppInfo shareAppInfo) {
        if (shareAppInfo != null) {
            Bitmap bitmap = this.thumbnail;
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getResources(), com.fennomex.camera.lite.R.mipmap.ic_launcher_pu);
            }
            FragmentActivity activity = getActivity();
            // With no activity, for example after the fragment is detached, the share is skipped
            // without notice.
            if (activity != null) {
                ShareManager.Companion.getInstance().share(activity, WxShareParams.create("com.tencent.mm.ui.tools.ShareToTimeLineUI".equals(shareAppInfo.getLauncherName()), this.shareUrl, bitmap, this.shareTitle, this.shareDescription));
                return;
            }
            return;
        }
        ArrayList<String> arrayList = new ArrayList<>();
        boolean textOnly = true;
        if (this.imagePath != null && new File(this.imagePath).exists()) {
            textOnly = false;
            arrayList.add(this.imagePath);
        }
        ShareUtils.share(getActivity(), shareAppInfo, this.shareText, null, arrayList, textOnly);
    }

    /**
     * This is the constructor the framework uses for recreation. Mask 63 is binary 111111, so all
     * six bits are set and every field starts null until onCreate restores the saved values.
     */
    public ShareDialogFragment() {
        this(null, null, null, null, null, null, 63, null);
    }
}
