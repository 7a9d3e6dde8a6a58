/*
 * Keeps a catalogue of watermark choices (custom images, three official drawables and name-text
 * styles), renders the chosen one to a Bitmap and hands it to the bound LayerEditor as a
 * background layer. Selections go from onItemSelected to applyItem, then renderBitmap, then
 * addBackgroundLayer; locked items are held in pendingItem behind an unlock dialog and applied
 * later by reapplyPending. Custom image paths are kept in shared preferences as one "|"-joined
 * string, and per-item text and font sit under keys that end in the item id. bind must come first,
 * since editor, context, presenter and config are null until then.
 */
package renmera

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.abc.camera.text.FontAdapter
import com.abc.camera.text.TextEditorActivity
import com.belsaren.picku.free.CameraApp
import com.belsaren.picku.free.model.StatisticInfo
import com.belsaren.picku.free.text.model.CustomTextInfo
import com.fennomex.camera.account.JuheSwitch
import com.fennomex.camera.base.DensityUtils
import com.fennomex.camera.lite.R

import java.io.File

/**
 * As an object, all state below lives for the whole process and is shared by every screen that
 * binds it; a second bind simply replaces the previous editor, context, presenter and config.
 */
object Analytics {

    /**
     * Titles are read once from the global context when the object is first touched, and they
     * serve as the map keys below; yourName is both the key of the name category and the category
     * set on every name bean.
     */
    private val yourName: String = CameraApp.getGlobalContext().getString(R.string.Yourname)

    // 添加新图片，自定义占位
    private val customTitle: String = CameraApp.getGlobalContext().getString(R.string.Custom)

    // 默认官方图片
    private val officialTitle: String = CameraApp.getGlobalContext().getString(R.string.Official)

    // 社交图片
    private val socialTitle: String = CameraApp.getGlobalContext().getString(R.string.Social)

    /**
     * Filled lazily by getItemsForPicker or getItemsForEditor, and only while empty, so whichever
     * getter runs first decides which default set is held until pruneMissingImages clears the map.
     */
    private val itemsByCategory = mutableMapOf<String, MutableList<WatermarkBean>>()
    private var menuManager: BaseEditPresenter? = null
    private var layersEdit: LayerEditor? = null
    private var context: Context? = null
    /**
     * lastName, lastCategory and lastCleared are a snapshot written by rememberSelection and read
     * by reapplySelected, applyItem and handleRemoveWatermark.
     */
    private var lastName: String? = null
    private var lastCategory: String? = null
    private var lastCleared = false
    /**
     * Path of the custom image being swapped out; set by pickCustomImage, cleared by the "add"
     * entry, and read by addCustomImage to replace instead of insert.
     */
    private var pendingCustomPath: String? = null

    /**
     * Item waiting for an unlock or for text input; saveTextInfo keys its preferences by this
     * item's id.
     */
    private var pendingItem: WatermarkBean? = null
    /**
     * Nine values copied from the watermark layer's transform when a selection is remembered, and
     * written back by reapplySelected.
     */
    private val savedMatrix = FloatArray(9)

    /**
     * Holds "custom_image" (the joined path list) plus "name<id>" and "fontId<id>" entries per
     * text style.
     */
    private val prefs by lazy {
        CameraApp.getGlobalContext().getSharedPreferences("water_mark_share_pref", Context.MODE_PRIVATE)
    }

    private var config: StatisticInfo? = null
    var callback: (() -> Unit)? = null

    /**
     * Set only by commitWatermark from the layer's matrixUnchanged flag.
     */
    var enabled: Boolean = false

    fun bind(
        layersEdit: LayerEditor,
        context: Context,
        menuManager: BaseEditPresenter,
        config: StatisticInfo?
    ) {
        this.layersEdit = layersEdit
        this.context = context
        this.menuManager = menuManager
        this.config = config
    }

    fun unbind(context: Context) {
        // Clears only when the caller is the context that bound last, so an older screen's unbind
        // cannot wipe a newer screen's binding; the context field and the remembered selection are
        // left as they are.
        if (layersEdit != null && context == this.context) {
            layersEdit = null
            menuManager = null
            config = null
        }
    }

