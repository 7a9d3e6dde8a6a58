/*
 * ViewPager that sizes its height to its tallest child instead of the height it is given.
 */
package renmera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class WrapHeightViewPager extends ViewPager
{
    public WrapHeightViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Runs first so that getMeasuredWidth below has a value.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = 0;
        for(int i=0;i<getChildCount();i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec,
                    getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            int h = child.getMeasuredHeight();
            if(h > height) {
                height = h;
            }
        }
        setMeasuredDimension(getMeasuredWidth(), height);
    }
}
