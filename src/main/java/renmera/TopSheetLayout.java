/*
 * Shows a horizontal RecyclerView strip of camera icon configs and lets a dragged icon be
 * inserted, reordered, replaced or removed through a temporary placeholder entry. setup must run
 * first: it copies the elements from the DragController, sizes the sheet and installs the layout
 * manager, and show then hands the list to the adapter once. During a drag, moveTempElementTo
 * inserts or repositions the placeholder and updateTempPosition reorders it by hit-testing item
 * rectangles. The drag then ends with replaceTempElement or removeTempElement. The elements list
 * is the model: each change edits it first, pushes it with setDataSilently, then sends a specific
 * notify call. moveElement and replaceTempElement then renumber each element's group to its index.
 * The rotation set by updateItemProgress is stored on the adapter and reapplied to visible items
 * while scrolling.
 */
package renmera;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.base.DensityUtils;
import com.fennomex.camera.lite.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;

public final class TopSheetLayout extends ConstraintLayout {

    /**
     * Assigned only by setup; while null, view rectangles stay empty and isItemVisible reports
     * every item as hidden.
     */
    private DragController elementHelper;

    /**
     * Sheet bounds in this view's own coordinates with origin at 0,0; containsRect and
     * containsPoint test against it, so callers must pass points in the same space.
     */
    private final RectF topSheetRectF = new RectF();

    /**
     * Set once the adapter has received the elements, so later show calls only change visibility.
     */
    private boolean loaded;

    /**
     * Ordered model whose indices match adapter positions; temp lookups take the first entry whose
     * isTemp is true.
     */
    private final ArrayList<CameraIconConfig> elements;

    /**
     * Gap used when more than five items are shown, so a crowded strip packs tighter.
     */
    private final int compactItemSpacing;

    private final int itemSpacing;

    /**
     * Time of the last accepted updateTempPosition call, used for its 150 ms throttle.
     */
    private long lastClickTime;

    private CameraElementAdapter adapter;

    private View.OnClickListener elementClickListener;
    private View.OnLongClickListener elementLongClickListener;

    {
        // Instance initializers run after the super constructor, so getContext is already usable
        // for the dp conversions.
        elements = new ArrayList<>();
        Context context = getContext();
        compactItemSpacing = (int) DensityUtils.dpToPx(context, 6f);
        context = getContext();
        itemSpacing = (int) DensityUtils.dpToPx(context, 10f);
    }

    /**
     * Inflates the sheet, builds the adapter and forwards item clicks to the public listeners.
     * Items that are mostly scrolled out of view are filtered out, so a partly clipped icon cannot
     * be triggered.
     */
    public TopSheetLayout(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_camera_top_sheet, this);
        CameraElementAdapter adapter = new CameraElementAdapter();
        adapter.setOnItemClickListener(new Function2() {

            @Override
            public Object invoke(Object view, Object position) {
                handleItemClick((View) view, ((Number) position).intValue());
                return Unit.INSTANCE;
            }

            // A click on an item with less than 80% of its width visible is dropped silently.
            public final void handleItemClick(View v, int position) {
                if (isItemVisible(position)) {
                    if (elementClickListener != null) {
                        elementClickListener.onClick(v);
                    }
                }

            }
        });
        adapter.setOnItemLongClickListener(new Function2() {

            @Override
            public Object invoke(Object view, Object position) {
                return handleItemLongClick((View) view, ((Number) position).intValue());
            }

            // Returning false for a clipped or unlistened item leaves the long press unconsumed.
            public final boolean handleItemLongClick(View v, int position) {
                if (isItemVisible(position)) {
                    if (elementLongClickListener != null) {
                        return elementLongClickListener.onLongClick(v);
                    }
                }
                return false;
            }
        });

        RecyclerView adapterList = (RecyclerView) findViewById(R.id.rv_top_sheet);
        if (adapterList != null) {
            adapterList.setAdapter(adapter);
        }
        this.adapter = adapter;

