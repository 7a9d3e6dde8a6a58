/*
 * ViewPager adapter that inflates one pager page per list entry and gives that entry's items to
 * the TemplateDoubleLineTagLayout inside it, along with a one-based page number. Pages are added
 * to the container when created and removed when destroyed, and the page view itself is the key
 * the pager compares against.
 */
package com.belsaren.picku.free.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.belsaren.picku.free.utils.PromotionBannerListHolder;
import com.fennomex.camera.lite.R;

import java.util.List;

/**
 * One page per PromotionBannerListHolder. Each page is a double-line tag layout built from that holder's
 * items.
 */
public class TemplateDoubleLineTagAdapter extends PagerAdapter {

    private Context mContext;

    private final List<PromotionBannerListHolder> items;

    public TemplateDoubleLineTagAdapter(Context context, List<PromotionBannerListHolder> items) {
        this.mContext = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        List<PromotionBannerListHolder> list = this.items;
        // A null list gives zero pages, so the pager never calls instantiateItem, which reads the
        // list without a null check.
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_double_line_tag_pager, container, false);
        TemplateDoubleLineTagLayout doubleLineTagLayout = view.findViewById(R.id.double_line_tag_layout);
        // The page number is one-based, so position 0 is passed as 1 and position 2 as 3.
        doubleLineTagLayout.setData(mContext, items.get(position).getItems(), position + 1);
        // The layout is inflated with attachToRoot false, so it has to be added here; returning
        // the same view makes the identity check in isViewFromObject match.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // The default returns POSITION_UNCHANGED, so notifyDataSetChanged keeps pages that already
        // exist instead of rebuilding them with new data.
        return super.getItemPosition(object);
    }
}
