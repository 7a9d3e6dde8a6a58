/*
 * Hosts the home feed screen: it sets up a layout with a collapsing app bar. On the first resume
 * it builds a SquarePresenter and inserts the presenter's card view into the coordinator root. The
 * card view reports its visible range and scroll-to-top events. Those events drive a
 * scale-animated back-to-top button and reset the app bar offset. The presenter's toggle callback
 * turns app bar scrolling on or off. Lifecycle callbacks are forwarded to the presenter, and
 * onStop logs dwell time and the seen-card count before resetting that count.
 */
package renmera

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.fennomex.camera.lite.feed2.SquarePresenter
import com.google.android.material.appbar.AppBarLayout
import com.fennomex.camera.lite.R
import com.fennomex.camera.lite.utils.ClickUtils

class HomeFeedFragment : FirstResumeFragment(), SquarePresenter.ToggleListener,
    FeedContainerView.ViewStateListener {
    private var feedsManager: SquarePresenter? = null
    private var backToTopView: View? = null
    private var appBarController: ScrollFlagController? = null
    private var appBarLayout: AppBarLayout? = null
    private var titleBar: View? = null
    private var fromSource: String? = null

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        setRootLayout(R.layout.fragment_home_feed)
        initViews()
    }

    override fun onFirstResume() {
        val params = CoordinatorLayout.LayoutParams(
            CoordinatorLayout.LayoutParams.MATCH_PARENT,
            CoordinatorLayout.LayoutParams.MATCH_PARENT
        )
        // ScrollingViewBehavior lays the feed out below the AppBarLayout and lets its nested
        // scrolls collapse or expand the app bar.
        params.behavior = AppBarLayout.ScrollingViewBehavior()

        feedsManager = SquarePresenter(activity, this)
        feedsManager?.cardView?.setContainer("feeds_page")


        // Index 1 inserts the card view as the root's second child, after whatever child sits at
        // index 0.
        view?.findViewById<CoordinatorLayout>(R.id.fragment_root_view)?.addView(feedsManager?.cardView,  1,  params)
    }

    private fun initViews() {
        titleBar = findViewInRoot(R.id.home_title_bar)
        appBarLayout = findViewInRoot(com.camera.menu.R.id.app_bar_layout)
        appBarController = ScrollFlagController(appBarLayout)
        backToTopView = findViewInRoot(R.id.back_to_above)
        backToTopView?.setOnClickListener {
            if (!ClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            scrollToTop()
        }

        findViewInRoot<View>(R.id.iv_search).setOnClickListener {
            if (!ClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            SearchActivity.start(activity, "feeds_page")
        }

        feedsManager?.cardView?.setViewStateListener(this)
    }

    private fun scrollToTop() {
        // The button drops to zero scale at once, so a later showBackToTop sees scaleX below 1 and
        // animates it in again, while hideBackToTop returns early because the scale is already 0.
        backToTopView?.scaleX = 0f
        backToTopView?.scaleY = 0f

        feedsManager?.cardView?.scrollToTop(true)
        StatEvents.logFiveFieldEventB("home_page_function", null, null, null, "back_top")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to "startup" when there are no arguments or the key is absent; onStop clears
        // it, so later stops log a null source.
        fromSource = arguments?.getString("form_source") ?: "startup"

    }



    override fun onStart() {
        super.onStart()
        feedsManager?.onStop()
    }

    override fun onResume() {
        super.onResume()
        feedsManager?.onResume()
    }

    override fun onStop() {
        super.onStop()
        // Time since startTime in milliseconds; a negative value or one above 600000 (10 minutes)
        // is logged as 0, e.g. 700000 becomes 0.
        var duration =  SystemClock.elapsedRealtime() - startTime
        if (duration < 0 || duration > 10 * 60 * 1000) {
            duration = 0
        }
        // The seen-card count is logged before resetUserSeeCards so it covers only this visit; if
        // the card view is null the value passed is the string "null".
        StatEvents.logTimedEvent(
            "feeds_page", fromSource, null, null, null, null, duration, feedsManager?.cardView?.getUserSeeCardsCount().toString(), null, null, null
        )
        feedsManager?.cardView?.resetUserSeeCards()
        fromSource = null
        feedsManager?.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        feedsManager?.onDestroy()
        // Removes every child of the root, including the card view added in onFirstResume.
        view?.findViewById<CoordinatorLayout>(R.id.fragment_root_view)?.removeAllViews()
        feedsManager = null
        titleBar = null
    }

    /**
     * Lets the presenter turn the app bar's scroll flags on or off through ScrollFlagController.
     */
    override fun onToggle(enabled: Boolean) {
        appBarController?.setScrollEnabled(enabled)
    }

    override fun onVisibleRangeChanged(firstVisibleIndex: Int, lastVisibleRange: Int) {

        // The button appears once the first visible index passes 5, e.g. index 6 shows it and
        // index 5 hides it.
        if (firstVisibleIndex > 5) {
            showBackToTop()
        } else {
            hideBackToTop()
        }
    }

    override fun onScrollToTop() {
        val lp = appBarLayout?.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = lp.behavior
        if (behavior is AppBarLayout.Behavior) {
            val offset: Int = behavior.topAndBottomOffset
            // A zero offset fully expands the app bar, so the title area is back in view after the
            // feed jumps to its top.
            if (offset != 0) {
                behavior.topAndBottomOffset = 0
            }
        }
    }

    private var showAnimator: AnimatorSet? = null
    private var hideAnimator: AnimatorSet? = null

    private fun showBackToTop() {
        val mBackToTopView = backToTopView ?: return
        // Visibility is set before the scale check so a view left GONE by a finished hide becomes
        // visible again.
        mBackToTopView.visibility = View.VISIBLE
        if (mBackToTopView.scaleX == 1.0f) {
            return
        }

        if (showAnimator?.isStarted == true) {
            return
        }

        // A running hide is cancelled so the two scale animations do not fight over the same
        // properties.
        if (hideAnimator?.isStarted == true) {
            hideAnimator?.cancel()
        }

        // Starting from the current scale lets an interrupted hide resume smoothly, e.g. from 0.4
        // up to 1.
        val animator1 = ObjectAnimator.ofFloat(mBackToTopView, "scaleX", mBackToTopView.scaleX, 1f)
        val animator2 = ObjectAnimator.ofFloat(mBackToTopView, "scaleY", mBackToTopView.scaleY, 1f)
        val set = AnimatorSet()
        // The overshoot makes the button briefly grow past full size before settling at 1.
        set.interpolator = OvershootInterpolator()
        set.playTogether(animator1, animator2)
        set.duration = 480L
        set.start()
        showAnimator = set
    }

    private fun hideBackToTop() {
        val mBackToTopView = backToTopView ?: return

        if (hideAnimator?.isStarted == true) {
            return
        }

        // A running show is cancelled before the zero-scale check, so a show that has barely
        // started is still stopped.
        if (showAnimator?.isStarted == true) {
            showAnimator?.cancel()
        }

        if (mBackToTopView.scaleX == 0.0f) {
            return
        }
        val animator1 = ObjectAnimator.ofFloat(mBackToTopView, "scaleX", mBackToTopView.scaleX, 0f)
        val animator2 = ObjectAnimator.ofFloat(mBackToTopView, "scaleY", mBackToTopView.scaleY, 0f)
        val set = AnimatorSet()
        set.interpolator = DecelerateInterpolator()
        set.playTogether(animator1, animator2)
        set.duration = 480L
        // The view becomes GONE only when the scale animation ends, not when it starts.
        set.addListener(HideOnAnimationEnd(mBackToTopView))
        set.start()
        hideAnimator = set
    }

    /**
     * Listener that sets the given view to GONE when the animation it is attached to ends.
     */
    class HideOnAnimationEnd(private val view: View) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            view.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On request code 9100, the presenter gets true only when the result code is 1001,
        // otherwise false.
        if (requestCode == 9100) {
            feedsManager?.onLoginStateChanged(resultCode == 1001)
        }
    }
}
