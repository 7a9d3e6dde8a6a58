/*
 * Drives an album picker: tapping a title TextView slides a hidden AlbumBucketFragment in and out
 * of the container, and the chosen bucket's name is written back into the title. The constructor
 * adds the fragment and then hides it. It also wires two callbacks: a select callback that goes
 * through updateTitle, which always collapses the list, and a filter callback that asks the
 * listener whether a bucket may be shown. setAlbumItems fills the shared albumItems list, and
 * until it runs, a title click on an empty list only shows a loading toast. The click handler
 * reads selectedIndex, expanded and mode to choose between toggling the list and resetting to
 * Idle.
 */
package com.belsaren.picku.gallery.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.os.BundleKt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belsaren.picku.gallery.R;
import com.belsaren.picku.gallery.model.AlbumItem;
import com.belsaren.picku.gallery.ui.AlbumBucketFragment;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import renmera.GalleryHelper;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import renmera.MediaEvent;
import kotlin.text.StringsKt;
import renmera.ToastUtils;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

public final class AlbumController {
    /**
     * Callbacks the controller raises; each call is skipped while no listener is set.
     */
    public interface AlbumListener {
        void onExpanded();

        void onCollapsed();

        void onItemSelected(int index);

        void onSelectionCleared(int currentIndex);

        /**
         * Consulted by the fragment's filter: returning false hides that bucket, and with no
         * listener every bucket stays visible.
         */
        boolean isItemAvailable(long bucketId);
    }

    private final int containerId;
    private final Context context;
    private final FragmentManager fragmentManager;
    private AlbumListener listener;
    private TextView titleView;
    private TextView anchorView;
    /**
     * Any value other than MediaEvent.Idle makes the next title click reset to Idle and report
     * onSelectionCleared instead of toggling the list.
     */
    private MediaEvent mode;
    private boolean expanded;
    private final ArrayList<AlbumItem> albumItems;
    private final AlbumBucketFragment albumFragment;
    /**
     * Position in albumItems, not a bucket id; it starts at 0 so the first loaded album titles the
     * view, and an out-of-range value just yields null from getOrNull.
     */
    private int selectedIndex;
    /**
     * Set by setAlbumItems; while false and the list is empty, a title click shows the loading
     * toast instead of opening the list.
     */
    private boolean hasLoaded;

    public AlbumController(int containerId, Context mContext, FragmentManager fm) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(fm, "fm");
        this.containerId = containerId;
        this.context = mContext;
        this.fragmentManager = fm;
        this.mode = MediaEvent.Idle.INSTANCE;
        this.albumItems = new ArrayList<>();
        this.albumFragment = new AlbumBucketFragment();
        AlbumBucketFragment fragment = this.albumFragment;
        final class SelectCallback extends Lambda implements Function2 {
            SelectCallback() {
                super(2);
            }

            @Override
            public Object invoke(Object shouldCollapse, Object bucketIndex) {
                // Kotlin Function2 bridge: the fragment passes a Boolean and a Number, which are
                // unboxed here.
                onSelectionChanged((Boolean) shouldCollapse, ((Number) bucketIndex).intValue());
                return Unit.INSTANCE;
            }

            public final void onSelectionChanged(boolean shouldCollapse, int bucketIndex) {
                // Title and selection update, and the list collapses, on every selection;
                // onItemSelected fires only when the fragment asks to collapse.
                AlbumController.this.updateTitle(bucketIndex);
                if (shouldCollapse) {
                    AlbumListener listener = AlbumController.this.getListener();
                    if (listener != null) {
                        listener.onItemSelected(bucketIndex);
                    }
                }
            }
        }
        fragment.setSelectListener((Function2) new SelectCallback());
        final class FilterCallback extends Lambda implements Function1 {
            FilterCallback() {
                super(1);
            }

            @Override
            public Object invoke(Object bucketId) {
                return isItemVisible(((Number) bucketId).longValue());
            }

