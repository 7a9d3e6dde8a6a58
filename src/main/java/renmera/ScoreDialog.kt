/*
 * Runs a two-step rating prompt as a dialog fragment. Picking a star in RatingAdapter enables the
 * action button. The first press of that button only rewrites the button and description text to
 * match the rating. The second press opens an app market for five stars or a web feedback page for
 * fewer, then dismisses the dialog. The step is held in firstPromptPending, a companion field
 * shared by every instance and read by RatingAdapter, which ignores star taps after the first
 * press. onDismiss resets the step and disables the button again, and clicks along the way are
 * reported through StatEvents.
 */
package renmera

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fennomex.camera.base.DensityUtils
import com.fennomex.camera.lite.R

class ScoreDialog : DialogFragment() {

    companion object {
        /**
         * Because this is a companion field, its value outlives any single dialog and is seen by
         * all of them. True means the next button press counts as the first one.
         */
        private var firstPromptPending = true //初次评分
    }

    /**
     * A rating at or above this value counts as five-star, both for choosing the second-press
     * action and for naming analytics events.
     */
    private val fiveStarThreshold = 5
    var clickSource: String? = null

    /**
     * The selection callback ignores the rating it receives. Any star tap enables the action
     * button, recolors its background and logs a score event.
     */
    private val ratingAdapter: RatingAdapter by lazy {
        RatingAdapter(onRatingSelect = { rating ->
            requireView().findViewById<TextView>(R.id.tvGoFeedBack).isEnabled = true
            (requireView().findViewById<TextView>(R.id.tvGoFeedBack).background as GradientDrawable).setColor(Color.parseColor("#FF54B5"))
            logEvent("score")
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Window setup runs before the content view is inflated, because requestWindowFeature must
        // be called before content is added.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog?.window.apply {
            this?.let {
                val context = this.context
                // 设置左右是30dp
                val padding = DensityUtils.dpToPx(context, 30F).toInt()
                this.decorView.setPadding(padding, 0, padding, 0) //dialog的padding
                // The edits apply to the window's own attributes. With width set to MATCH_PARENT,
                // the 30dp decor padding on each side keeps the dialog inset from the screen
                // edges.
                val layoutParams = this.attributes
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                layoutParams.gravity = Gravity.CENTER
                this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) // dialog背景透明
            }
        }
        dialog?.setCanceledOnTouchOutside(false) // 点击空白不消失
        dialog?.setCancelable(false) // 返回键不关闭弹窗
        return inflater.inflate(R.layout.dialog_score, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<JsonAnimationView>(R.id.lottie_view).setImageAssetsFolder("anim")
        requireView().findViewById<JsonAnimationView>(R.id.lottie_view).setAnimation(R.raw.rate_tip)
        requireView().findViewById<ImageView>(R.id.iv_close)?.setOnClickListener { onCloseClicked(it) }
        requireView().findViewById<TextView>(R.id.tvLater)?.setOnClickListener { onLaterClicked(it) }
        requireView().findViewById<TextView>(R.id.tvGoFeedBack)?.setOnClickListener { onRateClicked(it) }
        setupRatingBar()
        StatEvents.logTimedEvent("market_score_dialog", null, null, null, null, null, null, null, null, null, null)
    }

    /**
     * Close and Later differ only in the action name they send to both loggers. Each one dismisses
     * without opening a market or feedback page.
     */
    private fun onCloseClicked(view: View) {
        logEvent("close")
        // 用户点击评分弹框的“X”按钮，用来关闭评分弹框;
        logDialogEvent("close", clickSource)
        // dismissAllowingStateLoss does not throw if the fragment state has already been saved.
        // onDismiss then resets the prompt step.
        dismissAllowingStateLoss()
    }

    private fun onLaterClicked(view: View) { //暂时不评
        logEvent("later")
        // 用户点击评分弹框中的 “暂不评分”按钮，用来关闭评分弹框不做任何事
        logDialogEvent("later", clickSource)
        dismissAllowingStateLoss()
    }

    /**
     * The rating cannot change between the two presses, because RatingAdapter ignores taps once
     * firstPromptPending is false.
     */
    private fun onRateClicked(view: View) {
        val rating = ratingAdapter.getRating()
        // 第一次点击
        if (firstPromptPending) {
            // Example: tapping the third star makes getRating() return 3, so the below-five texts
            // are shown. If no star is chosen, the rating is 0 and neither text changes, yet the
            // step still advances.
            if (rating >= fiveStarThreshold) { // 5星
                requireView().findViewById<TextView>(R.id.tvGoFeedBack)?.text = resources.getString(R.string.score_dialog_go_score)
                requireView().findViewById<TextView>(R.id.tv_desc).text = resources.getString(R.string.score_dialog_five_desc)
            } else if (rating > 0){ // 1 2 3 4星
                requireView().findViewById<TextView>(R.id.tvGoFeedBack)?.text = resources.getString(R.string.score_dialog_go_feedback)
                requireView().findViewById<TextView>(R.id.tv_desc).text = resources.getString(R.string.score_dialog_below_five_desc)
            }
            firstPromptPending = false
        } else { // 第二次点击
            if (rating >= fiveStarThreshold) { // 跳转商店
                // clickSource is tried first as a market package name, and it is used directly
                // only when it is set and that package is installed.
                if (clickSource != null && MarketJumper.INSTANCE.isPackageInstalled(
                        requireContext(),
                        clickSource!!
                    )
                ) {
                    logDialogEvent("market", clickSource)
                    MarketJumper.INSTANCE.jumpToMarket(requireContext(), clickSource!!)  //按照用户指定的商店跳转
                    // Both market paths store this flag only after a market was found. The toast
                    // path and the feedback path leave it unset.
                    RateUsPrefs.putBoolPref(requireContext(), "KEY_IS_SCORE", true)
                } else {
                    // 自动查找可用商店进行跳转
                    val pkg = MarketJumper.INSTANCE.findMarketPackage(requireContext())

                    if (TextUtils.isEmpty(pkg)) {
                        // The literal "toast" is passed through unchanged by logDialogEvent
                        // instead of being mapped to a vendor.
                        logDialogEvent("market", "toast")
                        ToastUtils.showToastWithDuration(requireContext(), "您未安装应用市场", Toast.LENGTH_LONG)
                    } else {
                        RateUsPrefs.putBoolPref(
                            requireContext(),
                            "KEY_IS_SCORE",
                            true
                        )
                        MarketJumper.INSTANCE.jumpToMarket(requireContext(), pkg!!)
                        logDialogEvent("market", clickSource)
                    }
                }
            } else { // 跳转问卷
                logDialogEvent("feedback", clickSource)
                // Below five stars, the feedback page opens in H5Activity in a new task, with its
                // title and fixed address passed as extras.
                val intent = Intent(context, H5Activity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("extra_title", getString(com.camera.menu.R.string.feedback))
                intent.putExtra("extra_url", "https://wj.qq.com/s2/9093679/e496/")
                startActivity(intent)
            }
            // The dialog is dismissed after either branch of the second press, including when no
            // market was found.
            dismissAllowingStateLoss()
        }
    }

    private fun setupRatingBar() {
        // Nothing is set up when the fragment has no context. The horizontal layout places the
        // five stars in a single row.
        val ctx = context
        if (ctx != null) {
            val ascLayoutManger = LinearLayoutManager(ctx, RecyclerView.HORIZONTAL, false)
            requireView().findViewById<RecyclerView>(R.id.rating_bar)?.layoutManager = ascLayoutManger
            requireView().findViewById<RecyclerView>(R.id.rating_bar)?.adapter = ratingAdapter
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The animation is stopped only if it is visible and running. The shared step is then reset,
     * and the button goes back to disabled with its original background, so the next show starts
     * from the first press.
     */
    override fun onDismiss(dialog: DialogInterface) {
        val lottie_view = requireView().findViewById<JsonAnimationView>(R.id.lottie_view)
        if (lottie_view != null && lottie_view.visibility == View.VISIBLE) {
            if (lottie_view.isAnimating()) {
                lottie_view.cancelAnimation()
                lottie_view.removeAllAnimatorListeners()
            }
        }
        firstPromptPending = true //初次评分
        requireView().findViewById<TextView>(R.id.tvGoFeedBack).isEnabled = false
        (requireView().findViewById<TextView>(R.id.tvGoFeedBack).background as GradientDrawable).setColor(Color.parseColor("#E4E4E4"))
        super.onDismiss(dialog)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing these listeners after destruction stops the dialog from calling back into this
        // fragment.
        dialog?.setOnCancelListener(null)
        dialog?.setOnDismissListener(null)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Any exception from showing the dialog, for example when the fragment manager has already
        // saved its state, is swallowed, so the dialog just does not appear.
        try {
            super.show(manager, tag)
        } catch (exception: Exception) {
            // ignore
        }
    }

    /**
     * Logs under the dialog's fixed event name, with the current star count as a string, which is
     * "0" when nothing is selected.
     */
    private fun logEvent(action: String) {
        StatEvents.logClickEvent(
            "market_score_dialog", null, action, null, ratingAdapter.getRating().toString(), null, null, null, null, null, null, null, null, null, null, null, null
        )
    }

    /**
     * For a five-star event, the source is mapped to a market vendor unless it is the toast
     * marker. For a below-five event, the source is always blanked. Example: a rating of 3 gives
     * Below_five_dialog with an empty source, whatever clickSource holds.
     */
    private fun logDialogEvent(action: String, source: String?) {
        var sourceName = source
        val event = dialogEventName()
        if (event == "five_stars_dialog") {
            sourceName = if (source != "toast") MarketJumper.INSTANCE.getMarketVendor(source) else source
        } else {
            sourceName = ""
        }
        StatEvents.logClickEvent(
            event, null, action, null, ratingAdapter.getRating().toString(), null, null, null, null, null, null, null, null, null, null, sourceName, null
        )
    }

    /**
     * Any rating from fiveStarThreshold upward counts as five-star. getRating cannot exceed 5,
     * since the adapter has five items.
     */
    private fun dialogEventName() =
        when (ratingAdapter.getRating()) {
            in fiveStarThreshold..Int.MAX_VALUE -> "five_stars_dialog"
            else -> "Below_five_dialog"
        }

    /**
     * Tapping the star at position p selects p, and the rating becomes p + 1. A selectedRating of
     * -1 means nothing is selected, so getRating returns 0.
     */
    class RatingAdapter(
        val onRatingSelect: (rating: Int) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var selectedRating = -1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_rate_us_rating, parent, false)
            return RatingViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is RatingViewHolder) {
                // The listener captures the position at bind time. Each selection calls
                // notifyDataSetChanged, so all five items are rebound with fresh positions.
                holder.starView.setOnClickListener { onStarClicked(position, it) }
                holder.starView.setImageResource(R.drawable.score_star_selector)
                // Example: with selectedRating 2, items 0, 1 and 2 are selected, so the selector
                // drawable shows three lit stars.
                holder.starView.isSelected = position <= selectedRating
            }
        }

        /**
         * This reads the outer companion flag, so taps stop having any effect after the first
         * button press until onDismiss resets the flag.
         */
        private fun onStarClicked(position: Int, view: View) {
            if (!firstPromptPending) return //第二次点击无效
            selectedRating = position
            // The callback gets the one-based rating, matching what getRating returns.
            onRatingSelect(position + 1)
            notifyDataSetChanged()
        }

        fun getRating() = selectedRating + 1

        override fun getItemCount() = 5

        class RatingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val starView: ImageView = itemView.findViewById(R.id.iv_rating)
        }
    }
}