    /**
     * Picker set: the "add" placeholder, the "0" entry and three name styles. The returned map is
     * the live one, so later addCustomImage changes show through it.
     */
    fun getItemsForPicker(): Map<String, List<WatermarkBean>> {
        pruneMissingImages()
        // If getItemsForEditor built the map first, this returns that set without the "add" entry
        // until pruneMissingImages clears it.
        if (itemsByCategory.isEmpty()) {
            addDefaultItemsWithAdd()
            val custom = prefs.getString("custom_image", "")
            if (!custom.isNullOrBlank()) {
                loadCustomImages(custom)
            }
        }
        return itemsByCategory
    }

    /**
     * Editor set: no "add" placeholder and only two name styles.
     */
    fun getItemsForEditor(): Map<String, List<WatermarkBean>> {
        pruneMissingImages()
        if (itemsByCategory.isEmpty()) {
            addDefaultItems()
            val custom = prefs.getString("custom_image", "")
            if (!custom.isNullOrBlank()) {
                loadCustomImages(custom)
            }
        }
        return itemsByCategory
    }

    private fun addDefaultItems() {
        // Id "0" is the remove entry; applyItem routes it to handleRemoveWatermark instead of
        // rendering it.
        val customList = WatermarkBean(DataType.CUSTOM_IMAGE, 0, 0, UnlockType.BOTH).apply {
            setId("0")
            setBadgeType(1)
            setCategory(customTitle)
        }
        itemsByCategory[customTitle] = mutableListOf(customList)

        val officialList = mutableListOf<WatermarkBean>()

        officialList.add(WatermarkBean(DataType.OFFICIAL, R.drawable.watermark_official_1_white, R.drawable.watermark_official_1_white).apply {
            setId("official1")
            setCategory(officialTitle)
        })
        officialList.add(WatermarkBean(DataType.OFFICIAL, R.drawable.watermark_official_2_white, R.drawable.watermark_official_2_white).apply {
            setId("official2")
            setCategory(officialTitle)
        })
        officialList.add(WatermarkBean(DataType.OFFICIAL, R.drawable.watermark_official_3_white, R.drawable.watermark_official_3_white).apply {
            setId("official3")
            setCategory(officialTitle)
        })
        itemsByCategory[officialTitle] = officialList

        val nameList = mutableListOf<WatermarkBean>()
        nameList.add(WatermarkBean(DataType.NAME).apply {
            setId("yourname1")
            setCategory(getYourName())
        })
        nameList.add(WatermarkBean(DataType.NAME).apply {
            setId("yourname2")
            setCategory(getYourName())
        })
        itemsByCategory[yourName] = nameList
    }

    /**
     * Null is ignored, and the "0" entry does nothing while the watermark layer is locked. When
     * canUse reports true, the item is parked and the unlock dialog is shown instead; otherwise it
     * is applied at once.
     */
    fun onItemSelected(item: WatermarkBean?) {
        item ?: return
        if (item.getId() == "0") {
            val layer = findWatermarkLayer()
            if (layer?.locked == true) return
        }
        if (canUse(item)) {
            pendingItem = item
            showUnlockDialog(item.getUnlockType())
            return
        }
        applyItem(item)
    }

    /**
     * Adds the first official style directly, with false flags where applyItem passes true, and
     * without touching pendingItem or the presenter.
     */
    fun applyDefaultOfficial() {
        val item = WatermarkBean(DataType.OFFICIAL, R.drawable.watermark_official_1_white, R.drawable.watermark_official_1_white).apply {
            setId("official1")
            setCategory(officialTitle)
        }
        val bitmap = renderBitmap(item) ?: return
        layersEdit?.addBackgroundLayer(bitmap, item.getDataType() == DataType.OFFICIAL, false, item, false)
    }

