/*
 * The activity receives its state only through the extras packed by start and rebuilds it in
 * onCreate. Then three paths share the video list and the pager: each page change rebinds all
 * pages so only the current one plays, and reaching the end asks loadMore for the next page. The
 * set button either offers a file already on disk or downloads it first. loading and noMore keep
 * at most one page request in flight and end paging, and requestBean moves forward only after a
 * page arrives.
 */
package com.belsaren.picku.free.wallpaper.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.belsaren.picku.free.CameraApp;
import com.belsaren.picku.free.wallpaper.R;
import com.belsaren.picku.free.wallpaper.WallpaperPresenter;
import com.belsaren.picku.free.wallpaper.download.WallpaperDownloadDialog;
import com.belsaren.picku.free.wallpaper.net.requestbody.BaseRequestBean;
import com.belsaren.picku.free.wallpaper.net.responsebody.VideoListResponse;
import com.belsaren.picku.free.wallpaper.net.responsebody.WallpaperCategory;
import com.belsaren.picku.free.wallpaper.net.responsebody.WallpaperVideo;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import renmera.StatEvents;
import renmera.ToastUtils;
import renmera.WallpaperHelper;

/**
 * Full-screen pager over the wallpaper videos of one category, opened at the tapped position.
 * A page shows the video's cover and plays the video in a loop once it has been downloaded; the
 * button downloads the current video (WallpaperDownloadDialog writes it to getVideoFile) and then
 * offers to set a frame of it as the wallpaper. Reaching the last page loads the category's next
 * page through WallpaperPresenter, from the request the list was opened with.
 */
public class WallpaperDeActivity extends AppCompatActivity {
    /**
     * start writes and onCreate reads these keys; both must agree on each key and its type (the
     * request travels as an int array of four).
     */
    private static final String EXTRA_VIDEOS = "extra_videos";
    private static final String EXTRA_POSITION = "extra_position";
    private static final String EXTRA_CATEGORY_ID = "extra_category_id";
    private static final String EXTRA_CATEGORY_NAME = "extra_category_name";
    private static final String EXTRA_REQUEST = "extra_request";
    private static final String EXTRA_SPAN_MODE = "extra_span_mode";
    private static final String EXTRA_STATIC_PAGE = "extra_static_page";

    /**
     * The pager's data; loadMore only appends to it, so the positions of pages already shown never
     * move.
     */
    private final List<WallpaperVideo> videos = new ArrayList<>();
    private final WallpaperPresenter presenter = new WallpaperPresenter();
    private final WallpaperHelper wallpaperHelper = new WallpaperHelper();
    private ViewPager2 pager;
    private PageAdapter adapter;
    /**
     * The last page request that succeeded; it stays null when the opener passed none, and then
     * loadMore never runs.
     */
    private BaseRequestBean requestBean;
    private int spanMode;
    private boolean staticPage;
    private String categoryName;
    /**
     * loading blocks a second request while one is in flight; noMore stops all requests once a
     * page reports it is the last.
     */
    private boolean loading;
    private boolean noMore;

