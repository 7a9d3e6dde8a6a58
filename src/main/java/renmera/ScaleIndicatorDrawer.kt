/*
 * Draws a page indicator as a row of rectangles, one per item, with the selected item wider and in
 * the selected color. drawIndicator chooses a path from options. When interactive with a nonzero
 * animationType, it draws every item inactive and then overlays one moving active shape.
 * Otherwise, type 4 draws each item with width and color blended by progress, and any other type
 * draws a static row with the selected slot widened. Every shape is set into the shared rect and
 * handed to drawFrame. drawFrame calls drawOverlay, and in this class neither touches the canvas,
 * so painting happens only where a subclass overrides them.
 */
package renmera

import android.graphics.Canvas
import android.graphics.RectF
import kotlin.math.max
import kotlin.math.min

open class ScaleIndicatorDrawer(indicatorOptions: IndicatorOptions) : BaseIndicatorDrawer(indicatorOptions) {

    /**
     * Reused for every shape. Each step overwrites it just before drawFrame, so an override must
     * read it during that call.
     */
    val rect = RectF()

    protected open fun drawFrame(canvas: Canvas, rectWidth: Float, rectRadius: Float) {
        drawOverlay(canvas)
    }

    protected open fun drawOverlay(canvas: Canvas) {
    }

    override fun drawIndicator(canvas: Canvas) {
        val count = options.count
        // With one item or none, nothing is drawn.
        if (count <= 1) {
            return
        }
        if (isInteractive && options.animationType != 0) {
            drawInactiveItems(canvas, count)
            drawActive(canvas)
        } else {
            if (options.animationType == 4) {
                for (i in 0 until count) {
                    drawItem(canvas, i)
                }
                return
            }
            drawProgress(canvas, count)
        }
    }

    private fun drawItem(canvas: Canvas, i: Int) {
        val selectedColor = options.selectedColor
        val spacing = options.spacing
        val height = options.height
        val selectedPosition = options.selectedPosition
        val unselectedSize = options.unselectedSize
        val selectedSize = options.selectedSize

        if (i < selectedPosition) {
            paint.color = options.unselectedColor
            // Example: unselectedSize 10, spacing 5, i 2 gives baseLeft 30. When the last item is
            // selected, earlier items shift right by progress times the size difference; with
            // selectedSize 20 and progress 0.5 that is 5.
            val baseLeft = i.toFloat() * unselectedSize + i.toFloat() * spacing
            val left = if (selectedPosition == (options.count - 1)) {
                baseLeft + (options.progress * (selectedSize - unselectedSize))
            } else {
                baseLeft
            }
            rect.set(left, 0.0f, unselectedSize + left, height)
            drawFrame(canvas, height, height)
        } else if (i == selectedPosition) {
            paint.color = selectedColor
            val progress = options.progress
            if (selectedPosition == (options.count - 1)) {
                paint.color = argbEvaluator?.evaluate(progress, selectedColor, options.unselectedColor) as Int
                // Right edge of the last slot. Example: count 3, spacing 5, unselectedSize 10,
                // selectedSize 20 gives 2*15+20 = 50. The left edge then moves from 30 toward 40
                // as progress rises, so the item shrinks while fading to the unselected color.
                val right = (options.count - 1) * (spacing + unselectedSize) + selectedSize
                rect.set((right - selectedSize) + (progress * (selectedSize - unselectedSize)), 0.0f, right, height)
                drawFrame(canvas, height, height)
            } else if (progress < 1.0f) {
                paint.color = argbEvaluator?.evaluate(progress, selectedColor, options.unselectedColor) as Int
                val left = (i * unselectedSize) + (i * spacing)
                rect.set(left, 0.0f, left + unselectedSize + ((selectedSize - unselectedSize) * (1 - progress)), height)
                drawFrame(canvas, height, height)
            }
            // When the last item is selected, the growing shape is item 0 at x 0, widening toward
            // selectedSize in the selected color. This makes the transition wrap to the start.
            if (selectedPosition == (options.count - 1)) {
                if (progress > 0.0f) {
                    paint.color = argbEvaluator?.evaluate(1 - progress, selectedColor, options.unselectedColor) as Int
                    rect.set(0.0f + 0.0f, 0.0f, 0.0f + unselectedSize + ((selectedSize - unselectedSize) * progress), height)
                    drawFrame(canvas, height, height)
                    return
                }
                return
            }
            if (progress > 0.0f) {
                paint.color = argbEvaluator?.evaluate(1 - progress, selectedColor, options.unselectedColor) as Int
                // Right edge of the next item's slot, which stays fixed while its left edge grows
                // leftward. Example: i 0, unselectedSize 10, spacing 5, selectedSize 20 gives
                // right 35 and left 25 minus progress*10.
                val right = (i * unselectedSize) + (i * spacing) + unselectedSize + spacing + selectedSize
                rect.set(right - unselectedSize - (progress * (selectedSize - unselectedSize)), 0.0f, right, height)
                drawFrame(canvas, height, height)
            }
        } else {
            // The item right after the selection is skipped while progress is nonzero, because the
            // selected branch already drew it growing.
            if (selectedPosition + 1 != i || options.progress == 0.0f) {
                paint.color = options.unselectedColor
                // Adding selectedSize minus itemWidth() places each later item after the extra
                // width taken by the selected slot.
                val left = (i * itemWidth()) + (i * spacing) + (selectedSize - itemWidth())
                rect.set(left, 0.0f, itemWidth() + left, height)
                drawFrame(canvas, height, height)
            }
        }
    }

