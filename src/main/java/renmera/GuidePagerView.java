/*
 * A ViewPager that shrinks and dims pages away from the current one. Each child starts at 0.8
 * vertical scale and alpha when added. ScalePageTransformer then sets both values from the page's
 * offset on every scroll.
 */
package renmera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class GuidePagerView extends androidx.viewpager.widget.ViewPager {
    public GuidePagerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // false keeps the normal child drawing order.
        setPageTransformer(false, new ScalePageTransformer());
        setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // New pages get the same look as far-away pages until transformPage first runs.
                child.setScaleY(0.8f);
                child.setAlpha(0.8f);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {}
        });
    }

    public class ScalePageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            if (position < -1) { // [-Infinity,-1)
                page.setScaleY(0.8f);
                page.setAlpha(0.8f);
            } else if (position <= 0) { // [-1,0]
                // Both values rise linearly from 0.8 at an offset of 1 to 1 at the centre; e.g.
                // position -0.5 gives 0.8 + 0.5 * 0.2 = 0.9. Only the vertical scale changes.
                float scaleFactor = 0.8f + (1 - Math.abs(position)) * (1 - 0.8f);
                float alpha = 0.8f + (1 - Math.abs(position)) * (1 - 0.8f);
                page.setScaleY(scaleFactor);
                page.setAlpha(alpha);
            } else if (position <= 1) { // (0,1]
                float scaleFactor = 0.8f + (1 - Math.abs(position)) * (1 - 0.8f);
                float alpha = 0.8f + (1 - Math.abs(position)) * (1 - 0.8f);
                page.setScaleY(scaleFactor);
                page.setAlpha(alpha);
            } else { // (1,+Infinity]
                page.setScaleY(0.8f);
                page.setAlpha(0.8f);
            }
        }
    }
}
