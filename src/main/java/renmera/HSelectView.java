/*
 * A horizontal text picker. onDraw centers the selected string in bold, shifted by the current
 * drag offset, then lays the other strings outward to the left and right with the plain paint,
 * recording each string's left x in itemX. onTouchEvent turns a drag of half a slot width into a
 * one-step change of selectedIndex, and turns a short tap into a hit test against itemX, notifying
 * the listener on each change. setData must run before the first touch or draw with items, because
 * it allocates the position arrays sized to the list.
 */
package renmera;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.R;

import java.util.ArrayList;
import java.util.List;

public class HSelectView extends View {
    private Context context;
    private TextPaint normalPaint; //未被选中的画笔
    private Paint selectedPaint;//纯色的画笔
    //----------------------------------------
    private int viewHeight;//view的高度
    private int viewWidth;//view的宽度
    /**
     * Slot width is the view width divided by this count, so the count sets how far a drag must
     * travel to change the selection.
     */
    private int visibleCount = 5; //默认可见的item数量是 5 个 ，最好是奇数
    private int itemSlotWidth; //每一个item应该占有的宽度
    /**
     * The size is read once, in the first onDraw after layout; later size changes keep the old
     * slot width.
     */
    private boolean firstLayout = true;//第一次显示
    private List<String> items = new ArrayList<>();
    private int selectedIndex;//当前选中的index
    private Rect textBounds = new Rect(); //字符串大小对象
    /**
     * Stays at the down position for the whole gesture, unlike dragStartX, which moves each time
     * the selection steps.
     */
    private float pressX; //记录手指按下的位置，判断是移动还是纯点击
    private OnItemSelectListener listener;

    //---------------------------------------- 滑动控制
    private float dragStartX;//手指按下去的位置
    /**
     * Signed pixel shift applied to the whole row; positive moves it right, and ACTION_UP resets
     * it to 0.
     */
    private int scrollOffset;//手指滑动的距离

    //  --------------记录没有被选中的item x轴坐标和 分别的宽度，用于手指点击使用
    private int leftMargin = 0; // 可绘制的左边距离
    private int rightMargin = 0; // 可绘制的右边距离
    private int[] itemX;
    private int[] itemWidth;

    //--------------text宽度相关数据
    private int itemPadding;// item 左右各占个 8dp 的距离
    private float selectedTextSize;
    private float normalTextSize;
    private int selectedTextColor;
    private int normalTextColor;
    private int textHeight = 0; //字符串高度


    //--------------
    private int leftIndex = 0;
    private int rightIndex = 0;