    private fun drawInactiveItems(canvas: Canvas, count: Int) {
        if (count > 0) {
            for (index in 0 until count) {
                paint.color = options.unselectedColor
                // viewWidth() is the step per index, and each itemWidth() rect is right-aligned
                // within that step by the viewWidth() minus itemWidth() offset.
                val left = (index * viewWidth()) + (index * options.spacing) + (viewWidth() - itemWidth())
                rect.set(left.toFloat(), 0.0f, itemWidth() + left.toFloat(), options.height)
                drawFrame(canvas, options.height, options.height)
            }
        }
    }

    private fun drawProgress(canvas: Canvas, count: Int) {
        if (count > 0) {
            // left accumulates each width plus spacing, so the wider selected slot pushes every
            // later item right.
            var left = 0.0f
            for (index in 0 until count) {
                val width = if (index == options.selectedPosition) {
                    viewWidth().toFloat()
                } else {
                    itemWidth().toFloat()
                }
                paint.color = if (index == options.selectedPosition) {
                    options.selectedColor
                } else {
                    options.unselectedColor
                }
                rect.set(left, 0.0f, left + width, options.height)
                drawFrame(canvas, options.height, options.height)
                left = left + width + options.spacing
            }
        }
    }

    private fun drawActive(canvas: Canvas) {
        paint.color = options.selectedColor
        // Any type other than 2, 3 or 5 adds no active shape, leaving only the inactive row.
        when (options.animationType) {
            2 -> drawScale(canvas)
            3 -> drawWorm(canvas)
            5 -> drawSwap(canvas)
        }
    }

    private fun drawSwap(canvas: Canvas) {
        val position = options.selectedPosition
        val progress = options.progress
        val left = (position * itemWidth()) + (position * options.spacing)
        // From progress 0.99 onward the outgoing item is not drawn. Below that, its color moves
        // from the selected color toward the unselected color.
        if (progress < 0.99) {
            paint.color = argbEvaluator?.evaluate(progress, options.selectedColor, options.unselectedColor) as Int
            rect.set(left, 0.0f, itemWidth() + left, options.height)
            drawFrame(canvas, options.height, options.height)
        }
        var nextLeft = left + options.spacing + options.unselectedSize
        // From the last position, the incoming rect wraps to x 0.
        if (position == options.count - 1) {
            nextLeft = 0.0f
        }
        paint.color = argbEvaluator?.evaluate(1 - progress, options.selectedColor, options.unselectedColor) as Int
        rect.set(nextLeft, 0.0f, itemWidth() + nextLeft, options.height)
        drawFrame(canvas, options.height, options.height)
    }

    private fun drawWorm(canvas: Canvas) {
        val height = options.height
        val progress = options.progress
        val selectedPosition = options.selectedPosition
        val step = options.unselectedSize + options.spacing
        val positionX = IndicatorCoordinates.positionX(options, viewWidth(), selectedPosition)
        // The front edge moves during the first half of progress and the back edge during the
        // second half. Example: step 15 at progress 0.25 gives left at positionX and right 7.5
        // past it plus half a size; at 0.75 left is 7.5 past and right 15 past.
        val left = positionX + max((progress - 0.5f) * step * 2.0f, 0.0f)
        val right = positionX + min(progress * step * 2.0f, step) + (options.unselectedSize / 2)
        val size = options.unselectedSize
        val halfSize = size / 2
        rect.set(left - halfSize, 0.0f, right, height)
        drawFrame(canvas, height, height)
    }

    private fun drawScale(canvas: Canvas) {
        val spacing = options.spacing
        val height = options.height
        val selectedPosition = options.selectedPosition
        val progress = options.progress
        // The rect slides from the selected slot by (viewWidth()+spacing) times progress, reaching
        // the next slot when progress is 1.
        val sourcePosition = (selectedPosition * viewWidth()) + (selectedPosition * spacing) + ((viewWidth() + spacing) * progress)
        rect.set(sourcePosition, 0.0f, viewWidth().toFloat() + sourcePosition, height)
        drawFrame(canvas, height, height)
    }
}
