/*
 * Wraps a page layout in a shared state layout and switches between loading, error and content
 * views. createView must run first: it inflates layout_state, inflates the caller's layout into
 * contentStub, and looks up the loading page, error page and retry button. Before that call, and
 * after reset, every view field is null and showLoading, hideLoading and showError change nothing.
 * showError binds the retry callback through a debounced listener.
 */
package com.galmera.newhorizons.util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.galmera.newhorizons.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class PageStateController {
    /**
     * 根View
     */
    private View rootView;
    /**
     * 整体加载样式
     */
    private View loadingView;
    /**
     * 错误页面
     */
    private View errorView;
    /**
     * 重试
     */
    private View retryButton;
    /**
     * 真实内容布局
     */
    private View contentView;

    public static final View getContentView(final PageStateController v) {
        return v.contentView;
    }

    public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutRes) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // attachToRoot is false, so the returned root is not yet added to container.
        View root = inflater.inflate(R.layout.layout_state, container, false);
        rootView = root;
        ViewStub contentStub = (ViewStub) root.findViewById(R.id.contentStub);
        // The layout resource must be set before inflate, because a ViewStub without one cannot
        // inflate; inflate then swaps the stub for the new view.
        contentStub.setLayoutResource(layoutRes);
        contentView = contentStub.inflate();
        loadingView = root.findViewById(R.id.loadingPage);
        if (loadingView != null) {
            bindNoOpClick(loadingView); //全屏加载
        }

        errorView = root.findViewById(R.id.errorPage);
        // No null check here: layout_state must contain errorPage, and the retry button is looked
        // up inside it.
        bindNoOpClick(errorView); //错误页
        retryButton = errorView.findViewById(R.id.retry); //重试按钮
        Intrinsics.checkExpressionValueIsNotNull(root, "root");
        return root;
    }

    private final void bindNoOpClick(View view) {
        view.setOnClickListener(NoOpClickListener.INSTANCE); //空处理，不做任何操作
    }

    /**
     * Each view is changed only when its state actually
     * differs.
     */
    public final void showLoading() {
        View loading = loadingView;
        if (loading != null && loading.getVisibility() != View.VISIBLE) {
            loading.setVisibility(View.VISIBLE); //显示
        }

        View error = errorView;
        if (error != null && error.getVisibility() == View.VISIBLE) {
            error.setVisibility(View.GONE); //隐藏错误页
        }

    }

    public final void hideLoading() {
        View loading = loadingView;
        if (loading != null && loading.getVisibility() == View.VISIBLE) {
            loading.setVisibility(View.GONE);
        }

        View error = errorView;
        if (error != null && error.getVisibility() == View.VISIBLE) {
            error.setVisibility(View.GONE);
        }

    }

    public final void showError(Function0<Unit> retry) {
        Intrinsics.checkParameterIsNotNull(retry, "retry");
        if (retryButton != null) {
            // Each call replaces the previous listener, so only the latest retry function runs.
            retryButton.setOnClickListener((View.OnClickListener) (new RetryClickListener(retry))); //绑定重试事件
        }

        View loading = loadingView;
        if (loading != null && loading.getVisibility() == View.VISIBLE) {
            loading.setVisibility(View.GONE);
        }

        View error = errorView;
        // Coming from loading, this hides the loading page and shows the error page; the content
        // view is never touched.
        if (error != null && error.getVisibility() != View.VISIBLE) {
            error.setVisibility(View.VISIBLE);
        }
    }

    public final void reset() {
        View view = null;
        // After this, the show and hide methods find null views and do nothing until createView
        // runs again.
        loadingView = view;
        errorView = view;
        retryButton = view;
        contentView = view;
        rootView = view;
    }


}
