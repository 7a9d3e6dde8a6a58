/*
 * Shows a title with a coloured leading star and a row of three equal-width category items, and
 * keeps at most one item selected. The constructor inflates the layout, builds one item per fixed
 * type and selects the first type without reporting it. Item taps come back through onClick into
 * selectCategory, which reports a stats event, marks the matching item and stores the type that
 * getChooseType reads back.
 */
package renmera;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennomex.camera.lite.materialugc.R;
import com.fennomex.camera.base.DensityUtils;

import java.util.ArrayList;

/**
 *
 * 列出支持的分类
 *
 */
public final class CategoryChooseView extends LinearLayout implements CategoryItemView.OnItemClickListener {

    /**
     * Starts at the type the constructor selects, so getChooseType has a value before any tap;
     * nothing here sets it to null, which the unboxing in getChooseType relies on.
     */
    private Long chooseType = 800000L;

    private final ArrayList<Long> categoryTypes = new ArrayList<>();
    /**
     * Holds the items in the order of categoryTypes; selectCategory walks this list, not the
     * container, so items are tracked even when the container was not found.
     */
    private final ArrayList<CategoryItemView> categoryViews = new ArrayList<>();

    private String source;

    public CategoryChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.mugc_layout_category_choose_view,this);
        // Both views must be set before initTitle and addCategoryViews run, since those read them
        // through the getters and skip their view work when one is null.
        setTitleView(findViewById(R.id.choose_category_title_view));
        setContainer(findViewById(R.id.choose_category_container));

        categoryTypes.add(800000L);
        categoryTypes.add(900000L);
        categoryTypes.add(1000000L);

        initTitle();
        addCategoryViews();
        // false keeps the default selection out of the stats report.
        selectCategory(800000L, false);
    }

    public final String getFromSource() {
        return this.source;
    }

    public final void setFromSource(String source) {
        this.source = source;
    }

    private TextView titleView;

    public final TextView getTitleView() {
        return this.titleView;
    }

    public final void setTitleView(TextView textView) {
        this.titleView = textView;
    }

    private LinearLayout container;

    public final LinearLayout getContainer() {
        return this.container;
    }

    public final void setContainer(LinearLayout linearLayout) {
        this.container = linearLayout;
    }

    private void initTitle() {
        String title = "* " + getResources().getString(R.string.mugc_upload_page_select_category_title);
        SpannableString content = new SpannableString(title);
        // The title is built with a leading star, so starIndex is 0 and the span covers only that
        // one character.
        int starIndex = title.indexOf("*");
        // An ARGB colour held as a signed int; only the star gets it, and the rest keeps the
        // view's text colour.
        int starColor = -44772;
        content.setSpan( new ForegroundColorSpan(starColor),starIndex,starIndex+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView textView = getTitleView();
        if(textView != null) {
            textView.setText(content);
        }
    }

    private void addCategoryViews() {
        int viewHeight = DensityUtils.dip2px(this.getContext(),54.0f);
        int maginLeft = DensityUtils.dip2px(this.getContext(),8.0f);
        int index = 0;
        for(long type : categoryTypes) {
            CategoryItemView itemView = CategoryItemView.factory.create(this.getContext(),type,(CategoryItemView.OnItemClickListener)this);
            // Width 0 with weight 1 splits the container width equally among the items; each is
            // 54dp tall, and every item after the first gets an 8dp left gap.
            LinearLayout.LayoutParams params = new LayoutParams(0,viewHeight);
            params.weight = 1.0f;
            if(index != 0) {
                params.leftMargin = maginLeft;
            }
            LinearLayout linearLayout = this.getContainer();
            if(linearLayout != null) {
                linearLayout.addView(itemView,params);
            }
            categoryViews.add(itemView);
            index++;
        }
    }

    @Override
    public void onClick(long type) {
        selectCategory(type,true);
    }

    /**
     * track true sends one upload-page event tagged "category" before the items change. A type
     * that matches no item deselects every item, yet is still stored in chooseType.
     */
    public final void selectCategory(long type, boolean track) {
        if(track) {
            UploadStatsReporter.events.reportUploadPage(UploadStatsReporter.events,this.source,"category",null,null,null,28,null);
        }
        for(CategoryItemView itemView : categoryViews) {
            Long typ = itemView.getType();
            if(typ != null && typ.longValue() == type) {
                itemView.select();
            } else {
                itemView.deselect();
            }
        }
        this.chooseType = type;
    }

    public final long getChooseType() {
        Long ret = this.chooseType;
        return ret.longValue();
    }

}
