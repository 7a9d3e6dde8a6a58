/*
 * Shows a three-day gift pack as a centered dialog that back press and outside taps cannot close,
 * with a ViewPager holding one page per day, a row of day tabs and a single claim button.
 * GiftPackPrefs supplies the unlocked day and the claimable day. Every page change runs
 * applyDayHighlight to animate the matching tab and updateRewardState to restyle the button. A
 * claim goes through claimReward, which shows a loading dialog and plays a rewarded ad. When the
 * reward is earned, it grants that day's benefit, marks the day claimed and redraws the button and
 * progress segments after a short delay.
 */
package renmera

import android.animation.ValueAnimator
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.belsaren.picku.free.CameraApp
import com.belsaren.picku.free.resource.database.ResourceCacheKt.lockResourcesAsync
import com.fennomex.camera.common.util.DialogRegistry
import com.fennomex.camera.common.util.ScreenUtils
import com.fennomex.camera.lite.ad.RewardAdManager
import com.fennomex.camera.lite.permission.PermissionRequester
import com.fennomex.camera.lite.utils.FaceApiTimesStore
import com.fennomex.camera.lite.utils.ClickUtils
import com.fennomex.camera.lite.utils.GiftPackPrefs
import com.fennomex.camera.lite.utils.StorageUtils
import org.avengers.bridge.openapi.ErrorMessage
import org.natural.R

class GiftPackDialog : DialogFragment() {
    /**
     * Tab that currently carries the highlight. applyDayHighlight compares against it to skip
     * repeat calls, and resets its background before highlighting another tab.
     */
    private var currentDayView: View? = null
    /**
     * Text of the highlighted tab. It is turned back to the grey text color when another tab takes
     * the highlight.
     */
    private var titleView: TextView? = null
    /**
     * Scale animation of the highlighted tab. It is kept so the next highlight can reverse it,
     * shrinking the previous tab back from 1.6 to 1.0.
     */
    private var dayAnimator: ValueAnimator? = null
    /**
     * Scale of a tab at rest (first) and when highlighted (second).
     */
    private val scaleRange = Pair(1.0f, 1.6f)
    /**
     * Created on the first claim and reused afterwards. While its dismiss listener is attached,
     * dismissing it releases the reward ad manager.
     */
    private var loadingDialog: LoadingDialog2? = null
    /**
     * Analytics source passed to every StatEvents call in this dialog. setSource turns null or
     * empty into "gift_notification".
     */
    private var source: String? = null
    private val permissionHelperProvider by lazy { PermissionRequester() }
    /**
     * Called once from onDismiss and then cleared, so a later dismiss does not call it again.
     */
    private var onDismissListener: DialogInterface.OnDismissListener? = null
    /**
     * Time of the last handled reward callback. It starts at 0, so the first reward always passes
     * the ten-second check.
     */
    private var lastClaimTime: Long = 0L

