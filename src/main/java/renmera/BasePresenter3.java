package renmera;

import android.view.LayoutInflater;
import android.view.View;

import com.camera.menu.R;
import com.belsaren.picku.free.model.StatisticInfo;

/**
 * Presenter base that inflates its layout at most once and keeps it in rootView; subclasses supply
 * the layout through getLayoutRes.
 */
public abstract class BasePresenter3<IOperation> implements MenuItem2<IOperation> {

    protected boolean active;
    protected View rootView;
    /**
     * -1 means no index has been set.
     */
    protected int currentIndex = -1;
    protected ItemInfo host;
    protected IOperation operation;
    protected int layoutMode = 0;
    protected StatisticInfo model;

    public BasePresenter3() {
    }

    public int getLayoutMode() {
        return this.layoutMode;
    }

    public void setLayoutMode(int i) {
        this.layoutMode = i;
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    public void setCurrentIndex(int i) {
        this.currentIndex = i;
    }

    public void setModel(StatisticInfo statisticInfo) {
        this.model = statisticInfo;
    }

    @Override
    public void setOperation(IOperation iOperation) {
        this.operation = iOperation;
    }

    @Override
    public int getViewType(View view) {
        // Height scaled by a percentage resource; integer division truncates, e.g. height 801 at
        // 25 gives 200.
        return (view.getHeight() * view.getContext().getResources().getInteger(R.integer.drag_min_height_percent)) / 100;
    }

    @Override
    public IOperation getOperation() {
        return this.operation;
    }

    abstract public int getLayoutRes();

    @Override
    public View createView(LayoutInflater layoutInflater) {
        // The view is inflated only once; refresh runs on every call, including when the cached
        // view is returned.
        if (this.rootView == null) {
            // A layout id of 0 returns null and leaves rootView unset.
            if (getLayoutRes() == 0) return null;
            this.rootView = layoutInflater.inflate(getLayoutRes(), null);
        }
        refresh();
        return this.rootView;
    }

    @Override
    public boolean isSelectable() {
        return this.active;
    }

    @Override
    public void setVisible(boolean z) {
        // isSelectable reports this same flag.
        this.active = z;
    }

    @Override
    public ItemInfo getNode() {
        return this.host;
    }

    @Override
    public void setNode(ItemInfo treeInfo) {
        this.host = treeInfo;
    }

    @Override
    public void dispose() {
    }

    @Override
    public void clearState() {
    }
}
