/*
 * Holds operation entrance views in a LinearLayout and keeps their position in step with its own.
 */
package renmera;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class OperationListView extends FrameLayout implements FeedCallback {

    private LinearLayout itemContainer;
    private FeedTagNavigator proxy;
    private int position;

    public void setProxy(FeedTagNavigator proxy) {
        this.proxy = proxy;
    }

    public void setPosition(int position) {
        this.position = position;

        // Only OperationEntranceView children receive the position; other children are skipped.
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            View view = itemContainer.getChildAt(i);
            if (view instanceof OperationEntranceView) {
                ((OperationEntranceView) view).setPosition(position);
            }
        }
    }

    @Override
    public void onResult(int event, Object o) {

    }

    protected OperationListView() {
        super(null);
    }
}