    /**
     * Configures the dialog window before inflating the layout: no title, 30dp horizontal padding
     * on the decor view, full width, wrapped height, centered, transparent background and
     * bottom-sheet window animations. When the dialog or its window is missing, it returns null
     * and no content view is created.
     */
    override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: android.os.Bundle?): android.view.View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog?.window ?: return null
        window.decorView.setPadding(ScreenUtils.dp2px(CameraApp.getGlobalContext(), 30f), 0, ScreenUtils.dp2px(CameraApp.getGlobalContext(), 30f), 0)
        val params = window.attributes
        params.windowAnimations = R.style.Animation_Design_BottomSheetDialog
        params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT
        params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = android.view.Gravity.CENTER
        window.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
        window.attributes = params
        // With cancel turned off, the dialog closes only through the close icon,
        // openTemplateDetail or an explicit dismiss.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        return inflater.inflate(com.fennomex.camera.lite.R.layout.dialog_gift_pack, container, false)
    }

    /**
     * Moves the highlight from the previous tab to dayView. It returns early when the context is
     * gone or the activity is finishing or destroyed. It also returns early when dayView is
     * already highlighted, so the scale animation does not restart on the same tab.
     */
    private fun applyDayHighlight(dayView: android.view.View, dayText: android.widget.TextView) {
        if (context == null || activity?.isFinishing == true || activity?.isDestroyed == true) return
        if (dayView == currentDayView) return

        currentDayView?.background = androidx.core.content.ContextCompat.getDrawable(context ?: CameraApp.getGlobalContext(), R.color.transparent)
        titleView?.setTextColor(androidx.core.content.ContextCompat.getColor(context ?: CameraApp.getGlobalContext(), com.fennomex.camera.lite.R.color.color_545454))

        // Reversing the old animator over 50ms shrinks the previous tab. Its update listener
        // captured that earlier view, so the reverse affects the old tab, not dayView.
        dayAnimator?.apply {
            duration = 50
            interpolator = android.view.animation.LinearInterpolator()
            reverse()
        }

        dayView.background = androidx.core.content.ContextCompat.getDrawable(context ?: CameraApp.getGlobalContext(), com.fennomex.camera.lite.R.drawable.background_gradient_c356ff_ff074c)
        dayText.setTextColor(androidx.core.content.ContextCompat.getColor(context ?: CameraApp.getGlobalContext(), R.color.white))

        // The new animator scales the tab from 1.0 to 1.6 over 200ms. The overshoot tension of 3
        // carries the scale briefly past 1.6 before it settles.
        dayAnimator = android.animation.ValueAnimator.ofFloat(scaleRange.first, scaleRange.second).apply {
            duration = 200
            interpolator = android.view.animation.OvershootInterpolator(3f)
            addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                dayView.scaleX = value
                dayView.scaleY = value
            }
            start()
        }

        // Stored last, so the next call can reset these views and reverse this animator.
        currentDayView = dayView
        titleView = dayText
    }

    /**
     * Colors the four connector segments between the tabs by claimable day. Example: claimableDay
     * 1 makes processDay1Right and processDay2Left primary and leaves processDay2Right and
     * processDay3Left in the hint color. Any value other than 0 and 1, including a negative one,
     * makes all four primary.
     */
    private fun updateDayBackgrounds() {
        if (context == null || activity?.isFinishing == true || activity?.isDestroyed == true) return
        val claimableDay = GiftPackPrefs.instance.getClaimableDay(context ?: CameraApp.getGlobalContext())

        when (claimableDay) {
            0 -> {
                setDayBackground(com.fennomex.camera.lite.R.id.processDay1Right, com.fennomex.camera.lite.R.color.ugc_report_info_item_hint)
                setDayBackground(com.fennomex.camera.lite.R.id.processDay2Left, com.fennomex.camera.lite.R.color.ugc_report_info_item_hint)
                setDayBackground(com.fennomex.camera.lite.R.id.processDay2Right, com.fennomex.camera.lite.R.color.ugc_report_info_item_hint)
                setDayBackground(com.fennomex.camera.lite.R.id.processDay3Left, com.fennomex.camera.lite.R.color.ugc_report_info_item_hint)
            }
            1 -> {
                setDayBackground(com.fennomex.camera.lite.R.id.processDay1Right, com.camera.menu.R.color.colorPrimary)
                setDayBackground(com.fennomex.camera.lite.R.id.processDay2Left, com.camera.menu.R.color.colorPrimary)
                setDayBackground(com.fennomex.camera.lite.R.id.processDay2Right, com.fennomex.camera.lite.R.color.ugc_report_info_item_hint)
                setDayBackground(com.fennomex.camera.lite.R.id.processDay3Left, com.fennomex.camera.lite.R.color.ugc_report_info_item_hint)
            }
            else -> {
                setDayBackground(com.fennomex.camera.lite.R.id.processDay1Right, com.camera.menu.R.color.colorPrimary)
                setDayBackground(com.fennomex.camera.lite.R.id.processDay2Left, com.camera.menu.R.color.colorPrimary)
                setDayBackground(com.fennomex.camera.lite.R.id.processDay2Right, com.camera.menu.R.color.colorPrimary)
                setDayBackground(com.fennomex.camera.lite.R.id.processDay3Left, com.camera.menu.R.color.colorPrimary)
            }
        }
    }

    /**
     * Does nothing when the fragment view does not exist yet or the id is not found. colorRes goes
     * through getDrawable, so a color resource becomes a plain color drawable.
     */
    private fun setDayBackground(viewId: Int, colorRes: Int) {
        view?.findViewById<android.view.View>(viewId)?.background =
            androidx.core.content.ContextCompat.getDrawable(context ?: CameraApp.getGlobalContext(), colorRes)
    }

    /**
     * Styles the claim button for page day by comparing it with the unlocked and claimable days,
     * checked in order. A locked day shows a countdown on grey. A day below the claimable day
     * counts as already claimed: day 0 offers to view its result, and other days show received.
     * Every remaining case shows the claim-now gradient, including an unlocked day beyond the
     * claimable one, whose click then redirects to the claimable page.
     */
    private fun updateRewardState(day: Int) {
        if (activity?.isFinishing == true || activity?.isDestroyed == true) return
        val now = System.currentTimeMillis()
        val unlock = GiftPackPrefs.instance.getUnlockedDay(context?.applicationContext ?: CameraApp.getGlobalContext())
        val claim = GiftPackPrefs.instance.getClaimableDay(context?.applicationContext ?: CameraApp.getGlobalContext())
        when {
            day > unlock -> {
                // The countdown target is now plus one day per day still locked, passed through
                // TimeAligner.alignTime. For example, unlock 0 and day 2 give now + 172,800,000 ms
                // before alignment. remain is the gap from now to that target.
                val dayEnd = TimeAligner.alignTime(now + (day - unlock) * 86_400_000L)
                val remain = dayEnd - now
                view?.findViewById<android.widget.ImageView>(com.fennomex.camera.lite.R.id.ivGet)?.visibility = android.view.View.GONE
                view?.findViewById<android.widget.TextView>(com.fennomex.camera.lite.R.id.tvGet)?.text = formatCountdown(remain)
                view?.findViewById<android.widget.RelativeLayout>(com.fennomex.camera.lite.R.id.rlGet)?.background =
                    androidx.core.content.ContextCompat.getDrawable(context?.applicationContext ?: CameraApp.getGlobalContext(), com.fennomex.camera.lite.R.drawable.rectangle_d8d8d8_1000dp)
            }
            claim > day -> {
                view?.findViewById<android.widget.ImageView>(com.fennomex.camera.lite.R.id.ivGet)?.visibility = android.view.View.GONE
                if (day == 0) {
                    view?.findViewById<android.widget.TextView>(com.fennomex.camera.lite.R.id.tvGet)?.text = getString(com.fennomex.camera.lite.R.string.click_to_view)
                    view?.findViewById<android.widget.RelativeLayout>(com.fennomex.camera.lite.R.id.rlGet)?.background =
                        androidx.core.content.ContextCompat.getDrawable(context?.applicationContext ?: CameraApp.getGlobalContext(), com.camera.menu.R.drawable.rectangle_color_primary_50dp)
                    view?.findViewById<android.widget.ImageView>(com.fennomex.camera.lite.R.id.ivGet)?.visibility = android.view.View.VISIBLE
                    view?.findViewById<android.widget.ImageView>(com.fennomex.camera.lite.R.id.ivGet)?.setImageResource(com.fennomex.camera.lite.R.drawable.common_icon_ok2)
                } else {
                    view?.findViewById<android.widget.TextView>(com.fennomex.camera.lite.R.id.tvGet)?.text = getString(com.fennomex.camera.lite.R.string.received)
                    view?.findViewById<android.widget.RelativeLayout>(com.fennomex.camera.lite.R.id.rlGet)?.background =
                        androidx.core.content.ContextCompat.getDrawable(context?.applicationContext ?: CameraApp.getGlobalContext(), com.fennomex.camera.lite.R.drawable.rectangle_d8d8d8_1000dp)
                }
            }
            else -> {
                view?.findViewById<android.widget.ImageView>(com.fennomex.camera.lite.R.id.ivGet)?.visibility = android.view.View.VISIBLE
                view?.findViewById<android.widget.ImageView>(com.fennomex.camera.lite.R.id.ivGet)?.setImageResource(com.fennomex.camera.lite.R.drawable.icon_gift_receive)
                view?.findViewById<android.widget.TextView>(com.fennomex.camera.lite.R.id.tvGet)?.text = getString(com.fennomex.camera.lite.R.string.gift_claim_now)
                view?.findViewById<android.widget.RelativeLayout>(com.fennomex.camera.lite.R.id.rlGet)?.background =
                    androidx.core.content.ContextCompat.getDrawable(context?.applicationContext ?: CameraApp.getGlobalContext(), com.fennomex.camera.lite.R.drawable.rectangle_gradient_c356ff_ff074c)
            }
        }
    }

    /**
     * Splits ms into whole days, hours within the day and minutes within the hour, then joins them
     * as "DD <day> HH:MM <later>". Example: 90,061,000 ms gives 1 day, leaving 3,661,000 ms for 1
     * hour, with 61,000 ms left for 1 minute, so the result is "01 <day> 01:01 <later>". Seconds
     * are dropped.
     */
    private fun formatCountdown(ms: Long): String {
        val days = ms / 86_400_000L
        val hours = (ms % 86_400_000L) / 3_600_000L
        var minutes = (ms % 3_600_000L) / 60_000L
        // With less than a minute left, the text would read all zeros. Forcing one minute keeps a
        // nonzero countdown, so 59,999 ms shows 00:01.
        if (days == 0L && hours == 0L && minutes == 0L) minutes = 1
        // Only values 0 to 9 get a leading zero. Larger values print every digit, so 120 days
        // shows "120".
        val dayStr = if (days > 9) days.toString() else "0$days"
        val hourStr = if (hours > 9) hours.toString() else "0$hours"
        val minuteStr = if (minutes > 9) minutes.toString() else "0$minutes"
        return "$dayStr ${getString(R.string.day)} $hourStr:$minuteStr ${getString(com.fennomex.camera.lite.R.string.gift_later)}"
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // Rewarded ads are preloaded only while the claimable day index is below 3, the number of
        // gift pages.
        if (GiftPackPrefs.instance.getClaimableDay(CameraApp.getGlobalContext()) < 3) {
            PickURewardPreload.preloadRewardedGroup()
        }
    }

    /**
     * Wires the close icon, the claim button, the tab clicks and the page listener, then fills the
     * pager, sets up the bottom nav and logs the gift_window event.
     */
    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<android.widget.ImageView>(com.fennomex.camera.lite.R.id.ivClose)?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        view.findViewById<android.widget.RelativeLayout>(com.fennomex.camera.lite.R.id.rlGet)?.setOnClickListener {
            // ClickUtils.isClickAllowed drops rapid repeat taps before any prefs are read.
            if (context == null || !ClickUtils.isClickAllowed() || activity?.isFinishing == true || activity?.isDestroyed == true) return@setOnClickListener
            // The page now shown is the day being claimed.
            val day = this.view?.findViewById<ViewPager>(com.fennomex.camera.lite.R.id.view_pager)!!.currentItem
            val unlock = GiftPackPrefs.instance.getUnlockedDay(context?.applicationContext ?: CameraApp.getGlobalContext())
            val claim = GiftPackPrefs.instance.getClaimableDay(context?.applicationContext ?: CameraApp.getGlobalContext())
            // A locked day only logs an event; its button already shows the countdown.
            if (day > unlock) {
                val sourceName = source
                StatEvents.logNamedTriggerEvent("gift_button_other", sourceName, GiftPackPrefs.instance.getStatSource(context ?: CameraApp.getGlobalContext()))
                return@setOnClickListener
            }
            when {
                // Only the claimable day can be claimed. For day 1, the claim stops here whenever
                // requestStorage returns true; claimReward runs only when it returns false.
                claim == day -> {
                    val btnName = when (day) {
                        0 -> "gift_button_1"
                        1 -> "gift_button_2"
                        else -> "gift_button_3"
                    }
                    val sourceName = source
                    StatEvents.logNamedTriggerEvent(btnName, sourceName, GiftPackPrefs.instance.getStatSource(context ?: CameraApp.getGlobalContext()))
                    if (day == 1 && getPermissionHelper().requestStorage(activity, "gift_pack", false)) return@setOnClickListener
                    claimReward(day)
                }
                // An earlier day is still unclaimed. The pager jumps back to it and the toast
                // names it one-based, so claim 0 shows day 1.
                claim < day -> {
                    this.view?.findViewById<ViewPager>(com.fennomex.camera.lite.R.id.view_pager)?.setCurrentItem(claim, true)
                    ToastUtils.showToastOnUi(context ?: CameraApp.getGlobalContext(), getString(com.fennomex.camera.lite.R.string.gift_receive_toast, claim + 1))
                    val sourceName = source
                    StatEvents.logNamedTriggerEvent("gift_button_other", sourceName, GiftPackPrefs.instance.getStatSource(context ?: CameraApp.getGlobalContext()))
                }
                // Day 0 is already claimed, so the button opens its templates and the dialog
                // closes. Claimed days 1 and 2 match no branch and do nothing.
                day == 0 && claim > day -> {
                    openTemplateDetail()
                    val sourceName = source
                    StatEvents.logNamedTriggerEvent("gift_button", sourceName, GiftPackPrefs.instance.getStatSource(context ?: CameraApp.getGlobalContext()))
                }
            }
        }

        // Tab clicks only change the page; onPageSelected then does the highlight and the button
        // update.
        view.findViewById<ConstraintLayout>(com.fennomex.camera.lite.R.id.flDay1)?.setOnClickListener {
            this.view?.findViewById<ViewPager>(com.fennomex.camera.lite.R.id.view_pager)?.setCurrentItem(0)
        }
        view.findViewById<ConstraintLayout>(com.fennomex.camera.lite.R.id.flDay2)?.setOnClickListener {
            this.view?.findViewById<ViewPager>(com.fennomex.camera.lite.R.id.view_pager)?.setCurrentItem(1)
        }
        view.findViewById<ConstraintLayout>(com.fennomex.camera.lite.R.id.flDay3)?.setOnClickListener {
            this.view?.findViewById<ViewPager>(com.fennomex.camera.lite.R.id.view_pager)?.setCurrentItem(2)
        }

        // A limit of 3 keeps every one of the three pages alive when switching between them.
        view.findViewById<ViewPager>(com.fennomex.camera.lite.R.id.view_pager)?.offscreenPageLimit = 3
        view.findViewById<ViewPager>(com.fennomex.camera.lite.R.id.view_pager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
            // Positions 0 to 2 map to the three tabs. The button is restyled for every selected
            // position.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> applyDayHighlight(this@GiftPackDialog.view?.findViewById<android.view.View>(com.fennomex.camera.lite.R.id.view_day1)!!, this@GiftPackDialog.view?.findViewById<TextView>(com.fennomex.camera.lite.R.id.tvDay1)!!)
                    1 -> applyDayHighlight(this@GiftPackDialog.view?.findViewById<android.view.View>(com.fennomex.camera.lite.R.id.view_day2)!!, this@GiftPackDialog.view?.findViewById<TextView>(com.fennomex.camera.lite.R.id.tvDay2)!!)
                    2 -> applyDayHighlight(this@GiftPackDialog.view?.findViewById<android.view.View>(com.fennomex.camera.lite.R.id.view_day3)!!, this@GiftPackDialog.view?.findViewById<TextView>(com.fennomex.camera.lite.R.id.tvDay3)!!)
                }
                updateRewardState(position)
            }
        })

        // The page order is the day index 0 to 2. Each page gets a local image, a remote picture
        // URL from GiftPackPrefs, an icon and a title.
        val fragments = arrayListOf<Fragment>(
            GiftPackFragment.newInstance(
                com.fennomex.camera.lite.R.drawable.icon_giftpack_img1,
                GiftPackPrefs.instance.getPicUrl1(),
                com.fennomex.camera.lite.R.drawable.icon_gift_day1,
                getString(com.fennomex.camera.lite.R.string.gift_title_day1)
            ),
            GiftPackFragment.newInstance(
                com.fennomex.camera.lite.R.drawable.icon_giftpack_img2,
                GiftPackPrefs.instance.getPicUrl2(),
                com.fennomex.camera.lite.R.drawable.icon_gift_day2,
                getString(com.fennomex.camera.lite.R.string.gift_title_day2)
            ),
            GiftPackFragment.newInstance(
                com.fennomex.camera.lite.R.drawable.icon_giftpack_img3,
                GiftPackPrefs.instance.getPicUrl3(),
                com.fennomex.camera.lite.R.drawable.icon_subcription_white,
                getString(com.fennomex.camera.lite.R.string.gift_title_day3)
            )
        )
        view.findViewById<ViewPager>(com.fennomex.camera.lite.R.id.view_pager)?.adapter = GiftPagerAdapter(childFragmentManager, fragments)

        view.findViewById<GiftBottomNavView>(com.fennomex.camera.lite.R.id.bottomNav)?.let {
            // The shared height is applied only when it is non-zero; otherwise the layout's own
            // height stays.
            if (bottomNavHeight != 0) {
                it.layoutParams.height = bottomNavHeight
            }
            it.bindDayView(view.findViewById(com.fennomex.camera.lite.R.id.view_day1))
            it.bindDayView(view.findViewById(com.fennomex.camera.lite.R.id.view_day2))
            it.bindDayView(view.findViewById(com.fennomex.camera.lite.R.id.view_day3))
            // Posting defers initBottomNav until after this method returns, so it runs against the
            // views and the pager adapter set up above.
            it.post { initBottomNav(this@GiftPackDialog, it) }
        }

        dialog?.setOnShowListener { onDialogShown(it) }
        StatEvents.logTriggerEvent("gift_window", source, GiftPackPrefs.instance.getStatSource(context ?: CameraApp.getGlobalContext()))
    }

    /**
     * Sets the opening state. It refreshes the connectors and clamps the unlocked day to at most
     * 2, so unlocked day 3 or more opens the third page. updateRewardState is called directly
     * because setCurrentItem(0) on a pager already at page 0 does not fire onPageSelected. If the
     * page change already highlighted the same tab, the delayed highlight returns early on the
     * currentDayView check.
     */
    private fun initBottomNav(dialog: GiftPackDialog, navView: GiftBottomNavView) {
        dialog.updateDayBackgrounds()
        val unlockedDay = GiftPackPrefs.instance.getUnlockedDay(navView.context ?: CameraApp.getGlobalContext())
        val safeDay = if (unlockedDay > 2) 2 else unlockedDay
        val dayView = when (safeDay) {
            0 -> dialog.view?.findViewById<android.view.View>(com.fennomex.camera.lite.R.id.view_day1)
            1 -> dialog.view?.findViewById<android.view.View>(com.fennomex.camera.lite.R.id.view_day2)
            else -> dialog.view?.findViewById<android.view.View>(com.fennomex.camera.lite.R.id.view_day3)
        }
        val dayText = when (safeDay) {
            0 -> dialog.view?.findViewById<android.widget.TextView>(com.fennomex.camera.lite.R.id.tvDay1)
            1 -> dialog.view?.findViewById<android.widget.TextView>(com.fennomex.camera.lite.R.id.tvDay2)
            else -> dialog.view?.findViewById<android.widget.TextView>(com.fennomex.camera.lite.R.id.tvDay3)
        }
        dialog.updateRewardState(safeDay)
        dialog.view?.findViewById<ViewPager>(com.fennomex.camera.lite.R.id.view_pager)?.setCurrentItem(safeDay)
        dayText?.postDelayed({
            highlightDayDelayed(dialog, dayView!!, dayText)
        }, 200)
    }

    private fun highlightDayDelayed(dialog: GiftPackDialog, view: android.view.View, text: android.widget.TextView) {
        dialog.applyDayHighlight(view, text)
    }

    /**
     * A null or empty source becomes "gift_notification". Call this before the view is created,
     * because onViewCreated logs gift_window with this value.
     */
    fun setSource(source: String?) {
        this.source = source
        if (TextUtils.isEmpty(source)) {
            this.source = "gift_notification"
        }
    }

    /**
     * The listener is dropped after its one call, so the dialog does not keep holding it.
     */
    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.onDismiss(dialog)
        onDismissListener = null
    }

    fun setOnDismissListener(listener: android.content.DialogInterface.OnDismissListener?) {
        this.onDismissListener = listener
    }

    /**
     * Adds the fragment with commitAllowingStateLoss instead of the default commit. The reflection
     * reaches the fields only while the direct superclass declares them. If they are not found,
     * the exception is printed and the transaction is still committed.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        // Set DialogFragment's internal flags so the commit can be done allowing state loss
        try {
            val dismissedField = this.javaClass.superclass?.getDeclaredField("mDismissed")
            val shownField = this.javaClass.superclass?.getDeclaredField("mShownByMe")
            dismissedField?.isAccessible = true
            shownField?.isAccessible = true
            dismissedField?.setBoolean(this, false)
            shownField?.setBoolean(this, true)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }

    /**
     * Builds a template_detail deep link with the gift category id, a fixed title and the first
     * gift template id as the selected item. It opens that link and then closes this dialog.
     */
    private fun openTemplateDetail() {
        if (context == null || activity?.isFinishing == true || activity?.isDestroyed == true) return
        val deepLink = DeepLinkNavigator.companion.toUri("template_detail").buildUpon()
            .appendQueryParameter("extra_id", getCategoryId())
            .appendQueryParameter("extra_title", "Invisible Me")
            .appendQueryParameter("selected", getTemplateIds()[0])
            .build()
            .toString()
        DeepLinkNavigator.openDeepLink(deepLink, requireContext(), null)
        dismissAllowingStateLoss()
    }

    /**
     * Registers a callback on the RewardAdManager instance, shows the loading dialog and starts
     * the ad for a scene chosen by day. onAdShown detaches the loading dialog's dismiss listener
     * before dismissing it, so the manager is not released while the ad is on screen. onAdClosed
     * reattaches the listener, so a later dismiss releases it. Load failures and errors dismiss
     * the dialog with the listener still attached.
     */
    private fun claimReward(day: Int) {
        if (activity?.isFinishing == true || activity?.isDestroyed == true) return
        val adManager = RewardAdManager.getInstance(requireContext())
        adManager.setCallback(object : RewardAdManager.RewardAdCallback {
            override fun onAdLoaded() {}
            override fun onAdClosed() {
                loadingDialog?.setOnDismissListener { onAdDialogDismiss(adManager, it) }
            }
            override fun onLoadFailed(adErrorCode: ErrorMessage) {
                ToastUtils.showToast(context ?: CameraApp.getGlobalContext(), com.camera.menu.R.string.store_load_failed)
                DialogRegistry.dismissDialog(loadingDialog)
            }
            override fun onAdShown() {
                loadingDialog?.setOnDismissListener(null)
                DialogRegistry.dismissDialog(loadingDialog)
            }
            override fun onError(errorCode: ErrorMessage) {
                // Only this error code adds the no-network toast; every error still dismisses the
                // loading dialog.
                if ("1002" == errorCode.code) {
                    ToastUtils.showToast(context ?: CameraApp.getGlobalContext(), com.camera.menu.R.string.no_network)
                }
                DialogRegistry.dismissDialog(loadingDialog)
            }
            // Grants the reward for the claimed day. Day 0 passes every gift template id to
            // lockResourcesAsync. Day 1 adds 10 uses to whichever counter StorageUtils.isEnabled
            // selects. Day 2 saves the reward date. It then marks the day claimed and redraws the
            // views 300ms later.
            override fun onRewardEarned() {
                val now = System.currentTimeMillis()
                // Ignore repeated reward callbacks within ten seconds
                if (now - lastClaimTime < 10_000L) return
                lastClaimTime = now
                when (day) {
                    0 -> lockResourcesAsync(getTemplateIds())
                    1 -> if (StorageUtils.isEnabled()) {
                        val times = FaceApiTimesStore.instance.getFaceApiTimes()
                        FaceApiTimesStore.instance.setFaceApiTimes(times + 10)
                    } else {
                        // When the key is unset, the starting value comes from
                        // PickupFeatureFlags.getPreviewHeight(5). For example, a stored 3 becomes
                        // 13.
                        val v = PrefsUtils.getInt("key_use_face_api_times", PickupFeatureFlags.getPreviewHeight(5))
                        PrefsUtils.putInt("key_use_face_api_times", v + 10)
                    }
                    2 -> SubscribeKeys.Companion.saveRewardDate(context ?: CameraApp.getGlobalContext())
                }
                GiftPackPrefs.instance.markClaimed(context ?: CameraApp.getGlobalContext())
                // The redraw is posted on the claim button, so it does not run when the view no
                // longer exists.
                view?.findViewById<android.widget.RelativeLayout>(com.fennomex.camera.lite.R.id.rlGet)?.postDelayed({ refreshAfterClaim(this@GiftPackDialog, day) }, 300)
            }
            // Dismisses the loading dialog and redraws the button and connectors from the prefs
            // updated by markClaimed.
            private fun refreshAfterClaim(dialog: GiftPackDialog, claimedDay: Int) {
                DialogRegistry.dismissDialog(dialog.loadingDialog)
                dialog.updateRewardState(claimedDay)
                dialog.updateDayBackgrounds()
            }
        })
        // Made cancelable, so a back press dismisses it, which also releases the ad manager
        // through the listener.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog2(context)
            loadingDialog?.setCancelable(true)
            loadingDialog?.setOnDismissListener { onAdDialogDismiss(adManager, it) }
        }
        DialogRegistry.showDialog(loadingDialog)
        // Days 1 and 2 have their own scene names; any other day uses the day-1 scene.
        val scene = when (day) {
            1 -> "PickU2_GiftResDay2_Reward_VC111"
            2 -> "PickU2_GiftResDay3_Reward_VC111"
            else -> "PickU2_GiftResDay1_Reward_VC111"
        }
        adManager.showAd(scene)
    }

    /**
     * Runs whenever the loading dialog is dismissed with this listener attached.
     */
    private fun onAdDialogDismiss(adManager: RewardAdManager, dialogInterface: android.content.DialogInterface) {
        adManager.release()
    }

    private fun onDialogShown(dialogInterface: android.content.DialogInterface) {}

    /**
     * Returns the lazily created PermissionRequester, built on first use and reused afterwards.
     */
    private fun getPermissionHelper(): PermissionRequester {
        return permissionHelperProvider
    }

    companion object {
        /**
         * Shared by every instance. It is applied to the bottom nav only when non-zero.
         */
        private var bottomNavHeight = 0
        /**
         * getTemplateIds returns this same list instance. Index 0 becomes the selected item in
         * openTemplateDetail, and the whole list goes to lockResourcesAsync on the day-0 reward.
         */
        private val giftTemplateIds by lazy { arrayListOf("10832", "10813", "10814", "10815", "10833") }
        private val giftCategoryId by lazy { "10020292" }

        fun newInstance(): GiftPackDialog = GiftPackDialog()
        fun getTemplateIds(): ArrayList<String> = giftTemplateIds
        fun getCategoryId(): String = giftCategoryId
    }

    /**
     * Serves the given fragments by position, with a count equal to the list size, three in this
     * dialog.
     */
    class GiftPagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>) :
        FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int) = fragments[position]
        override fun getCount() = fragments.size
    }
}
