/* Stand-in for the Kuaishou ad and content SDK (com.kwad.sdk.api), which no registry serves: a load
 * answers on the main thread through the listener it is given with a plain ad or a plain content
 * page made from the request (its position id, a title, a plain image); KsStandIn.noFill makes
 * every ad load answer with an error. */
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * A feed of short videos for one position, shown in its own fragment: ITEM_COUNT plain items, one
 * on screen at a time. The shown item "plays" while the fragment is resumed and completes after
 * VIDEO_MILLIS, then the next one comes; a tap moves to the next item at once.
 */
public class KsContentPage {
    /** One item of the feed. */
    public static class ContentItem {
        public String id;
        public int position;
        /** 1: a video; 2: an ad. */
        public int materialType;
        public long videoDuration;
    }

    /** Told when an item comes on screen, and when it leaves. */
    public interface PageListener {
        void onPageEnter(ContentItem item);

        void onPageResume(ContentItem item);

        void onPagePause(ContentItem item);

        void onPageLeave(ContentItem item);
    }

    /** Told how the shown item's video plays. */
    public interface VideoListener {
        void onVideoPlayStart(ContentItem item);

        void onVideoPlayPaused(ContentItem item);

        void onVideoPlayResume(ContentItem item);

        void onVideoPlayCompleted(ContentItem item);

        void onVideoPlayError(ContentItem item, int what, int extra);
    }

    /** How many items the feed holds before it starts over. */
    public static final int ITEM_COUNT = 10;
    /** How long one video plays. */
    public static final long VIDEO_MILLIS = 15000L;

    private final long posId;
    private final PageFragment fragment = new PageFragment();
    private PageListener pageListener;
    private VideoListener videoListener;

    KsContentPage(long posId) {
        this.posId = posId;
        fragment.page = this;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setPageListener(PageListener listener) {
        this.pageListener = listener;
    }

    public void setVideoListener(VideoListener listener) {
        this.videoListener = listener;
    }

    ContentItem item(int position) {
        ContentItem item = new ContentItem();
        item.position = position;
        item.id = posId + "/" + position;
        item.materialType = position % 5 == 4 ? 2 : 1;
        item.videoDuration = VIDEO_MILLIS;
        return item;
    }

    /** The fragment the feed shows in. */
    public static class PageFragment extends Fragment {
        KsContentPage page;
        private FrameLayout root;
        private ContentItem current;
        private boolean playing;
        private boolean entered;
        private final Runnable completion = this::complete;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            root = new FrameLayout(inflater.getContext());
            root.setOnClickListener(v -> next());
            if (page != null) {
                show(page.item(0));
            }
            return root;
        }

        private void show(ContentItem item) {
            Context context = root.getContext();
            root.removeAllViews();
            ImageView image = new ImageView(context);
            image.setImageDrawable(new ColorDrawable(KsStandIn.plainColor(item.id)));
            root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            TextView title = new TextView(context);
            title.setText((item.materialType == 2 ? "Ad" : "Video") + " " + (item.position + 1)
                    + " of position " + page.posId);
            title.setTextColor(Color.WHITE);
            root.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
            current = item;
            entered = false;
        }

        private void next() {
            if (page == null || current == null) {
                return;
            }
            stop(false);
            if (page.pageListener != null) {
                page.pageListener.onPageLeave(current);
            }
            show(page.item((current.position + 1) % ITEM_COUNT));
            if (isResumed()) {
                start();
            }
        }

        private void start() {
            if (page == null || current == null || playing) {
                return;
            }
            playing = true;
            boolean resumed = entered;
            entered = true;
            if (page.pageListener != null) {
                if (!resumed) {
                    page.pageListener.onPageEnter(current);
                }
                page.pageListener.onPageResume(current);
            }
            if (page.videoListener != null) {
                if (resumed) {
                    page.videoListener.onVideoPlayResume(current);
                } else {
                    page.videoListener.onVideoPlayStart(current);
                }
            }
            KsStandIn.postDelayed(completion, VIDEO_MILLIS);
        }

        private void stop(boolean paused) {
            if (!playing) {
                return;
            }
            playing = false;
            KsStandIn.cancel(completion);
            if (paused && page != null && current != null) {
                if (page.videoListener != null) {
                    page.videoListener.onVideoPlayPaused(current);
                }
                if (page.pageListener != null) {
                    page.pageListener.onPagePause(current);
                }
            }
        }

        private void complete() {
            if (!playing || page == null || current == null) {
                return;
            }
            if (page.videoListener != null) {
                page.videoListener.onVideoPlayCompleted(current);
            }
            next();
        }

        @Override
        public void onResume() {
            super.onResume();
            start();
        }

        @Override
        public void onPause() {
            super.onPause();
            stop(true);
        }

        @Override
        public void onDestroyView() {
            stop(false);
            super.onDestroyView();
        }
    }
}
