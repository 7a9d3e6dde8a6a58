package renmera;

import android.content.Context;
import android.text.TextUtils;

import com.belsaren.picku.free.CameraApp;
import com.belsaren.picku.materialugc.bean.MaterialBean;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Warms the image cache for what the template feed is about to show: the promotion banners
 * placed in the feed and the pictures of each page of feed items. A URL is requested once; a
 * first page (preload) starts the record of feed pictures over, a further page (preloadRefresh)
 * adds to it.
 */
public final class TemplatePreloader {

    private static final Set<String> requested = Collections.synchronizedSet(new HashSet<String>());

    private TemplatePreloader() {
    }

    /** Preloads the banner image of each promotion. */
    public static void preload(Context context, List<PromotionBanner> promotions) {
        if (context == null || promotions == null) {
            return;
        }
        for (PromotionBanner promotion : promotions) {
            if (promotion != null) {
                request(context, promotion.getBannerUrl());
            }
        }
    }

    /** Preloads the pictures of a first page of feed items. */
    public static void preload(List<FeedBean> items) {
        requested.clear();
        preloadItems(items);
    }

    /** Preloads the pictures of a page appended to the feed. */
    public static void preloadRefresh(List<FeedBean> items) {
        preloadItems(items);
    }

    private static void preloadItems(List<FeedBean> items) {
        if (items == null) {
            return;
        }
        Context context = CameraApp.Companion.getAppContext();
        for (FeedBean item : items) {
            Object data = item == null ? null : item.getData();
            if (data instanceof MaterialBean) {
                request(context, ((MaterialBean) data).getImageUrl());
            } else if (data instanceof ResourceItem) {
                request(context, ((ResourceItem) data).getThumbnailUrl());
            }
        }
    }

    private static void request(Context context, String url) {
        if (TextUtils.isEmpty(url) || !requested.add(url)) {
            return;
        }
        LifecycleImageLoader.preloadImage(context, url);
    }
}
