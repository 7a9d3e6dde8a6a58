/*
 * Shows a failed feed load as a list row: it inflates an error layout, shows the error text, and
 * shows the confirm button only when the error allows a retry. A tap on that button goes to
 * whatever RetryHandler was last passed to setProxy. When the view is attached inside a
 * RecyclerView, it waits for one layout pass and then grows to fill the parent's height, minus any
 * OperationListView rows in the first two child slots. It skips growing when the third child is a
 * moment or material card.
 */
package renmera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.feed.R;

public class FeedErrorView extends FrameLayout implements View.OnClickListener, FeedCallback {
    private RetryHandler retryHandler;

    private ImageView iconView;

    private TextView descView;

    private TextView confirmView;

    private Context context;

    public FeedErrorView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.feed_error_view, this);
        // RecyclerView.LayoutParams lets the view be used directly as a RecyclerView item. It is
        // full width, and its height wraps its content until the layout listener in
        // onAttachedToWindow may enlarge it.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        iconView = findViewById(R.id.error_icon);
        descView = findViewById(R.id.error_desc);
        confirmView = findViewById(R.id.error_confirm);
    }

    public void bind(FeedErrorBean errorBean) {
        // A null bean leaves the previous text, button state and listener untouched.
        if (errorBean == null)
            return;

        descView.setText(errorBean.getErrMsg());

        if (errorBean.getCanRetry()) {
            confirmView.setVisibility(VISIBLE);
        } else {
            confirmView.setVisibility(GONE);
        }

        // The listener is set on every bind, but a tap does nothing until setProxy has supplied a
        // handler.
        confirmView.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();


        // Only a RecyclerView parent is measured. Any other parent keeps the wrap-content height.
        if (getParent() instanceof RecyclerView) {
            final ViewGroup parent = (ViewGroup) getParent();
            parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first callback, so the resize runs once
                    // per attach rather than after every layout.
                    parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int operationHeight = 0;

                    // Only child slots 0 and 1 are checked, and only OperationListView children
                    // add to the reserved height.
                    if (parent.getChildCount() > 0) {
                        View child0 = parent.getChildAt(0);
                        if (child0 instanceof OperationListView) {
                            operationHeight += child0.getMeasuredHeight();
                        }
                    }

                    if (parent.getChildCount() > 1) {
                        View child1 = parent.getChildAt(1);
                        if (child1 instanceof OperationListView) {
                            operationHeight += child1.getMeasuredHeight();
                        }
                    }

                    if (parent.getChildCount() > 2) {
                        View child2 = parent.getChildAt(2);
                        // A real card in slot 2 means the feed has content, so the error row keeps
                        // its natural size.
                        if (child2 instanceof MomentCardView || child2 instanceof FeedMaterialCardView) {
                            return;
                        }
                    }
                    int selfHeight = getMeasuredHeight();
                    int notOperationHeight = parent.getMeasuredHeight() - operationHeight;

                    // The view only ever grows. Example: a parent 2000 px tall with operation rows
                    // of 300 and 200 px leaves 1500; an error view measured at 400 is set to 1500,
                    // while one measured at 1600 stays as it is.
                    if (notOperationHeight > selfHeight) {
                        ViewGroup.LayoutParams layoutParams = getLayoutParams();
                        layoutParams.height = notOperationHeight;
                        layoutParams.width = parent.getMeasuredWidth();
                        setLayoutParams(layoutParams);
                    }
                }
            });
        }
    }

    public void setProxy(RetryHandler retryHandler) {
        this.retryHandler = retryHandler;
    }

    @Override
    public void onClick(View v) {
        if (retryHandler != null) {
            retryHandler.retry();
        }
    }

    @Override
    public void onResult(int code, Object obj) {

    }
}