    /**
     * applyItem clears pendingItem first, so a second call returns false unless the item was
     * parked again, as the text-editor branch does for a name style with no saved text.
     */
    fun reapplyPending(): Boolean {
        pendingItem?.let { item ->
            applyItem(item)
            return true
        }
        return false
    }

    fun clearPending() {
        pendingItem = null
    }

    /**
     * Restores the remembered selection. Nothing is done when the layer already shows that id, its
     * transform still equals savedMatrix and its locked state matches lastCleared. Example:
     * official2 was remembered and the layer was then moved, so the values differ, the saved
     * matrix is written back and official2 is rendered and added again. Any exception is
     * swallowed.
     */
    fun reapplySelected() {
        try {
            val name = lastName
            val category = lastCategory
            if (!name.isNullOrBlank() && !category.isNullOrBlank()) {
                val layer = findWatermarkLayer()
                val currentValues = FloatArray(9)
                layer?.transform?.getValues(currentValues)
                val hasUnchangedTransform = currentValues.contentEquals(savedMatrix)
                if (layer?.style?.getId() == name && hasUnchangedTransform && layer?.locked == lastCleared) {
                    return
                }
                // If the category was rebuilt and the id is gone, the method returns before the
                // transform is touched.
                val item = itemsByCategory[category]?.firstOrNull { it.getId() == name } ?: return
                layer?.transform?.setValues(savedMatrix)
                val bitmap = renderBitmap(item) ?: return
                val watermarkLayer = layersEdit ?: return
                watermarkLayer.addBackgroundLayer(bitmap, item.getDataType() == DataType.OFFICIAL, false, item, false)
                return
            }
            layersEdit?.hasLayers()
        } catch (e: Exception) {
        }
    }

    /**
     * A null item records a cleared state with null name and category, so reapplySelected finds
     * nothing to restore. Without a watermark layer, savedMatrix keeps its earlier values.
     */
    fun rememberSelection(item: WatermarkBean?) {
        val isCleared = item == null
        try {
            lastCleared = isCleared
            lastName = item?.getId()
            lastCategory = item?.getCategory()
            val layer = findWatermarkLayer()
            layer?.transform?.getValues(savedMatrix)
        } catch (e: Exception) {
        }
    }

    /**
     * Takes a picked image path. A missing file, or a custom category that was never built, ends
     * the call at once. Example: stored "a.jpg" and a new "b.jpg" with nothing pending gives
     * "b.jpg|a.jpg" and a new bean at the front of the list; with "a.jpg" pending, the bean's path
     * and the stored string are changed in place.
     */
    fun addCustomImage(path: String) {
        val file = File(path)
        if (!file.exists()) {
            return
        }
        val customList = itemsByCategory[customTitle] ?: return
        val sp = prefs
        val allPath = sp.getString("custom_image", "") ?: ""

        var item: WatermarkBean? = null
        if (!pendingCustomPath.isNullOrBlank()) {
            item = customList.firstOrNull { it.getImagePath() == pendingCustomPath }
        }
        if (item == null) {
            val bean = WatermarkBean(DataType.CUSTOM_IMAGE, 0, 0, UnlockType.SUBSCRIBE).apply {
                // The size minus the two fixed entries ("add" and "0"): with only those two
                // present the new id is "custom0".
                setId("custom${customList.size - 2}")
                setImagePath(path)
                setBadgeType(1)
                setCategory(customTitle)
            }
            item = bean
        }

        val newAll = if (!pendingCustomPath.isNullOrBlank()) {
            item.setImagePath(path)
            allPath.replace(pendingCustomPath ?: "", path)
        } else {
            customList.add(0, item)
            itemsByCategory[customTitle] = customList
            // A blank store gets just the path, so the joined string never starts with a
            // separator.
            if (allPath.isBlank()) path else "$path|$allPath"
        }

        // The item is applied and the menu refreshed before the joined path string is written back
        // to preferences.
        applyItem(item)
        menuManager?.presenter?.updateWatermark()
        sp.edit().putString("custom_image", newAll).apply()
    }

