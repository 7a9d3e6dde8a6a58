/*
 * Splits fragment loading into two hooks: loadData runs once, on the first onViewCreated, and
 * onLazyLoad runs whenever the page becomes visible while a view is active. That happens either
 * from onResume with the user-visible hint set, or from setUserVisibleHint(true). viewCreated is
 * never reset, so a recreated view skips loadData, while viewActive follows the view's lifetime
 * and gates onLazyLoad. loaded mirrors the last visibility trigger, and needsLoad is only stored
 * for subclasses.
 */
package renmera;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import kotlin.jvm.internal.Intrinsics;

public abstract class LazyLoadFragment extends Fragment {
    /**
     * Set after the first loadData and never cleared, so loadData runs at most once per instance.
     */
    private volatile boolean viewCreated;
    private boolean viewActive;
    private boolean needsLoad;
    private boolean loaded;

    public final void setNeedsLoad(boolean needsLoad) {
        this.needsLoad = needsLoad;
    }

    public final boolean getNeedsLoad() {
        return this.needsLoad;
    }

    public final boolean isLoaded() {
        return this.loaded;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view,

                savedInstanceState);
        if (!this.viewCreated) {
            this.loadData();
            this.viewCreated = true;
        }

        this.viewActive = true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.clearItems()) {
            this.loaded = true;
            this.onLazyLoad();
        }

    }

    // true once the view exists, is attached and the page is visible to the user
    private final boolean clearItems() {
        return this.viewCreated && this.getUserVisibleHint() && this.viewActive;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            // Showing the page again calls onLazyLoad even if loaded was already true, because
            // loaded does not gate the call.
            this.loaded = false;
        } else if (this.viewCreated && this.viewActive) {
            this.loaded = true;
            this.onLazyLoad();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.viewActive = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.viewActive = false;
    }

    public abstract void loadData();

    public abstract void onLazyLoad();
}
