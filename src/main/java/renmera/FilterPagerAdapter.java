/*
 * Pages through filters supplied by a FilterSource, inflating one filter cell per page.
 * instantiateItem binds the filter, its position and the current select and long-press listeners
 * into a FilterItemHolder. It keeps that holder by position and returns the inflated view as the
 * page key. destroyItem drops the holder and detaches the view. updateFilter reaches only pages
 * that are currently held, so state changes for other positions are ignored until those pages are
 * next created.
 */
package renmera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.camera.lite.business.filter.Filter;
import com.fennomex.camera.lite.R;

import java.util.HashMap;
import java.util.Map;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FilterPagerAdapter extends PagerAdapter {
    private final FilterSource source;
    /**
     * Holders for the pages that are currently instantiated, keyed by page position.
     */
    private final HashMap<Integer, FilterItemHolder> holders;

    private Function1<? super Integer, Unit> selectListener;
    private Function1<? super Integer, Unit> longPressListener;

    public final Function1<Integer, Unit> getSelectListener() {
        return (Function1<Integer, Unit>) this.selectListener;
    }

    public final void setSelectListener(Function1<? super Integer, Unit> listener) {
        this.selectListener = listener;
    }

    public final Function1<Integer, Unit> getLongPressListener() {
        return (Function1<Integer, Unit>) this.longPressListener;
    }

    public final void setLongPressListener(Function1<? super Integer, Unit> listener) {
        this.longPressListener = listener;
    }

    @Override
    public int getCount() {
        FilterSource filterSource = source;
        // A null source gives an empty pager.
        return filterSource == null ? 0 : filterSource.getCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(object, "object");
        // The page key returned by instantiateItem is the page's own view, so a plain equality
        // check is enough.
        return kotlin.jvm.internal.Intrinsics.areEqual(view, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(container, "container");
        FilterSource filterSource = source;
        Filter filter = filterSource==null ? null:filterSource.getFilter(position);
        if (filter == null) {
            // When there is no source or no filter at this position, no page view is added and no
            // holder is stored.
            return container;
        } else {
            var view = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.filter_item, container, false);

            Map<Integer, FilterItemHolder> holderMap = holders;
            Integer key = position;
            var item = new FilterItemHolder(view);

            // The listeners are read now, so replacing them later affects only pages created
            // afterwards.
            item.bind(filter, position, this.getSelectListener(), this.getLongPressListener());
            holderMap.put(key, item);
            container.addView((View) view);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "view");
            return view;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(container, "container");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(object, "object");
        holders.remove(Integer.valueOf(position));
        View view = object instanceof View ? (View) object : null;
        if (view != null) {
            container.removeView(view);
        }
    }

    public final void updateFilter(int position, Filter filter, boolean isSelected) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(filter, "filter");
        // Positions without a live holder are skipped silently.
        if (!holders.containsKey(position)) {
        } else {
            FilterItemHolder item = (FilterItemHolder)holders.get(position);
            if (item != null) {
                item.updateState(filter, isSelected);
            }

        }
    }

    public FilterPagerAdapter(FilterSource source) {
        this.source = source;
        this.holders = new HashMap();
    }
}