    /**
     * Uses the same request code as the "add" entry; only pendingCustomPath tells a replacement
     * apart from a new image.
     */
    fun pickCustomImage(oldPath: String) {
        pendingCustomPath = oldPath
        val activity = context as? FragmentActivity ?: return
        CutoutEditActivity.openGallery(activity, 1013)
    }

    /**
     * Must run while pendingItem still holds the item being edited, that is, before reapplyPending
     * or applyItem clears it, or the values land under the wrong id.
     */
    fun saveTextInfo(textInfo: CustomTextInfo?) {
        textInfo?.let {
            val id = pendingItem?.getId()
            prefs.edit()
                .putString("name" + id, it.getText())
                .putInt("fontId" + id, it.getSize())
                .apply()
        }
    }

    /**
     * Defaults to 0, which the renderers use as an index into the fontName string array.
     */
    fun getFontId(key: String?): Int {
        return prefs.getInt("fontId$key", 0)
    }

    /**
     * Returns "" when unset; applyItem treats a blank name as the cue to open the text editor.
     */
    fun getTextName(key: String?): String {
        return prefs.getString("name$key", null) ?: ""
    }

    /**
     * Edits the text of the style the watermark layer currently shows; pendingItem is set before
     * the context check, so saveTextInfo keys by that style's id.
     */
    fun openTextEditor() {
        val layer = findWatermarkLayer()
        val style = layer?.style ?: return
        pendingItem = style
        val activity = context as? FragmentActivity ?: return
        val info = CustomTextInfo(getTextName(style.getId()), -1, false, getFontId(style.getId()))
        TextEditorActivity.startWithOptions(activity, "watermark", 1014, info, 30, false)
    }

    fun refreshMenu() {
        menuManager?.presenter?.updateWatermark()
    }

    /**
     * Each matrixUnchanged value is read once and reset; with no layer, enabled keeps its old
     * value.
     */
    fun commitWatermark() {
        findWatermarkLayer()?.also {
            enabled = it.matrixUnchanged
            it.matrixUnchanged = false
        }
    }

    fun findWatermarkLayer(): BitmapLayer? {
        return layersEdit?.getWatermarkLayer() as? BitmapLayer
    }

    fun redrawLayers() {
        layersEdit?.commitChanges()
    }

    /**
     * Acts only when the editor has layers. When JuheSwitch disallows, the presenter gets
     * setVideoConfirmed(true) unless the last remembered selection was a clear; otherwise a toast
     * is shown and the operation finishes.
     */
    private fun handleRemoveWatermark() {
        val watermarkLayer = layersEdit ?: return
        if (watermarkLayer.hasLayers()) {
            if (!JuheSwitch.isJuheAllowed()) {
                menuManager?.presenter?.setVideoConfirmed(!lastCleared)
            } else {
                context?.let { ToastUtils.showToast(it, com.camera.menu.R.string.remove_watermark_succeed) }
                val presenter = menuManager?.presenter
                presenter?.operation?.onDone()
            }
        }
    }

    /**
     * The picker's custom list puts "add" first, and the third name style needs a subscription and
     * carries a badge.
     */
    private fun addDefaultItemsWithAdd() {
        val addPlaceholder = WatermarkBean(DataType.CUSTOM_IMAGE, 0, 0, UnlockType.SUBSCRIBE).apply {
            setId("add")
            setBadgeType(1)
            setCategory(customTitle)
        }
        val customList = WatermarkBean(DataType.CUSTOM_IMAGE, 0, 0, UnlockType.BOTH).apply {
            setId("0")
            setBadgeType(1)
            setCategory(customTitle)
        }
        itemsByCategory[customTitle] = mutableListOf(addPlaceholder, customList)

        itemsByCategory[officialTitle] = mutableListOf(
            WatermarkBean(DataType.OFFICIAL, R.drawable.watermark_official_1_white, R.drawable.watermark_official_1_white).apply {
                setId("official1")
                setCategory(officialTitle)
            },
            WatermarkBean(DataType.OFFICIAL, R.drawable.watermark_official_2_white, R.drawable.watermark_official_2_white).apply {
                setId("official2")
                setCategory(officialTitle)
            },
            WatermarkBean(DataType.OFFICIAL, R.drawable.watermark_official_3_white, R.drawable.watermark_official_3_white).apply {
                setId("official3")
                setCategory(officialTitle)
            },
        )

        itemsByCategory[yourName] = mutableListOf(
            WatermarkBean(DataType.NAME).apply {
                setId("yourname1")
                setCategory(getYourName())
            },
            WatermarkBean(DataType.NAME).apply {
                setId("yourname2")
                setCategory(getYourName())
            },
            WatermarkBean(DataType.NAME, 0, 0, UnlockType.SUBSCRIBE).apply {
                setId("yourname3")
                setBadgeType(1)
                setCategory(getYourName())
            },
        )
    }

