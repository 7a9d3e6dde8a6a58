/*
 * Draws a crop window over an ImageView's displayed bitmap, lets the user drag its corners, and
 * cuts the chosen region out of the listener's current image. The window's four edges live in the
 * shared CropEdge coordinates. setFixedAspectRatio and setAspectRatio seed those edges from the
 * bitmap's on-screen bounds. Touch events then move them through selectHandle, moveHandle and
 * releaseHandle, and onDraw paints from them. cropImage undoes the image matrix to get drawable
 * pixels, rescales them to source-image pixels, and reports a bitmap or a failure message through
 * EditResultListener.
 */
package com.belsaren.picku.gallery.widget.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.belsaren.picku.free.model.AspectRatio
import com.belsaren.picku.gallery.R
import com.fennomex.camera.lite.utils.HandleHitTester
import renmera.CropEdge
import renmera.HandleType
import renmera.PhotoView
import kotlin.math.roundToInt

class CropView(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {

    companion object {
        // Identifies the corner handle that is drawn enlarged while pressed.
        private const val CORNER_NONE = -1
        /**
         * selectHandle assigns these same values as the literals 1 to 4, so the two must stay in
         * step.
         */
        private const val CORNER_TOP_LEFT = 1
        private const val CORNER_TOP_RIGHT = 2
        private const val CORNER_BOTTOM_LEFT = 3
        private const val CORNER_BOTTOM_RIGHT = 4
    }

    /**
     * Its drawable and imageMatrix define where the bitmap sits on screen. While it is null,
     * getBitmapRect returns an empty rect and getCroppedImage returns null.
     */
    var mImageView: ImageView? = null
    /**
     * Supplies the full-size image to crop and receives either onCropped or onCropFailed.
     */
    var mIAlbumEditResultListener: EditResultListener? = null
    /**
     * Chooses between fitToAspectRatio and full-bounds placement, and between the ratio-keeping
     * and free handle updates.
     */
    private var fixedAspectRatio: Boolean = false

    // Indicates the handle that is currently being dragged or null if no handle is being dragged.
    private var dragHandle: HandleType? = null
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, even when no handle was hit;
     * guidelines are drawn only while it is set.
     */
    private var dragging: Boolean = false

    private val cornerRadius = resources.getDimension(R.dimen.corner_radius)
    private val borderPaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = resources.getDimension(R.dimen.crop_border_thickness)
        color = ContextCompat.getColor(context, R.color.white_translucent)
    }
    private val guidelinePaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = resources.getDimension(R.dimen.crop_guideline_thickness)
        color = ContextCompat.getColor(context, R.color.white_translucent)
    }
    private val cornerPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        strokeWidth = resources.getDimension(R.dimen.corner_thickness)
        color = ContextCompat.getColor(context, R.color.corner)
        setShadowLayer(
            resources.getDimension(R.dimen.corner_thickness_shadow),
            resources.getDimension(R.dimen.corner_thickness_shadow_move),
            resources.getDimension(R.dimen.corner_thickness_shadow_move),
            ContextCompat.getColor(context, R.color.black_translucent)
        )
    }
    private val overlayPaint = Paint().apply {
        style = Paint.Style.FILL
        strokeWidth = resources.getDimension(R.dimen.corner_thickness)
        color = ContextCompat.getColor(context, R.color.black_translucent)
    }
    /**
     * Hit radius passed to findPressedHandle when deciding which handle a press lands on.
     */
    private val targetRadius = resources.getDimension(R.dimen.target_radius)

    private val snapRadius = resources.getDimension(R.dimen.snap_radius)

    /**
     * The bounds of the displayed bitmap within this view.
     */
    private var cropRect = RectF()
    /**
     * Filled once at press time and added to every move point, so the handle keeps its initial
     * distance from the finger instead of jumping under it.
     */
    private val touchOffset = PointF()
    private var aspectX = 1
    private var aspectY = 1
    /**
     * Index of the corner drawn enlarged; reset to CORNER_NONE when the finger lifts.
     */
    private var activeHandleIndex = CORNER_NONE

    /**
     * getCroppedImage gives an origin plus a width and height in displayed-drawable pixels, and
     * each is scaled by source size over drawable size. A missing drawable, a non-bitmap drawable,
     * or a region outside the source throws an Exception and is reported with the crop_min
     * message. OutOfMemoryError is not an Exception, so only the inner catch sees it.
     */
    fun cropImage() {
        try {
            val srect = getCroppedImage() ?: return
            val src = mIAlbumEditResultListener?.getCurrentImage() ?: return
            val ytimes = src.height
            val xtimes = src.width
            val drawable =
                mImageView?.drawable?.current ?: throw NullPointerException("null cannot be cast to non-null type android.graphics.drawable.BitmapDrawable")
            val drawablebt = (drawable as BitmapDrawable).bitmap
            val d_height = drawablebt.height
            val d_width = drawablebt.width
            // Integer math multiplies before dividing, which keeps precision. For example, left
            // 100 with a 1000-wide drawable and a 2000-wide source gives x = 100*2000/1000 = 200.
            val y = srect.top * ytimes / d_height
            val x = srect.left * xtimes / d_width
            val width = srect.right * xtimes / d_width
            val height = srect.bottom * ytimes / d_height
            val out_bmp: Bitmap = try {
                // Bitmap.createBitmap throws IllegalArgumentException when the region has zero
                // size or runs past the source, which lands in the outer catch.
                Bitmap.createBitmap(src, x, y, width, height)
            } catch (e: OutOfMemoryError) {
                // On out-of-memory an RGB_565 attempt is made, low memory is reported only when it
                // also fails, and otherwise the RGB_565 copy is passed to onCropped.
                val rgbCopy = createRgbCopy(width, height, src, x, y)
                if (rgbCopy == null) {
                    mIAlbumEditResultListener?.onCropFailed(context.getString(R.string.low_memory_warning))
                } else {
                    mIAlbumEditResultListener?.onCropped(rgbCopy)
                }
                return
            }

            mIAlbumEditResultListener?.onCropped(out_bmp)
        } catch (e: Exception) {
            mIAlbumEditResultListener?.onCropFailed(context.getString(R.string.crop_min))
        }
    }

    /**
     * Draws the bitmap at (x, y) into a new RGB_565 bitmap of the given size.
     */
    private fun createRgbCopy(width: Int, height: Int, original_src: Bitmap, x: Int, y: Int): Bitmap? {
        // Drawing the source at (-x, -y) shifts it so the pixel at (x, y) lands at the new
        // bitmap's origin, and anything beyond width and height is clipped.
        return try {
            val result = try {
                Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
                // Returns null from createRgbCopy itself, which cropImage turns into the
                // low-memory failure.
                return null
            }
            try {
                Canvas(result).drawBitmap(original_src, -x.toFloat(), -y.toFloat(), null)
                result
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
                result
            } catch (e: Throwable) {
                result
            }

        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Maps the crop window from view coordinates to drawable pixels by undoing the matrix's
     * translation and scale. Only the scale and translate entries are read. Example: LEFT 150,
     * translate 50 and scale 0.5 give x = (150-50)/0.5 = 200.
     */
    private fun getCroppedImage(): Rect? {
        val drawable = mImageView?.drawable ?: return null

        val matrixValues = FloatArray(9)
        val imageView = mImageView
        if (imageView is PhotoView) {
            imageView.imageMatrix.getValues(matrixValues)
        } else if (imageView != null) {
            imageView.imageMatrix?.getValues(matrixValues)
        }

        val scalex = matrixValues[Matrix.MSCALE_X]
        val scaley = matrixValues[Matrix.MSCALE_Y]
        //移动的平移量
        var transferx = matrixValues[Matrix.MTRANS_X]
        var transfery = matrixValues[Matrix.MTRANS_Y]

        // Throws ClassCastException for a non-bitmap drawable, which cropImage catches as a crop
        // failure.
        val bitmap = (drawable.current as BitmapDrawable).bitmap

        val x = (-transferx + CropEdge.LEFT.getCoordinate()) / scalex
        val y = (-transfery + CropEdge.TOP.getCoordinate()) / scaley
        // Capping at bitmap size minus origin keeps the region from reaching past the bitmap's
        // right or bottom side.
        val right = (CropEdge.getWidth() / scalex).coerceAtMost(bitmap.width - x)
        val bottom = (CropEdge.getHeight() / scaley).coerceAtMost(bitmap.height - y)

        // The right and bottom slots carry the width and height, not edge coordinates, which is
        // how cropImage reads them; toInt truncates.
        return Rect(x.toInt(), y.toInt(), right.toInt(), bottom.toInt())
    }

    /**
     * Resets the crop window to the current on-screen bitmap bounds. invalidate only schedules a
     * redraw, so the edges set below are what gets drawn.
     */
    fun setFixedAspectRatio(fixedAspectRatio: Boolean) {
        this.fixedAspectRatio = fixedAspectRatio
        invalidate()
        requestLayout()
        cropRect = getBitmapRect()
        updateCropBounds(cropRect)
    }

    /**
     * The displayed image spans from the matrix translation to translation plus intrinsic size
     * times scale, clamped to this view. Example: intrinsic width 1000, scale 0.5, translate -20
     * and view width 400 give left 0 and right min(480, 400) = 400. The last two RectF arguments
     * are right and bottom coordinates.
     */
    private fun getBitmapRect(): RectF {
        val drawable = mImageView?.drawable ?: return RectF()
        val matrixValues = FloatArray(9)
        val imageView = mImageView
        if (imageView is PhotoView) {
            imageView.imageMatrix.getValues(matrixValues)
        } else if (imageView != null) {
            imageView.imageMatrix?.getValues(matrixValues)
        }
        val scalex = matrixValues[Matrix.MSCALE_X]
        val scaley = matrixValues[Matrix.MSCALE_Y]
        val transferx = matrixValues[Matrix.MTRANS_X]
        val transfery = matrixValues[Matrix.MTRANS_Y]

        val url = drawable.intrinsicWidth
        val uhei = drawable.intrinsicHeight

        val imgWidth = (url * scalex).roundToInt()
        val imgHeight = (uhei * scaley).roundToInt()

        val x = transferx.coerceAtLeast(0f)
        val y = transfery.coerceAtLeast(0f)
        val width = (transferx + imgWidth).coerceAtMost(this.width.toFloat())
        val height = (transfery + imgHeight).coerceAtMost(this.height.toFloat())

        return RectF(x, y, width, height)
    }

    private fun updateCropBounds(bounds: RectF) {
        if (fixedAspectRatio) {
            fitToAspectRatio(bounds)
        } else {
            // The offsets are multiplied by zero, so the window fills the bounds exactly; the same
            // holds in fitToAspectRatio.
            val offset = bounds.width() * 0f
            val offy = bounds.height() * 0f
            CropEdge.LEFT.setCoordinate(bounds.left + offset)
            CropEdge.TOP.setCoordinate(bounds.top + offy)
            CropEdge.RIGHT.setCoordinate(bounds.right - offset)
            CropEdge.BOTTOM.setCoordinate(bounds.bottom - offy)
        }
    }

    /**
     * Keeps the full height and centers a narrower window horizontally when AspectRatio reports
     * the bounds as wider than the target. Otherwise it keeps the full width and centers a shorter
     * window vertically.
     */
    private fun fitToAspectRatio(bounds: RectF) {
        if (AspectRatio.calculateAspectRatio(bounds) > getTargetAspectRatio()) {
            // Image is too wide relative to height.
            val cropWidth = AspectRatio.calculateWidth(bounds.height(), getTargetAspectRatio())
            val offset = cropWidth * 0f
            val offy = bounds.height() * 0f
            CropEdge.LEFT.setCoordinate(bounds.centerX() - (cropWidth / 2f) + offset)
            CropEdge.TOP.setCoordinate(bounds.top + offy)
            CropEdge.RIGHT.setCoordinate(bounds.centerX() + (cropWidth / 2f) - offset)
            CropEdge.BOTTOM.setCoordinate(bounds.bottom - offy)
        } else {
            // Image is too tall relative to width.
            val cropHeight = AspectRatio.calculateHeight(bounds.width(), getTargetAspectRatio())
            val offset = bounds.width() * 0f
            val offy = cropHeight * 0f
            CropEdge.LEFT.setCoordinate(bounds.left + offset)
            CropEdge.TOP.setCoordinate(bounds.centerY() - (cropHeight / 2f) + offy)
            CropEdge.RIGHT.setCoordinate(bounds.right - offset)
            CropEdge.BOTTOM.setCoordinate(bounds.centerY() + (cropHeight / 2f) - offy)
        }
    }

    /**
     * Sets the aspect ratio for the crop window.
     */
    fun setAspectRatio(x: Int, y: Int) {
        // Rejecting zero also keeps getTargetAspectRatio from dividing by zero.
        require(!(x <= 0 || y <= 0)) { "Cannot set aspect ratio value to a number less than or equal to 0." }
        this.aspectX = x
        this.aspectY = y
        // When the ratio is not fixed, the values are only stored and take effect once
        // setFixedAspectRatio(true) runs.
        if (fixedAspectRatio) {
            invalidate()
            requestLayout()
            cropRect = getBitmapRect()
            updateCropBounds(cropRect)
        }
    }

    private fun getTargetAspectRatio(): Float {
        // Float division, so 16:9 yields about 1.78 rather than an integer 1.
        return aspectX.toFloat() / aspectY
    }

    /**
     * Order matters: the dim overlay goes first, and the guidelines, border and corners are
     * painted on top of it.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas ?: return
        drawOverlay(canvas)
        drawGuidelines(canvas)
        drawBorder(canvas)
        drawCorners(canvas)
    }

    /**
     * Dims cropRect outside the window with four rectangles: full-width bands above and below,
     * then left and right strips between top and bottom. The +1 on the right edge extends the
     * bands by one pixel. cropRect changes only when the aspect settings recompute it.
     */
    private fun drawOverlay(canvas: Canvas) {
        val bounds = cropRect
        val left: Float = CropEdge.LEFT.getCoordinate()
        val top: Float = CropEdge.TOP.getCoordinate()
        val right: Float = CropEdge.RIGHT.getCoordinate()
        val bottom: Float = CropEdge.BOTTOM.getCoordinate()
        canvas.drawRect(bounds.left, bounds.top, bounds.right + 1f, top, overlayPaint)
        canvas.drawRect(bounds.left, bottom, bounds.right.plus(1f), bounds.bottom, overlayPaint)
        canvas.drawRect(bounds.left, top, left, bottom, overlayPaint)
        canvas.drawRect(right, top, bounds.right + 1f, bottom, overlayPaint)
    }

    /**
     * Rule-of-thirds lines, drawn only during a drag. A window at left 60 that is 300 wide gets
     * vertical lines at 160 and 260.
     */
    private fun drawGuidelines(canvas: Canvas) {
        if (!dragging) return
        val left: Float = CropEdge.LEFT.getCoordinate()
        val top: Float = CropEdge.TOP.getCoordinate()
        val right: Float = CropEdge.RIGHT.getCoordinate()
        val bottom: Float = CropEdge.BOTTOM.getCoordinate()
        val oneThirdCropWidth = CropEdge.getWidth() / 3f
        val x1 = left + oneThirdCropWidth
        canvas.drawLine(x1, top, x1, bottom, guidelinePaint)
        val x2 = right - oneThirdCropWidth
        canvas.drawLine(x2, top, x2, bottom, guidelinePaint)
        val oneThirdCropHeight = CropEdge.getHeight() / 3f
        val y1 = top + oneThirdCropHeight
        canvas.drawLine(left, y1, right, y1, guidelinePaint)
        val y2 = bottom - oneThirdCropHeight
        canvas.drawLine(left, y2, right, y2, guidelinePaint)
    }

    private fun drawBorder(canvas: Canvas) {
        canvas.drawRect(
            CropEdge.LEFT.getCoordinate(),
            CropEdge.TOP.getCoordinate(),
            CropEdge.RIGHT.getCoordinate(),
            CropEdge.BOTTOM.getCoordinate(),
            borderPaint
        )
    }

    private fun drawCorners(canvas: Canvas) {
        val left = CropEdge.LEFT.getCoordinate()
        val top = CropEdge.TOP.getCoordinate()
        val right = CropEdge.RIGHT.getCoordinate()
        val bottom = CropEdge.BOTTOM.getCoordinate()
        // Each corner circle grows to 2.5 times the radius while it is the pressed handle.
        canvas.drawCircle(
            left,
            top,
            if (activeHandleIndex == CORNER_TOP_LEFT) cornerRadius.times(2.5f) else cornerRadius,
            cornerPaint
        )
        canvas.drawCircle(
            right,
            top,
            if (activeHandleIndex == CORNER_TOP_RIGHT) cornerRadius.times(2.5f) else cornerRadius,
            cornerPaint
        )
        canvas.drawCircle(
            left,
            bottom,
            if (activeHandleIndex == CORNER_BOTTOM_LEFT) cornerRadius.times(2.5f) else cornerRadius,
            cornerPaint
        )
        canvas.drawCircle(
            right,
            bottom,
            if (activeHandleIndex == CORNER_BOTTOM_RIGHT) cornerRadius.times(2.5f) else cornerRadius,
            cornerPaint
        )
    }

    /**
     * Returning true on ACTION_DOWN is what lets this view receive the following MOVE and UP
     * events.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return super.onTouchEvent(event)
        if (!isEnabled) {
            return super.onTouchEvent(event)
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                dragging = true
                selectHandle(event.x, event.y)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                moveHandle(event.x, event.y)
                // Stops the parent, such as a scrolling container, from stealing the gesture once
                // a drag moves.
                parent.requestDisallowInterceptTouchEvent(true)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Clearing dragging and the active corner before releaseHandle means the redraw it
                // triggers hides the guidelines and shrinks the corner.
                dragging = false
                activeHandleIndex = CORNER_NONE
                releaseHandle()
                return true
            }
            else -> {
                return super.onTouchEvent(event)
            }
        }
    }

    private fun selectHandle(x: Float, y: Float) {
        val left: Float = CropEdge.LEFT.getCoordinate()
        val top: Float = CropEdge.TOP.getCoordinate()
        val right: Float = CropEdge.RIGHT.getCoordinate()
        val bottom: Float = CropEdge.BOTTOM.getCoordinate()
        // A null result means the press missed every handle, so later moves are ignored.
        dragHandle = HandleHitTester.findPressedHandle(x, y, left, top, right, bottom, targetRadius)
        // Only the four corner types map to an enlarged circle; any other handle type gets -1.
        activeHandleIndex = when (dragHandle) {
            HandleType.TOP_LEFT -> 1
            HandleType.TOP_RIGHT -> 2
            HandleType.BOTTOM_LEFT -> 3
            HandleType.BOTTOM_RIGHT -> 4
            else -> -1
        }
        // The offset is computed and a redraw requested only when a handle was actually hit.
        dragHandle?.let {
            HandleHitTester.computeTouchOffset(it, x, y, left, top, right, bottom, touchOffset)
            invalidate()
        }
    }

    /**
     * Redraws only when a handle was being dragged, which avoids needless invalidation on taps
     * that hit nothing.
     */
    private fun releaseHandle() {
        if (dragHandle != null) {
            dragHandle = null
            invalidate()
        }
    }

    /**
     * Applies the finger position plus the stored offset to the dragged handle, passing cropRect
     * as the bitmap bounds and snapRadius. In fixed mode it also passes the target ratio.
     */
    private fun moveHandle(x: Float, y: Float) {
        if (dragHandle == null) return
        val offsetX = x + touchOffset.x
        val offsetY = y + touchOffset.y
        if (fixedAspectRatio) {
            dragHandle?.updateCropWindowKeepingRatio(offsetX, offsetY, getTargetAspectRatio(), cropRect, snapRadius)
        } else {
            dragHandle?.updateCropWindow(offsetX, offsetY, cropRect, snapRadius)
        }
        invalidate()
    }

}
