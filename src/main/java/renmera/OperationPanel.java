package renmera;

import android.view.LayoutInflater;
import android.view.View;

/**
 * The type parameter, named IOperation, is the data object type handled by setOperation and
 * getOperation.
 */
public interface OperationPanel<IOperation> {
    /**
     * 获取布局View
     */
    View createView(LayoutInflater inflater);

    /**
     * The view passed in is the one from createView.
     */
    int getViewType(View view);
    /**
     * 是否可以被选中
     */
    boolean isSelectable();

    /**
     * 设置View显示与隐藏
     * @param visibility
     */
    void setVisible(boolean visibility);


    /**
     * 设置布局配置信息
     * @param layoutNode
     */
    void setNode(LayoutNode layoutNode);

    /**
     * 获取布局配置信息
     */
    LayoutNode getNode();

    /**
     * 重置控件相关数据
     */
    void clearState();

    /**
     * 设备资源和临时数据，在使用完毕后必须释放，避免内存泄漏
     */
    void dispose();

    /**
     * 设置底层数据对象
     * @param operation
     */
    void setOperation(IOperation operation);

    /**
     * 获取底层数据对象
     */
    IOperation getOperation();

    /**
     * 刷新显示
     */
    void refresh();

    /**
     * Sets the menu node the control stands for, as setNode.
     */
    default void setMenuItem(LayoutNode node) {
        setNode(node);
    }

    /**
     * Sets who the control reports to, as setOperation.
     */
    default void setCallback(IOperation callback) {
        setOperation(callback);
    }

    /**
     * 控件被加载到界面上时调用
     */
    default void onAttached() {
        // 默认实现为空，实际控件按需重写
    }

    /**
     * 控件被回收时调用
     */
    default void onDetached() {
        // 默认实现为空，实际控件按需重写
    }

    /**
     * 是否准备好显示
     */
    default boolean isReady()
    {
        // Not ready by default, so implementations must override this to report readiness.
        return false;
    }
}
