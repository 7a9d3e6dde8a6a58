package com.fennomex.camera.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A page fragment with lifecycle hooks. Its root is an empty container that setContentLayout
 * fills once the view exists (from onCreateSetup); a subclass may instead set its own root in
 * initViews with setRootLayout. onVisible runs each time the page is resumed while shown to the
 * user and when a resumed page becomes the one shown; onResumeSearch runs on every resume,
 * onStartSearchBox and onStopSearchBox when the page starts and stops.
 */
public class BaseFragment extends LayoutFragment {

    private FrameLayout contentContainer;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        contentContainer = new FrameLayout(layoutInflater.getContext());
        contentContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setRootView(contentContainer);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onCreateSetup(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentContainer = null;
    }

    /** Runs once the view exists; a subclass fills the page here with setContentLayout. */
    protected void onCreateSetup(Bundle savedInstanceState) {
    }

    /**
     * Inflates the layout into the page's container, replacing what it held. Does nothing when
     * the subclass set its own root or the view is gone.
     */
    public void setContentLayout(int layoutResId) {
        if (contentContainer == null || getRootView() != contentContainer || layoutInflater == null) {
            return;
        }
        contentContainer.removeAllViews();
        layoutInflater.inflate(layoutResId, contentContainer, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        onStartSearchBox();
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeSearch();
        if (getUserVisibleHint()) {
            onVisible();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        onStopSearchBox();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        boolean wasVisible = getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !wasVisible && isResumed()) {
            onVisible();
        }
    }

    protected void onResumeSearch() {
    }

    protected void onStartSearchBox() {
    }

    protected void onStopSearchBox() {
    }

    protected void onVisible() {
    }
}
