/*
 * A vertical report form that inflates its own layout and reads its styled attributes. It fills a
 * list of report causes chosen by reportType, then wires the chooser and four text inputs to a set
 * of validity flags. updateSubmitButton combines those flags into submitReady and the submit
 * button's background. A click either builds a text report and passes it to onSubmitListener, or
 * shows a warning tip that a delayed handler message 256 hides again. Listeners are bound only
 * inside populateCauses, which init calls only when reportType is below 3.
 */
package renmera

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fennomex.camera.lite.materialugc.R

class ReportView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    var reportType = 0
    private var chooseItemSelectedBg = R.drawable.choose_item_select_bg
    private var commitButtonBg = R.drawable.shape_bg_round_rect
    var onSubmitListener: ((Int, String) -> Unit)? = null

    /**
     * Written only by updateSubmitButton and read by onSubmitClicked to choose between submitting
     * and warning.
     */
    private var submitReady = false
    /**
     * Runs on the main looper, so hiding warningTip here touches the view on the UI thread.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                256 -> {
                    warningTip.visibility = GONE
                }
            }
        }
    }

    /**
     * 举报面板的显示布局
     * 1.选择面板-选择类型-填写个人信息-填写描述-提交
     */
    private val chooseView: ReportChooseView //选择面板，决定后续面板的显示
    private val contactNameView: ReportInputView //联系人姓名输入
    private val contactInfoView: ReportInputView //联系人联系方式
    private val copyrightView: ReportInputView //版权信息
    private val descriptionView: ReportInputView //描述信息
    private lateinit var warningTip: View

    /**
     * All flags start false, so the button stays dark until a cause is chosen and the description
     * has text.
     */
    private var chooseValid = false
    private var contactNameValid = false
    private var contactInfoValid = false
    private var copyrightValid = false
    private var descriptionValid = false

    init {
        // Attributes are read before inflation, so the cause list and backgrounds are known before
        // populateCauses runs.
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.ReportView)
        reportType =
            typedArray.getInt(R.styleable.ReportView_reportType, 0)
        chooseItemSelectedBg =
            typedArray.getResourceId(
                R.styleable.ReportView_chooseItemSelectedBg,
                R.drawable.choose_item_select_bg
            )
        commitButtonBg =
            typedArray.getResourceId(
                R.styleable.ReportView_commitButtonBg,
                R.drawable.shape_bg_round_rect
            )
        typedArray.recycle()
        LayoutInflater.from(context).inflate(R.layout.report_root_layout, this as ViewGroup)
        orientation = VERTICAL
        warningTip = findViewById(R.id.warning_tip)
        chooseView = findViewById(R.id.report_choose_view)

        contactNameView = findViewById(R.id.contact_name)
        contactInfoView = findViewById(R.id.contact_info)
        copyrightView = findViewById(R.id.copyright_owner)
        descriptionView = findViewById(R.id.description_info)
        // For reportType 3 or more, no causes or listeners are set until populateCauses is called
        // from outside.
        if (reportType < 3) {
            populateCauses()
        }
    }

    /**
     * Sets the cause list and its selected background on the chooser, binds every listener, then
     * recomputes the button state so it matches the fresh flags.
     */
    fun populateCauses() {
        val causes: Array<String>

        when (reportType) {
            0 -> causes =
                resources.getStringArray(R.array.square_report_cause_field)

            1 -> causes = resources.getStringArray(R.array.user_report)

            else -> causes =
                resources.getStringArray(R.array.square_report_cause_field)

        }

        chooseView.setReportTypes(
            causes, chooseItemSelectedBg
        )
        bindListeners()

        updateSubmitButton()
    }

    private fun bindListeners() {
        chooseView.setChooseChangeListener(object :
            ReportChooseView.ChooseChangeListener {
            override fun onTypeChanged(position: Int, finish: Boolean) {
                // A negative choose type means no cause is selected.
                chooseValid = chooseView.getChooseType() >= 0
                // With reportType 0 and cause 0 picked, all three extra fields show and their
                // flags come from their current text. With cause 2 picked, they hide and their
                // flags are forced true so they cannot block submission.
                if (chooseView.getChooseType() == 0 && reportType != 1) {
                    contactNameView.visibility = VISIBLE
                    contactNameValid = !contactNameView.text.isNullOrBlank()
                    contactInfoView.visibility = VISIBLE
                    contactInfoValid = !contactInfoView.text.isNullOrBlank()

                    copyrightView.visibility = VISIBLE

                    copyrightValid = !copyrightView.text.isNullOrBlank()
                } else {
                    contactNameView.visibility = GONE
                    contactNameValid = true
                    contactInfoView.visibility = GONE
                    contactInfoValid = true

                    copyrightView.visibility = GONE
                    copyrightValid = true
                }

                updateSubmitButton()
                // Closes the soft keyboard after a cause is picked, if a child has focus.
                focusedChild?.let { hideKeyboard(it) }
            }
        })
        contactNameView.setChangeListener(object :
            ReportInputView.ChangeListener {
            override fun onInputChanged(s: CharSequence?) {
                // Input in a hidden field is ignored, so its forced-true flag stays intact.
                if (contactNameView.visibility == VISIBLE) {
                    // A null text counts as valid here, because null?.isBlank() gives null and
                    // null != true is true. Only blank text makes the flag false.
                    contactNameValid = s?.isBlank() != true
                    updateSubmitButton()
                }
            }
        })
        contactInfoView.setChangeListener(object :
            ReportInputView.ChangeListener {
            override fun onInputChanged(s: CharSequence?) {
                if (contactInfoView.visibility == VISIBLE) {
                    contactInfoValid = s?.isBlank() != true
                    updateSubmitButton()
                }
            }
        })
        copyrightView.setChangeListener(object :
            ReportInputView.ChangeListener {
            override fun onInputChanged(s: CharSequence?) {
                if (copyrightView.visibility == VISIBLE) {
                    copyrightValid = s?.isBlank() != true
                    updateSubmitButton()
                }
            }
        })
        descriptionView.setChangeListener(object :
            ReportInputView.ChangeListener {
            override fun onInputChanged(s: CharSequence?) {
                if (descriptionView.visibility == VISIBLE) {
                    descriptionValid = s?.isBlank() != true
                    updateSubmitButton()
                }
            }
        })

        val commitButton = findViewById<TextView>(R.id.submit_view)
        commitButton.setOnClickListener {
            onSubmitClicked(it)
        }
    }

    /**
     * Any pending hide message is removed first, so every failed click gets a full 7000 ms of
     * warning.
     */
    private fun onSubmitClicked(it: View) {

        handler.removeMessages(256)
        if (submitReady) {
            warningTip.visibility = GONE
            submitReport()
        } else {
            //提示错误信息，一段时间后隐藏
            warningTip.visibility = VISIBLE
            // After 7000 ms, message 256 hides the tip unless another click or an input change
            // cancels it first.
            handler.sendEmptyMessageDelayed(256, 7000)
            val container =
                findViewById<ScrollView>(R.id.input_container)
            // Scrolls the input container back to its top.
            container.scrollTo(0, 0)
        }
        focusedChild?.let { hideKeyboard(it) }
    }

    private fun submitReport() {
        val chooseType = chooseView.getChooseType()
        if (chooseType < 0) {
            return
        }
        val description = descriptionView.text
        if (description.isNullOrBlank()) return
        val sb = StringBuilder()
        if (chooseType == 0 && reportType != 1) {
            val contactName = contactNameView.text
            if (contactName.isNullOrBlank()) {
                return
            }
            val contactInfo = contactInfoView.text
            if (contactInfo.isNullOrBlank()) {
                return
            }
            val personalInfo = copyrightView.text
            if (personalInfo.isNullOrBlank()) {
                return
            }
            sb.append("UserName:$contactName\n")
            sb.append("ContactInfo:$contactInfo\n")
            sb.append("Copyright:$personalInfo\n")
        }
        sb.append("Description:$description\n")
        onSubmitListener?.invoke(chooseType, sb.toString())
    }

    /**
     * Each call also hides the warning and cancels its timer, so any input change clears an active
     * warning.
     */
    private fun updateSubmitButton() {
        warningTip.visibility = GONE
        handler.removeMessages(256)
        if (chooseValid && contactNameValid && contactInfoValid && copyrightValid && descriptionValid) {
            findViewById<TextView>(R.id.submit_view)?.background =
                ContextCompat.getDrawable(
                    context,
                    commitButtonBg
                )
            // -0x1 is 0xFFFFFFFF, opaque white, in both branches. Only the background shows
            // whether the form is ready.
            findViewById<TextView>(R.id.submit_view)?.setTextColor(-0x1)
            submitReady = true
        } else {
            findViewById<TextView>(R.id.submit_view)?.background =
                ContextCompat.getDrawable(
                    context,
                    R.drawable.shape_bg_round_rect_dark
                )
            findViewById<TextView>(R.id.submit_view)?.setTextColor(-0x1)
            submitReady = false
        }
    }

    /**
     * 隐藏键盘
     */
    private fun hideKeyboard(view: View) {
        // Clears focus first, then asks the input method manager to hide the keyboard for the
        // view's window token. Any exception is swallowed, so a failure only leaves the keyboard
        // open.
        try {
            view.clearFocus()
            val imm =
                view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(
                view.windowToken,
                0
            )
        } catch (ignore: Exception) {
            //do nothing
        }
    }
}
