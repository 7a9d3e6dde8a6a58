/*
 * Defers a fragment's real content until the fragment is visible to the user in a pager. initViews
 * either calls loadData at once (the page is visible, or lazy loading is turned off by an
 * argument) or installs a FrameLayout placeholder, optionally holding a view from createLazyView.
 * In the deferred case, setUserVisibleHint calls loadData later, and setRootLayout or setRootView
 * then swap the content inside the placeholder. loaded records whether loadData ran, and
 * visibleDispatched whether an onVisibleStart is still waiting for its onVisibleStop.
 * onDestroyView calls onUnload and resets loaded for the next view.
 */
package com.fennomex.camera.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LazyFragment extends LayoutFragment {


    /**
     * Kept so that a later loadData triggered by setUserVisibleHint gets the same bundle that
     * initViews received.
     */
    private Bundle savedState;
    private boolean loaded = false;
    private boolean lazyLoadEnabled = true;

    private FrameLayout lazyContainer;


    @Override
    @Deprecated
    protected final void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        savedState = savedInstanceState;

        Bundle args = getArguments();
        if (args != null) {
            // An argument of false turns deferral off. A missing key keeps the current value,
            // which starts as true.
            lazyLoadEnabled = args.getBoolean("intent_boolean_lazyLoad", lazyLoadEnabled);
        }

        boolean visibleToUser;

        // -1 means setUserVisibleHint has not been called yet, so the fragment's own hint is used
        // instead.
        if (visibleHintState == -1) {
            visibleToUser = getUserVisibleHint();
        } else {
            visibleToUser = visibleHintState == 1;
        }

        if (lazyLoadEnabled) {
            // Visible and not yet loaded: load now. No placeholder is made, so a setRootLayout
            // inside loadData goes straight to the base implementation.
            if (visibleToUser && !loaded) {
                loaded = true;
                loadData(savedState);
            } else {
                // LayoutFragment.onCreateView sets layoutInflater before calling initViews, so the
                // fallback applies only if it is null.
                LayoutInflater inflater = layoutInflater != null ? layoutInflater : LayoutInflater.from(getAppContext());
                lazyContainer = new FrameLayout(inflater.getContext());
                View preRoot = createLazyView(inflater, lazyContainer);
                if (preRoot != null) {
                    lazyContainer.addView(preRoot);
                }
                lazyContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Uses the base setter, so the placeholder itself becomes the root view and skips
                // this class's swap-into-placeholder path.
                super.setRootView(lazyContainer);
            }
        } else {
            loaded = true;
            loadData(savedState);
        }
    }

    private boolean visibleDispatched = false;

    private int visibleHintState = -1; // 0:false, 1:true, -1:default

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Recorded so that an initViews that runs later uses this value instead of asking
        // getUserVisibleHint.
        visibleHintState = isVisibleToUser ? 1 : 0;
        // If the hint arrives before any view exists, the root is null and only the state is
        // stored; initViews then loads. Once a view exists, a true hint loads first if needed,
        // then calls onVisible.
        if (isVisibleToUser && getRootView() != null) {
            if (loaded) {
                onVisible();
            } else {
                loaded = true;
                loadData(savedState);
                onVisible();
            }
        }
        // Sends onVisibleStart and onVisibleStop once per change: a second true hint in a row
        // sends nothing more.
        if (loaded && getRootView() != null) {
            if (isVisibleToUser && !visibleDispatched) {
                visibleDispatched = true;
                onVisibleStart();
            } else if (!isVisibleToUser && visibleDispatched) {
                visibleDispatched = false;
                onVisibleStop();
            }
        }
    }

    @Override
    @Deprecated
    public final void onStart() {
        super.onStart();
        // onStart sends onVisibleStart only for the page currently visible, and only if it was not
        // already sent.
        if (loaded && !visibleDispatched && getUserVisibleHint()) {
            visibleDispatched = true;
            onVisibleStart();
        }
    }

    @Override
    @Deprecated
    public final void onStop() {
        super.onStop();
        if (loaded && visibleDispatched && getUserVisibleHint()) {
            visibleDispatched = false;
            onVisibleStop();
        }
    }

    protected View createLazyView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    public void setRootLayout(int resId) {
        // Swaps content only when the placeholder is in place and already attached to a parent, as
        // happens when loadData runs from setUserVisibleHint after display. While initViews runs,
        // the root has no parent yet, so the base path is taken.
        if (lazyLoadEnabled && lazyContainer != null && getRootView() != null && getRootView().getParent() != null) {
            lazyContainer.removeAllViews();
            // Inflated against the placeholder so the view gets FrameLayout layout params.
            View view = layoutInflater.inflate(resId, lazyContainer, false);
            lazyContainer.addView(view);
        } else {
            super.setRootLayout(resId);
        }
    }

    @Override
    public void setRootView(View view) {
        if (lazyLoadEnabled && lazyContainer != null && getRootView() != null && getRootView().getParent() != null) {
            lazyContainer.removeAllViews();
            lazyContainer.addView(view);
        } else {
            super.setRootView(view);
        }
    }

    @Override
    @Deprecated
    public final void onResume() {
        super.onResume();
        if (loaded && getUserVisibleHint()) {
            onVisible();
        }
    }

    @Override
    @Deprecated
    public final void onPause() {
        super.onPause();
        if (loaded) {
            onLazyPause();
        }

    }

    @Override
    @Deprecated
    public void onDestroyView() {
        super.onDestroyView();
        // onUnload runs only if loadData ran. Resetting loaded makes the next view decide again
        // whether to load.
        if (loaded) {
            onUnload();
        }
        loaded = false;
    }

    protected void loadData(Bundle savedInstanceState) {
    }

    protected void onLazyPause() {
    }

    public void onUnload() {
    }

    protected void onVisibleStart() {
    }

    protected void onVisibleStop() {
    }

    protected void onVisible() {
    }
}
