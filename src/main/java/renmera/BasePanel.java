package renmera;

import android.view.LayoutInflater;
import android.view.View;

import com.belsaren.picku.free.model.StatisticInfo;
import com.camera.menu.R;

/**
 * Base of the edit screens' panels and pages (an {@link OperationPanel}): it inflates the layout that
 * {@link #getLayoutRes()} names into {@link #rootView}, then lets the panel bind its views, and
 * keeps the panel's operation (the listener it reports to) and its layout node.
 *
 * <p>Life cycle, as for the menu items' {@link BaseMenuPanel}: {@link #createView} inflates the
 * layout once and keeps it; right after that first inflation it calls the binding hooks, in this
 * order: {@link #dispose()}, {@link #initView()}, {@link #initViews()} (a panel overrides the one
 * it uses); every call then ends with {@link #refresh()}. The host calls {@link #clearState()}
 * when the panel goes away; by default that calls {@link #release()} and {@link #releaseView()}.
 *
 * @param <T> the operation type, the listener the panel reports its user's actions to
 */
public abstract class BasePanel<T> implements OperationPanel<T> {
    /** The inflated layout; null before {@link #createView}. */
    protected View rootView;
    /** Who the panel reports to; may be null. */
    protected T operation;
    /** The layout node the panel stands for, with its index and item count. */
    protected LayoutNode host;
    /** Shown and selectable; see {@link #setVisible}. */
    protected boolean active;
    /** -1 means no index has been set. */
    protected int currentIndex = -1;
    protected int layoutMode = 0;
    /** Where the edit came from, for the panel's events. */
    protected StatisticInfo model;

    public int getLayoutMode() {
        return layoutMode;
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setModel(StatisticInfo model) {
        this.model = model;
    }

    /** The layout the panel inflates. */
    public abstract int getLayoutRes();

    @Override
    public View createView(LayoutInflater inflater) {
        if (rootView == null) {
            // A layout id of 0 gives no view.
            if (getLayoutRes() == 0) {
                return null;
            }
            rootView = inflater.inflate(getLayoutRes(), null);
            dispose();
            initView();
            initViews();
        }
        refresh();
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

    /**
     * The least height, in pixels, the panel may be dragged down to: a share of the view's height
     * set by a resource (integer division, so 801 at 25 % gives 200).
     */
    @Override
    public int getViewType(View view) {
        return (view.getHeight() * view.getContext().getResources().getInteger(R.integer.drag_min_height_percent)) / 100;
    }

    @Override
    public boolean isSelectable() {
        return active;
    }

    /** Marks the panel shown or hidden; {@link #isSelectable()} reports the same flag. */
    @Override
    public void setVisible(boolean visibility) {
        this.active = visibility;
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
