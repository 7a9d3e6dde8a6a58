/*
 * Returns a FullScreenLoadingView for every function type, typed as BaseLoadingView.
 */
package renmera;

import android.content.Context;

/**
 * 创建加载动画视图的工厂方法。
 */
public final class LoadingViewFactoryKt {
    public static final BaseLoadingView createLoadingView(Context context, String functionType) {
        return new FullScreenLoadingView(context, functionType);
    }
}
