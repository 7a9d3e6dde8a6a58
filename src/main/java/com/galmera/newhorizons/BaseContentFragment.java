/*
 * Base fragment that requires a Content argument, shows a loading state and waits for an SDK
 * source to initialize before letting subclasses fill the view. On first use, the source is built
 * from the subclass's createInitializer and obtained from SourceRepository.registry. startLoad
 * registers a success callback and a failure callback with the source. Failure shows an error
 * whose retry calls startLoad again. onDestroyView marks the view destroyed, resets the page-state
 * helper and unregisters the stored callbacks, so results that arrive later are ignored.
 */
package com.galmera.newhorizons;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galmera.newhorizons.cloud.Content;
import com.galmera.newhorizons.util.PageStateController;

import java.util.HashMap;

import kotlin.jvm.functions.Function0;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

public abstract class BaseContentFragment extends BaseFragment {
    private final Lazy helperLazy = LazyKt.lazy(HelperFactory.INSTANCE);
    /**
     * Deferred so that createInitializer first runs from getSource in startLoad, not during
     * base-class construction, when the subclass's fields are not yet initialized.
     */
    private final Lazy sourceLazy = LazyKt.lazy(() -> {
        SdkInitializer sdkInitializer = createInitializer();
        return SourceRepository.registry.getOrCreate(new IdentityInitializer(sdkInitializer,
                sdkInitializer.getClassName()));
    });

    private boolean destroyed;
    private Function0<Unit> successCallback;
    private Function0<Unit> failureCallback;
    private Content content;
    private HashMap viewCache;


    /**
     * Implemented by subclasses to connect the tab strip to the pager using the given
     * configuration.
     */
    public abstract void bindTabs(TabLayout tabLayout, ViewPager viewPager, TabConfiguration configuration);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments and a missing or null Content entry both lead to the exception below.
        Content content = getArguments() == null ? null : (Content) getArguments().getParcelable("Content");
        if (content == null) {
            throw new IllegalArgumentException(getClass() + " require argument named Content.");
        } else {
            this.content = content;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset here so that a view re-created after onDestroyView passes the isDestroyed checks
        // again.
        destroyed = false;
        return getHelper().createView(inflater, container, savedInstanceState, getLayoutId());
    }

    private void startLoad(Function0<Unit> callback) {
        getHelper().showLoading();
        SourceRepository source = getSource();
        // Both callbacks are kept in fields so that onDestroyView can remove exactly these
        // instances from the source; a retry replaces them with a new pair.
        successCallback = callback;
        source.initialize(
                callback,
                failureCallback = () -> {
                    onFailure(callback);
                    return Unit.INSTANCE;
                });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startLoad(() -> {
            onLoadSuccess(view, savedInstanceState);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyed = true;
        getHelper().reset();
        if (successCallback != null) {
            getSource().removeSuccessCallback(successCallback);
            successCallback = null;
        }
        if (failureCallback != null) {
            getSource().removeFailureCallback(failureCallback);
            failureCallback = null;
        }
        clearViewCache();
    }

    private SourceRepository getSource() {
        return (SourceRepository) sourceLazy.getValue();
    }

    @Override
    public void clearViewCache() {
        // The map may be null, and then there is nothing to clear.
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    protected abstract SdkInitializer createInitializer();

    protected abstract int getLayoutId();

    protected abstract void onViewReady(View view, Bundle savedInstanceState);

    private void onLoadSuccess(View view, Bundle savedInstanceState) {
        // Skips a source result delivered after onDestroyView.
        if (!isDestroyed()) {
            onViewReady(view, savedInstanceState);
        }
    }

    // Shows the error state with a retry that restarts loading with the same callback.
    private void onFailure(Function0<Unit> callback) {
        if (!isDestroyed()) {
            getHelper().showError(() -> {
                startLoad(callback);
                return Unit.INSTANCE;
            });
        }
    }

    protected final PageStateController getHelper() {
        return (PageStateController) helperLazy.getValue();
    }

    protected final boolean isDestroyed() {
        return destroyed;
    }

    protected final Content getContent() {
        return content;
    }

    /** Static accessor for the pages' listeners and helpers. */
    public static Content getContent(BaseContentFragment fragment) {
        return fragment.content;
    }
}
