package renmera;

import android.view.LayoutInflater;
import android.view.View;

import com.camera.menu.R;
import com.belsaren.picku.free.model.StatisticInfo;

/**
 * Presenter base that inflates its layout at most once and keeps it in rootView; subclasses supply
 * the layout through getLayoutRes. It is a {@link BasePanel} (fields and accessors come from
 * there) whose view is made without the binding hooks and whose clearState does nothing.
 */
public abstract class BaseMenuPanel<IOperation> extends BasePanel<IOperation> implements EditMenuItem<IOperation> {

    public BaseMenuPanel() {
    }

    public int getLayoutMode() {
        return this.layoutMode;
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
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
            // The binding hooks of BasePanel's life cycle, once after the first inflation.
            dispose();
            initView();
            initViews();
        }
        refresh();
        return this.rootView;
    }

    @Override
    public boolean isSelectable() {
        return this.active;
    }

    @Override
    public void setVisible(boolean visible) {
        // isSelectable reports this same flag.
        this.active = visible;
    }

    @Override
    public LayoutNode getNode() {
        return this.host;
    }

    @Override
    public void setNode(LayoutNode treeInfo) {
        this.host = treeInfo;
    }

    @Override
    public void dispose() {
    }

    @Override
    public void clearState() {
    }
}
