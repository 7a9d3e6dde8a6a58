/*
 * Draws a dot-style page indicator. It first draws a circle for every item in the unselected
 * color, then one active shape on top chosen by animationType. The active shape slides, scales,
 * swaps color or stretches into a rounded bar according to options.progress. Its motion runs
 * between the selected item and the next one, wrapping to the first item from the last. Positions
 * come from IndicatorCoordinates and sizes from options. Every step sets the shared paint color
 * just before it draws.
 */
package renmera

import android.graphics.Canvas
import android.graphics.RectF
import kotlin.math.max
import kotlin.math.min

class WormIndicatorDrawer(indicatorOptions: IndicatorOptions) : BaseIndicatorDrawer(indicatorOptions) {

    private val tempRect = RectF()

    /**
     * Reports viewWidth() truncated to Int as the radius.
     */
    override fun getRadius(): Int {
        return viewWidth().toInt()
    }

    override fun drawIndicator(canvas: Canvas) {
        // With fewer than two items, nothing is drawn.
        if (options.count > 1) {
            drawInactive(canvas)
            drawActive(canvas)
        }
    }

    private fun drawInactive(canvas: Canvas) {
        val unselectedSize = options.unselectedSize
        paint.color = options.unselectedColor

        val count = options.count
        if (count > 0) {
            for (i in 0 until count) {
                drawCircle(
                    canvas,
                    IndicatorCoordinates.positionX(options, viewWidth(), i),
                    IndicatorCoordinates.centerY(viewWidth()),
                    unselectedSize / 2
                )
            }
        }
    }

    private fun drawActive(canvas: Canvas) {
        paint.color = options.selectedColor
        when (options.animationType) {
            // Types 0 and 2 both slide the active dot; any type not listed adds no active shape.
            0, 2 -> {
                drawSimple(canvas)
            }
            3 -> {
                drawWorm(canvas)
            }
            4 -> {
                drawScale(canvas)
            }
            5 -> {
                drawSwap(canvas)
            }
        }
    }

    private fun drawSwap(canvas: Canvas) {
        val position = options.selectedPosition
        val progress = options.progress
        val startX = IndicatorCoordinates.positionX(options, viewWidth(), position)
        val centerY = IndicatorCoordinates.centerY(viewWidth())
        // The outgoing dot fades from the selected color toward the unselected color, and the
        // incoming dot does the opposite.
        paint.color = argbEvaluator?.evaluate(progress, options.selectedColor, options.unselectedColor) as Int
        drawCircle(canvas, startX, centerY, options.unselectedSize / 2)
        paint.color = argbEvaluator?.evaluate(1 - progress, options.selectedColor, options.unselectedColor) as Int
        // From the last item, the incoming circle wraps to item 0's position.
        val nextX = if (position == options.count - 1) {
            IndicatorCoordinates.positionX(options, viewWidth(), 0)
        } else {
            startX + options.spacing + options.unselectedSize
        }
        drawCircle(canvas, nextX, centerY, options.selectedSize / 2)
    }

    private fun drawSimple(canvas: Canvas) {
        val position = options.selectedPosition
        val startX = IndicatorCoordinates.positionX(options, viewWidth(), position)
        // The modulo wraps the target to item 0 from the last position. The centre moves linearly,
        // so progress 0.5 puts it halfway between the two positions.
        val nextX = IndicatorCoordinates.positionX(options, viewWidth(), (position + 1) % options.count)
        drawCircle(canvas, startX + ((nextX - startX) * options.progress), IndicatorCoordinates.centerY(viewWidth()), options.selectedSize / 2)
    }

    private fun drawScale(canvas: Canvas) {
        val position = options.selectedPosition
        val progress = options.progress
        val startX = IndicatorCoordinates.positionX(options, viewWidth(), position)
        val centerY = IndicatorCoordinates.centerY(viewWidth())
        if (progress < 1.0f) {
            paint.color = argbEvaluator?.evaluate(progress, options.selectedColor, options.unselectedColor) as Int
            // The radius shrinks from selectedSize/2 to unselectedSize/2. Example: sizes 20 and 10
            // at progress 0.5 give 10 minus 5*0.5 = 7.5.
            drawCircle(canvas, startX, centerY, (options.selectedSize / 2) - (((options.selectedSize / 2) - (options.unselectedSize / 2)) * progress))
        }
        // From the last item, the growing circle is centred at width/2, with a radius rising from
        // itemWidth()/2 to viewWidth()/2.
        if (position == options.count - 1) {
            paint.color = argbEvaluator?.evaluate(progress, options.unselectedColor, options.selectedColor) as Int
            val width = viewWidth()
            drawCircle(canvas, width / 2, centerY, (itemWidth() / 2) + ((viewWidth() / 2) - (itemWidth() / 2)) * progress)
        } else {
            if (progress > 0.0f) {
                paint.color = argbEvaluator?.evaluate(progress, options.unselectedColor, options.selectedColor) as Int
                val nextX = startX + options.spacing + options.unselectedSize
                // The next dot's radius grows from unselectedSize/2 to selectedSize/2 while its
                // color moves toward the selected color.
                drawCircle(canvas, nextX, centerY, (options.unselectedSize / 2) + ((options.selectedSize / 2) - (options.unselectedSize / 2)) * progress)
            }
        }
    }

    private fun drawWorm(canvas: Canvas) {
        val size = options.unselectedSize
        val progress = options.progress
        val position = options.selectedPosition
        val step = options.unselectedSize + options.spacing
        val startX = IndicatorCoordinates.positionX(options, viewWidth(), position)
        // The back edge starts moving only after progress passes 0.5. The front edge reaches one
        // full step at 0.5; for example, step 20 at progress 0.25 puts right 10 past startX plus
        // half a size.
        val left = startX + max((progress - 0.5f) * step * 2.0f, 0.0f)
        val right = startX + min(progress * step * 2.0f, step) + options.unselectedSize / 2
        val halfSize = size / 2
        tempRect.set(left - halfSize, 0.0f, right, size)
        // The corner radii equal the bar's height, which rounds off both ends of the stretched
        // bar.
        canvas.drawRoundRect(tempRect, size, size, paint)
    }

    private fun drawCircle(canvas: Canvas, x: Float, y: Float, rad: Float) {
        canvas.drawCircle(x, y, rad, paint)
    }
}