    /**
     * Does nothing without a context or videos. The list is copied into the intent, and the
     * request bean only by its four numbers, so the detail page pages on from where the list was.
     */
    public static void start(Context context, WallpaperCategory category, ArrayList<WallpaperVideo> videos, int position,
                             BaseRequestBean requestBean, int spanMode, boolean staticPage) {
        if (context == null || videos == null || videos.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, WallpaperDeActivity.class);
        intent.putExtra(EXTRA_VIDEOS, new ArrayList<>(videos));
        // Clamps the start position into the list: position 7 of 5 videos opens item 4, and -2
        // opens item 0.
        intent.putExtra(EXTRA_POSITION, Math.max(0, Math.min(position, videos.size() - 1)));
        if (category != null) {
            intent.putExtra(EXTRA_CATEGORY_ID, category.getId());
            intent.putExtra(EXTRA_CATEGORY_NAME, category.getName());
        }
        if (requestBean != null) {
            // onCreate rebuilds the bean from indexes 0 to 3 in this same order, so the order here
            // must not change.
            intent.putExtra(EXTRA_REQUEST, new int[]{requestBean.getPageIndex(), requestBean.getPageSize(),
                    requestBean.getGreatest(), requestBean.getCategoryId()});
        }
        intent.putExtra(EXTRA_SPAN_MODE, spanMode);
        intent.putExtra(EXTRA_STATIC_PAGE, staticPage);
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a context that is not an activity needs NEW_TASK, or
            // Android refuses the start.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Where a video's download is kept: files/wallpaper_video/<id>.mp4 in the app's storage. */
    public static File getVideoFile(String id) {
        // The file may not exist yet; callers treat a missing or empty file as not downloaded.
        Context context = CameraApp.getGlobalContext();
        return new File(new File(context.getFilesDir(), "wallpaper_video"), id + ".mp4");
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_detail);
        Intent intent = getIntent();
        Object list = intent.getSerializableExtra(EXTRA_VIDEOS);
        if (list instanceof List) {
            // The extra comes back as Object, so the cast is unchecked and each element is assumed
            // to be a WallpaperVideo.
            videos.addAll((List<WallpaperVideo>) list);
        }
        // Covers a missing or empty extra, such as an intent not built through start.
        if (videos.isEmpty()) {
            finish();
            return;
        }
        int[] request = intent.getIntArrayExtra(EXTRA_REQUEST);
        // Any other length leaves requestBean null, which turns paging off.
        if (request != null && request.length == 4) {
            requestBean = new BaseRequestBean(request[0], request[1], request[2], request[3]);
        }
        spanMode = intent.getIntExtra(EXTRA_SPAN_MODE, 0);
        staticPage = intent.getBooleanExtra(EXTRA_STATIC_PAGE, false);
        categoryName = intent.getStringExtra(EXTRA_CATEGORY_NAME);

        TextView title = findViewById(R.id.tv_title);
        if (title != null && categoryName != null) {
            title.setText(categoryName);
        }
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_set_wallpaper).setOnClickListener(v -> onSetClicked());

