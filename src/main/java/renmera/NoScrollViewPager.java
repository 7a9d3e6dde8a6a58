/*
 * ViewPager whose swipe paging can be switched off with setNoScroll, while setCurrentItem still
 * changes pages from code.
 */
package renmera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

    private boolean noScroll = false;
    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public void scrollTo(int x, int y) {
        super.scrollTo(x,y);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the pager does not drag.
        return noScroll?false:super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting lets child views keep receiving the touches.
        if(noScroll){
            return false;
        } else {
            try {
                return super.onInterceptTouchEvent(event);
            } catch (Exception e){
                return false;
            }
        }

    }
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }
}
