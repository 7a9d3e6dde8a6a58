/*
 * Base option selector whose setItems, setTabsEnabled and setSelectTapIndex do nothing here,
 * leaving rendering to subclasses. It only stores a TapPositionListener for callers to set and
 * read.
 */
package renmera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.fennomex.camera.lite.tricks.TrickItem;

import java.util.List;

/**
 * 参数选择视图的基类，负责展示可选参数列表。
 */
public class TabSelectorView extends FrameLayout {

    /**
     * Stored for subclasses and callers; the base class only exposes it through its accessors.
     */
    private TapPositionListener mListener;

    public TabSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final TapPositionListener getMListener() {
        return mListener;
    }

    public final void setMListener(TapPositionListener mListener) {
        this.mListener = mListener;
    }

    /**
     * 向视图填充可选项，并设置默认选中索引。
     */
    public void setItems(List<TrickItem> items, int selectedIndex) {}

    /**
     * 设置子模块是否可交互。
     */
    public void setTabsEnabled(boolean enabled) {}

    /**
     * 设置当前选中的 Tab。
     */
    public void setSelectTapIndex(int index) {}
}
