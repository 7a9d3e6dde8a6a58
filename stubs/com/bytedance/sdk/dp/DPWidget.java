/* Stand-in for the Pangle content SDK (com.bytedance.sdk.dp), which no registry serves: a widget
 * shows a plain feed made from its request (news rows, or full-screen video items, with ads among
 * them) in its own fragment and tells the listeners it is given on the main thread;
 * DPStandIn.noFill makes every feed request answer with an error. */
package com.bytedance.sdk.dp;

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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A content widget and the fragment it shows in. A news widget lists NEWS_COUNT plain rows (every
 * fourth an ad of the list's ad slot); a tap on a row opens it (a back press closes it), a tap on
 * an ad reports the click. A video widget shows one full-screen item at a time (every fifth an ad
 * of its ad slot) that plays for VIDEO_MILLIS and starts over; a tap moves to the next item.
 */
class DPWidget implements IDPWidget {
    static final int NEWS_COUNT = 12;
    static final int DRAW_COUNT = 10;
    static final long VIDEO_MILLIS = 15000L;

    private final DPWidgetNewsParams news;
    private final DPWidgetDrawParams draw;
    private final WidgetFragment fragment = new WidgetFragment();
    private int requests;
    private boolean destroyed;

    DPWidget(DPWidgetNewsParams news) {
        this.news = news;
        this.draw = null;
        fragment.widget = this;
    }

    DPWidget(DPWidgetDrawParams draw) {
        this.news = null;
        this.draw = draw;
        fragment.widget = this;
    }

    @Override
    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public boolean canBackPress() {
        return !fragment.closeDetail();
    }

    @Override
    public void destroy() {
        destroyed = true;
        fragment.stopVideo(false);
    }

    private IDPAdListener adListener() {
        return news != null ? news.adListener : draw.adListener;
    }

    private String adSlot() {
        return news != null ? news.adNewsListCodeId : draw.adCodeId;
    }

    /**
     * Only adNewsListCodeId (news) or adCodeId (video) decides where ads go in this stub; the
     * other slot ids of the news params and nativeAdCodeId are never read, unlike the SDK, which
     * uses them for ads in its other places.
     */
    private boolean isAd(int index) {
        String slot = adSlot();
        if (slot == null || slot.isEmpty()) {
            return false;
        }
        return news != null ? index % 4 == 3 : index % 5 == 4;
    }

    private Map<String, Object> itemMap(int index) {
        Map<String, Object> map = new HashMap<>();
        long groupId = (long) requests * 1000 + index;
        if (isAd(index)) {
            map.put("ad_id", adSlot() + "_" + groupId);
            map.put("ad_slot", adSlot());
        } else {
            map.put("group_id", groupId);
            map.put("title", (news != null ? "Article " : "Video ") + (index + 1));
        }
        return map;
    }

    /**
     * Each ad is reported as requested, loaded and shown at once when laid out, and the
     * onDPAdPlay*, onDPAdRequestFail and onDPAdFillFail callbacks are never called here, whereas
     * in the SDK these follow how each ad actually loads and plays.
     */
    private void reportAdShown(Map<String, Object> map) {
        IDPAdListener ads = adListener();
        if (ads != null) {
            ads.onDPAdRequest(map);
            ads.onDPAdRequestSuccess(map);
            ads.onDPAdShow(map);
        }
    }

    private void reportAdClicked(Map<String, Object> map) {
        IDPAdListener ads = adListener();
        if (ads != null) {
            ads.onDPAdClicked(map);
        }
    }

    /** Asks for a feed; answers false (having told the listener) when the request fails. */
    private boolean request() {
        Map<String, Object> none = new HashMap<>();
        if (news != null && news.listener != null) {
            news.listener.onDPRequestStart(none);
        } else if (draw != null && draw.listener != null) {
            draw.listener.onDPRequestStart(none);
        }
        if (DPStandIn.noFill || !DPSdk.isInitSuccess()) {
            String msg = DPStandIn.noFill ? "no fill" : "sdk not initialised";
            if (news != null && news.listener != null) {
                news.listener.onDPRequestFail(DPStandIn.NO_FILL, msg, none);
            } else if (draw != null && draw.listener != null) {
                draw.listener.onDPRequestFail(DPStandIn.NO_FILL, msg, none);
            }
            return false;
        }
        requests++;
        int count = news != null ? NEWS_COUNT : DRAW_COUNT;
        List<Map<String, Object>> items = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            items.add(itemMap(i));
        }
        if (news != null && news.listener != null) {
            news.listener.onDPRequestSuccess(items);
            news.listener.onDPRefreshFinish();
        } else if (draw != null && draw.listener != null) {
            draw.listener.onDPRequestSuccess(items);
            draw.listener.onDPRefreshFinish();
        }
        return true;
    }

    /** The fragment a widget shows in. */
    public static class WidgetFragment extends Fragment {
        DPWidget widget;
        private FrameLayout root;
        private View detail;
        private Map<String, Object> detailMap;
        private int current = -1;
        private boolean playing;
        private int paused = -1;
        private final Runnable completion = this::completeVideo;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            root = new FrameLayout(inflater.getContext());
            DPStandIn.post(this::fill);
            return root;
        }

        private void fill() {
            if (widget == null || widget.destroyed || root == null || !widget.request()) {
                return;
            }
            if (widget.news != null) {
                fillNews();
            } else {
                // adOffset is the only layout setting this stub applies. hideClose and
                // closeListener are never read, so no close mark is drawn and onDPClose is never
                // called, unlike the SDK, which shows a close mark unless it is hidden.
                int bottom = (int) (widget.draw.adOffset * root.getResources().getDisplayMetrics().density);
                root.setPadding(0, 0, 0, bottom);
                root.setOnClickListener(v -> showDraw((current + 1) % DRAW_COUNT));
                showDraw(0);
            }
        }

        private View plainRow(Context context, String key, String text, int imageHeight, boolean fill) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(fill ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            ImageView image = new ImageView(context);
            image.setImageDrawable(new ColorDrawable(DPStandIn.plainColor(key)));
            row.addView(image, fill
                    ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
                    : new LinearLayout.LayoutParams(imageHeight * 3 / 2, imageHeight));
            TextView title = new TextView(context);
            title.setText(text);
            title.setTextColor(fill ? Color.WHITE : Color.DKGRAY);
            title.setPadding(pad, 0, 0, 0);
            row.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (fill) {
                row.setBackgroundColor(Color.BLACK);
            }
            return row;
        }

        private void fillNews() {
            Context context = root.getContext();
            int imageHeight = (int) (64 * context.getResources().getDisplayMetrics().density);
            ScrollView scroll = new ScrollView(context);
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < NEWS_COUNT; i++) {
                final Map<String, Object> map = widget.itemMap(i);
                final boolean ad = widget.isAd(i);
                String text = ad ? "Ad " + map.get("ad_id") : String.valueOf(map.get("title"));
                View row = plainRow(context, String.valueOf(ad ? map.get("ad_id") : map.get("group_id")), text,
                        imageHeight, false);
                row.setOnClickListener(v -> {
                    if (ad) {
                        widget.reportAdClicked(map);
                    } else {
                        openDetail(map);
                    }
                });
                list.addView(row);
                if (ad) {
                    widget.reportAdShown(map);
                }
            }
            scroll.addView(list);
            root.removeAllViews();
            root.addView(scroll, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        private void openDetail(Map<String, Object> map) {
            IDPNewsListener listener = widget.news.listener;
            if (listener != null) {
                listener.onDPNewsItemClick(map);
            }
            closeDetail();
            TextView page = new TextView(root.getContext());
            page.setText(map.get("title") + "\n\nA plain article of this feed.");
            page.setBackgroundColor(Color.WHITE);
            page.setTextColor(Color.BLACK);
            int pad = (int) (16 * root.getResources().getDisplayMetrics().density);
            page.setPadding(pad, pad, pad, pad);
            root.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            detail = page;
            detailMap = map;
            if (listener != null) {
                listener.onDPNewsDetailEnter(map);
            }
        }

        /** Closes an open article; returns whether one was open. */
        boolean closeDetail() {
            if (detail == null) {
                return false;
            }
            root.removeView(detail);
            detail = null;
            if (widget.news != null && widget.news.listener != null) {
                widget.news.listener.onDPNewsDetailExit(detailMap);
            }
            detailMap = null;
            return true;
        }

        private void showDraw(int index) {
            stopVideo(true);
            Map<String, Object> map = widget.itemMap(index);
            boolean ad = widget.isAd(index);
            String key = String.valueOf(ad ? map.get("ad_id") : map.get("group_id"));
            String text = ad ? "Ad " + map.get("ad_id") : String.valueOf(map.get("title"));
            View item = plainRow(root.getContext(), key, text, 0, true);
            if (ad) {
                item.setOnClickListener(v -> widget.reportAdClicked(map));
            } else {
                item.setOnClickListener(v -> showDraw((current + 1) % DRAW_COUNT));
            }
            root.removeAllViews();
            root.addView(item, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            current = index;
            IDPDrawListener listener = widget.draw.listener;
            if (listener != null) {
                listener.onDPPageChange(index);
            }
            if (ad) {
                widget.reportAdShown(map);
            } else if (isResumed()) {
                startVideo();
            }
        }

        private void startVideo() {
            if (widget.draw == null || current < 0 || widget.isAd(current) || playing) {
                return;
            }
            playing = true;
            if (widget.draw.listener != null) {
                if (paused == current) {
                    widget.draw.listener.onDPVideoContinue(widget.itemMap(current));
                } else {
                    widget.draw.listener.onDPVideoPlay(widget.itemMap(current));
                }
            }
            paused = -1;
            DPStandIn.postDelayed(completion, VIDEO_MILLIS);
        }

        void stopVideo(boolean over) {
            if (!playing) {
                return;
            }
            playing = false;
            paused = over ? -1 : current;
            DPStandIn.cancel(completion);
            if (widget.draw != null && widget.draw.listener != null) {
                Map<String, Object> map = widget.itemMap(current);
                if (over) {
                    widget.draw.listener.onDPVideoOver(map);
                } else {
                    widget.draw.listener.onDPVideoPause(map);
                }
            }
        }

        private void completeVideo() {
            if (!playing) {
                return;
            }
            if (widget.draw.listener != null) {
                widget.draw.listener.onDPVideoCompletion(widget.itemMap(current));
            }
            DPStandIn.postDelayed(completion, VIDEO_MILLIS);
        }

        @Override
        public void onResume() {
            super.onResume();
            if (widget != null && widget.draw != null && current >= 0 && !playing) {
                startVideo();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            if (widget != null) {
                stopVideo(false);
            }
        }
    }
}