    /**
     * Id checks come before type checks: "add" and "0" are CUSTOM_IMAGE beans with no image path
     * and must not reach renderBitmap. Name and social styles render only once text is saved, or
     * else are parked while the text editor opens. setVideoConfirmed gets true only for an id
     * other than lastName whose unlock type is not NONE; re-picking the remembered "custom0" gives
     * false.
     */
    private fun applyItem(item: WatermarkBean) {
        // Cleared up front so that only a branch that needs the item again, the text editor one,
        // parks it anew.
        pendingItem = null

        when {
            item.getId() == "add" -> {
                pendingCustomPath = null
                val activity = context as? FragmentActivity ?: return
                CutoutEditActivity.openGallery(activity, 1013)
            }
            item.getId() == "0" -> handleRemoveWatermark()
            item.getDataType() == DataType.NAME || item.getDataType() == DataType.SOCIAL -> {
                if (getTextName(item.getId()).isNotBlank()) {
                    val bitmap = renderBitmap(item) ?: return
                    layersEdit?.addBackgroundLayer(bitmap, item.getDataType() == DataType.OFFICIAL, true, item, true)
                    if (!JuheSwitch.isJuheAllowed()) {
                        menuManager?.presenter?.setVideoConfirmed(item.getId() != lastName && item.getUnlockType() != UnlockType.NONE)
                    }
                } else {
                    pendingItem = item
                    val activity = context as? FragmentActivity ?: return
                    val info = CustomTextInfo(getTextName(item.getId()), -1, false, getFontId(item.getId()))
                    TextEditorActivity.startWithOptions(activity, "watermark", 1014, info, 30, false, yourName)
                }
            }
            else -> {
                val bitmap = renderBitmap(item) ?: return
                layersEdit?.addBackgroundLayer(bitmap, item.getDataType() == DataType.OFFICIAL, true, item, true)
                if (!JuheSwitch.isJuheAllowed()) {
                    menuManager?.presenter?.setVideoConfirmed(item.getId() != lastName && item.getUnlockType() != UnlockType.NONE)
                }
            }
        }
    }

    /**
     * Ids come from each path's position in the stored string, counting entries that are skipped,
     * so "b|a" with b missing yields only "custom1" for a. The loaded beans go in front of the
     * fixed entries as one block.
     */
    private fun loadCustomImages(custom: String) {
        val newItems = mutableListOf<WatermarkBean>()
        custom.split("|").forEachIndexed { i, path ->
            val file = File(path)
            if (file.exists()) {
                newItems.add(WatermarkBean(DataType.CUSTOM_IMAGE, 0, 0, UnlockType.SUBSCRIBE).apply {
                    setId("custom$i")
                    setImagePath(path)
                    setBadgeType(1)
                    setCategory(customTitle)
                })
            }
        }
        if (newItems.isNotEmpty()) {
            itemsByCategory[customTitle]?.addAll(0, newItems)
        }
    }

