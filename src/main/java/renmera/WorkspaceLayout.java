/*
 * Hosts one child view per element supplied by a DragController and places each at its element's
 * location rectangle, keeping child index equal to list index. setup must run before
 * rebuildElements or buildValidRects, which throw otherwise. setup loads the elements, stores the
 * bounds and builds ten drop cells: three across the top, five down the right and two down the
 * left, plus a region rectangle enclosing each group. Cell lookups and element searches use
 * coordinates shifted down by bounds.bottom, and toOffsetRect shifts them back. Child clicks go to
 * listeners set from outside, and separate methods animate and re-icon the element with id 20002.
 */
package renmera;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.fennomex.camera.base.DensityUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.sequences.SequencesKt;

public final class WorkspaceLayout extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Holds ten cells in build order: indices 0 to 2 on top, 3 to 7 on the right, 8 and 9 on the
     * left.
     */
    private final ArrayList<RectF> validRects;
    /**
     * Each is the enclosing rectangle of one cell group and is set in buildValidRects.
     */
    private final RectF topRect;
    private final RectF leftRect;
    private final RectF rightRect;
    private final RectF bounds;
    /**
     * Mirrors the controller's element list; child view n shows element n.
     */
    private final ArrayList<CameraIconConfig> workspaceElements;
    private DragController elementHelper;
    private View.OnClickListener elementClickListener;
    private View.OnLongClickListener elementLongClickListener;
    /**
     * Id of an element that findElementIn skips.
     */
    private int tempValidRectElementId;

    /**
     * Counts elements whose whole location rectangle lies inside topRect. The other two counters
     * do the same for leftRect and rightRect.
     */
    private int getInTopLineCount() {
        int count = 0;
        Collection<CameraIconConfig> elements = workspaceElements;
        boolean empty = elements.isEmpty();
        if (!empty) {
            Iterator<CameraIconConfig> iterator = elements.iterator();
            while (iterator.hasNext()) {
                CameraIconConfig element = iterator.next();
                // The negative check catches int wrap-around and throws instead of returning a
                // negative count.
                if (topRect.contains(new RectF(element.getLocation())) && ++count < 0) {
                    CollectionsKt.throwCountOverflow();
                }
            }
        }
        return count;
    }

    private int getInLeftLineCount() {
        int count = 0;
        Collection<CameraIconConfig> elements = workspaceElements;
        boolean empty = elements.isEmpty();
        if (!empty) {
            Iterator<CameraIconConfig> iterator = elements.iterator();
            while (iterator.hasNext()) {
                CameraIconConfig element = iterator.next();
                if (leftRect.contains(new RectF(element.getLocation())) && ++count < 0) {
                    CollectionsKt.throwCountOverflow();
                }
            }
        }
        return count;
    }

    private int getInRightLineCount() {
        int count = 0;
        Collection<CameraIconConfig> elements = workspaceElements;
        boolean empty = elements.isEmpty();
        if (!empty) {
            Iterator<CameraIconConfig> iterator = elements.iterator();
            while (iterator.hasNext()) {
                CameraIconConfig element = iterator.next();
                if (rightRect.contains(new RectF(element.getLocation())) && ++count < 0) {
                    CollectionsKt.throwCountOverflow();
                }
            }
        }
        return count;
    }

    public final int getTempValidRectElementId() {
        return tempValidRectElementId;
    }

    public final void setTempValidRectElementId(int value) {
        this.tempValidRectElementId = value;
    }

    @Override
    public boolean onLongClick(View view) {
        // Returns false when no listener is set, so the long press is not consumed.
        return elementLongClickListener != null && elementLongClickListener.onLongClick(view);
    }

    @Override
    public void onClick(View view) {
        View.OnClickListener listener = this.elementClickListener;
        if (listener != null) {
            listener.onClick(view);
        }
    }

    public WorkspaceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        validRects = new ArrayList();
        topRect = new RectF();
        leftRect = new RectF();
        rightRect = new RectF();
        bounds = new RectF();
        workspaceElements = new ArrayList();
    }

    /**
     * Elements are rebuilt before the bounds are stored, and the cells are built after, because
     * cell tops come from bounds.bottom. A null bounds keeps the previous value, which starts
     * empty.
     */
    public final void setup(DragController helper, RectF bounds) {
        if (helper == null) {
            throw new NullPointerException("elementHelper must not null ");
        } else {
            this.elementHelper = helper;
            rebuildElements();
            if (bounds != null) {
                this.bounds.set(bounds);
            }

            this.buildValidRects();
        }
    }

    public final void rebuildElements() {
        DragController helper = this.elementHelper;
        if (helper == null) {
            throw new NullPointerException("must invoke setup first");
        } else {
            int i = 0;
            List localList = helper.getElements();
            // The first existing child's rotation is read before the views are removed, so rebuilt
            // children keep the current rotation. With no children the rotation is 0.
            View firstChild = getChildAt(0);
            float rotation;
            if (null == firstChild) {
                rotation = 0;
            } else {
                rotation = firstChild.getRotation();
            }
            float lastRotation = rotation;
            // Removing in layout skips a layout request here; the addView calls below request one.
            this.removeAllViewsInLayout();
            this.workspaceElements.clear();
            if (!((Collection) localList).isEmpty()) {
                this.workspaceElements.addAll((Collection) localList);
                int inCreaseId = helper.getCellSize();
                int browId = this.workspaceElements.size();
                if (browId > 0) {
                    do {
                        int index;
                        index = i;
                        ++i;
                        CameraIconConfig element = this.workspaceElements.get(index);
                        Object childView = new CameraElementView(this.getContext());
                        ((CameraElementView) childView).setElementInfo(element);
                        index = element.getCurrentState();
                        ((CameraElementView) childView).setIcon(index);
                        // The element with id 20002 is left unrotated.
                        if (element.getId() != 20002) {
                            ((CameraElementView) childView).setRotation(lastRotation);
                        }

                        ((CameraElementView) childView).setOnClickListener((OnClickListener) this);
                        ((CameraElementView) childView).setOnLongClickListener((OnLongClickListener) this);
                        // Children are added in list order with square cellSize layout params,
                        // which keeps child index equal to element index for onLayout and the icon
                        // updates.
                        this.addView((View) childView, inCreaseId, inCreaseId);
                    } while (i < browId);
                }
            }

        }
    }

    /**
     * Returns a copy of the first cell containing the point, so callers such as toOffsetRect can
     * change it without moving the stored cell. Returns null when no cell contains the point.
     */
    public final RectF findValidRectAt(float x, float y) {
        Iterator iterator = this.validRects.iterator();
        Object found;
        do {
            if (!iterator.hasNext()) {
                found = null;
                break;
            }

            Object element = iterator.next();
            RectF it = (RectF) element;
            if (it.contains(x, y)) {
                found = element;
                break;
            }
        } while (true);

        RectF rect = (RectF) found;
        return null == rect ? null : new RectF(rect);
    }

    /**
     * Changes its argument in place, then rounds out to whole pixels. Example: top 1210.4 with
     * bounds.bottom 1000 becomes 210.4 and rounds to 210.
     */
    public final Rect toOffsetRect(RectF rectF) {
        rectF.offset(0, (float) (-this.bounds.bottom));
        Rect rect = new Rect();
        rectF.roundOut(rect);
        return rect;
    }

    public final void setElementClickListener(OnClickListener listener) {
        this.elementClickListener = listener;
    }

    public final void setElementLongClickListener(OnLongClickListener listener) {
        this.elementLongClickListener = listener;
    }

    /**
     * Finds the element with id 20002 and its list index, which is also its child index. When that
     * element is absent, nothing happens and animateEnd is not run.
     */
    public final void animateAddButtonHide(float offset, final Function0<Unit> animateEnd) {
        int index = 0;
        Iterator iterator = this.workspaceElements.iterator();

        CameraIconConfig found;
        while (true) {
            if (iterator.hasNext()) {
                Object item = iterator.next();
                if (((CameraIconConfig) item).getId() != 20002) {
                    ++index;
                    continue;
                }

                found = (CameraIconConfig) item;
                break;
            }

            found = null;
            break;
        }

        if (null == found) {
            return;
        }
        final CameraIconConfig icon = found;
        // The state changes at once, but the child's icon is refreshed only when the animation
        // ends.
        icon.setIconState(1);

        // Moves the whole layout, not just the one child, from 0 to offset over 200 ms.
        final ObjectAnimator animateOut = ObjectAnimator.ofFloat(this, "translationY", new float[]{0.0F, offset});
        animateOut.setDuration(200L);
        final int iconIndex = index;
        animateOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                View child = getChildAt(iconIndex);
                CameraElementView elementView = null;
                if (child instanceof CameraElementView) {
                    elementView = (CameraElementView) child;
                }

                if (elementView != null) {
                    elementView.setIcon(icon.getCurrentState());
                }

                animateEnd.invoke();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animateOut.start();
    }

    /**
     * Works in reverse of animateAddButtonHide: state 0, the layout slides from offset back to 0,
     * and there is no end callback.
     */
    public final void animateAddButtonShow(float offset) {
        int index = 0;
        Iterator iterator = this.workspaceElements.iterator();

        CameraIconConfig found;
        while (true) {
            if (iterator.hasNext()) {
                Object item = iterator.next();
                if (((CameraIconConfig) item).getId() != 20002) {
                    ++index;
                    continue;
                }

                found = (CameraIconConfig) item;
                break;
            }

            found = null;
            break;
        }

        if (null == found) {
            return;
        }
        final CameraIconConfig icon = found;
        icon.setIconState(0);

        final ObjectAnimator animateIn = ObjectAnimator.ofFloat(this, "translationY", new float[]{offset, 0.0F});
        animateIn.setDuration(200L);
        final int iconIndex = index;
        animateIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                View child = getChildAt(iconIndex);
                CameraElementView elementView = null;
                if (child instanceof CameraElementView) {
                    elementView = (CameraElementView) child;
                }

                if (elementView != null) {
                    elementView.setIcon(icon.getCurrentState());
                }

            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animateIn.start();
    }

    /**
     * Finds the stored element with the same id and refreshes the child at that index from the
     * passed element's current state. With no match, getChildAt(-1) yields null and nothing
     * changes.
     */
    public final void updateElementIcon(CameraIconConfig element) {
        int index = 0;
        Iterator iterator = this.workspaceElements.iterator();

        Object found;
        while (true) {
            if (iterator.hasNext()) {
                Object item = iterator.next();
                if (((CameraIconConfig) item).getId() != element.getId()) {
                    ++index;
                    continue;
                }

                found = item;
                break;
            }

            found = null;
            break;
        }

        View child = this.getChildAt(null != found ? index : -1);
        View matched = child instanceof CameraElementView ? child : null;
        CameraElementView elementView = (CameraElementView) matched;
        if (elementView != null) {
            elementView.setIcon(element.getCurrentState());
        }

    }

    /**
     * Returns the first element whose location centre falls inside rectF, or null for a null rect
     * or no match. The predicate below skips the element whose id is tempValidRectElementId.
     */
    public final CameraIconConfig findElementIn(RectF rectF) {
        if (null == rectF) {
            return null;
        } else {
            final class TempIdFilter extends Lambda implements Function1 {
                public final boolean matches(CameraIconConfig it) {
                    return it.getId() != tempValidRectElementId;
                }

                @Override
                public Object invoke(Object item) {
                    return this.matches((CameraIconConfig) item);
                }

                TempIdFilter() {
                    super(1);
                }
            }

            // The sequence is lazy, so filtering stops at the first match.
            Iterator iterator = SequencesKt.filter(CollectionsKt.asSequence(this.workspaceElements), new TempIdFilter()).iterator();

            Object found;
            while (true) {
                if (iterator.hasNext()) {
                    Object element = iterator.next();
                    CameraIconConfig it = (CameraIconConfig) element;
                    // Element locations are stored without the bounds.bottom shift used by the
                    // cells, so bounds.bottom is added to the centre y before testing. Example:
                    // centre y 75 with bounds.bottom 1000 is tested at 1075.
                    if (!rectF.contains(it.getLocation().centerX(), it.getLocation().centerY() + bounds.bottom)) {
                        continue;
                    }

                    found = element;
                    break;
                }

                found = null;
                break;
            }

            return (CameraIconConfig) found;
        }
    }

    /**
     * Places child n at element n's location and ignores the given edges. Children beyond the list
     * size are not laid out here.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = this.getChildCount();
        if (count > 0) {
            int i = 0;
            do {
                int n = i;
                ++i;
                CameraIconConfig item = (CameraIconConfig) CollectionsKt.getOrNull(this.workspaceElements, n);
                if (null != item) {
                    View childView = this.getChildAt(n);
                    if (null != childView) {
                        childView.layout(item.getLocation().left, item.getLocation().top, item.getLocation().right, item.getLocation().bottom);
                    }
                }
            } while (i < count);
        }

    }

    /**
     * Returns true when the touch is outside every cell or when the cell holds no element other
     * than the skipped id.
     */
    public final boolean isEmptyTouch(MotionEvent ev) {
        RectF validRect = this.findValidRectAt(ev.getX(), ev.getY());
        return null == validRect ? true : null == this.findElementIn(validRect);
    }

    public final void offsetChildren(float offsetX, float offsetY) {
        int count = this.getChildCount();
        if (count > 0) {
            int i = 0;
            do {
                int index = i;
                ++i;
                View child = this.getChildAt(index);
                if (null != child && child instanceof CameraElementView) {
                    // Passes both offsets to each element view's rotation animation, with the
                    // third parameter left at its default. Other child types are skipped.
                    CameraElementView.animateRotation$default((CameraElementView) child, offsetX, offsetY, 0L, 4, null);
                }
            } while (i < count);
        }

    }

    /**
     * Builds the cells in a fixed order that the region rectangles index by position, so changing
     * a loop count shifts indices 2, 3, 7, 8 and 9 used below.
     */
    private final void buildValidRects() {
        DragController helper = this.elementHelper;
        if (helper == null) {
            throw new NullPointerException("must invoke setup first");
        } else {
            int canvasIndex = helper.getWorkspaceWidth();
            int cellWidth = helper.getCellSize();
            this.validRects.clear();
            Context context = this.getContext();
            float spaces = DensityUtils.dpToPx(context, 20.0F);
            int i = 0;
            int iconTop = 1;
            // The top row uses columns 1 to 3, each a cell wide, with 20dp of spacing per column.
            // Example: cell 150 and spacing 60 give lefts 210, 420 and 630, all with top at
            // bounds.bottom.
            do {
                int column = iconTop;
                ++iconTop;
                RectF itemRect = new RectF();
                itemRect.left = column * cellWidth + column * spaces;
                itemRect.top = bounds.bottom;
                float iconBottom1 = itemRect.left;
                itemRect.right = iconBottom1 + (float) cellWidth;
                itemRect.bottom = itemRect.top + (float) cellWidth;
                RectF finalItemRect = itemRect;
                this.validRects.add(finalItemRect);
            } while (iconTop < 4);

            // topRect spans from cell 0's left to cell 2's right and is one cell high.
            this.topRect.set(((RectF) CollectionsKt.first(this.validRects)).left, ((RectF) CollectionsKt.first(this.validRects)).top, this.validRects.get(2).right, ((RectF) CollectionsKt.first(this.validRects)).bottom);
            iconTop = 0;

            int rightIndex;
            // The right column is five cells flush with the workspace's right edge, stacked from
            // one cell below bounds.bottom. Example: width 1080 and cell 150 give x 930 to 1080
            // and tops at bounds.bottom plus 150 through 750.
            do {
                ++i;
                rightIndex = i;
                RectF itemRect = new RectF();
                itemRect.left = (float) canvasIndex - (float) cellWidth;
                itemRect.top = bounds.bottom + (float) rightIndex * (float) cellWidth;
                itemRect.right = (float) canvasIndex;
                itemRect.bottom = itemRect.top + (float) cellWidth;
                this.validRects.add(itemRect);
            } while (i < 5);

            this.rightRect.set(this.validRects.get(3).left, this.validRects.get(3).top, this.validRects.get(3).right, this.validRects.get(7).bottom);
            // The left column is two cells at x 0, in the same rows as the first two right cells.
            do {
                ++iconTop;
                int left = iconTop;
                RectF leftItemRect = new RectF();
                leftItemRect.left = 0.0F;
                leftItemRect.top = bounds.bottom + (float) left * (float) cellWidth;
                leftItemRect.right = (float) cellWidth;
                leftItemRect.bottom = leftItemRect.top + (float) cellWidth;
                this.validRects.add(leftItemRect);
            } while (iconTop < 2);

            this.leftRect.set(0.0F, this.validRects.get(8).top, this.validRects.get(8).right, this.validRects.get(9).bottom);
        }
    }

    /**
     * A region test needs the whole rectangle inside the region; a null rectangle is in none.
     */
    private final boolean isInTopRect(RectF rectF) {
        return null != rectF ? this.topRect.contains(rectF) : false;
    }

    private final boolean isInLeftRect(RectF rectF) {
        return null != rectF ? this.leftRect.contains(rectF) : false;
    }

    private final boolean isInRightRect(RectF rectF) {
        return null != rectF ? this.rightRect.contains(rectF) : false;
    }

    public final String getRegionName(RectF rectF) {
        // Checks top, then left, then right, and returns null when none of them contains the
        // rectangle.
        return this.isInTopRect(rectF) ? "top" : (this.isInLeftRect(rectF) ? "left" : (this.isInRightRect(rectF) ? "right" : null));
    }
}
