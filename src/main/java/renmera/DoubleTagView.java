/*
 * LinearLayout that shows one of two tag labels, left or right, for an EditRecord. After inflation
 * it binds its four child views. setData writes the record's name into both labels, picks the
 * visible side from the record's enabled flag, and keeps the record so getTag can return it.
 */
package renmera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennomex.camera.widget.R;

public class DoubleTagView extends LinearLayout {

    private TextView leftTagText;
    private TextView rightTagText;

    private boolean isLeft = true;

    EditRecord tagData = null;
    boolean pendingFlag = false;

    public DoubleTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindViews();
    }

    public void setIsLeft(boolean isLeft) {
        this.isLeft = isLeft;
    }

    /**
     * Chooses the side from the isLeft field: the left layout shows when it is true, otherwise the
     * right one. The hidden side is GONE, so it takes no space.
     */
    private void updateVisibility(boolean isLeft)
    {
        if (this.isLeft) {
            leftLayout.setVisibility(View.VISIBLE);
            rightLayout.setVisibility(View.GONE);
        }
        else {
            leftLayout.setVisibility(View.GONE);
            rightLayout.setVisibility(View.VISIBLE);
        }
    }

    public DoubleTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }



    private View leftLayout;
    private View rightLayout;

    /**
     * Called from the constructor and again from onFinishInflate. During construction the inflated
     * children may not have been added yet, so the second call is the one that finds them.
     */
    public void bindViews() {
        leftTagText = findViewById(R.id.left_tag_text);
        rightTagText = findViewById(R.id.right_tag_text);
        leftLayout = findViewById(R.id.left_layout);
        rightLayout = findViewById(R.id.right_layout);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();

    }

    /**
     * Returns the record given to setData rather than a tag stored through setTag.
     */
    @Override
    public EditRecord getTag() {
        return tagData;
    }

    /**
     * data must be non-null. Both labels get the same name, and an enabled record shows the left
     * side.
     */
    public void setData(EditRecord data) {
        tagData = data;
        leftTagText.setText(data.getName());
        rightTagText.setText(data.getName());
        isLeft = data.isEnabled();
        updateVisibility(pendingFlag);
        invalidate();
    }

    public static interface Listener {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private Listener listener;
}
