/*
 * Shows the children of one LayoutNode as a tab strip and sends tab taps back to operations.
 * onAttached or bindEffect starts refreshItems, which takes the node's operation from the
 * EditorMenuManager and rebuilds the adapter with one tool per child, each with its own operation.
 * dispose creates the list view and adapter, registers the panel as the tab listener and rebuilds
 * the items. A tap arrives in bind, which passes the tool to the panel's operation, redraws the
 * rows and then runs afterMenuSelected.
 */
package renmera;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmera.photo.editor.R;
import com.fennomex.camera.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab strip for the children of one node. Each child becomes an OperationPanel tied to its own
 * operation from the presenter.
 */
public class RecyclerViewPanel extends BasePanel<MenuCallback> implements OperationBinder {
    private EditTabAdapter adapter;
    private final boolean unusedFlag;
    private final String unusedText;
    /**
     * The node whose children are listed. Only bindEffect sets it; setNode does not.
     */
    private LayoutNode node;
    private EditorMenuManager presenter;


    @Override
    public void onAttached() {
        refreshItems();
    }


    public RecyclerViewPanel(EditorMenuManager presenter) {
        unusedFlag = false;
        unusedText = "";
        this.presenter = presenter;
    }


    @Override
    public void bind(OperationPanel item) {
        if (operation != null) {
            operation.onMenuSelect(item);
            adapter.notifyDataSetChanged();
        }
        // This runs whether or not there is an operation, but the rows are only redrawn when there
        // is one.
        afterMenuSelected();
    }

    @Override
    public void clearState() {
        if (adapter != null){
            adapter.setOnTabClickListener(null);
        }
    }

    private RecyclerView recyclerView;

    @Override
    public int getViewType(View root) {
        // Returns 64dp converted to pixels by ScreenUtils.dpToPx.
        return ScreenUtils.dpToPx(root.getContext(), 64f);
    }

    @Override
    public void onDetached() {
    }

    @Override
    public void dispose() {
        recyclerView = rootView.findViewById(R.id.anw);
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter is created once and reused if dispose runs again. Each tab is the screen
        // width divided by 4.5, for example 1080 / 4.5 = 240px.
        if (adapter == null) {
        int itemWidth = (int) (ScreenUtils.getScreenWidth(rootView.getContext()) / 4.5);
            adapter = new EditTabAdapter(itemWidth);
        }
        recyclerView.setAdapter(adapter);
        adapter.setOnTabClickListener(this);
        refreshItems();

    }

    @Override
    public void setNode(LayoutNode node) {
        super.setNode(node);
    }

    /**
     * Before dispose the adapter is null, so only the operation is set; the items are built when
     * dispose calls back here.
     */
    private void refreshItems() {
        if (node == null) {
            return;
        }
        // The node's own operation becomes this panel's operation whenever the presenter has one.
        MenuCallback viewHolder = (MenuCallback) presenter.getViewHolder(node);
        if (viewHolder != null) {
            setOperation(viewHolder);
        }
        if (adapter != null && this.node != null) {
            adapter.clearItems();
            List<LayoutNode> nodes = this.node.children;
            if (nodes != null) {
                List<OperationPanel> tools = new ArrayList<>();
                for (LayoutNode item : nodes) {
                    OperationPanel tool = presenter.createTool(item);
                    // Each tool gets the view holder of its own child node, not the panel's.
                    tool.setOperation(presenter.getViewHolder(item));
                    tools.add(tool);
                }
                adapter.addItems(tools);
            }
        }
    }

    @Override
    public int getLayoutRes() {
        return com.fennomex.camera.lite.R.layout.item_operation_ui_recyclerview_no_padding;
    }

    public void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void bindEffect(LayoutNode effectNode) {
        // Passing the same node object again does nothing; a different node rebuilds the list.
        if (node == effectNode) {
            return;
        }
        this.node = effectNode;
        refreshItems();

    }

    public void setAdapterChanged(boolean changed) {
        // Only records the flag; a later refresh such as notifyAdapterChanged makes it reach the
        // nodes through binding.
        if (adapter != null) {
            adapter.setChanged(changed);
        }
    }

    // Hook invoked after a tab item has been selected
    public void afterMenuSelected() {}
}