        // The snap helper centres the nearest item once scrolling settles; the scroll listener
        // re-applies the adapter rotation to views recycled in during the scroll.
        RecyclerView scrollList = (RecyclerView) findViewById(R.id.rv_top_sheet);
        if (scrollList != null) {
            new CenterSnapHelper().attachToRecyclerView(scrollList);

            //滚动时让可见条目保持与适配器一致的旋转角度
            scrollList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    LinearLayoutManager lm;
                    RecyclerView.LayoutManager plm = recyclerView.getLayoutManager();
                    if (plm instanceof LinearLayoutManager) {
                        lm = (LinearLayoutManager) plm;
                    } else {
                        return;
                    }
                    int firstVisible = lm.findFirstVisibleItemPosition();
                    int lastVisible = lm.findLastVisibleItemPosition();
                    CameraElementAdapter currentAdapter = TopSheetLayout.this.adapter;
                    if (currentAdapter == null) return;
                    float rot = currentAdapter.getRotation();
                    for (int pos = firstVisible; pos <= lastVisible; pos++) {
                        View v = lm.findViewByPosition(pos);
                        // Only views whose rotation differs are touched, which avoids redundant
                        // invalidations on every scroll frame.
                        if (null != v && v.getRotation() != rot) {
                            v.setRotation(rot);
                        }
                    }
                }
            });
        }
    }


    /**
     * Must run before show, and the view must already have layout params, because its height is
     * written directly. Calling it again replaces the element list and the layout manager.
     */
    public final void setup(@NotNull DragController elementHelper) {
        if (elementHelper == null) {
            throw new NullPointerException("elementHelper must not null ");
        }
        this.elementHelper = elementHelper;

        elements.clear();
        Collection<CameraIconConfig> ctrlList = elementHelper.getElements();
        if (!ctrlList.isEmpty()) {
            elements.addAll(ctrlList);
        }

        // Height is the element size plus 8 dp; for example, with a 60 px element at density 2 the
        // sheet is 60 + 16 = 76 px tall.
        topSheetRectF.set(0, 0, elementHelper.getSheetWidth(), elementHelper.getElementSize() + DensityUtils.dpToPx(getContext(), 8.0f));
        getLayoutParams().height = (int) topSheetRectF.height();

        CameraElementAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.setElementWidth(this.elementHelper == null ? 0 : this.elementHelper.getElementSize());
            // A provisional spacing; show recomputes it from the final element count.
            adapter.setSpacing(itemSpacing);
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_top_sheet);
        if (recyclerView != null) {
            // The layout manager gets the same controller, so item sizing follows the controller's
            // values.
            recyclerView.setLayoutManager(new ScrollableLayoutManager(getContext(), elementHelper));
        }
    }

    @NotNull
    public final RectF getTopSheetRectF() {
        return topSheetRectF;
    }

    /**
     * Null gives false; a non-null rect counts only when it lies fully inside the sheet bounds.
     */
    public final boolean containsRect(@Nullable RectF rectF) {
        return null != rectF && topSheetRectF.contains(rectF);
    }

    public final boolean containsPoint(float x, float y) {
        return topSheetRectF.contains(x, y);
    }

    public final void setElementClickListener(@Nullable View.OnClickListener elementClickListener) {
        this.elementClickListener = elementClickListener;
    }

    public final void setElementLongClickListener(@Nullable View.OnLongClickListener elementLongClickListener) {
        this.elementLongClickListener = elementLongClickListener;
    }

    public final void show() {
        // Data is loaded on the first show with a non-empty list. For example, seven elements get
        // the 6 dp gap and five get 10 dp.
        if (!loaded && !elements.isEmpty()) {
            CameraElementAdapter adapter = this.adapter;
            if (adapter != null) {
                adapter.setSpacing(elements.size() > 5 ? compactItemSpacing : itemSpacing);
                adapter.setData(elements);
            }
            loaded = true;
        }

        setVisibility(View.VISIBLE);
    }

    public final void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Finds the element by id rather than by equality and rebinds that position with payload 1, so
     * the adapter can update the item in place.
     */
    public final void refreshElement(@NotNull CameraIconConfig element) {
        int index = -1;
        int i = 0;
        for (CameraIconConfig beautyIconConfig : elements) {
            if (beautyIconConfig.getId() == element.getId()) {
                index = i;
                break;
            }
            i++;
        }

        CameraElementAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyItemChanged(index, 1);
        }
    }

    /**
     * 将临时数据添加到布局 或 移动临时数据到记录的位置
     */
    public final void moveTempElementTo(@Nullable View view) {
        // Called while a view is dragged over the sheet. If a placeholder exists, it moves only
        // when the dragged area pokes out of the placeholder's horizontal span; otherwise a new
        // placeholder is inserted under the dragged view.
        if (view == null) return;
        // The quarter inset shrinks the dragged rect to its centre. For example, an 80 px wide
        // rect is inset by 20 px on each side, leaving 40 px.
        Rect rect = getInsetRect(view);

        int tempIndex = -1;
        int index = 0;
        for (CameraIconConfig beautyIconConfig : elements) {
            if (beautyIconConfig.isTemp()) {
                tempIndex = index;
                break;
            }
            index++;
        }

        if (tempIndex != -1) { //有临时数据
            View v = getViewAtPosition(findViewById(R.id.rv_top_sheet), tempIndex);
            if (null == v) return;

            //判断临时数据是否在正确的显示区域，不在时进行位置移动
            Rect drawRect = new Rect();
            if (null != elementHelper) elementHelper.getViewRect(v, drawRect);

            if (rect.left < drawRect.left || rect.right > drawRect.right) {

                // Without a hit, the placeholder is sent to the last index, so dragging past every
                // item moves it to the end.
                v = findViewAtRectCenter(rect, true);
                if (null == v) {
                    index = CollectionsKt.getLastIndex(elements);
                } else {
                    RecyclerView rv = findViewById(R.id.rv_top_sheet);
                    index = null != rv ? rv.getChildAdapterPosition(v) : -1;
                }
                if (index == -1) return;

                if (tempIndex != index) {
                    //移动元素
                    moveElement(tempIndex, index);
                }

            }
        } else {
            View v = findViewAtRectCenter(rect, true);

            if (null == v) { //未找到相交 直接添加到列表最后
                // With no item under the drag centre, the placeholder is appended, so its index
                // equals the old size.
                index = elements.size();
                elements.add(new CameraIconConfig(true));
            } else {
                RecyclerView rv = findViewById(R.id.rv_top_sheet);
                // The layout position of the hit item becomes the insertion point, pushing that
                // item and later ones right by one.
                index = null != rv ? rv.getChildLayoutPosition(v) : -1;

                if (index == -1) return;
                elements.add(index, new CameraIconConfig(true));
            }

            CameraElementAdapter adapter = this.adapter;
            if (adapter != null) {
                adapter.setDataSilently(elements);
                adapter.notifyItemInserted(index);
                // Items from the insertion point onward are rebound because their positions
                // shifted.
                adapter.notifyItemRangeChanged(index, elements.size() - index);
            }
        }
    }

    /**
     * Returns null when no placeholder exists or its view is not currently laid out, and an empty
     * rect if setup has not run.
     */
    @Nullable
    public final Rect getTempDataRect() {
        int index = -1;
        int i = 0;
        for (CameraIconConfig beautyIconConfig : elements) {
            if (beautyIconConfig.isTemp()) {
                index = i;
                break;
            }
            i++;
        }

        if (index == -1) return null;
        View v = getViewAtPosition(findViewById(R.id.rv_top_sheet), index);

        if (null == v) return null;
        Rect rect = new Rect();
        if (null != elementHelper) elementHelper.getViewRect(v, rect);

        return rect;
    }

    @Nullable
    public final Rect getElementRect(@Nullable CameraIconConfig element) {
        if (null == element) return null;
        // Lookup uses equals, unlike refreshElement, which matches by id.
        int index = elements.indexOf(element);
        if (index == -1) return null;
        View v = getViewAtPosition(findViewById(R.id.rv_top_sheet), index);

        if (null == v) return null;
        Rect rect = new Rect();
        if (null != elementHelper) elementHelper.getViewRect(v, rect);

        //宽高不一致时使用视图自身的左右边界
        if (rect.width() != rect.height() && rect.width() != 0 && v.getLeft() != 0) {
            // When the reported rect is not square, for example 90 by 60, its horizontal span is
            // replaced by the view's own left and right edges.
            rect.left = v.getLeft();
            rect.right = v.getRight();
        }

        return rect;
    }

    /**
     * 将临时数据替换成指定数据
     *
     * @return true 有临时数据 并替换成功
     */
    public final boolean replaceTempElement(@Nullable CameraIconConfig element) {
        // Puts the given element in the placeholder's slot and marks it as in the top sheet.
        // Groups are then renumbered so each element's group equals its index. Returns false, with
        // no change, when there is no placeholder.
        if (null == element) return false;

        int tempIndex = -1;
        int index = 0;
        for (CameraIconConfig elementInfo : elements) {
            if (elementInfo.isTemp()) {
                tempIndex = index;
                break;
            }
            index++;
        }

        if (tempIndex == -1) return false;
        element.setInTopSheet(true);
        element.setGroup(tempIndex);

        elements.set(tempIndex, element);
        CameraElementAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.setDataSilently(elements);
            // Only the replaced slot is rebound, because no positions moved.
            adapter.notifyItemChanged(tempIndex);
        }
        index = 0;
        for (int size = elements.size(); index < size; ++index) {
            elements.get(index).setGroup(index);
        }
        return true;
    }

    /**
     * 根据位置，设置临时数据位置
     */
    public final void updateTempPosition(@Nullable View view, @Nullable CameraIconConfig element) {

        //150ms 内的重复调用直接忽略
        long time = System.currentTimeMillis();
        // The timestamp is stored before the null and empty checks, so even an ignored call starts
        // a new window. For example, calls at 1000 and 1100 ms: the second is dropped, and a call
        // at 1160 ms runs.
        if (time - lastClickTime < 150) return;
        lastClickTime = time;

        if (view == null) return;

        Rect rect = getInsetRect(view);
        if (rect.isEmpty()) return;

        int tempIndex = -1;

        int index = 0;
        for (CameraIconConfig beautyIconConfig : elements) {
            if (beautyIconConfig.isTemp()) {
                tempIndex = index;
                break;
            }

            index++;
        }

        // Without a placeholder, the given element itself is moved, so an existing icon can be
        // reordered by dragging it.
        if (tempIndex == -1) tempIndex = CollectionsKt.indexOf(elements, element);
        if (tempIndex == -1) return;

        // No left shift here: the drag centre must fall inside the target item's own rect.
        View targetView = findViewAtRectCenter(rect, false);
        if (null == targetView) return;

        Integer to;
        RecyclerView rv = findViewById(R.id.rv_top_sheet);
        // getChildLayoutPosition yields -1 for a view that has no layout position, which the check
        // below rejects.
        to = null != rv ? rv.getChildLayoutPosition(targetView) : null;

        if (to == null) return;
        int targetIndex = to;

        if (targetIndex == -1) return;

        if (tempIndex == targetIndex) return;

        moveElement(tempIndex, targetIndex);
    }

    /**
     * Removes the first element equal to the argument and rebinds every later item, since their
     * positions moved left.
     */
    public final void removeElement(@Nullable CameraIconConfig element) {
        if (element == null) return;

        int index = elements.indexOf(element);
        if (index == -1) return;

        elements.remove(index);

        CameraElementAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.setDataSilently(elements);
            adapter.notifyItemRemoved(index);
            adapter.notifyItemRangeChanged(index, elements.size() - index);
        }
    }

    /**
     * Removes the first placeholder, if any, with the same adapter notifications as removeElement.
     */
    public final void removeTempElement() {
        int index = -1;
        int i = 0;
        for (CameraIconConfig beautyIconConfig : elements) {
            if (beautyIconConfig.isTemp()) {
                index = i;
                break;
            }
            i++;
        }

        if (index == -1) return;

        elements.remove(index);

        CameraElementAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.setDataSilently(elements);
            adapter.notifyItemRemoved(index);
            adapter.notifyItemRangeChanged(index, elements.size() - index);
        }
    }


    /**
     * Stores the rotation on the adapter so views bound or scrolled in later match it, then
     * animates each current child that is a CameraElementView toward it with the given progress.
     */
    public final void updateItemProgress(float progress, float rotation) {

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_top_sheet);
        if (null == recyclerView) return;

        if (null != adapter) {
            adapter.setRotation(rotation);
        }

        int count = recyclerView.getChildCount();

        if (count == 0) return;

        for (int i = 0; i < count; i++) {
            View v = recyclerView.getChildAt(i);
            if (null != v && v instanceof CameraElementView) {
                CameraElementView.animateRotation$default((CameraElementView) v, progress, rotation, 0L, 4, null);
            }

        }


    }

    /**
     * Only the left edge moves, so the rect widens to the left while its right edge stays fixed.
     */
    private void shiftRectLeft(Rect rect, int distance) {
        rect.left -= distance;
    }

    /**
     * Visibility means at least 80% of the element size is on screen. For example, a 100 px
     * element needs 80 px visible, and an item that is not laid out counts as hidden.
     */
    private boolean isItemVisible(int position) {
        View view;
        RecyclerView list = findViewById(R.id.rv_top_sheet);
        RecyclerView.LayoutManager layoutManager = null != list ? list.getLayoutManager() : null;
        view = null != layoutManager ? layoutManager.findViewByPosition(position) : null;

        if (view == null) return false;

        Integer elementWidth;
        if (null == elementHelper) {
            elementWidth = null;
        } else {
            elementWidth = elementHelper.getElementSize();
        }

        if (elementWidth == null) return false;
        int width = elementWidth;

        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);

        //可见宽度达到 80% 才算可见
        return rect.width() >= (double) width * 0.8d;
    }

    /**
     * Takes the view's rect from the controller and shrinks it by a quarter of its width on every
     * side, so hit tests use only the centre area.
     */
    @NotNull
    private Rect getInsetRect(@NotNull View v) {
        Rect action = new Rect();
        if (null != elementHelper) elementHelper.getViewRect(v, action);


        int inset = action.width() / 4;
        action.inset(inset, inset);
        return action;
    }

    /**
     * Returns the first laid-out item whose horizontal span contains the centre x of srcRect.
     * Passing the target's own centre y makes the vertical test always pass. With shiftLeft, every
     * item after the first is widened left by twice the spacing so the gap before it counts too;
     * for example, with a 10 px gap, a left edge of 200 becomes 180.
     */
    @Nullable
    private View findViewAtRectCenter(@NotNull Rect srcRect, boolean shiftLeft) {
        RecyclerView recyclerView = ((RecyclerView) findViewById(R.id.rv_top_sheet));
        if (null == recyclerView) return null;

        Rect targetRect = new Rect();
        // The more-than-five rule matches the spacing chosen in show, so the widened area covers
        // the real gap.
        int shiftValue = getItemCount(recyclerView) > 5 ? compactItemSpacing : itemSpacing;

        int count = getItemCount(recyclerView);
        for (int i = 0; i < count; i++) {

            View v = getViewAtPosition(recyclerView, i);
            if (null == v) continue;

            if (null != elementHelper) {
                elementHelper.getViewRect(v, targetRect);
            }

            if (shiftLeft && i != 0) shiftRectLeft(targetRect, shiftValue * 2);

            if (targetRect.contains(srcRect.centerX(), targetRect.centerY())) {
                return v;
            }
        }
        return null;
    }

    /**
     * Returns null for an item that is not laid out; callers treat that as no view being found.
     */
    private View getViewAtPosition(@Nullable RecyclerView recyclerView, int position) {
        if (recyclerView == null) {
            return null;
        } else {
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            View v = lm != null ? lm.findViewByPosition(position) : null;

            // Without a layout manager, the position is used as a child index.
            return lm != null ? v : recyclerView.getChildAt(position);
        }
    }

    /**
     * Prefers the layout manager's item count, which covers every item including ones not laid
     * out, and falls back to the attached child count.
     */
    private int getItemCount(@Nullable RecyclerView recyclerView) {
        if (recyclerView == null) {
            return 0;
        } else {
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            Integer count = lm != null ? lm.getItemCount() : null;

            return count == null ? recyclerView.getChildCount() : count;
        }
    }

    /**
     * Adjacent swaps shift every element between the two positions by one, which is the same as a
     * remove and insert. For example, moving from 1 to 3 turns a, b, c, d into a, c, d, b,
     * matching what notifyItemMoved describes.
     */
    private void moveElement(int from, int to) {
        if (from < to) {
            for (int i = from; i < to; ++i) {
                Collections.swap(elements, i, i + 1);
            }
        } else {
            for (int i = from; i >= to + 1; --i) {
                Collections.swap(elements, i, i - 1);
            }
        }
        CameraElementAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.setDataSilently(elements);
            adapter.notifyItemMoved(from, to);
            // The scroll is posted so it runs after the move has been applied to the list.
            post(() -> scrollToPositionAfterMove(TopSheetLayout.this, to));
        }


        // Groups are renumbered on every move so each one equals its new index.
        int index = 0;
        for (int size = elements.size(); index < size; ++index) {
            elements.get(index).setGroup(index);
        }
    }

    private static void scrollToPositionAfterMove(TopSheetLayout layout, int position) {
        Integer itemSize;

        RecyclerView list = (RecyclerView) layout.findViewById(R.id.rv_top_sheet);
        if (null != list) {
            RecyclerView.LayoutManager layoutManager = list.getLayoutManager();
            itemSize = layoutManager != null ? layoutManager.getItemCount() : null;
        } else {
            itemSize = null;
        }

        // With exactly 5 items the list returns to the start. Otherwise it scrolls only when the
        // target is 0 or the index given by CollectionsKt.getLastIndex for the list.
        if (null != itemSize && itemSize == 5) {
            RecyclerView rv = (RecyclerView) layout.findViewById(R.id.rv_top_sheet);
            if (null != rv) {
                rv.scrollToPosition(0);
            }
        } else {
            // Here getLastIndex is size minus one. With eight elements, a move to 7 or 0 scrolls
            // there, while a move to 3 leaves the scroll position unchanged.
            if (position != 0 && position != CollectionsKt.getLastIndex(layout.elements)) {
                return;
            } else {
                RecyclerView rv = (RecyclerView) layout.findViewById(R.id.rv_top_sheet);
                if (null != rv) {
                    rv.scrollToPosition(position);
                }


            }
        }
    }


}
