/*
 * Shows a bottom-anchored dialog that pages horizontally through a list of new-feature entries,
 * with a text area that describes the entry currently snapped into view. The list comes from the
 * fragment arguments in onCreate, and an empty or unreadable list dismisses the dialog in
 * setupViews. When scrolling settles, the snapped index is stored in position and bindContent
 * refreshes the title, description, button label and date. The action button opens the current
 * entry's link, while the close icon and the back key only dismiss. Every interaction logs a stat
 * event tagged with from and the current version.
 */
package renmera

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.belsaren.picku.free.model.NewFunctionBean
import com.fennomex.camera.base.DensityUtils
import com.fennomex.camera.lite.R
import java.util.Calendar

class WhatsNewDialog : DialogFragment() {

    /**
     * Read from the "extra_data" argument; EdgeSpaceDecoration also reads it to find the last
     * index.
     */
    private var functions: List<NewFunctionBean>? = null
    /**
     * Index of the entry shown in the text area; bindContent, openDeepLink and the button's stat
     * event all read it.
     */
    private var position = 0

    /**
     * Source label for every stat event; set by the caller before show.
     */
    var from: String = "startup"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument or a value that is not a list both leave this null, and setupViews
        // then dismisses.
        functions = arguments?.getSerializable("extra_data") as? List<NewFunctionBean>
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.let { window ->
            // 全宽、底部对齐、透明背景
            window.decorView.setPadding(0, 0, 0, 0)
            window.attributes?.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                gravity = Gravity.BOTTOM
            }
            window.setBackgroundDrawable(ColorDrawable(0x0000000))
            window.setWindowAnimations(R.style.whats_new_dialog_animation)
        }
        // Installs handleKeyBack for every key event on the dialog.
        dialog?.setOnKeyListener { dialogInterface, keyCode, event -> this.handleKeyBack(dialogInterface, keyCode, event) }
        return inflater.inflate(R.layout.dialog_whats_new, container, false)
    }

    private fun handleKeyBack(dialogInterface: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Only ACTION_UP is checked, so one back press logs and dismisses once. The listener
        // returns true for every key, so other keys are also consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
            StatEvents.logClickEvent("whats_new", from, "back", null, WhatsNewUtils.getVersion().toString(), null, null, null, null, null, null, null, null, null, null, null, null)
            dismissAllowingStateLoss()
        }
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()

        bindContent()

        StatEvents.logContentEvent("whats_new", from, null, WhatsNewUtils.getVersion().toString(), null, null, null, null, null, null, null)
    }

    private fun setupViews() {
        if (functions.isNullOrEmpty()) {
            dismissAllowingStateLoss()
            return
        }

        val context = requireContext()
        // A 23dp inset converted to pixels, added before the first item and after the last.
        val EDGE_SPACE_IN_PIXEL = DensityUtils.dp2px(context, 23f).toInt()

        val recyclerView = view?.findViewById<RecyclerView>(R.id.rv_whatsnew_list)

        recyclerView?.let {
            // Snaps each fling to one item, so the first completely visible item is the page the
            // user is on.
            PagerSnapHelper().attachToRecyclerView(recyclerView)
            recyclerView.adapter = WhatsNewAdapter().apply {
                // Not null here because the empty check above returned early.
                setData(functions!!)
            }
            recyclerView.addItemDecoration(EdgeSpaceDecoration(EDGE_SPACE_IN_PIXEL, this))
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(rv, newState)
                    when (newState) {
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            val lm = recyclerView.layoutManager as LinearLayoutManager
                            // Gives -1 if no item is fully visible; bindContent's getOrNull then
                            // leaves the previous text in place.
                            position = lm.findFirstCompletelyVisibleItemPosition()
                            bindContent()
                        }
                    }
                }
            })
        }

        view?.findViewById<TextView>(R.id.tv_whatsnew_btn)?.apply {
            setOnClickListener(this@WhatsNewDialog::onButtonClicked)
        }

        view?.findViewById<ImageView>(R.id.iv_whatsnew_close)?.apply {
            setOnClickListener(this@WhatsNewDialog::onCloseClicked)
        }
    }

    private fun onButtonClicked(view: View) {
        StatEvents.logClickEvent(
            "whats_new", from, "button", null, WhatsNewUtils.getVersion().toString(), null, null, null, null, null, null, null, position, null, null, null, null
        )
        openDeepLink()
    }

    private fun onCloseClicked(view: View) {
        StatEvents.logClickEvent("whats_new", from, "close", null, WhatsNewUtils.getVersion().toString(), null, null, null, null, null, null, null, null, null, null, null, null)
        dismissAllowingStateLoss()
    }

    /**
     * Any exception from super.show is dropped and the dialog is simply not shown. One example is
     * committing after the activity state has been saved.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
        }
    }

    private fun bindContent() {
        val newFunction = functions?.getOrNull(position) ?: return
        view?.findViewById<TextView>(R.id.tv_whatsnew_subtitle)?.apply { text = newFunction.title?.get() }
        view?.findViewById<TextView>(R.id.tv_whatsnew_info)?.apply { text = newFunction.desc?.get() }
        view?.findViewById<TextView>(R.id.tv_whatsnew_btn)?.apply {
            // A null or empty button text falls back to the got_it string.
            val buttonString = newFunction.buttonText?.get().let {
                if (it.isNullOrEmpty()) {
                    getString(R.string.got_it)
                } else {
                    it
                }
            }
            text = buttonString
        }
        view?.findViewById<TextView>(R.id.tv_whatsnew_date)?.apply {
            text = formatDate(this@WhatsNewDialog.context, newFunction.time)
        }
    }

    private fun formatDate(context: Context?, time: Long): String {
        val calendar = Calendar.getInstance().apply {
            timeInMillis = time
        }
        val year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so month runs 1..12 and month - 1 indexes the
        // month_short_name array. With no context, the number itself is printed, e.g. month 3, day
        // 5 gives "3 5, <year>".
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        val monthShortNames: Array<String>? = context?.resources?.getStringArray(R.array.month_short_name)

        return "${monthShortNames?.get(month - 1) ?: month} $day, $year"
    }

    private fun openDeepLink() {
        val newFunction = functions?.getOrNull(position) ?: return
        val context = context ?: return

        // Links that start with http go to ActivityRouter along with the description text. Other
        // links are opened only if DeepLinkNavigator accepts them, and a null link is checked as
        // "". The dialog is dismissed whichever branch runs.
        if (newFunction.deepLink?.startsWith("http") == true) {
            ActivityRouter.openActivityUrl(context, newFunction.desc?.get(), newFunction.deepLink)
        } else if (DeepLinkNavigator.canHandle(newFunction.deepLink ?: "")) {
            DeepLinkNavigator.openDeepLink(newFunction.deepLink ?: "", context, "")
        }
        dismissAllowingStateLoss()
    }

    class EdgeSpaceDecoration(private val edgeSpace: Int, private val dialog: WhatsNewDialog) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Position 0 gets only the left inset and skips the last-item check. Any other
            // position gets the right inset when it matches the last index of the dialog's list.
            when (parent.getChildAdapterPosition(view) == 0) {
                true -> outRect.left = edgeSpace
                else -> {
                    val adapterPosition = parent.getChildAdapterPosition(view)
                    val lastItemIndex = dialog.functions?.lastIndex ?: 0
                    when {
                        adapterPosition == lastItemIndex -> outRect.right = edgeSpace
                    }
                }
            }
        }
    }
}