    public HSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setWillNotDraw(false);//默认的onDraw方法不会执行
        setClickable(true);//设置可以接受点击事件
        readAttributes(attrs);
        initPaints();
    }

    private void initPaints() {
        //初始化未被选中的画笔
        normalPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setTextSize(normalTextSize);
        normalPaint.setColor(normalTextColor);
        normalPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        //初始化被选中的画笔
        selectedPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setColor(selectedTextColor);
        selectedPaint.setTextSize(selectedTextSize);
        selectedPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }


    /**
     * 获取自定义的属性配置
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HSelectView);
        // Attributes are read by position in the styleable array; sizes fall back to 14 raw
        // pixels, colors to black and dark gray.
        visibleCount = typedArray.getInteger(0, 5);
        selectedTextSize = typedArray.getDimension(2, 14);
        selectedTextColor = typedArray.getColor(1, context.getResources().getColor(android.R.color.black));
        normalTextSize = typedArray.getDimension(4, 14);
        normalTextColor = typedArray.getColor(3, context.getResources().getColor(android.R.color.darker_gray));
        typedArray.recycle();//归还资源
        // Each item gets this padding on both sides, so neighbors sit 2 * itemPadding apart.
        itemPadding = ScreenUtils.dp2px(getContext(), 8f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.e("action", "onTouchEvent: " + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: //手指按下
                dragStartX = event.getX();
                pressX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE: //手指移动
                float touchX = event.getX();
                scrollOffset = (int) (touchX - dragStartX); //移动的距离
                if (touchX > dragStartX) {//向右移动
                    // Worked step with slot 216: down at 100 and finger at 210 give offset 110,
                    // which passes 108, so the index drops by one, the offset becomes 110 - 216 =
                    // -106 and dragStartX becomes 316, keeping the drag continuous from the new
                    // item.
                    if ((touchX - dragStartX) >= itemSlotWidth / 2) {//移动达到半径
                        if (selectedIndex > 0) {
                            scrollOffset -= itemSlotWidth;
                            selectedIndex--;
                            dragStartX = touchX - scrollOffset;
                            setListener(selectedIndex);
                        } else {
                            // At the first item the index can't go lower, so the method returns
                            // false at once and skips the redraw for this move.
                            return false;
                        }
                    }
                } else {
                    if ((dragStartX - touchX) >= itemSlotWidth / 2) {//移动达到半径
                        // Mirror case: a left drag of half a slot moves to the next item, unless
                        // the last one is already selected.
                        if (selectedIndex < (items.size() - 1)) {
                            scrollOffset += itemSlotWidth;
                            selectedIndex++;
                            dragStartX = touchX - scrollOffset;
                            setListener(selectedIndex);
                        } else {
                            return false;
                        }
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP://手指离开
                // A press that moves less than 10 pixels counts as a tap. The item hit is the one
                // whose x range, from itemX[i] up to itemX[i + 1], holds the finger, with the last
                // item reaching to the right edge; a tap left of itemX[0] selects nothing.
                if (Math.abs(pressX - event.getX()) < 10) { //手指抬起来的时候是同一个位置
                    for (int i = 0; i < items.size(); i++) {//手指抬起去的地方
                        if (event.getX() > itemX[i] && (i == items.size() - 1 || event.getX() < itemX[i + 1])) {
                            selectedIndex = i;
                            setListener(selectedIndex);
                            break;
                        }
                    }
                }
                // Clearing the offset snaps the row back so the selected item is centered again.
                scrollOffset = 0;
                invalidate();
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 绘制整个View的内容
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (firstLayout) {
            viewHeight = this.getHeight();
            viewWidth = this.getWidth();
            itemSlotWidth = viewWidth / visibleCount;
            firstLayout = false;
        }
        //首先绘制选中字符串
        if (selectedIndex < 0 || selectedIndex > items.size() - 1) return;
        String selectedString = items.get(selectedIndex);
        int textWidth;
        selectedPaint.getTextBounds(selectedString, 0, selectedString.length(), textBounds);
        textWidth = textBounds.width();
        textHeight = textBounds.height();
        // Example: width 1080 and text width 100 put the selected string at 490 plus the drag
        // offset.
        int drawX = getWidth() / 2 - textWidth / 2 + scrollOffset;
        canvas.drawText(items.get(selectedIndex), drawX, getHeight() / 2 + textHeight / 2, selectedPaint);
        itemX[selectedIndex] = drawX;
        itemWidth[selectedIndex] = textWidth + itemPadding * 2;
        //    --------------向左侧绘制非选中
        leftIndex = selectedIndex;
        rightIndex = selectedIndex;
        for (int i = selectedIndex - 1; i >= 0; i--) {
            //先获取左侧文字的大小
            normalPaint.getTextBounds(items.get(i), 0, items.get(i).length(), textBounds);
            // Each left item ends two paddings before the item to its right: with the selected
            // text at 490, padding 24 and a left text 80 wide, it starts at 490 - 48 - 80 = 362.
            int actualDrawX = itemX[leftIndex] - itemPadding * 2 - textBounds.width();
            itemWidth[i] = textBounds.width() + itemPadding * 2;
            canvas.drawText(items.get(i), actualDrawX, getHeight() / 2 + textHeight / 2, normalPaint);
            leftIndex = i;
            itemX[i] = actualDrawX;
        }
//    --------------向右侧绘制非选中
        for (int i = selectedIndex + 1; i < items.size(); i++) {
            //向右侧找到 item 的合适位置，
            (i - 1 == selectedIndex ? selectedPaint : normalPaint).getTextBounds(items.get(i - 1), 0, items.get(i - 1).length(), textBounds);
            // Each right item starts after the previous item's width, measured with the paint
            // it was drawn with, plus two paddings.
            int actualDrawX = itemX[rightIndex] + itemPadding * 2 + textBounds.width();
            itemWidth[i] = textBounds.width() + itemPadding * 2;
            canvas.drawText(items.get(i), actualDrawX, getHeight() / 2 + textHeight / 2, normalPaint);
            rightIndex = i;
            itemX[i] = actualDrawX;
        }
    }

    /**
     * 设置设置可见的数量
     */
    public void setSeeSize(int size) {
        if (visibleCount > 0) {
            visibleCount = size;
            invalidate();
        }
    }

    /**
     * 设置数据
     */
    public void setData(List<String> data) {
        // The list is kept by reference, and the selection returns to 0 without calling the
        // listener.
        items = data;
        itemX = new int[data.size()];
        itemWidth = new int[data.size()];
        selectedIndex = 0;
        invalidate();
    }

    /**
     * 选中某一个特定的item
     */
    public void setSelectItem(int index) {
        // No range check or listener call happens here; onDraw simply draws nothing for an
        // out-of-range index.
        selectedIndex = index;
        invalidate();
    }

    /**
     * 获取当前选中item的值
     */
    public String getSelectedString() {
        if (items.size() != 0) {
            return items.get(selectedIndex);
        }
        return null;
    }

    //    点击 和 滑动的位置变化监听
    private void setListener(int index) {
        if (listener != null) {
            listener.itemSelect(index);
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectListener {
        void itemSelect(int selected);
    }
}
