/*
 * Base for fragments whose presenter is set up during the lazy load: loadData first sets the root
 * layout from getLayoutResId(), then creates and attaches the presenter, then passes the root view
 * to onViewReady().
 */
package renmera;

import android.os.Bundle;
import android.view.View;

import com.fennomex.camera.base.LazyFragment;

public abstract class BaseMvpFragment extends LazyFragment implements BaseView {
    private BasePresenter2<BaseView> presenter;

    protected final BasePresenter2<BaseView> getPresenter() {
        return this.presenter;
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        super.loadData(savedInstanceState);
        this.setRootLayout(this.getLayoutResId());
        // The presenter is created only once. If createPresenter() returns null, nothing is
        // attached and getPresenter() keeps returning null.
        if (this.presenter == null) {
            this.presenter = this.createPresenter();
            if (this.presenter != null) {
                this.presenter.attachView(this);
            }
        }

        this.onViewReady(this.getRootView());
    }

    public abstract int getLayoutResId();

    public abstract void onViewReady(View rootView);

    public abstract BasePresenter2<BaseView> createPresenter();
}
