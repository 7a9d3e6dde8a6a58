/*
 * Wraps a FilterPager in a RelativeLayout so that one page is narrower than the container and its
 * neighbours stay visible beside it, because clipChildren is off. The constructor reads the
 * visible count and cube flag from XML attributes, and onMeasure then sizes the inner pager and
 * offsets it with a start margin. Page-change events from the inner pager are forwarded to the
 * public listener. That registration is renewed on attach and dropped on detach. Touches anywhere
 * on the container are routed to the inner pager, so a swipe anywhere on the strip moves it.
 */
package com.belsaren.picku.free.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.RelativeLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fennomex.camera.base.DensityUtils
import com.fennomex.camera.lite.R

/**
 * 滤镜viewpager
 *
 */
class FilterViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs), ViewPager.OnPageChangeListener {

    companion object {
        private const val TAG = "FilterViewPager"
        private const val DEBUG = false
    }

    /**
     * The container's own attribute set is passed on to the inner pager as well.
     */
    private val viewPager = FilterPager(context, attrs)
    /**
     * Number of pages meant to fit across the width, 5 unless visible_count is set; it must be
     * positive because onMeasure divides the width by it when isCube is false.
     */
    private var visibleCount = 5
    var listener: FilterViewListener? = null

    /**
     * Fallback params, used only when the inner pager has no RelativeLayout.LayoutParams at
     * measure time.
     */
    private val vpLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    /**
     * When true, each page is square, with its width equal to the container's measured height
     * rather than a share of the width.
     */
    private var isCube = false

    init {
        // Lets the inner pager draw neighbouring pages outside its own narrower bounds.
        this.clipChildren = false

        val array = context.obtainStyledAttributes(attrs, R.styleable.FilterViewPager)
        visibleCount = array.getInt(R.styleable.FilterViewPager_visible_count, 5)
        isCube = array.getBoolean(R.styleable.FilterViewPager_isCube, false)
        array.recycle()

        viewPager.id = R.id.filter_common_view_pager
        // Keeps that many pages alive on each side, so side pages are already laid out before they
        // scroll into view.
        viewPager.offscreenPageLimit = visibleCount
        addView(viewPager)
        initListener()
        setViewPagerScrollSpeed()
    }

    private fun initListener() {
        viewPager.addOnPageChangeListener(this)
        // Calls onDragStarted whenever the inner pager invokes this callback; the listener may
        // still be null here.
        viewPager.setOnTouchEvent {
            listener?.onDragStarted()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)


        val margin: Int

        // Start margin is half of width minus height, e.g. 1080 by 200 gives 880 / 2 = 440; an odd
        // difference such as 881 rounds down to 440 and gets 2 added, giving 442.
        if ((measuredWidth - measuredHeight) % 2 > 0) {
            margin = (measuredWidth - measuredHeight) / 2 + 2
        } else {
            margin = (measuredWidth - measuredHeight) / 2
        }

        // Reuses the pager's current params when they are RelativeLayout params, otherwise falls
        // back to the field.
        var vpLayoutParams = viewPager.layoutParams as? RelativeLayout.LayoutParams
        if (vpLayoutParams == null) {
            vpLayoutParams = this.vpLayoutParams
        }
        // Assigning layoutParams requests another layout, so the new size applies on the next
        // measure pass rather than in this one.
        vpLayoutParams.width = if (isCube) measuredHeight else (measuredWidth / visibleCount)
        vpLayoutParams.height = measuredHeight
        vpLayoutParams.marginStart = margin
        viewPager.layoutParams = vpLayoutParams
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Hands every touch on the container to the inner pager, so swipes on side pages that lie
        // outside its bounds still scroll it.
        return viewPager.onTouchEvent(event)
    }

    fun setAdapter(adapter: PagerAdapter?) {
        viewPager.adapter = adapter
    }

    fun setCurrentItem(position: Int, smoothScroll: Boolean = true) {
        viewPager.setCurrentItem(position, smoothScroll)
    }

    /**
     * Uses reflection to replace ViewPager's private mScroller with a FixedSpeedScroller that has
     * an anticipate-overshoot interpolator, then sets its duration to 0. A missing or unsettable
     * field is ignored, and the stock scroller stays in place.
     */
    private fun setViewPagerScrollSpeed() {

        try {
            val viewpager = ViewPager::class.java
            val scroller = viewpager.getDeclaredField("mScroller")

            scroller.isAccessible = true
            val context = viewPager.context
            val fixedSpeedScroller = FixedSpeedScroller(context, AnticipateOvershootInterpolator())
            scroller.set(viewPager, fixedSpeedScroller)
            fixedSpeedScroller.setDuration(0)
        } catch (e: NoSuchFieldException) {
        } catch (e: IllegalArgumentException) {
        } catch (e: IllegalAccessException) {
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Reports only offsets up to 0.1, so the view is at or near page position: an offset of
        // 0.05 notifies, 0.5 does not.
        if (positionOffset <= 0.1f) {
            listener?.onPageScrolling(position, viewPager.isUserAgent())
        }
    }

    override fun onPageSelected(position: Int) {
        listener?.onPageSelected(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        listener?.onScrollStateChanged(state)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing first avoids a second registration, since init already added this listener
        // before the first attach.
        viewPager.removeOnPageChangeListener(this)
        viewPager.addOnPageChangeListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // No page callbacks reach a detached view; onAttachedToWindow adds the listener back.
        viewPager.removeOnPageChangeListener(this)
    }

    /**
     * 设置item间距
     */
    fun setMargin() {
        setPageMargin(viewPager, DensityUtils.dp2px(context, 12f).toInt())
    }

    /**
     * Does nothing when the margin is unchanged; otherwise it restores the previous scrollX
     * afterwards, so the pager keeps its pixel offset across the change.
     */
    private fun setPageMargin(viewPager: ViewPager, pageMargin: Int) {
        if (pageMargin == viewPager.pageMargin) {
            return
        }
        val scrollX = viewPager.scrollX
        viewPager.pageMargin = pageMargin
        viewPager.scrollTo(scrollX, viewPager.scrollY)
    }

    /**
     * 第i个view，距离VP[最左边]的距离
     */

    fun scrollToCheck(position: Int) {
        // Counts each earlier page as square plus a 12dp gap, e.g. position 3 with height 200 and
        // a 36px gap gives 3 × 236 = 708.
        var widthFinal = 0f
        // 累加当前位置之前每个item的宽度与间距
        for (i in 0..position) {
            widthFinal += if (i == position) {
                0f
            } else {
                (1.0f * measuredHeight) + (DensityUtils.dp2px(context, 12f))
            }

        }

        // Scrolls only when the target is at or left of scrollX, or at most 49px to its right;
        // scrollX 680 with target 708 scrolls, while a target 100px ahead is left alone.
        if (widthFinal.toInt() <= viewPager.scrollX) {
            viewPager.scrollTo(widthFinal.toInt(), 0)
        } else if (widthFinal.toInt() > viewPager.scrollX && widthFinal.toInt() - viewPager.scrollX < 50) {
            /** * 如果偏差过多就不作处理 */
            viewPager.scrollTo(widthFinal.toInt(), 0)
        }
    }


}
