/*
 * Every function type gets a TapPositionView, returned as the base TabSelectorView type.
 */
package renmera;

import android.content.Context;

/**
 * 创建参数选择器的工厂方法。
 */
public final class TabSelectorViewFactoryKt {
    public static final TabSelectorView createTabSelectorView(Context context, String functionType) {
        return new TapPositionView(context, functionType);
    }
}
