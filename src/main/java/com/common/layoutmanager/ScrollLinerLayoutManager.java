package com.common.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public final class ScrollLinerLayoutManager extends LinearLayoutManager {

    private final boolean horizontalScrollEnabled = true;
    private boolean verticalScrollEnabled = true;

    public ScrollLinerLayoutManager(Context context) {
        super(context);
    }

    /**
     * scroll vertically
     *
     * @param scrollEnabled scroll enabled
     */
    public final void setVerticalScrollEnabled(boolean scrollEnabled) {
        verticalScrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollHorizontally() {
        return super.canScrollHorizontally() && horizontalScrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        return super.canScrollVertically() && verticalScrollEnabled;
    }
}
