/*
 * Stand-in for the base of the tab strip widgets of an outside tab library that no registry
 * serves (c.x.t.stl, c.x.t.SlidingTabLayout, c.x.t.ctl, common.widget.tab.*, custom.ui.tab.*).
 * A horizontal row of text tabs: tapping one selects it (the listener hears onPageSelected) or,
 * if already selected, hears onPageUnselected; the selected tab is drawn in a stronger colour
 * with an underline.
 */
package c.x.t;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import renmera.ItemInfo2;
import renmera.PageCallback;

public class TabStrip extends LinearLayout {
    /** The layout's android:textColor, white when it gives none; unselected tabs draw it at 60%. */
    private final int selectedColor;
    private final int unselectedColor;

    private final List<TextView> tabs = new ArrayList<>();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PageCallback listener;
    private int currentTab;

    public TabStrip(Context context) {
        this(context, null);
    }

    public TabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textColor});
        selectedColor = a.getColor(0, Color.WHITE);
        a.recycle();
        unselectedColor = (selectedColor & 0x00FFFFFF) | 0x99000000;
        indicatorPaint.setColor(selectedColor);
    }

    /** Builds one tab per title; the first tab is selected. */
    public void setTabData(String[] titles) {
        List<String> list = new ArrayList<>();
        if (titles != null) {
            for (String title : titles) {
                list.add(title);
            }
        }
        buildTabs(list);
    }

    /** Builds one tab per entry, titled by {@link ItemInfo2#getTabTitle()}. */
    public void setTabData(List<? extends ItemInfo2> entries) {
        List<String> list = new ArrayList<>();
        if (entries != null) {
            for (ItemInfo2 entry : entries) {
                list.add(entry == null ? "" : entry.getTabTitle());
            }
        }
        buildTabs(list);
    }

    private void buildTabs(List<String> titles) {
        removeAllViews();
        tabs.clear();
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setOnClickListener(v -> onTabClicked(position));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            tabs.add(tab);
        }
        currentTab = tabs.isEmpty() ? -1 : 0;
        updateTabStyles();
    }

    private void onTabClicked(int position) {
        if (position == currentTab) {
            if (listener != null) {
                listener.onPageUnselected(position);
            }
            return;
        }
        setCurrentTab(position);
    }

    public void setOnTabSelectListener(PageCallback listener) {
        this.listener = listener;
    }

    /** Selects the tab at the position and tells the listener; out-of-range positions are ignored. */
    public void setCurrentTab(int position) {
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        currentTab = position;
        updateTabStyles();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public TextView getTitleView(int position) {
        return tabs.get(position);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = tabs.get(i);
            boolean selected = i == currentTab;
            tab.setTextColor(selected ? selectedColor : unselectedColor);
            tab.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (currentTab < 0 || currentTab >= tabs.size()) {
            return;
        }
        View tab = tabs.get(currentTab);
        float height = getResources().getDisplayMetrics().density * 2;
        float inset = tab.getWidth() / 4f;
        canvas.drawRect(tab.getLeft() + inset, getHeight() - height, tab.getRight() - inset, getHeight(),
                indicatorPaint);
    }
}
