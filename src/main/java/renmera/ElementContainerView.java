/*
 * Hosts the camera's element controls: a top sheet, a workspace used as the bottom sheet, and a
 * drag layer, all sharing one DragController created in the constructor. Clicks on
 * CameraElementView children are throttled, reset the drag state and are routed by element id.
 * Some ids only call a CameraActionListener method. Others first advance the element's icon state,
 * redraw it in whichever sheet holds it and save all states. Long presses start a drag only while
 * the top sheet is expanded. The expanded flag drives toggleTopSheet, which opens and closes the
 * two sheets in opposite orders.
 */
package renmera;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kotlin.Unit;

import org.json.JSONException;

import com.fennomex.camera.base.DensityUtils;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ClickUtils;

public final class ElementContainerView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {
    private DragController manager;
    private DragOverlayView dragLayer;
    private TopSheetLayout topSheet;
    private WorkspaceLayout bottomSheet;
    private TextView continueShootTip;
    private View topSheetBg;
    private CameraActionListener listener;
    /**
     * True while the top sheet is open. toggleTopSheet flips it, and back handling, long presses
     * and several click handlers check it.
     */
    private boolean expanded;
    /**
     * Screen y of this view's top edge, set after inflation; it stays 0 until a nonzero top is
     * read.
     */
    private int topOffset;