            public final boolean isItemVisible(long bucketId) {
                AlbumListener listener = AlbumController.this.getListener();
                // With no listener the left side is null, which is not equal to false, so the
                // bucket is kept; only an explicit false filters it out.
                return !Intrinsics.areEqual(listener == null ? null : Boolean.valueOf(listener.isItemAvailable(bucketId)), Boolean.valueOf(false));
            }
        }
        fragment.setFilter((Function1) new FilterCallback());
        // Two separate commits: the fragment is first attached to the container and then hidden,
        // so it exists but stays invisible until showAlbumList.
        fm.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
        fm.beginTransaction().hide(fragment).commitAllowingStateLoss();
    }

    public final AlbumListener getListener() {
        return this.listener;
    }

    public final void setListener(AlbumListener listener) {
        this.listener = listener;
    }

    public final void setMode(MediaEvent mediaEvent) {
        Intrinsics.checkNotNullParameter(mediaEvent, "<set-?>");
        this.mode = mediaEvent;
    }

    public final MediaEvent getMode() {
        return this.mode;
    }

    private final void showAlbumList() {
        // expanded is set even when the list is empty and nothing is shown, so the next click
        // collapses rather than expanding again.
        this.expanded = true;
        if (this.albumItems.size() == 0) {
            return;
        }
        AlbumBucketFragment fragment = this.albumFragment;
        Pair[] pairs = new Pair[2];
        pairs[0] = new Pair("key_album_bucket_bundle", this.albumItems);
        // After a reload selectedIndex may point past the list; then -1 is sent as the selected
        // id. With 3 albums and selectedIndex 5, getOrNull gives null and the key holds -1L.
        AlbumItem selectedAlbum = CollectionsKt.getOrNull(this.albumItems, this.selectedIndex);
        pairs[1] = new Pair("key_album_bucket_id_SELECT", selectedAlbum == null ? -1L : selectedAlbum.getBucketId());
        // Arguments are rebuilt on each show, so the fragment receives the current list and
        // selection every time it opens.
        fragment.setArguments(BundleKt.bundleOf(pairs));
        this.fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_top_in, R.anim.slide_top_out).show(fragment).commitAllowingStateLoss();
    }

    private final void hideAlbumList() {
        this.expanded = false;
        AlbumBucketFragment fragment = this.albumFragment;
        this.fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_top_in, R.anim.slide_top_out).hide(fragment).commitAllowingStateLoss();
    }

    /**
     * Stores the index and collapses before touching the title, so an index with no album still
     * closes the list and leaves the title unchanged.
     */
    private final void updateTitle(int bucketIndex) {
        this.selectedIndex = bucketIndex;
        collapse();
        AlbumItem album = CollectionsKt.getOrNull(this.albumItems, bucketIndex);
        if (album == null) {
            return;
        }
        String bucketDisplay;
        // In Chinese locales the bucket name goes through GalleryHelper.getAlbumDisplayName,
        // falling back to the raw name when that returns null.
        if (isChineseLocale()) {
            GalleryHelper helper = GalleryHelper.INSTANCE;
            String bucketName = album.getBucketName();
            Intrinsics.checkNotNullExpressionValue(bucketName, "album.bucketName");
            bucketDisplay = helper.getAlbumDisplayName(bucketName);
            if (bucketDisplay == null) {
                bucketDisplay = album.getBucketName();
            }
        } else {
            bucketDisplay = album.getBucketName();
        }
        TextView titleView = this.titleView;
        if (titleView != null) {
            titleView.setText(bucketDisplay);
        }
    }

    private final boolean isChineseLocale() {
        String language = ScreenUtils.getDefaultLocale().getLanguage();
        Intrinsics.checkNotNullExpressionValue(language, "getDefaultLocale().language");
        // Case-sensitive prefix match, so any language code beginning with zh counts.
        return StringsKt.startsWith(language, "zh", false);
    }

    public final void bindTitleView(TextView titleView) {
        // anchorView is stored even when null, so a later setAlbumItems writes to no view;
        // titleView keeps its earlier value in that case.
        this.anchorView = titleView;
        if (titleView == null) {
            return;
        }
        this.titleView = titleView;
        titleView.setOnClickListener(new View.OnClickListener() {

            public final void onClick(View view) {
                AlbumController.onTitleClicked(AlbumController.this, view);
            }
        });
    }

    private static final void onTitleClicked(AlbumController controller, View v) {
        Intrinsics.checkNotNullParameter(controller, "this$0");
        // Before the first setAlbumItems, with nothing in the list, the click only shows the
        // loading toast.
        if (!controller.hasLoaded && controller.albumItems.isEmpty()) {
            ToastUtils.showToastOnUi(v.getContext(), v.getContext().getString(R.string.album_loading));
            return;
        }
        // A click that ClickUtils reports as coming within 1000 ms of the last one is dropped.
        if (!ClickUtils.isNotFastClick(1000L)) {
            return;
        }
        if (Intrinsics.areEqual(controller.getMode(), MediaEvent.Idle.INSTANCE)) {
            if (controller.expanded) {
                controller.collapse();
            } else {
                controller.expand();
            }
        } else {
            // In a non-Idle mode the click leaves that mode: the list is hidden without the arrow
            // change or onCollapsed, and the listener gets the index that is still selected.
            controller.setMode(MediaEvent.Idle.INSTANCE);
            controller.hideAlbumList();
            AlbumListener listener = controller.getListener();
            if (listener != null) {
                listener.onSelectionCleared(controller.selectedIndex);
            }
        }
    }

    public final boolean isExpanded() {
        return this.expanded;
    }

    /**
     * Also runs from updateTitle on every selection, so onCollapsed can fire while the list was
     * already hidden.
     */
    public final void collapse() {
        hideAlbumList();
        setArrowDrawable(this.titleView, R.drawable.ic_album_arrow_down);
        AlbumListener listener = this.listener;
        if (listener != null) {
            listener.onCollapsed();
        }
    }

    private final void expand() {
        showAlbumList();
        AlbumListener albumListener = this.listener;
        if (albumListener != null) {
            albumListener.onExpanded();
        }
        // The arrow flips to up even when showAlbumList returned early on an empty list.
        setArrowDrawable(this.titleView, R.drawable.ic_album_arrow_up);
    }

    private final void setArrowDrawable(TextView textView, int res) {
        // Bounds are set by hand because setCompoundDrawables uses the drawable's bounds as they
        // are, unlike the WithIntrinsicBounds variant.
        Drawable nav_up = this.context.getDrawable(res);
        if (nav_up != null) {
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        }
        if (textView == null) {
            return;
        }
        textView.setCompoundDrawables(null, null, nav_up, null);
    }

    public final void setAlbumItems(List<? extends AlbumItem> albumItemList) {
        Intrinsics.checkNotNullParameter(albumItemList, "albumItemList");
        // Replaces the whole list but keeps selectedIndex, so the title follows whatever album now
        // sits at that position, or falls back to the recent-albums string when the index is out
        // of range.
        this.hasLoaded = true;
        this.albumItems.clear();
        this.albumItems.addAll(albumItemList);
        AlbumItem first = CollectionsKt.getOrNull(this.albumItems, this.selectedIndex);
        String bucketDisplay;
        if (isChineseLocale()) {
            if (first != null) {
                GalleryHelper helper = GalleryHelper.INSTANCE;
                String bucketName = first.getBucketName();
                Intrinsics.checkNotNullExpressionValue(bucketName, "item.bucketName");
                bucketDisplay = helper.getAlbumDisplayName(bucketName);
                if (bucketDisplay == null) {
                    bucketDisplay = first.getBucketName();
                }
            } else {
                bucketDisplay = this.context.getString(R.string.album_recent);
            }
        } else {
            bucketDisplay = first == null ? null : first.getBucketName();
            if (bucketDisplay == null) {
                bucketDisplay = this.context.getString(R.string.album_recent);
                Intrinsics.checkNotNullExpressionValue(bucketDisplay, "mContext.getString(R.string.album_recent)");
            }
        }
        TextView textView = this.anchorView;
        if (textView != null) {
            textView.setText(bucketDisplay);
        }
        // Pushes the refreshed list to the fragment even while it is hidden, after the title is
        // set.
        this.albumFragment.updateItems(this.albumItems);
    }
}
