/*
 * Binds one filter entry to a list item view. The constructor looks up the cover, download icon,
 * progress, retry and failed views once. bind then sets the position tag and click listeners and
 * picks one of three displays. The "Original" entry gets a reset progress view and no cover. A
 * sourceType 0 entry loads its cover from app assets with every state view hidden. Any other entry
 * is handed to updateState, which can be called again as its download state changes. Every view
 * field can be null, when rootView is null or an id is absent from the layout, so each access is
 * null-checked.
 */
package renmera;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.camera.lite.business.filter.Filter;
import com.camera.lite.business.filter.FilterManager;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class FilterItemHolder {

    private final View rootView;

    private final ImageView coverImage;

    private final ImageView downloadIcon;

    private final DownloadProgressView progressView;

    private final ImageView retryIcon;

    private final View failedView;

    public FilterItemHolder(View rootView) {
        this.rootView = rootView;
        this.coverImage = rootView == null ? null : (ImageView) rootView.findViewById(R.id.iv_filter_cover);
        this.downloadIcon = this.rootView == null ? null : (ImageView) this.rootView.findViewById(R.id.iv_download);
        this.progressView = this.rootView == null ? null : (DownloadProgressView) this.rootView.findViewById(R.id.v_filter_progress);
        this.retryIcon = this.rootView == null ? null : (ImageView) this.rootView.findViewById(R.id.iv_retry);
        this.failedView = this.rootView == null ? null : this.rootView.findViewById(R.id.v_filter_failed);
    }

    /**
     * Static accessor for failedView, used by the image callbacks in updateState to reach the
     * overlay from inside their lambdas.
     */
    public static final View getFailedView(FilterItemHolder holder) {
        return holder.failedView;
    }

    /**
     * selectCallback receives root clicks, and downloadCallback receives cover and progress
     * clicks. Both may be null, and the click handlers then do nothing.
     */
    public final void bind(Filter data, int positionInSub,
                           Function1<? super Integer, Unit> selectCallback,
                           Function1<? super Integer, Unit> downloadCallback) {
        Intrinsics.checkNotNullParameter(data, "data");
        View view = this.rootView;
        if (view != null) {
            // The tag is rewritten on every bind, so a recycled view carries the position it was
            // last bound to rather than an earlier one.
            view.setTag(positionInSub);
        }
        View view2 = this.rootView;
        if (view2 != null) {
            // Listeners are replaced on each bind so that they capture the current positionInSub
            // and callbacks instead of those from a previous binding.
            view2.setOnClickListener(clicked -> onRootClick(selectCallback, positionInSub, clicked));
        }
        ImageView coverImageView = this.coverImage;
        if (coverImageView != null) {
            // The cover is made visible up front because the "Original" branch hides it. Without
            // this, a recycled view that last showed "Original" would keep an invisible cover for
            // every later filter.
            coverImageView.setVisibility(View.VISIBLE);
            coverImageView.setOnClickListener(clicked -> onCoverClick(downloadCallback, positionInSub, clicked));
        }
        // areEqual is null-safe, so a filter with a null name falls through to the sourceType
        // checks.
        if (Intrinsics.areEqual("Original", data.name)) {
            ImageView cover = this.coverImage;
            if (cover != null) {
                cover.setVisibility(View.GONE);
            }
            DownloadProgressView downloadProgressView = this.progressView;
            if (downloadProgressView != null) {
                downloadProgressView.setVisibility(View.VISIBLE);
                // The arc is reset each time this entry is bound, so a recycled view does not show
                // leftover progress here.
                downloadProgressView.resetArc();
                downloadProgressView.setOnClickListener(clicked -> onProgressClick(downloadCallback, positionInSub, clicked));
            }
            ImageView imageView = this.downloadIcon;
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
        } else if (data.sourceType == 0) {
            ImageView imageView = this.downloadIcon;
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
            DownloadProgressView downloadProgressView = this.progressView;
            if (downloadProgressView != null) {
                downloadProgressView.setVisibility(View.GONE);
            }
            View failed = this.failedView;
            if (failed != null) {
                failed.setVisibility(View.GONE);
            }
            ImageView retry = this.retryIcon;
            if (retry != null) {
                retry.setVisibility(View.GONE);
            }
            ImageView cover = this.coverImage;
            if (cover != null) {
                // built-in filters keep their preview inside the app assets
                GlideImageLoader.loadImage$default(cover,
                        Uri.parse(Intrinsics.stringPlus("file:///android_asset/", data.icon)).getPath(), 0,
                        0, null, false, false, 62, null);
            }
        } else {
            // The default bridge with mask 2 forces hide to true. A downloadable filter that is
            // neither failed nor mid-download therefore gets its progress set to 100 instead of
            // being hidden.
            updateState$default(this, data, false, 2, null);
        }
    }

    /**
     * All three click handlers forward only the bound position. They ignore the clicked view and
     * skip the call when the callback is null.
     */
    private static final void onRootClick(Function1 callback, int position, View view) {
        if (callback != null) {
            callback.invoke(position);
        }
    }

    private static final void onCoverClick(Function1 callback, int position, View view) {
        if (callback != null) {
            callback.invoke(position);
        }
    }

    private static final void onProgressClick(Function1 callback, int position, View view) {
        if (callback != null) {
            callback.invoke(position);
        }
    }

    /**
     * Does nothing for sourceType 0 or "Original" entries, which bind handles fully. Otherwise it
     * chooses among failed, in-progress and settled displays from downloadState and progress. Each
     * display reloads the cover from data.icon through ImageLoader, whose Boolean callback drives
     * failedView.
     */
    public final void updateState(Filter data, boolean hide) {
        Intrinsics.checkNotNullParameter(data, "data");
        if (data.sourceType != 0 && !Intrinsics.areEqual(data.name, "Original")) {
            if (data.downloadState == 3) { // download failed
                ImageView imageView = this.downloadIcon;
                if (imageView != null) {
                    imageView.setVisibility(View.GONE);
                }
                DownloadProgressView downloadProgressView = this.progressView;
                if (downloadProgressView != null) {
                    downloadProgressView.setVisibility(View.GONE);
                    // Progress is cleared as well as hidden, so a later in-progress display starts
                    // from the value it is given rather than a stale one.
                    downloadProgressView.resetProgress();
                }
                View view = this.failedView;
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
                ImageView imageView2 = this.retryIcon;
                if (imageView2 != null) {
                    imageView2.setVisibility(View.VISIBLE);
                }
                ImageLoader imageLoader = ImageLoader.INSTANCE;
                String previewUrl = data.icon;
                Intrinsics.checkNotNullExpressionValue(previewUrl, "data.icon");
                // This callback ignores done and always shows the failed overlay, so the overlay
                // stays even after the cover image arrives.
                imageLoader.loadImage(previewUrl, this.coverImage, (Boolean done) -> {
                    View failedView = getFailedView(this);
                    if (failedView != null) {
                        failedView.setVisibility(View.VISIBLE);
                    }
                    return Unit.INSTANCE;
                });
            } else if (data.downloadState == 1 && data.progress < 100) {
                DownloadProgressView downloadProgressView = this.progressView;
                if (downloadProgressView != null) {
                    downloadProgressView.setVisibility(View.VISIBLE);
                    downloadProgressView.setProgress(data.progress);
                }
                ImageView imageView = this.downloadIcon;
                if (imageView != null) {
                    imageView.setVisibility(View.GONE);
                }
                View view = this.failedView;
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                ImageView retryIcon = this.retryIcon;
                if (retryIcon != null) {
                    retryIcon.setVisibility(View.GONE);
                }
                ImageLoader imageLoader = ImageLoader.INSTANCE;
                String previewUrl = data.icon;
                Intrinsics.checkNotNullExpressionValue(previewUrl, "data.icon");
                // ImageTarget reports false when loading starts or fails and true when the image
                // is ready. The overlay is therefore visible until the cover loads and stays
                // visible if loading fails.
                imageLoader.loadImage(previewUrl, this.coverImage, (Boolean done) -> {
                    View failedView = getFailedView(this);
                    if (failedView != null) {
                        failedView.setVisibility(done ? View.GONE : View.VISIBLE);
                    }
                    return Unit.INSTANCE;
                });
            } else {
                // Example: progress 100, or hide true, sets the bar to 100 and leaves its
                // visibility unchanged. Otherwise, for instance at progress 0 with hide false, the
                // bar is hidden.
                if (data.progress == 100 || hide) {
                    DownloadProgressView downloadProgressView = this.progressView;
                    if (downloadProgressView != null) {
                        downloadProgressView.setProgress(100);
                    }
                } else {
                    DownloadProgressView downloadProgressView = this.progressView;
                    if (downloadProgressView != null) {
                        downloadProgressView.setVisibility(View.GONE);
                    }
                }
                ImageView imageView = this.downloadIcon;
                if (imageView != null) {
                    // The download icon shows only when path is empty and FilterManager finds
                    // no downloaded copy. The lookup is skipped when path is set.
                    boolean visible = TextUtils.isEmpty(data.path);
                    if (visible) {
                        visible = FilterManager.INSTANCE.findDownloaded(data) == null;
                    }
                    imageView.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
                // Retry is shown only in the failed display, so it is cleared here.
                ImageView retryIcon = this.retryIcon;
                if (retryIcon != null) {
                    retryIcon.setVisibility(View.GONE);
                }
                ImageLoader imageLoader = ImageLoader.INSTANCE;
                String previewUrl = data.icon;
                Intrinsics.checkNotNullExpressionValue(previewUrl, "data.icon");
                imageLoader.loadImage(previewUrl, this.coverImage, (Boolean done) -> {
                    View failedView = getFailedView(this);
                    if (failedView != null) {
                        failedView.setVisibility(done ? View.GONE : View.VISIBLE);
                    }
                    return Unit.INSTANCE;
                });
            }
        }
    }

    /**
     * Kotlin default-argument bridge. Bit 2 of defaultMask means hide was omitted and becomes
     * true. The marker argument is not read.
     */
    public static void updateState$default(FilterItemHolder holder, Filter filter, boolean hide, int defaultMask, Object marker) {
        if ((defaultMask & 2) != 0) {
            hide = true;
        }
        holder.updateState(filter, hide);
    }
}