    /**
     * OFFICIAL decodes the bean's icon resource; NAME and SOCIAL inflate a layout, and they return
     * null while no context is bound.
     */
    private fun renderBitmap(item: WatermarkBean): Bitmap? {
        return when (item.getDataType()) {
            DataType.CUSTOM_IMAGE -> BaseLayer.loadBitmap(item.getImagePath())
            DataType.OFFICIAL -> BitmapFactory.decodeResource(CameraApp.getGlobalContext().resources, item.getIconResId())
            DataType.NAME -> renderNameBitmap(item)
            DataType.SOCIAL -> renderSocialBitmap(item)
        }
    }

    /**
     * "yourname2" gets its own layout and every other id gets layout 1, with "yourname3" hiding
     * the line and the app name. A software layer lets the view draw onto a bitmap canvas.
     */
    private fun renderNameBitmap(item: WatermarkBean): Bitmap? {
        val layoutId = if (item.getId() == "yourname2") R.layout.item_watermark_yourname_2 else R.layout.item_watermark_yourname_1
        val ctx = context ?: return null
        val page = LayoutInflater.from(ctx).inflate(layoutId, null)
        page.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        val tvName = page.findViewById<TextView>(org.natural.R.id.tv_name)
        val tvAppName = page.findViewById<TextView>(org.natural.R.id.tv_app_name)
        val line = page.findViewById<View>(org.natural.R.id.line)
        val fontId = getFontId(item.getId())
        val font = FontAdapter.fontLoader.loadTypeface(ctx, ctx.resources.getStringArray(com.camera.menu.R.array.fontName)[fontId])
        if (font != null) {
            tvName.typeface = font
            tvAppName.typeface = font
        }
        tvName.text = getTextName(item.getId())
        if (item.getId() == "yourname3") {
            line.visibility = View.GONE
            tvAppName.visibility = View.GONE
        }
        // inJustDecodeBounds fills outWidth and outHeight without allocating pixels; zero bounds
        // fall back to 140 by 64 dp.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeResource(ctx.resources, R.drawable.watermark_official_3_white, options)
        var width = options.outWidth
        var height = options.outHeight
        if (width == 0 || height == 0) {
            width = DensityUtils.dpToPx(ctx, 140f).toInt()
            height = DensityUtils.dpToPx(ctx, 64f).toInt()
        }
        return measureToBitmap(page, width, height)
    }

    /**
     * Same steps as the name renderer, plus the social icon taken from the bean's icon resource.
     */
    private fun renderSocialBitmap(item: WatermarkBean): Bitmap? {
        val ctx = context ?: return null
        val page = LayoutInflater.from(ctx).inflate(R.layout.item_watermark_social_1, null)
        page.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        val tvName = page.findViewById<TextView>(org.natural.R.id.tv_name)
        val icon = page.findViewById<ImageView>(R.id.iv_social_icon)
        icon.setImageResource(item.getIconResId())
        val fontId = getFontId(item.getId())
        val font = FontAdapter.fontLoader.loadTypeface(ctx, ctx.resources.getStringArray(com.camera.menu.R.array.fontName)[fontId])
        if (font != null) tvName.typeface = font
        tvName.text = getTextName(item.getId())
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeResource(ctx.resources, R.drawable.watermark_official_3_white, options)
        var width = options.outWidth
        var height = options.outHeight
        if (width == 0 || height == 0) {
            width = DensityUtils.dpToPx(ctx, 140f).toInt()
            height = DensityUtils.dpToPx(ctx, 64f).toInt()
        }
        return measureToBitmap(page, width, height)
    }

