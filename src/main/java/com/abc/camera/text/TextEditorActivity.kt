/*
 * Lets the user type text and choose its color, font and background, then returns the result to
 * the launching activity. Callers launch it through start or startWithOptions, which put a source
 * tag, an optional CustomTextInfo and options into extras. onCreate reads the extras, fills the
 * editor, wires listeners and builds the color and font lists. The screen switches between a
 * keyboard mode and a font-panel mode by swapping LinearLayout weights on content_view and
 * bottom_layout. keyboardHeight, measured by a global layout listener, fixes the text area's
 * height while the panel is open. On save, the info and a bitmap captured from the editor go to
 * TextStickerManager, and is_new is false when the activity was launched with a CustomTextInfo.
 */
package com.abc.camera.text

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.abc.camera.text.widget.BackgroundedEditText
import bolts.Task
import com.belsaren.picku.free.text.model.CustomTextInfo
import com.fennomex.camera.common.util.ScreenUtils
import com.fennomex.camera.lite.utils.ClickUtils
import renmera.InputMethodUtil
import renmera.ToastUtils

class TextEditorActivity : AppCompatActivity(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener, ColorSelectListener, FontAdapter.FontSelectListener {

    companion object {
        /**
         * No options are set here, so onCreate falls back to a maxText of 1000, a visible color
         * chooser and an empty hint.
         */
        fun start(context: Activity, fromSource: String, requestCode: Int, textInfo: CustomTextInfo?) {
            val intent = Intent(context, TextEditorActivity::class.java)
            intent.putExtra("form_source", fromSource)
            if (textInfo != null) {
                intent.putExtra("text_info", textInfo)
            }
            context.startActivityForResult(intent, requestCode)
        }

        fun startWithOptions(context: Activity, fromSource: String, requestCode: Int, textInfo: CustomTextInfo?,
                             maxText: Int, changeColor: Boolean, hintText: String? = null) {
            val intent = Intent(context, TextEditorActivity::class.java)
            intent.putExtra("form_source", fromSource)
            if (textInfo != null) {
                intent.putExtra("text_info", textInfo)
            }
            intent.putExtra("max_text", maxText)
            intent.putExtra("change_color", changeColor)
            intent.putExtra("hint_text", hintText)
            context.startActivityForResult(intent, requestCode)
        }
    }

    private val ll_container by lazy { findViewById<LinearLayout>(R.id.ll_container) }
    private val content_view by lazy { findViewById<View>(R.id.content_view) }
    private val bottom_layout by lazy { findViewById<View>(R.id.bottom_layout) }
    private val edit_text by lazy { findViewById<BackgroundedEditText>(R.id.edit_text) }
    private val img_close by lazy { findViewById<ImageView>(R.id.img_close) }
    private val img_save by lazy { findViewById<ImageView>(R.id.img_save) }
    private val view_keyboard by lazy { findViewById<View>(R.id.view_keyboard) }
    private val view_text by lazy { findViewById<View>(R.id.view_text) }
    private val color_chooser by lazy { findViewById<View>(R.id.color_chooser) }
    private val color_type by lazy { findViewById<CompoundButton>(R.id.color_type) }
    private val recycler_color by lazy { findViewById<RecyclerView>(R.id.recycler_color) }
    private val recycler_font by lazy { findViewById<RecyclerView>(R.id.recycler_font) }

    /**
     * Holds the info the activity was launched with, and stays null for new text; saveAndFinish
     * compares the current state against it.
     */
    private var textInfo: CustomTextInfo? = null
    /**
     * Height of content_view while the keyboard is showing; zero means it has not been measured
     * since the last showKeyboard.
     */
    private var keyboardHeight = 0
    private var changeColor = true
    private var isNew = true
    /**
     * Index into R.array.fontName; it is written to CustomTextInfo's size field, and
     * resolveTypeface maps values outside the array to 0.
     */
    private var fontIndex = 0
    private var formSource: String? = null

    /**
     * EditTextWatcher enforces this limit, and onCreate replaces it with the max_text extra when
     * that extra is present.
     */
    private var maxText = 1000

    private var hintText: String? = null
    private var fontAdapter: FontAdapter? = null
    private var colorAdapter: FontColorAdapter? = null
    private val textWatcher = EditTextWatcher()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text_editor)
        // This local is copied to the field only when it is non-null, and only then is the session
        // marked as an edit rather than new text.
        val textInfo: CustomTextInfo? = intent.getParcelableExtra("text_info")
        formSource = intent.getStringExtra("form_source")
        maxText = intent.getIntExtra("max_text", maxText)
        changeColor = intent.getBooleanExtra("change_color", true)
        hintText = intent.getStringExtra("hint_text")
        // applyTextInfo must run first, because setupColorList and setupFontList read the editor
        // color and fontIndex it sets to preselect entries.
        applyTextInfo(textInfo)
        addKeyboardListener()
        bindClickListeners()
        setupColorList()
        setupFontList()
        showKeyboard()
    }

    override fun onStart() {
        super.onStart()
        WatcherManager.INSTANCE.getWatcher()?.logEvent("text_edit_page", formSource ?: "")
    }

    private fun applyTextInfo(info: CustomTextInfo?) {
        if (info != null) {
            textInfo = info
            isNew = false
            edit_text.setText(info.text)
            edit_text.setColor(info.textColor)
            edit_text.setBackgroundVisible(info.isBold)
            // The size field holds the font index, the same value buildTextInfo writes back.
            fontIndex = info.size
            edit_text.typeface = resolveTypeface(info.size)
            color_type.isChecked = info.isBold
        }
        // The watcher is attached on every call, whether or not info is null; an earlier
        // attachment is removed first so only one is active.
        edit_text.removeTextChangedListener(textWatcher)
        edit_text.addTextChangedListener(textWatcher)
        edit_text.hint = hintText ?: ""
        color_chooser.visibility = if (changeColor) View.VISIBLE else View.GONE
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the current editor state, not the launch info, so unsaved edits survive when the
        // activity is recreated.
        outState.putParcelable("text_info", buildTextInfo())
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        // applyTextInfo would replace textInfo and clear isNew using the saved state, so both are
        // captured here and put back afterwards; save then still compares against the launch info
        // and reports the original is_new.
        val originalInfo = textInfo
        val originalIsNew = isNew
        val restoredInfo: CustomTextInfo? = savedInstanceState?.getParcelable("text_info")
        applyTextInfo(restoredInfo)
        textInfo = originalInfo
        isNew = originalIsNew
        // The adapters were built in onCreate, so here they only need their selection moved to the
        // restored font and color and a rebind.
        restoredInfo?.let {
            fontAdapter?.setSelectedIndex(it.size)
            fontAdapter?.notifyDataSetChanged()
            colorAdapter?.selectColor(it.textColor)
            colorAdapter?.notifyDataSetChanged()
        }
    }

    private fun resolveTypeface(fontIndex: Int): Typeface? {
        val fontNames = resources.getStringArray(R.array.fontName)
        val index = when {
            // With five font names, an index of 7 or of -1 falls back to the first font.
            fontIndex >= fontNames.size || fontIndex < 0 -> 0
            else -> fontIndex
        }
        val fontName = fontNames[index]
        return FontAdapter.loadTypeface(this, fontName)
    }

    private fun bindClickListeners() {
        img_close.setOnClickListener(this)
        img_save.setOnClickListener(this)
        edit_text.setOnClickListener(this)
        view_keyboard.setOnClickListener(this)
        view_text.setOnClickListener(this)
        color_type.setOnCheckedChangeListener(this)
    }

    private fun setupColorList() {
        val lm = LinearLayoutManager(this)
        lm.orientation = LinearLayoutManager.HORIZONTAL
        recycler_color.layoutManager = lm
        recycler_color.addItemDecoration(SpaceItemDecoration(this))
        colorAdapter = FontColorAdapter()
        val colors = resources.getIntArray(R.array.font_txt_color)
        colorAdapter?.setColors(colors.toMutableList() as ArrayList<Int>)
        colorAdapter?.setOnFontColorSelectListener(this)
        // Preselects the editor's current color, which applyTextInfo may already have set from the
        // launch info.
        colorAdapter?.selectColor(edit_text.currentColor)
        recycler_color.adapter = colorAdapter
    }

    private fun setupFontList() {
        val lm = LinearLayoutManager(this)
        lm.orientation = LinearLayoutManager.VERTICAL
        recycler_font.layoutManager = lm
        fontAdapter = FontAdapter()
        val fontNames = resources.getStringArray(R.array.fontName)
        fontAdapter?.let {
            it.setFontNames(fontNames.toMutableList() as ArrayList<String>)
            it.setOnFontSelectListener(this)
            it.setSelectedIndex(fontIndex)
            recycler_font.adapter = it
        }
    }

    override fun onFontSelected(typeface: Typeface?, position: Int) {
        // The position is also an index into R.array.fontName, because setupFontList gave the
        // adapter that same array.
        fontIndex = position
        edit_text.typeface = typeface
    }

    override fun onColorSelected(color: Int) {
        edit_text.setColor(color)
    }

    override fun onClick(v: View?) {
        // When ClickUtils does not allow the click, it is dropped before any handling.
        if (!ClickUtils.isClickAllowed()) {
            return
        }
        when (v?.id) {
            R.id.img_close -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
                WatcherManager.INSTANCE.getWatcher()?.logSourceEvent("cancel_btn", "text_edit_page", null, formSource)
            }
            R.id.img_save -> {
                saveAndFinish()
                WatcherManager.INSTANCE.getWatcher()?.logSourceEvent("save_btn", "text_edit_page", null, formSource)
            }
            R.id.edit_text -> {
                showKeyboard()
            }
            R.id.view_keyboard -> {
                // The isSelected flags on view_keyboard and view_text record the current mode, and
                // the layout listener updates view_keyboard's flag from the measured keyboard
                // state.
                if (view_keyboard.isSelected) {
                    closeKeyboard()
                } else {
                    showKeyboard()
                }
            }
            R.id.view_text -> {
                if (view_text.isSelected) {
                    hideFontPanel()
                } else {
                    showFontPanel()
                }
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            R.id.color_type -> {
                edit_text.setBackgroundVisible(isChecked)
            }
        }
    }

    private fun saveAndFinish() {
        val text = edit_text.text
        // Empty or whitespace-only text cancels, so no blank sticker is produced.
        if (TextUtils.isEmpty(edit_text.text?.trim()) || TextUtils.isEmpty(text.toString())) {
            setResult(Activity.RESULT_CANCELED)
            finish()
        } else {
            // Reopening existing text and saving it unchanged (equal by ==) also cancels, so the
            // caller's sticker is left as it was.
            if (textInfo != null && textInfo == buildTextInfo()) {
                setResult(Activity.RESULT_CANCELED)
                finish()
                return
            }
            // The text info and the rendered bitmap are passed through TextStickerManager; the
            // result intent carries only is_new.
            TextStickerManager.instance.addTextInfo(buildTextInfo())
            TextStickerManager.instance.addBitmap(edit_text.captureBitmap())
            val intent = Intent()
            intent.putExtra("is_new", isNew)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun buildTextInfo(): CustomTextInfo {
        return CustomTextInfo(edit_text.text.toString(), edit_text.currentColor, edit_text.isBackgroundVisible(), fontIndex)
    }

    override fun onBackPressed() {
        // The result is set before super, so the caller receives RESULT_CANCELED when Back
        // finishes the activity.
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    private fun hideKeyboard() {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(edit_text.windowToken, 0)
    }

    override fun onDestroy() {
        InputMethodUtil.clearInputViewLeak(this)
        super.onDestroy()
        // The font cache is cleared when this activity is destroyed, so typefaces are loaded again
        // on the next visit.
        FontCache.companion.clearCache()
    }

    private fun addKeyboardListener() {
        ll_container.viewTreeObserver.addOnGlobalLayoutListener {
            if (ll_container != null) {
                val mRootView = ll_container
                val rootInvisibleHeight = mRootView.rootView.height - mRootView.height
                // The height the root view has beyond ll_container counts as keyboard when it
                // exceeds 200 dp: a 2200 px root with a 1300 px container leaves 900 px, which is
                // more than 600 px (200 dp at density 3), so keyboard mode is set.
                if (rootInvisibleHeight > ScreenUtils.dpToPx(this, 200f)) {
                    if (keyboardHeight == 0) {
                        // 记录键盘弹出时内容区域的高度。
                        keyboardHeight = content_view.height
                    }
                    view_keyboard.isSelected = true
                    // Clearing the panel flag means the next view_text click opens the font panel
                    // rather than hiding it.
                    view_text.isSelected = false
                } else {
                    view_keyboard.isSelected = false
                }
            }
        }
    }

    private fun showKeyboard() {
        edit_text.requestFocus()
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(edit_text, InputMethodManager.SHOW_IMPLICIT)

        // Resetting to zero makes the layout listener measure content_view again the next time the
        // keyboard appears.
        keyboardHeight = 0
        // 当键盘弹出的时候，把背景区域设置一个权重，以设置文字置顶。
        Task.delay(500).continueWith({ task1: Task<Void?>? ->
            val lp1 = content_view.layoutParams as LinearLayout.LayoutParams
            // Runs on the UI thread 500 ms after the keyboard request and restores keyboard mode:
            // no font list, and a window that resizes for the keyboard.
            lp1.weight = 1f
            val lp = bottom_layout.layoutParams as LinearLayout.LayoutParams
            lp.weight = 0f
            recycler_font.visibility = View.GONE
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }, Task.UI_THREAD_EXECUTOR)
    }

    private fun closeKeyboard() {
        hideKeyboard()
    }

    private fun showFontPanel() {
        view_text.isSelected = true
        val lp1 = content_view.layoutParams as LinearLayout.LayoutParams
        lp1.weight = 0f
        // Pinning content_view at the height it had with the keyboard up keeps the text in place
        // while the panel takes the keyboard's space.
        lp1.height = keyboardHeight
        val lp = bottom_layout.layoutParams as LinearLayout.LayoutParams
        lp.weight = 1f
        hideKeyboard()
        // ADJUST_NOTHING stops the window from resizing as the keyboard hides, so the panel layout
        // set above stays as it is.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        recycler_font.visibility = View.VISIBLE
    }

    private fun hideFontPanel() {
        view_text.isSelected = false
        val lp1 = content_view.layoutParams as LinearLayout.LayoutParams
        lp1.weight = 1f
        val lp = bottom_layout.layoutParams as LinearLayout.LayoutParams
        lp.weight = 0f
        recycler_font.visibility = View.GONE
        // Undoes showFontPanel's layout but does not reopen the keyboard; the resize mode is set
        // again for its next appearance.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    private inner class EditTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable) {
            // With maxText 1000, a paste that brings the length to 1003 removes the last three
            // characters; at exactly 1000 the toast still shows, but nothing is deleted.
            if (s.length >= maxText) {
                ToastUtils.showToastWithDuration(this@TextEditorActivity,
                    getString(R.string.square_report_edit_count, maxText), Toast.LENGTH_SHORT)
                s.delete(maxText, s.length)
            }
        }
    }

}