    public ElementContainerView(Context context, AttributeSet attrs) throws JSONException {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_camera_element_container, (ViewGroup) this);
        // The controller must exist before layoutElements, which passes the element size to it,
        // and before the sheets and drag layer are bound to it.
        this.manager = new DragController(this);
        layoutElements();
        DragOverlayView dragLayerView = findViewById(R.id.element_drag_layer);
        this.dragLayer = dragLayerView instanceof DragOverlayView ? dragLayerView : null;
        // Each child is bound only if the layout contains it. Otherwise its field stays null, and
        // every later use is skipped by a null check.
        if (dragLayerView instanceof DragOverlayView) {
            DragOverlayView it = dragLayerView;
            it.bind(this, this.manager);
        }
        TopSheetLayout topSheetView = findViewById(R.id.element_top_sheet);
        this.topSheet = topSheetView instanceof TopSheetLayout ? topSheetView : null;
        if (topSheetView instanceof TopSheetLayout) {
            TopSheetLayout it2 = topSheetView;
            it2.setup(this.manager);
            it2.setElementClickListener(this);
            it2.setElementLongClickListener(this);
        }
        View topSheetBgView = findViewById(R.id.view_top_sheet_bg);
        if (topSheetBgView != null) {
            // The background behind the top sheet takes the height of the sheet's area
            ViewGroup.LayoutParams layoutParams = topSheetBgView.getLayoutParams();
            TopSheetLayout topSheetLayout = this.topSheet;
            RectF topSheetRect = topSheetLayout == null ? null : topSheetLayout.getTopSheetRectF();
            layoutParams.height = topSheetRect == null ? 0 : (int) topSheetRect.height();
        }
        this.topSheetBg = topSheetBgView;
        WorkspaceLayout bottomSheetView = findViewById(R.id.element_workspace);
        if (bottomSheetView instanceof WorkspaceLayout) {
            WorkspaceLayout it3 = bottomSheetView;
            DragController elementManager = this.manager;
            TopSheetLayout topSheetLayout = this.topSheet;
            // The workspace receives the top sheet's rectangle, or null when there is no top
            // sheet.
            it3.setup(elementManager, topSheetLayout == null ? null : topSheetLayout.getTopSheetRectF());
            it3.setElementClickListener(this);
            it3.setElementLongClickListener(this);
        }
        this.bottomSheet = bottomSheetView instanceof WorkspaceLayout ? bottomSheetView : null;
        this.continueShootTip = (TextView) findViewById(R.id.tv_continue_shoot_tip);
    }

    // Icon state of the first element with the given id, or 0 when there is none
    public final int getValueById(int id) {
        DragController manager2 = this.manager;
        CameraIconConfig found = null;
        if (manager2 != null) {
            ArrayList<CameraIconConfig> elements = manager2.getElements();
            if (elements != null) {
                for (CameraIconConfig element : elements) {
                    if (element.getId() == id) {
                        found = element;
                        break;
                    }
                }
            }
        }
        return found != null ? found.getIconState() : 0;
    }

    public final void setElementClickListener(CameraActionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false when the press was used to collapse the expanded top sheet. Returns true when
     * nothing was done, leaving the press to the caller.
     */
    public final boolean consumeBackPress() {
        if (this.expanded) {
            toggleTopSheet();
            return false;
        }
        return true;
    }

    public final void setTopSheetVisible(boolean visible) {
        TopSheetLayout topSheetLayout = this.topSheet;
        if (topSheetLayout == null) {
            return;
        }
        topSheetLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Both sheets get the same previous/current pair. The continuous shooting tip is then rotated
     * from previous to current over 300 ms; for example, 0 to 90 turns it a quarter turn.
     */
    public final void updateProgress(float previous, float current) {
        TopSheetLayout topSheetLayout = this.topSheet;
        if (topSheetLayout != null) {
            topSheetLayout.updateItemProgress(previous, current);
        }
        WorkspaceLayout bottomSheetLayout = this.bottomSheet;
        if (bottomSheetLayout != null) {
            bottomSheetLayout.offsetChildren(previous, current);
        }
        TextView textView = this.continueShootTip;
        if (textView == null) {
            return;
        }
        ObjectAnimator rotation = ObjectAnimator.ofFloat(textView, "rotation", new float[]{previous, current});
        rotation.setDuration(300L);
        rotation.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DragController manager2 = this.manager;
        if (manager2 == null) {
            return;
        }
        // Persists element states when the container leaves the window, in addition to the save
        // made after each state change in applyElementState.
        manager2.saveElementStates();
    }

    // Five elements per row with four 20dp gaps between them
    private final void layoutElements() throws JSONException {
        // Example: with a 1080 px wide screen and 20 dp equal to 60 px, the element width is (1080
        // - 4 * 60) / 5 = 168 px, passed to the controller together with the screen width.
        int width = (int) ScreenUtils.getScreenWidth(getContext());
        Context context = getContext();
        float contentWidth = (width - DensityUtils.dp2px(context, 20.0f) * 4) / 5;
        DragController manager2 = this.manager;
        if (manager2 == null) {
            return;
        }
        manager2.setSize(width, (int) contentWidth);
    }

    @Override
    public boolean onLongClick(View v) {
        CameraIconConfig elementInfo;
        boolean isCameraElementView = v instanceof CameraElementView;
        CameraElementView draggedView = null;
        CameraElementView element = isCameraElementView ? (CameraElementView) v : null;
        // Only a CameraElementView carrying element info can be dragged. Anything else returns
        // false, so the long press is not consumed.
        if (element != null && (elementInfo = element.getElementInfo()) != null) {
            draggedView = (CameraElementView) v;
        } else {
            elementInfo = null;
        }
        if (elementInfo == null) {
            return false;
        }
        // Dragging is allowed only in the expanded state and never for locked elements.
        if (!this.expanded || elementInfo.getLock()) {
            return false;
        }
        DragOverlayView dragLayerView = this.dragLayer;
        if (dragLayerView == null) {
            return false;
        }
        return dragLayerView.startDrag(draggedView);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped whenever ClickUtils.isClickAllowed(1000L) rejects them.
        if (!ClickUtils.isClickAllowed(1000L)) {
            return;
        }
        boolean isCameraElementView = v instanceof CameraElementView;
        CameraIconConfig elementInfo = null;
        CameraElementView element = isCameraElementView ? (CameraElementView) v : null;
        if (element != null) {
            elementInfo = element.getElementInfo();
        }
        if (elementInfo == null) {
            return;
        }
        DragController manager2 = this.manager;
        if (manager2 != null) {
            // Each valid element click first resets the controller's drag state for the clicked
            // view, before its id is dispatched.
            DragController.resetDragState(manager2, v, false, null, 6, null);
        }
        // Ids without a case are ignored. 20001 and 20010 only call the listener, and 20002
        // toggles the top sheet. 20004 and 20009 close an expanded top sheet before calling the
        // listener. The remaining ids advance the element's state first.
        switch (elementInfo.getId()) {
            case 20001:
                CameraActionListener clickListener = this.listener;
                if (clickListener == null) {
                    return;
                }
                clickListener.onReset();
                return;
            case 20002:
                toggleTopSheet();
                return;
            case 20003:
                handleItemAction(elementInfo);
                return;
            case 20004:
                onSecondaryAction();
                return;
            case 20005:
                handleFlagAction(elementInfo);
                return;
            case 20006:
                handleCountAction(elementInfo);
                return;
            case 20007:
                handleValueAction(elementInfo);
                return;
            case 20008:
                handleToggleAction(elementInfo);
                return;
            case 20009:
                onCollapseAction();
                return;
            case 20010:
                onLastAction();
                return;
            case 20011:
                handleHintAction(elementInfo);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Posting defers reading the on-screen position until after inflation has finished and the
        // view can be positioned.
        post(() -> updateTopOffset(this));
    }

    private static final void updateTopOffset(ElementContainerView container) {
        Rect rect = new Rect();
        container.getGlobalVisibleRect(rect);
        // A top of 0 is treated as not yet positioned, so in that case neither the controller nor
        // topOffset is updated.
        if (rect.top != 0) {
            DragController manager2 = container.manager;
            if (manager2 != null) {
                manager2.setTopOffset(rect.top);
            }
            container.topOffset = rect.top;
        }
    }

    private final void onCollapseAction() {
        if (this.expanded) {
            toggleTopSheet();
        }
        CameraActionListener clickListener = this.listener;
        if (clickListener == null) {
            return;
        }
        clickListener.onPreviewStop();
    }

    private final void onSecondaryAction() {
        if (this.expanded) {
            toggleTopSheet();
        }
        CameraActionListener clickListener = this.listener;
        if (clickListener == null) {
            return;
        }
        clickListener.onPreviewStart();
    }

    private final void handleItemAction(CameraIconConfig element) {
        applyElementState(element);
        CameraActionListener clickListener = this.listener;
        if (clickListener == null) {
            return;
        }
        clickListener.onShutter();
    }

    private final void handleToggleAction(CameraIconConfig element) {
        int newIndex = applyElementState(element);
        CameraActionListener clickListener = this.listener;
        if (clickListener == null) {
            return;
        }
        // The new state index is reported as a boolean: index 1 means on, and any other index
        // means off.
        clickListener.onGridToggled(newIndex == 1);
    }

    private final void handleValueAction(CameraIconConfig element) {
        int newIndex = applyElementState(element);
        CameraActionListener clickListener = this.listener;
        if (clickListener == null) {
            return;
        }
        clickListener.onRatioChanged(newIndex);
    }

    private final void handleCountAction(CameraIconConfig element) {
        int newIndex = applyElementState(element);
        CameraActionListener clickListener = this.listener;
        if (clickListener == null) {
            return;
        }
        clickListener.onModeChanged(newIndex);
    }

    private final void handleFlagAction(CameraIconConfig element) {
        int newIndex = applyElementState(element);
        CameraActionListener clickListener = this.listener;
        if (clickListener == null) {
            return;
        }
        clickListener.onFlashToggled(newIndex == 1);
    }

    /**
     * Does nothing when there is no top sheet or it gives no rectangle. The listener learns the
     * new state and the sheet height before any animation starts.
     */
    private final void toggleTopSheet() {
        TopSheetLayout topSheetLayout = this.topSheet;
        RectF topSheetRect = topSheetLayout == null ? null : topSheetLayout.getTopSheetRectF();
        if (topSheetRect == null) {
            return;
        }
        boolean newState = !this.expanded;
        CameraActionListener clickListener = this.listener;
        if (clickListener != null) {
            clickListener.onFilterChanged(newState, (int) topSheetRect.height());
        }
        // Opening waits for the bottom sheet to move by the sheet height before showing the top
        // sheet and its background. Closing hides those at once, then animates the bottom sheet
        // back by the same height.
        if (newState) {
            WorkspaceLayout bottomSheetLayout = this.bottomSheet;
            if (bottomSheetLayout != null) {
                // Once the bottom sheet has moved, the top sheet and its background are shown
                bottomSheetLayout.animateAddButtonHide(topSheetRect.height(), () -> {
                    TopSheetLayout expandedTopSheet = this.topSheet;
                    if (expandedTopSheet != null) {
                        expandedTopSheet.show();
                    }
                    View background = this.topSheetBg;
                    if (background != null) {
                        background.setVisibility(View.VISIBLE);
                    }
                    return Unit.INSTANCE;
                });
            }
        } else {
            TopSheetLayout topSheetLayout2 = this.topSheet;
            if (topSheetLayout2 != null) {
                topSheetLayout2.hide();
            }
            View view = this.topSheetBg;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            WorkspaceLayout bottomSheetLayout2 = this.bottomSheet;
            if (bottomSheetLayout2 != null) {
                bottomSheetLayout2.animateAddButtonShow(topSheetRect.height());
            }
        }
        // The flag flips immediately, before the opening animation's callback runs, so a second
        // toggle during that animation already takes the closing path.
        this.expanded = newState;
    }

    private final void onLastAction() {
        CameraActionListener clickListener = this.listener;
        if (clickListener == null) {
            return;
        }
        clickListener.onRelease();
    }

    private final void handleHintAction(CameraIconConfig element) {
        // The tip is shown before the state advances. showHintLabel shows it only while the shared
        // hint state is still enabled.
        showHintLabel();
        int newState = applyElementState(element);
        CameraActionListener clickListener = this.listener;
        if (clickListener == null) {
            return;
        }
        clickListener.onTimerChanged(newState);
    }

    // Shows the continuous shooting tip only once and hides it after three seconds
    private final void showHintLabel() {
        if (!DragController.hintState.isEnabled()) {
            return;
        }
        TextView textView = this.continueShootTip;
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
        }
        // hintState lives on DragController, not on this view. It is disabled before the delayed
        // hide, so repeated presses never post a second hide.
        DragController.hintState.setEnabled(false);
        postDelayed(() -> hideContinueShootTip(this), 3000L);
    }

    private static final void hideContinueShootTip(ElementContainerView container) {
        TextView textView = container.continueShootTip;
        if (textView == null) {
            return;
        }
        textView.setVisibility(View.GONE);
    }

    /**
     * Advances the element to getNextStateIndex and redraws it in the sheet that holds it, chosen
     * by getInTopSheet. It then saves all states and returns the new index for the caller to
     * report.
     */
    private final int applyElementState(CameraIconConfig element) {
        int newIndex = element.getNextStateIndex();
        element.setIconState(newIndex);
        if (element.getInTopSheet()) {
            TopSheetLayout topSheetLayout = this.topSheet;
            if (topSheetLayout != null) {
                topSheetLayout.refreshElement(element);
            }
        } else {
            WorkspaceLayout bottomSheetLayout = this.bottomSheet;
            if (bottomSheetLayout != null) {
                bottomSheetLayout.updateElementIcon(element);
            }
        }
        DragController elementManager = this.manager;
        if (elementManager != null) {
            elementManager.saveElementStates();
        }
        return newIndex;
    }
}