    /**
     * UNSPECIFIED specs make the width and height mere hints, so the bitmap takes the view's own
     * measured size; createBitmap throws if that size is zero. drawColor(0) leaves a transparent
     * background.
     */
    private fun measureToBitmap(page: View, width: Int, height: Int): Bitmap {
        page.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED))
        page.layout(0, 0, page.measuredWidth, page.measuredHeight)
        val bitmap = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(0)
        page.draw(canvas)
        return bitmap
    }

    /**
     * Counts stored paths whose file is gone; any such path clears the whole map, dropping
     * in-memory changes, and the next getter rebuilds it from preferences while loadCustomImages
     * skips the missing files.
     */
    private fun pruneMissingImages() {
        val all = prefs.getString("custom_image", "")
        var removed = 0
        if (!all.isNullOrBlank()) {
            val paths = all.split("|")
            paths.forEach { path ->
                if (!File(path).exists()) {
                    removed++
                }
            }
        }

        // 有删除，清空
        if (removed > 0) {
            itemsByCategory.clear()
        }
    }

    /**
     * Logs the dialog, plus a destination event for SUBSCRIBE or BOTH. The mode is 1 for
     * SUBSCRIBE, 2 for INTEREST_AD and 0 otherwise, including BOTH and null. The dialog cannot be
     * dismissed by touch, so back, close, video or pay decide what happens to pendingItem.
     */
    private fun showUnlockDialog(unlockType: UnlockType?) {
        val activity = context as? FragmentActivity ?: return
        StatEvents.logTimedEvent("premium_unlock_dialog", config?.fromSource, config?.contentType, null, config?.contentId, null, null, null, null, null, null)
        if (unlockType == UnlockType.SUBSCRIBE || unlockType == UnlockType.BOTH) {
            StatEvents.logDestinationEvent("watermark", "cutout_edit_page", config?.contentId, "cutout_edit_page")
        }
        val mode = when (unlockType) {
            UnlockType.SUBSCRIBE -> 1
            UnlockType.INTEREST_AD -> 2
            else -> 0
        }
        UnlockDialogFactory.createDialog()
            .setMode(mode)
            .setProListener { onPayClick(activity, it) }
            .setWatchVideoListener { onVideoClick(it) }
            .setCloseListener { onCloseClick(it) }
            .setBackPressedListener(UnlockDialogListener)
            .setDismissOnClick()
            .setDismissible(false)
            .show(activity.supportFragmentManager, "unLockDialog")
    }

    /**
     * Back press logs the click and drops the parked item, like the close button.
     */
    object UnlockDialogListener : BaseBottomDialog.BackPressedListener {
        override fun onBackPressedClick() {
            StatEvents.logClickEvent("premium_unlock_dialog", "cutout_edit_page", "back", config?.contentType, null, null, "watermark", config?.contentId, null, null, null, null, null, null, null, null, null)
            clearPending()
        }
    }

    /**
     * config is copied to a local once so every log and the launch read the same value;
     * pendingItem stays set for reapplyPending after request 1012 returns.
     */
    private fun onPayClick(activity: FragmentActivity, clickableView: View) {
        val config = config
        StatEvents.logGuideClickEvent("cutout_edit_page_premium_unlock_dialog", config?.fromSource, config?.contentId, "pay", "cutout_edit_page")
        StatEvents.logClickEvent("premium_unlock_dialog", "cutout_edit_page", "premium", config?.contentType, null, null, "watermark", config?.contentId, null, null, null, null, null, null, null, null, null)
        RouteHostActivity.launcher.startActivityForResult(
            activity,
            1012,
            "cutout_edit_page",
            config?.contentId,
            "cutout_edit_page_premium_unlock_dialog",
            "pay",
            config?.contentType
        )
    }

    /**
     * Delegates to the externally set callback; the parked item is kept.
     */
    private fun onVideoClick(clickableView: View) {
        val config = config
        StatEvents.logClickEvent("premium_unlock_dialog", "cutout_edit_page", "video", config?.contentType, null, null, "watermark", config?.contentId, null, null, null, null, null, null, null, null, null)
        callback?.invoke()
    }

    /**
     * Closing logs the click and drops the parked item.
     */
    private fun onCloseClick(clickableView: View) {
        val config = config
        StatEvents.logClickEvent("premium_unlock_dialog", "cutout_edit_page", "close", config?.contentType, null, null, "watermark", config?.contentId, null, null, null, null, null, null, null, null, null)
        clearPending()
    }

    fun isAdFree(): Boolean = false

    fun canUse(item: WatermarkBean): Boolean {
        return false
    }

    fun getYourName(): String = yourName
}
