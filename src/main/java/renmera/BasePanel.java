package renmera;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Base of the edit screens' panels and pages (an {@link Operation2}): it inflates the layout that
 * {@link #getLayoutRes()} names into {@link #rootView}, then lets the panel bind its views, and
 * keeps the panel's operation (the listener it reports to) and its layout node.
 *
 * <p>Life cycle: {@link #createView} inflates and then calls the binding hooks, in this order:
 * {@link #dispose()}, {@link #initView()}, {@link #initViews()} (a panel overrides the one it
 * uses). The host calls {@link #clearState()} when the panel goes away; by default that calls
 * {@link #release()} and {@link #releaseView()}.
 *
 * @param <T> the operation type, the listener the panel reports its user's actions to
 */
public abstract class BasePanel<T> implements Operation2<T> {
    /** The inflated layout; null before {@link #createView}. */
    protected View rootView;
    /** Who the panel reports to; may be null. */
    protected T operation;
    /** The layout node the panel stands for, with its index and item count. */
    protected LayoutNode host;

    /** The layout the panel inflates. */
    public abstract int getLayoutRes();

    @Override
    public View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(getLayoutRes(), null, false);
        dispose();
        initView();
        initViews();
        return rootView;
    }

    /** Binding hook, see the class comment. */
    @Override
    public void dispose() {
    }

    /** Binding hook, see the class comment. */
    public void initView() {
    }

    /** Binding hook, see the class comment. */
    public void initViews() {
    }

    /** Clean-up hook called by {@link #clearState()}. */
    public void release() {
    }

    /** Clean-up hook called by {@link #clearState()}. */
    public void releaseView() {
    }

    @Override
    public void clearState() {
        release();
        releaseView();
    }

    /** Height the panel takes, in pixels: that of its laid-out view, 0 before layout. */
    @Override
    public int getViewType(View view) {
        View v = view != null ? view : rootView;
        return v != null ? v.getHeight() : 0;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public void setVisible(boolean visibility) {
        if (rootView != null) {
            rootView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isVisible() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setNode(LayoutNode layoutNode) {
        this.host = layoutNode;
    }

    @Override
    public LayoutNode getNode() {
        return host;
    }

    @Override
    public void setOperation(T operation) {
        this.operation = operation;
    }

    @Override
    public T getOperation() {
        return operation;
    }

    @Override
    public void refresh() {
    }

    public View getRootView() {
        return rootView;
    }
}