        pager = findViewById(R.id.view_pager);
        pager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        adapter = new PageAdapter();
        pager.setAdapter(adapter);
        pager.setCurrentItem(intent.getIntExtra(EXTRA_POSITION, 0), false);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Rebinding every page is what stops the old page's video and starts the new one,
                // because bind plays only the page at getCurrentItem.
                adapter.notifyDataSetChanged();
                // The last item (position 9 of 10 videos) asks for the next page; loadMore drops
                // repeat calls itself.
                if (position >= videos.size() - 1) {
                    loadMore();
                }
            }
        });
        StatEvents.logTripleEvent(staticPage ? "wallpaper_static_detail_page" : "wallpaper_detail_page", "show", categoryName);
    }

    private WallpaperVideo currentVideo() {
        // Null before the pager is set up or when its current item falls outside the list.
        int position = pager == null ? -1 : pager.getCurrentItem();
        return position >= 0 && position < videos.size() ? videos.get(position) : null;
    }

    private void onSetClicked() {
        WallpaperVideo video = currentVideo();
        if (video == null) {
            return;
        }
        File file = getVideoFile("" + video.getId());
        // An empty file counts as missing, so that video is downloaded again.
        if (file.exists() && file.length() > 0) {
            offerWallpaper(file);
            return;
        }
        WallpaperDownloadDialog dialog = new WallpaperDownloadDialog(this);
        boolean started = dialog.startDownload(video, new WallpaperDownloadDialog.DownloadCallback() {
            @Override
            public void onSuccess() {
                // The download can end after the activity began closing; nothing is shown then.
                if (isFinishing()) {
                    return;
                }
                // The dialog ends any answer as a download, an error answer too: only a file that
                // holds the video is offered, as for one downloaded before.
                if (!file.exists() || file.length() == 0) {
                    onFailure2();
                    return;
                }
                // Rebinds so the current page now finds the file and starts playing it.
                adapter.notifyDataSetChanged();
                offerWallpaper(file);
            }

            @Override
            public void onFailure2() {
                ToastUtils.showToast(WallpaperDeActivity.this, "Download failed, please try again");
            }
        });
        if (!started) {
            // When startDownload reports false, the user gets the same message as for a failed
            // download.
            ToastUtils.showToast(this, "Download failed, please try again");
        }
    }

    /** Takes the video's first frame and lets the user choose where it goes as the wallpaper. */
    private void offerWallpaper(File file) {
        Bitmap frame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            frame = retriever.getFrameAtTime(0);
        } catch (RuntimeException ignored) {
        } finally {
            try {
                // Released in finally, so the retriever is freed even when setDataSource throws.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // A failed extraction leaves frame null, and the menu is shown anyway.
        wallpaperHelper.showWallpaperSettingMenu(this, file.getPath(), frame, categoryName, staticPage, null);
    }

    private void loadMore() {
        // Read once, so the callback pairs with the request this call was made from.
        BaseRequestBean current = requestBean;
        if (loading || noMore || current == null) {
            return;
        }
        // requestBean moves to next only on success, so after an error the same page is asked for
        // again when the user next reaches the end.
        BaseRequestBean next = current.nextPage();
        loading = true;
        presenter.loadPage(spanMode, next, new WallpaperPresenter.WallpaperCallback<VideoListResponse>() {
            @Override
            public void onSuccess(VideoListResponse data) {
                loading = false;
                requestBean = next;
                // Set before the empty check, so an empty last page still ends paging.
                noMore = data.isNoMore();
                List<WallpaperVideo> more = data.getVideos();
                // Loading state is updated first, so a closing activity still records the page
                // before returning without touching the adapter.
                if (more == null || more.isEmpty() || isFinishing()) {
                    return;
                }
                // Videos whose ids are listed already are skipped, and only what was added is
                // announced: 10 videos plus 3 new out of 5 gives notifyItemRangeInserted(10, 3).
                int start = videos.size();
                for (WallpaperVideo video : more) {
                    if (!containsId(video.getId())) {
                        videos.add(video);
                    }
                }
                adapter.notifyItemRangeInserted(start, videos.size() - start);
            }

            @Override
            public void onError(int code, String msg) {
                // Clearing the flag lets the next arrival at the last page try again.
                loading = false;
            }
        }, false);
    }

    private boolean containsId(int id) {
        // A linear scan, so each new page costs list size times page size comparisons.
        for (WallpaperVideo video : videos) {
            if (video.getId() == id) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pager != null) {
            // Detaching the adapter lets the pages be recycled, and onViewRecycled stops their
            // videos.
            pager.setAdapter(null);
        }
    }

    private final class PageAdapter extends RecyclerView.Adapter<PageHolder> {
        @NonNull
        @Override
        public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallpaper_detail_page, parent, false);
            return new PageHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PageHolder holder, int position) {
            holder.bind(videos.get(position), pager != null && pager.getCurrentItem() == position);
        }

        @Override
        public void onViewRecycled(@NonNull PageHolder holder) {
            // A recycled holder can be bound to another wallpaper next, so its playback is stopped
            // here.
            holder.videoView.stopPlayback();
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }

    private static final class PageHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final VideoView videoView;

        PageHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            videoView = itemView.findViewById(R.id.video_view);
        }

        /** Only the current page plays, and only a video that has been downloaded. */
        void bind(WallpaperVideo video, boolean current) {
            cover.setVisibility(View.VISIBLE);
            // The cover is shown and loaded on every bind and stays until the video is prepared.
            Glide.with(cover).load(video.getThumbUrl()).into(cover);
            File file = getVideoFile("" + video.getId());
            // The file is checked on every bind, so a page whose download finishes later plays
            // only on its next rebind.
            if (!current || !file.exists() || file.length() == 0) {
                videoView.stopPlayback();
                videoView.setVisibility(View.GONE);
                return;
            }
            videoView.setVisibility(View.VISIBLE);
            videoView.setOnPreparedListener(player -> {
                player.setLooping(true);
                // The cover hides only once the player is prepared, so a video that never prepares
                // leaves the cover in place.
                cover.setVisibility(View.GONE);
            });
            videoView.setVideoURI(Uri.fromFile(file));
            videoView.start();
        }
    }
}
