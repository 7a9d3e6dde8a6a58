/*
 * A menu panel with no layout that only records the ItemInfo it is given as its host node.
 */
package renmera;

import android.view.View;

public class DefaultLayerInfo extends BaseMenuPanel<BaseCallback> {

    private final boolean disabled;
    public final String tag;

    public DefaultLayerInfo(ItemInfo treeInfo) {
        super();
        this.disabled = false;
        this.tag = "";
        this.host = treeInfo;
    }

    @Override
    public int getViewType(View view) {
        return 0;
    }

    @Override
    public void onAttached() {
        // No-op
    }

    @Override
    public void refresh() {
        // No-op
    }

    /**
     * Returning 0 makes BaseMenuPanel.createView return null without inflating anything.
     */
    @Override
    public int getLayoutRes() {
        return 0;
    }
}
