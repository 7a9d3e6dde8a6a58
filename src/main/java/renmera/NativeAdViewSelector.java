/*
 * A process-wide singleton that turns a stored click strategy into the list of ad views to make
 * clickable. setStrategy stores a value, and getStrategy passes it as the first argument to
 * AdConfig.getNativeBannerClickType, returning a click type in 0..4. getBindableViews switches on
 * that type, and the media view, if not null, comes first in every case.
 */
package renmera;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.avengers.bridge.openapi.widget.AvengersNativeMediaView;

public class NativeAdViewSelector {
    private static volatile NativeAdViewSelector sInstance;

    /**
     * Double-checked locking on the volatile field creates a single instance.
     */
    public static NativeAdViewSelector getInstance() {
        if (sInstance == null) {
            synchronized (NativeAdViewSelector.class) {
                if (sInstance == null) {
                    sInstance = new NativeAdViewSelector();
                }
            }
        }
        return sInstance;
    }

    /**
     * Shared by every caller of the singleton, so the setStrategy call made just before
     * getBindableViews is what selects the mapping.
     */
    private int strategy;

    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }

    public int getStrategy() {
        int type = AdConfig.getInstance().getNativeBannerClickType(strategy, 0);
        // Configured values outside 0..4 fall back to 0, the case that binds all five views.
        if (type < 0 || type > 4) {
            type = 0;
        }
        return type;
    }

    public List<View> getBindableViews(AvengersNativeMediaView mMediaView, View mAdIconView, View mTitleView, View mContentView, View mCallToActionView) {
        int strategy = getStrategy();
        ArrayList<View> nativeClickViews = new ArrayList<>();
        addViewIfNotNull(nativeClickViews, mMediaView);
        // Type 1 gives media + call-to-action; 2 gives media + title + text; 3 gives media + icon;
        // 4 gives media + icon + call-to-action; 0 or anything else gives all five.
        switch (strategy) {
            case 1: {
                addViewIfNotNull(nativeClickViews, mCallToActionView);
                break;
            }
            case 3: {
                addViewIfNotNull(nativeClickViews, mAdIconView);
                break;
            }
            case 4: {
                addViewIfNotNull(nativeClickViews, mAdIconView);
                addViewIfNotNull(nativeClickViews, mCallToActionView);
                break;
            }
            case 2: {
                addViewIfNotNull(nativeClickViews, mTitleView);
                addViewIfNotNull(nativeClickViews, mContentView);
                break;
            }
            case 0:
            default: {
                addViewIfNotNull(nativeClickViews, mAdIconView);
                addViewIfNotNull(nativeClickViews, mTitleView);
                addViewIfNotNull(nativeClickViews, mContentView);
                addViewIfNotNull(nativeClickViews, mCallToActionView);
                break;
            }
        }
        return nativeClickViews;
    }

    /**
     * Null views are dropped, so the list can be shorter than the type implies.
     */
    private void addViewIfNotNull(ArrayList<View> views, View toAdd) {
        if (toAdd != null) {
            views.add(toAdd);
        }
    }
}
