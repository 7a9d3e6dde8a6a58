/*
 * Runs drag-and-drop of camera element icons between a workspace area and a top sheet, drawing a
 * floating copy of the icon above both. startDrag records the element, asks the controller to fill
 * elementBounds with the source's bounds and to hide the source, then adds an enlarged copy that
 * becomes visible once the source is hidden. Each move shifts that copy by the finger delta,
 * updates targetRect or elementBounds according to whether the finger is over the top sheet, and
 * redraws a dashed outline of the current drop spot. On up or cancel, settleDrag either drops into
 * the top sheet, snaps to a free workspace slot, or animates back to elementBounds, and each path
 * removes the copy and clears the drag fields.
 */
package renmera

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.fennomex.camera.base.DensityUtils
import com.fennomex.camera.lite.R

class DragOverlayView(
  context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs) {

  private var root: ElementContainerView? = null
  private var dragController: DragController? = null

  private var sourceView: View? = null
  private var dragView: CameraElementView? = null
  private var dragElement: CameraIconConfig? = null

  private var lastX = 0f
  private var lastY = 0f

  /**
   * Outlines are drawn this far inside their rectangle on every side; if dpToPx gives 16 here, a
   * 100px-wide slot gets a 68px-wide outline (100 - 2 * 16).
   */
  private val insetPx: Float = DensityUtils.dpToPx(context, 8f).toFloat()
  private val radiusPx: Float = DensityUtils.dpToPx(context, 6f).toFloat()
  private val topSheetRadiusPx: Float = DensityUtils.dpToPx(context, 20f).toFloat()
  /**
   * Filled by prepareDrag with the source's bounds; it is where a rejected drop returns to and the
   * outline drawn when there is no target, and moveDrag may replace it with a top-sheet rectangle.
   */
  private val elementBounds = Rect()

  /**
   * Starts as the element's own inTopSheet flag, then each move overwrites it with whether the
   * finger is now over the top sheet.
   */
  private var isMoreElement = false

  /**
   * Non-null only when the latest move over the workspace found a free slot; each move clears it
   * first.
   */
  private var targetRect: RectF? = null

  private val strokePaint = Paint()
  private val fillPaint = Paint()

  init {
    setBackgroundColor(Color.TRANSPARENT)
    initPaints()
  }

  fun bind(root: ElementContainerView, dragController: DragController?) {
    this.root = root
    this.dragController = dragController
  }

  /**
   * Returns false without touching any state when the view carries no element. prepareDrag must
   * run before createDragView, because the copy is placed at elementBounds' top-left corner. The
   * copy is created GONE, and the hideSource callback is what makes it visible.
   */
  fun startDrag(v: CameraElementView): Boolean {
    val element = v.elementInfo ?: return false

    dragController?.reset()

    isMoreElement = element.inTopSheet
    dragElement = element
    sourceView = v
    dragController?.prepareDrag(v, elementBounds)
    dragController?.hideSource(v, true) {
      dragView?.visibility = View.VISIBLE
    }

    createDragView(v, element)
    return true
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    // Draws nothing unless the controller reports an active drag; a missing controller counts as
    // inactive.
    if (dragController?.isDragEnabled() != true) return

    // Outline priority: a free workspace slot first, then the whole top sheet when over it,
    // otherwise the element's original bounds.
    targetRect?.let {
      val left = it.left + insetPx
      val top = it.top + insetPx
      val right = it.right - insetPx
      val bottom = it.bottom - insetPx
      canvas.drawRoundRect(left, top, right, bottom, radiusPx, radiusPx, strokePaint)

    } ?: run {
      if (isMoreElement) {
        // Skips drawing when no top sheet is found among this view's descendants; the top sheet
        // gets both a dashed border and a translucent fill.
        val topSheetRect = findViewById<TopSheetLayout?>(R.id.element_top_sheet)?.getTopSheetRectF() ?: return
        canvas.drawRoundRect(topSheetRect, topSheetRadiusPx, topSheetRadiusPx, strokePaint)
        canvas.drawRoundRect(topSheetRect, topSheetRadiusPx, topSheetRadiusPx, fillPaint)

      } else {
        if (dragElement == null || sourceView == null) return
        val left = elementBounds.left + insetPx
        val top = elementBounds.top + insetPx
        val right = elementBounds.right - insetPx
        val bottom = elementBounds.bottom - insetPx
        canvas.drawRoundRect(left, top, right, bottom, radiusPx, radiusPx, strokePaint)
      }
    }
  }

  /**
   * Moves are consumed only during an active drag. Up and cancel end the drag and still fall
   * through to the default handling.
   */
  override fun onTouchEvent(ev: MotionEvent): Boolean {
    val action = ev.actionMasked
    if (action == MotionEvent.ACTION_MOVE) {
      if (dragController?.isDragEnabled() == true) {
        moveDrag(ev)
        return true
      }
    } else if (action == MotionEvent.ACTION_CANCEL) {
      endDrag()
    } else if (action == MotionEvent.ACTION_UP) {
      endDrag()
    }
    return super.onTouchEvent(ev)
  }

  /**
   * The down position becomes the baseline for the first move delta. Every event is intercepted
   * while the controller reports a drag; without a controller the default decision applies, and
   * any exception from the controller means no interception.
   */
  override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
    when (ev.actionMasked) {
      MotionEvent.ACTION_DOWN -> {
        lastX = ev.x
        lastY = ev.y
      }

      MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> endDrag()
    }
    return try {
      dragController?.isDragEnabled() ?: super.onInterceptTouchEvent(ev)
    } catch (e: Exception) {
      false
    }
  }

  /**
   * The copy is sized like the source, 1.2 times larger, and keeps the source's rotation.
   */
  private fun createDragView(source: View, element: CameraIconConfig) {
    val dragView = CameraElementView(context).apply {
      elementInfo = element
      setIcon(element.currentState)
      visibility = View.GONE
      translationX = elementBounds.left.toFloat()
      translationY = elementBounds.top.toFloat()
      scaleX = 1.2f
      scaleY = 1.2f
      rotation = source.rotation
    }
    addView(dragView, source.width, source.height)
    this.dragView = dragView
  }

  /**
   * Deltas are measured from the previous event, so a jump of 30px between two moves shifts the
   * copy by exactly 30px, whatever the scale.
   */
  private fun moveDrag(event: MotionEvent) {
    targetRect = null

    val dx = event.x - lastX
    val dy = event.y - lastY

    lastX = event.x
    lastY = event.y

    dragView?.let {
      it.translationX += dx
      it.translationY += dy
    }

    // The branch depends on the previous region (isMoreElement) and the current one: staying in
    // the top sheet, leaving it, entering it from the workspace, or staying over the workspace.
    val inTopSheet = findViewById<TopSheetLayout>(R.id.element_top_sheet)?.containsPoint(lastX, lastY) == true
    if (isMoreElement && inTopSheet) {
      // Still inside the top sheet: let it reposition the dragged element
      findViewById<TopSheetLayout>(R.id.element_top_sheet)?.updateTempPosition(dragView, dragElement)

    } else if (isMoreElement && !inTopSheet) {
      // Left the top sheet: restore the drop bounds
      if (dragElement?.inTopSheet == false) {
        // A workspace element leaving the top sheet again takes the top sheet's temporary
        // rectangle as its return bounds, and the workspace is told the element's id, or 0 when
        // there is no element.
        findViewById<TopSheetLayout>(R.id.element_top_sheet)?.getTempDataRect()?.let { tempRect ->
          elementBounds.set(tempRect)
          findViewById<WorkspaceLayout>(R.id.element_workspace)?.tempValidRectElementId = dragElement?.id ?: 0
        }

      } else if (dragElement?.inTopSheet == true) {
        // A top-sheet element outside the sheet returns to its slot there; the bounds are copied
        // only when the left or right edge differs.
        findViewById<TopSheetLayout>(R.id.element_top_sheet)?.getElementRect(dragElement)?.let {
          if (it.left != elementBounds.left || it.right != elementBounds.right) {
            elementBounds.set(it)
          }
        }
      }

    } else if (!isMoreElement && inTopSheet) {
      // Entered the top sheet from the workspace
      if (dragElement?.inTopSheet == false) {
        findViewById<TopSheetLayout>(R.id.element_top_sheet)?.moveTempElementTo(dragView)
      }

    } else {
      // Over the workspace: look for a free slot under the finger
      targetRect = findViewById<WorkspaceLayout>(R.id.element_workspace)?.findValidRectAt(event.x, event.y)

      // A found slot is dropped when the workspace reports the touch as not empty; it is kept when
      // the check passes or no workspace is found.
      if (targetRect != null) {
        if (findViewById<WorkspaceLayout>(R.id.element_workspace)?.isEmptyTouch(event) == false) {
          targetRect = null
        }
      }
    }

    // Storing the current region makes the next move compare against it; postInvalidate redraws
    // the outline for the new target.
    isMoreElement = inTopSheet
    postInvalidate()
  }

  /**
   * Acts only during an active drag, so a second up or cancel reaching here once the controller
   * stops reporting a drag does nothing.
   */
  private fun endDrag() {
    if (dragController?.isDragEnabled() == true) {
      dragController?.endDragSession()
      settleDrag()
      findViewById<WorkspaceLayout>(R.id.element_workspace)?.tempValidRectElementId = 0
    }
  }

  /**
   * Dashed border 2dp wide with dashes and gaps both 4dp long, plus a fill paint used only for the
   * top sheet.
   */
  private fun initPaints() {
    strokePaint.color = Color.parseColor("#66FFFFFF")
    strokePaint.isAntiAlias = true
    strokePaint.style = Paint.Style.STROKE
    strokePaint.strokeWidth = DensityUtils.dpToPx(context, 2f).toFloat()
    val dashLength = DensityUtils.dpToPx(context, 4f).toFloat()
    strokePaint.pathEffect = DashPathEffect(floatArrayOf(dashLength, dashLength), 0f)

    fillPaint.color = Color.parseColor("#1AFFFFFF")
    fillPaint.isAntiAlias = true
    fillPaint.style = Paint.Style.FILL
  }

  /**
   * Over the top sheet the element is dropped there; over the workspace it snaps to the target
   * only when no element already occupies it, otherwise it returns to elementBounds.
   */
  private fun settleDrag() {
    val target = targetRect
    if (isMoreElement) {
      handleMoreDrop()
    } else if (target == null) {
      animateBackToOrigin()
    } else if (findViewById<WorkspaceLayout>(R.id.element_workspace)?.findElementIn(target) == null) {
      animateToViewfinder()
    } else {
      animateBackToOrigin()
    }
  }

  /**
   * Three 200ms animators run together, and only the scale animator's end listener finishes the
   * drop. If the top sheet accepts the element in place of its temporary one, the workspace is
   * rebuilt and the drag completed; otherwise the hidden source is shown again.
   */
  private fun animateBackToOrigin() {
    val dragView = dragView ?: return
    val moveX = ObjectAnimator.ofFloat(
      dragView, "translationX", dragView.translationX, elementBounds.left.toFloat()
    ).apply { duration = 200 }
    val moveY = ObjectAnimator.ofFloat(
      dragView, "translationY", dragView.translationY, elementBounds.top.toFloat()
    ).apply { duration = 200 }

    val scaleDown = ValueAnimator.ofFloat(1.2f, 1.0f).apply {
      duration = 200
      addUpdateListener { applyDragScale(dragView, it) }
    }

    scaleDown.addListener(object : Animator.AnimatorListener {
      override fun onAnimationStart(animation: Animator) = Unit
      override fun onAnimationEnd(animation: Animator) {
        if (findViewById<TopSheetLayout>(R.id.element_top_sheet)?.replaceTempElement(dragElement) == true) {
          findViewById<WorkspaceLayout>(R.id.element_workspace)?.apply {
            rebuildElements()
            requestLayout()
          }
          dragController?.onDragComplete()
        } else {
          sourceView?.visibility = View.VISIBLE
        }
        removeView(this@DragOverlayView.dragView)
        clearState()
      }

      override fun onAnimationCancel(animation: Animator) = Unit
      override fun onAnimationRepeat(animation: Animator) = Unit
    })

    moveX.start()
    moveY.start()
    scaleDown.start()
  }

  /**
   * An element already in the top sheet only has its source shown again. Otherwise it is flagged
   * as a top-sheet element, the workspace is rebuilt without it, and the top sheet swaps its
   * temporary entry for it.
   */
  private fun handleMoreDrop() {
    trackDragEvent("more", null)
    val element = dragElement
    if (element?.inTopSheet == true) {
      sourceView?.visibility = View.VISIBLE
    } else {
      if (element != null) {
        element.inTopSheet = true
      }
      findViewById<WorkspaceLayout>(R.id.element_workspace)?.apply {
        rebuildElements()
        requestLayout()
      }
      findViewById<TopSheetLayout>(R.id.element_top_sheet)?.replaceTempElement(element)
    }

    dragController?.onDragComplete()
    dragView?.let(::removeView)
    clearState()
  }

  /**
   * Returns without animating when either the copy or the target is gone. On finishing, an element
   * from the top sheet gets the new workspace location, group 0 and removal from the top sheet,
   * while a workspace element just moves and its source is shown again; a target inside the top
   * sheet changes neither.
   */
  private fun animateToViewfinder() {
    trackDragEvent("viewfinder", targetRect?.let { findViewById<WorkspaceLayout?>(R.id.element_workspace)?.getRegionName(it) })
    val dragView = dragView ?: return
    val target = targetRect ?: return
    val inTopSheet = findViewById<TopSheetLayout>(R.id.element_top_sheet)?.containsRect(target) == true
    val moveX = ObjectAnimator.ofFloat(
      dragView, "translationX", dragView.translationX, target.left
    ).apply { duration = 200 }
    val moveY = ObjectAnimator.ofFloat(
      dragView, "translationY", dragView.translationY, target.top
    ).apply { duration = 200 }

    val scaleDown = ValueAnimator.ofFloat(1.2f, 1.0f).apply {
      duration = 200
      addUpdateListener { applyDragScaleUpdate(dragView, it) }
    }

    scaleDown.addListener(object : Animator.AnimatorListener {
      override fun onAnimationStart(animation: Animator) = Unit
      override fun onAnimationEnd(animation: Animator) {
        val current = dragElement
        val isTopSheet = current?.inTopSheet == true

        // With no workspace, roundOut gives the smallest integer rectangle enclosing the target,
        // so 10.4..20.6 becomes 10..21.
        val bounds = findViewById<WorkspaceLayout>(R.id.element_workspace)?.toOffsetRect(target) ?: Rect().apply {
          target.roundOut(this)
        }
        if (isTopSheet && !inTopSheet) {
          current?.location?.set(bounds)
          current?.group = 0
          current?.inTopSheet = false
          findViewById<WorkspaceLayout>(R.id.element_workspace)?.apply {
            rebuildElements()
            requestLayout()
          }
          findViewById<TopSheetLayout>(R.id.element_top_sheet)?.removeElement(current)

        } else if (!isTopSheet && !inTopSheet) {
          current?.location?.set(bounds)
          current?.inTopSheet = false

          findViewById<WorkspaceLayout>(R.id.element_workspace)?.requestLayout()
          sourceView?.visibility = View.VISIBLE
          findViewById<TopSheetLayout>(R.id.element_top_sheet)?.removeTempElement()
        }

        removeView(this@DragOverlayView.dragView)
        clearState()
        dragController?.onDragComplete()
      }

      override fun onAnimationCancel(animation: Animator) = Unit
      override fun onAnimationRepeat(animation: Animator) = Unit
    })

    moveX.start()
    moveY.start()
    scaleDown.start()
  }

  /**
   * sourceView, elementBounds and the last touch position are left as they are; startDrag and the
   * next down event overwrite them.
   */
  private fun clearState() {
    dragElement = null
    dragView = null
    targetRect = null
    isMoreElement = false
  }

  companion object {
    private fun setUniformScale(view: View, scale: Float) {
      view.scaleX = scale
      view.scaleY = scale
    }

    private fun applyDragScale(dragView: View, animator: ValueAnimator) {
      setUniformScale(dragView, animator.animatedValue as Float)
    }

    private fun applyDragScaleUpdate(dragView: View, animator: ValueAnimator) {
      setUniformScale(dragView, animator.animatedValue as Float)
    }
  }

  /**
   * The third value reports where the element currently belongs, so calling this before the
   * element's flag changes logs where it started.
   */
  private fun trackDragEvent(element: String, area: String?) {
    StatEvents.logClickEvent(
      "drag_icon", element, if (dragElement?.inTopSheet == true) "more" else "viewfinder", area,
      dragElement?.iconName, null, null, null, null, null, "camera_page", null, null, null, null, null, null
    )
  }
}
