/*
 * Lets the user edit a photo collage. Photo paths and layout settings come from the launching
 * intent, paths whose files are gone are dropped, and Glide decodes the rest into a PuzzleView
 * laid out by PuzzleLayoutFactory. The bottom menu opens layout, background and border panels;
 * each panel changes "temp" values live on the view, and the panel's close and save icons then
 * revert to, or commit, the stored values, choosing the branch by the panel's title text. Save and
 * edit capture the view as a bitmap, write it in a background Task and pass the result to the
 * PuzzleGlobals callback on the UI thread; saving also goes through InterstitialAdManager, whose
 * close listener starts sharing or publishing.
 */
package renmera

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bolts.Continuation
import bolts.Task
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.liulishuo.filedownloader.BaseDownloadTask
import com.fennomex.camera.base.StatusBarActivity
import com.fennomex.camera.lite.GlideImageLoader
import com.fennomex.camera.lite.ad.AdPreloader
import com.fennomex.camera.lite.puzzle.PuzzleGlobals
import com.fennomex.camera.lite.puzzle.PuzzleLayoutFactory
import com.fennomex.camera.lite.puzzle.PuzzleUtils
import com.fennomex.camera.lite.puzzle.R
import com.fennomex.camera.lite.square.SquareManager
import com.fennomex.camera.lite.utils.ClickUtils
import java.io.File
import java.lang.ref.WeakReference

/**
 * All registered click targets arrive at onClick, which dispatches by view id and then refreshes
 * the bottom area from editMode.
 */
class PuzzleEditActivity : StatusBarActivity(), View.OnClickListener {
    private var puzzleView: PuzzleView? = null
    /**
     * Rebuilt by onRetry as a copy of bitmaps and handed to the layout adapter; cleared in
     * onDestroy.
     */
    private var bitmapList = ArrayList<Bitmap?>()
    private var handler: ActivityHandler? = null

    private var photoPaths: ArrayList<String>? = null
    private var userInfo: SquareBundleBean? = null
    private var formSource: String? = null
    /**
     * "v2" hides the bottom edit menu at start and opens the layout panel once the photos have
     * loaded.
     */
    private var version: String = ""

    private var screenWidth = 0
    private var puzzleType = 0
    /**
     * Starts from the intent, then onDismissed overwrites it with the number of paths that still
     * exist; zero ends the activity in onCreate.
     */
    private var pieceSize = 0
    private var fromLocker = false
    private var themeId = 0
    /**
     * Template id and type of the layout picked in the layout panel; only commitLayoutSettings
     * copies them into themeId and puzzleType, and only when a change is pending.
     */
    private var savedThemeId = 0
    private var savedType = 0

    /**
     * tempLayoutIndex tracks the adapter position being previewed, layoutIndex the committed one
     * that cancel reselects.
     */
    private var tempLayoutIndex = 1
    private var layoutIndex = 1

    /**
     * backgroundColor, backgroundBitmap, colorIndex and picIndex are the committed background; the
     * temp fields and pendingBitmap hold the choice being previewed. An index of -1 means nothing
     * is selected in that list.
     */
    private var backgroundColor = -1
    private var backgroundBitmap: Bitmap? = null
    private var tempColor = -1
    private var colorIndex = -1
    private var picIndex = -1
    private var pendingBitmap: Bitmap? = null
    private var tempColorIndex = -1
    private var tempPicIndex = -1

    private var missionHelper: MissionListCache? = null

    /**
     * Committed inner padding, first read from the view in onCreate after bindViews;
     * revertBorderSettings uses 0f when it is null.
     */
    private var padding: Float? = 0f
    private var tempPadding = 0f
    /**
     * canvasScale and radian are the committed outer border and corner values; the temp values
     * follow the border seek bars live and are copied over only on confirm.
     */
    private var canvasScale = 0f
    private var tempCanvasScale = 0f
    private var radian = 0f
    private var tempRadian = 0f

    /**
     * Decoded photos in photoPaths order, up to the layout's area count; an entry stays null when
     * its load failed. Reused by fillPuzzleBitmaps after a layout change and by onRetry.
     */
    private var bitmaps: Array<Bitmap?>? = null

    /**
     * Generic seek bar progress captured when adjust mode is entered, restored by cancelAdjust.
     */
    private var savedProgress = 0
    private var puzzleLayout: PhotoPiece? = null

    private var bottomRecycler: RecyclerView? = null
    private var bottomEditLayout: LinearLayout? = null
    private var adjustPanel: View? = null
    private var layoutPanel: View? = null
    private var backgroundPanel: View? = null
    private var borderPanel: View? = null
    private var bottomLayout: View? = null
    private var titleText: TextView? = null
    private var seekBar: SeekBar? = null
    private var adjustBar: View? = null
    private var outerBorderSeek: SeekBar? = null
    private var innerBorderSeek: SeekBar? = null
    private var cornerSeek: SeekBar? = null

    private var bottomAdapter: PuzzleBottomMenuAdapter? = null
    private var layoutAdapter: PuzzleLayoutAdapter? = null
    private var colorAdapter: PuzzleBackgroundColorAdapter? = null
    private var picAdapter: PuzzleBackgroundPicAdapter? = null
    private var layoutRecycler: RecyclerView? = null
    private var colorRecycler: RecyclerView? = null
    private var picRecycler: RecyclerView? = null
    private var bgColorTab: TextView? = null
    private var bgPicTab: TextView? = null

    /**
     * Paths of the last successful save; set to null when a save or edit starts, so shareResult
     * and shareImage act only after the background save has finished.
     */
    private var saveResult: SaveResult? = null
    /**
     * True once a layout has been previewed; cancel uses it to decide whether the committed layout
     * must be rebuilt.
     */
    private var layoutChanged = false

    // 3 shows the bottom menu, any other value shows the adjust panel
    private var editMode = 0
    /**
     * Registered on the first save only and unregistered in onDestroy.
     */
    private var receiver: InterstitialAdManager.HomeKeyReceiver? = null
    /**
     * Runs when the interstitial closes; shareResult returns early if saveResult is still null.
     */
    private val receiverCallback = InterstitialAdManager.OnInterstitialAdCloseListener { shareResult() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userInfo = SourceHolder.getSquareBundle()
        screenWidth = resources.displayMetrics.widthPixels
        formSource = intent.getStringExtra("form_source")
        puzzleType = intent.getIntExtra("type", 0)
        pieceSize = intent.getIntExtra("piece_size", 0)
        fromLocker = intent.getBooleanExtra("is_locker", false)
        themeId = intent.getIntExtra("theme_id", 0)
        version = intent.getStringExtra("version") ?: ""
        photoPaths = intent.getStringArrayListExtra("photo_path")
        // Must run before the zero check so missing files are not counted: three paths with one
        // deleted file leave pieceSize at 2. If the intent has no path list, pieceSize keeps the
        // intent value.
        onDismissed()

        // Ends here before any view is bound, so nothing below runs without photos.
        if (pieceSize == 0) {
            finish()
            ToastUtils.showToast(this, R.string.select_1_9_photos)
            return
        }

        // The layout is built before bindViews because bindViews hands it to the PuzzleView.
        puzzleLayout = PuzzleLayoutFactory.createLayout(puzzleType, pieceSize, themeId)
        handler = ActivityHandler(this)
        bindViews()
        initLayoutList()
        initColorList()
        initPicList()
        if ("v2" == version) {
            bottomEditLayout?.visibility = View.GONE
        }

        // With no background pictures available, the picture tab and its list are hidden and only
        // colors can be chosen.
        if (PuzzleBackgroundDataSource.instance.count == 0) {
            bgPicTab?.visibility = View.GONE
            picRecycler?.visibility = View.GONE
        }

        // Posted so decoding starts from the UI thread queue after onCreate has finished binding
        // the view.
        puzzleView?.post { loadPhotoBitmaps() }
        initMission()
        // Read after bindViews has applied its starting padding, so cancelling the border panel
        // returns to that value.
        padding = puzzleView?.piecePadding
        AdPreloader.preloadHomeAds(applicationContext)
        InterstitialAdManager.getInstance().preloadAd(this, 52)
    }

    // Drops paths whose files no longer exist
    private fun onDismissed() {
        var photoPaths = photoPaths
        if (photoPaths != null) {
            val iterator = photoPaths.iterator()
            while (iterator.hasNext()) {
                val file = File(iterator.next())
                if (!file.exists()) {
                    iterator.remove()
                }
            }
            this.pieceSize = photoPaths.size
        }
    }

    override fun onStart() {
        super.onStart()
        // Logs one page view per start with the page source, the photo count (0 without paths),
        // the channel and the layout name; skipped when no watcher is registered.
        val watcher = PuzzleGlobals.fetchWatcher()
        if (watcher != null) {
            val pageFrom = formSource ?: ""
            val extra = if (photoPaths != null) photoPaths!!.size.toString() else "0"
            val channel = SingletonBase.getInstance(applicationContext).channel
            val layoutName = if (puzzleLayout != null) (puzzleLayout!!.layoutName ?: "") else ""
            watcher.logCountEvent("collage_edit_page", pageFrom, extra, "", 0, channel, layoutName)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_puzzle_edit
    }

    /**
     * Decodes at most one photo per layout area: 5 paths on a 3-area layout load 3, while 2 paths
     * on a 4-area layout load 2 and reuse them.
     */
    private fun loadPhotoBitmaps() {
        val size = if (photoPaths != null) photoPaths!!.size else 0
        val count = if (size > (puzzleLayout?.areaCount ?: 0)) puzzleLayout?.areaCount ?: 0 else if (photoPaths != null) photoPaths!!.size else 0
        if (count == 0) {
            return
        }
        val resources = arrayOfNulls<Bitmap>(count)
        // Shared by all targets. Glide delivers results on the main thread, so the counter is only
        // changed there.
        var finished = 0
        for (index in 0 until count) {
            Glide.with(this)
                    .asBitmap()
                    .load(photoPaths?.get(index))
                    .override(screenWidth, screenWidth)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            resources[index] = resource
                            onPhotoDone()
                        }

                        // A failed load still counts and leaves a null slot, so the final step
                        // runs once every request has reported back.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            onPhotoDone()
                        }

                        // Runs the final step exactly when the last of count requests reports,
                        // whatever the order they finish in.
                        private fun onPhotoDone() {
                            finished++
                            if (finished == count) {
                                val pv = puzzleView
                                if (pv != null) {
                                    val maxCount: Int = puzzleLayout?.areaCount ?: 0
                                    // With fewer photos than areas the photos repeat by index
                                    // modulo count: 2 photos on 4 areas give 0, 1, 0, 1. Otherwise
                                    // the array already has one entry per area used and is set as
                                    // a whole.
                                    if ((photoPaths?.size ?: 0) < maxCount) {
                                        for (i in 0 until maxCount) {
                                            pv.addBitmap(resources[i % count])
                                        }
                                        pv.setBackgroundResource(R.color.puzzle_view_bg)
                                    } else {
                                        pv.setBitmaps(resources.toList())
                                        pv.setBackgroundResource(R.color.puzzle_view_bg)
                                    }
                                    // Selects the first piece, which through the selection
                                    // listener enables the bottom menu items.
                                    pv.setSelected(0)
                                }
                                // Kept so later layout changes and message 119 can reuse the
                                // decoded photos without decoding them again.
                                bitmaps = resources
                                if ("v2" == version) {
                                    layoutRecycler?.postDelayed({ showLayoutPanel() }, 0)
                                }
                                // Makes ActivityHandler call onRetry, which fills the layout list
                                // with thumbnails built from these bitmaps.
                                handler?.sendEmptyMessage(119)
                            }
                        }
                    })
        }
    }

    /**
     * Missions are loaded only when SquareManager is available and the page is not in publish
     * mode; otherwise missionHelper stays null and the later findMission calls yield null.
     */
    private fun initMission() {
        if (!SquareManager.isAvailable()) {
            return
        }
        if (isPublishMode) {
            return
        }
        missionHelper = MissionListCache()
        missionHelper!!.loadMissions(null)
    }

    /**
     * True only when a square bundle exists and its extraFlag is 1; it changes the save button
     * label, the logged event name and the branch shareResult takes.
     */
    private val isPublishMode: Boolean
        get() = userInfo != null && userInfo!!.extraFlag == 1

    private fun bindViews() {
        puzzleView = findViewById(R.id.puzzle_view)
        seekBar = findViewById(R.id.seek_bar)
        adjustBar = findViewById(R.id.rl_bottom_adjust)
        adjustPanel = findViewById(R.id.ll_bottom_adjust)
        layoutPanel = findViewById(R.id.ll_bottom_adjust_layout)
        backgroundPanel = findViewById(R.id.ll_bottom_adjust_background)
        borderPanel = findViewById(R.id.ll_bottom_adjust_border_corner)
        outerBorderSeek = findViewById(R.id.seek_bar_outer_border)
        innerBorderSeek = findViewById(R.id.seek_bar_inner_border)
        cornerSeek = findViewById(R.id.seek_bar_corner)
        bottomLayout = findViewById(R.id.bottom_layout)
        titleText = findViewById(R.id.tv_txt)
        layoutRecycler = findViewById(R.id.rcv_layout)
        colorRecycler = findViewById(R.id.rcv_background_color)
        picRecycler = findViewById(R.id.rcv_background_pic)
        bgColorTab = findViewById(R.id.tv_background_color)
        bgPicTab = findViewById(R.id.tv_background_pic)
        bottomEditLayout = findViewById(R.id.ll_bottom_edit)
        bgColorTab?.setOnClickListener(this)
        bgPicTab?.setOnClickListener(this)
        findViewById<View>(R.id.img_close).setOnClickListener(this)
        findViewById<View>(R.id.img_save).setOnClickListener(this)
        findViewById<View>(R.id.edit_button).setOnClickListener(this)
        // Needs photoPaths already trimmed by onDismissed, since the adapter receives the photo
        // count.
        initBottomEditList()
        val pv = puzzleView
        if (pv != null) {
            // Starting padding of 5; onCreate then copies the view's padding into the committed
            // padding field.
            pv.setPiecePadding(5f)
            pv.setPuzzleLayout(puzzleLayout)
            pv.setTouchEnable(true)
            pv.setNeedDrawLine(false)
            pv.setNeedDrawOuterLine(false)
            pv.setAnimateDuration(300)
            // Selecting a piece enables the bottom menu items and deselecting disables them,
            // because most actions work on the selected piece.
            pv.setOnPieceSelectedListener(object : PuzzleView.OnPieceSelectedListener {
                override fun onPieceSelected(piece: PuzzlePiece, position: Int) {
                    applyBottomVisibility(true)
                }

                override fun onPieceDeselected() {
                    applyBottomVisibility(false)
                }
            })
        }
        val saveButton = findViewById<TextView>(R.id.save_button)
        if (isPublishMode) {
            saveButton.setText(R.string.square_moment_publish)
        }
        saveButton.setOnClickListener(this)
        // Set before updateBottomVisibility below so the page opens on the bottom menu and not on
        // the adjust panel.
        editMode = 3
        // Mode 1 changes padding and mode 2 changes corner radius; in any other mode, including 3,
        // moving this bar changes nothing.
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (editMode == 1) {
                    puzzleView?.setPiecePadding(progress.toFloat())
                } else if (editMode == 2) {
                    puzzleView?.setPieceRadian(progress.toFloat())
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        bindAdjustSeekBars()
        // Items start disabled until a piece is selected.
        updateBottomVisibility()
        applyBottomVisibility(false)
    }

    private fun initBottomEditList() {
        bottomRecycler = findViewById(R.id.rcv_bottom_edit)
        val photoCount = if (photoPaths != null) photoPaths!!.size else 0
        bottomRecycler?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The adapter gets the number of photos, counted after missing files were dropped.
        bottomAdapter = PuzzleBottomMenuAdapter(this, photoCount)
        bottomRecycler?.adapter = bottomAdapter
        // Dispatches by comparing the tapped label with localized strings, so the adapter labels
        // and these resources must stay in step; a label that matches none does nothing.
        bottomAdapter?.setListener { name ->
            if (name == resources.getString(R.string.layout)) openTemplateMenu() else if (name == resources.getString(R.string.background)) showBackgroundPanel() else if (name == resources.getString(R.string.warp_twirl)) rotatePuzzle() else if (name == resources.getString(R.string.mirror)) mirrorPuzzle() else if (name == resources.getString(R.string.flip)) flipPuzzle() else if (name == resources.getString(R.string.border)) showBorderPanel() else if (name == resources.getString(R.string.replace)) replacePhoto()
        }
    }

    /**
     * Each bar writes its temp value and applies it to the view at once; commitBorderSettings
     * keeps the values, revertBorderSettings undoes them.
     */
    private fun bindAdjustSeekBars() {
        outerBorderSeek?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                tempCanvasScale = progress.toFloat()
                puzzleView?.setCanvasScale(tempCanvasScale)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        innerBorderSeek?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                tempPadding = progress.toFloat()
                puzzleView?.setPiecePadding(tempPadding)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        cornerSeek?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                tempRadian = progress.toFloat()
                puzzleView?.setPieceRadian(tempRadian)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    /**
     * Logs a single-value event; the other slots are sent as null.
     */
    private fun trackEvent(eventName: String, paramValue: String) {
        val watcher = PuzzleGlobals.fetchWatcher()
        if (watcher != null) {
            watcher.logFullSix(eventName, null, null, null, null, paramValue)
        }
    }

    /**
     * While an adjust panel is up, back only returns to the bottom menu; leaving the page takes a
     * second press.
     */
    override fun onBackPressed() {
        if (editMode != 3) {
            editMode = 3
            updateBottomVisibility()
            return
        }
        val watcher = PuzzleGlobals.fetchWatcher()
        if (watcher != null) {
            watcher.logEvent("back_btn", "collage_edit_page")
        }
        super.onBackPressed()
    }

    /**
     * Set by the layout adapter listener when a layout is previewed, and cleared by
     * applyPendingLayout on cancel.
     */
    fun setPendingLayoutChange(changed: Boolean) {
        layoutChanged = changed
    }

    override fun onClick(view: View) {
        val id = view.id
        if (id == R.id.edit_button) {
            onEditButtonClick()
        } else if (id == R.id.save_button) {
            // Save proceeds only when ClickUtils.canClick() returns true, so a burst of taps
            // starts only the saves it allows.
            if (!ClickUtils.canClick()) return
            onSaveClick()
        } else if (id == R.id.img_save) {
            confirmAdjust()
        } else if (id == R.id.img_close) {
            cancelAdjust()
        } else if (id == R.id.tv_background_color) {
            showColorTab()
        } else if (id == R.id.tv_background_pic) {
            showPicTab()
        }
        // Runs after every click, so the editMode 3 set by confirm or cancel takes effect here.
        updateBottomVisibility()
    }

    /**
     * Chooses what to undo from the panel title that the show methods set; a title matching none
     * of the three only hides the panels.
     */
    private fun cancelAdjust() {
        seekBar?.progress = savedProgress
        editMode = 3
        hideBottomPanels()
        val title = titleText?.text
        if (title == resources.getString(R.string.background)) revertBackgroundSettings() else if (title == resources.getString(R.string.border)) revertBorderSettings() else if (title == resources.getString(R.string.layout)) applyPendingLayout()
        trackAdjustResult(false)
    }

    /**
     * The previewed layout is already on the view, so cancel rebuilds from the committed
     * puzzleType, pieceSize and themeId; with no preview the view is left as is.
     */
    private fun applyPendingLayout() {
        if (layoutChanged) {
            puzzleLayout = PuzzleLayoutFactory.createLayout(puzzleType, pieceSize, themeId)
            rebuildPuzzleView()
        }
        layoutAdapter?.setSelectedPosition(layoutIndex)
        layoutChanged = false
    }

    private fun revertBorderSettings() {
        puzzleView?.setCanvasScale(canvasScale)
        puzzleView?.setPiecePadding(padding ?: 0f)
        puzzleView?.setPieceRadian(radian)
    }

    /**
     * The temp values and pendingBitmap are reset too, so a later confirm without a new pick
     * commits the same background again.
     */
    private fun revertBackgroundSettings() {
        puzzleView?.setBackgroundNewColor(backgroundColor)
        puzzleView?.setBackgroundNewBitmap(backgroundBitmap)
        colorAdapter?.setSelectedIndex(colorIndex)
        picAdapter?.setSelectedIndex(picIndex)
        tempColor = backgroundColor
        tempColorIndex = colorIndex
        tempPicIndex = picIndex
        pendingBitmap = backgroundBitmap
    }

    /**
     * Keeps the live temp values as committed values, picking the commit branch by panel title
     * just as cancelAdjust does.
     */
    private fun confirmAdjust() {
        editMode = 3
        adjustBar?.visibility = View.GONE
        val title = titleText?.text
        if (title == resources.getString(R.string.background)) commitBackgroundSettings() else if (title == resources.getString(R.string.border)) commitBorderSettings() else if (title == resources.getString(R.string.layout)) commitLayoutSettings()
        hideBottomPanels()
        trackAdjustResult(true)
    }

    /**
     * puzzleLayout already holds the previewed layout, so only the ids and the selected position
     * need copying.
     */
    private fun commitLayoutSettings() {
        if (!layoutChanged) return
        themeId = savedThemeId
        puzzleType = savedType
        layoutIndex = tempLayoutIndex
    }

    private fun commitBorderSettings() {
        canvasScale = tempCanvasScale
        padding = tempPadding
        radian = tempRadian
    }

    /**
     * Keeps color and picture exclusive. Tapping color 4 sets tempColorIndex 4 and clears the
     * picture list, so the first branch drops any picture and keeps color 4. Picking picture 2
     * clears the color list to -1, so the second branch resets the color to -1 and keeps picture
     * 2. With no color adapter the first branch is taken.
     */
    private fun commitBackgroundSettings() {
        colorIndex = tempColorIndex
        picIndex = tempPicIndex
        val colorSelection = colorAdapter?.selectedIndex
        if (colorSelection == null || colorSelection != -1) {
            pendingBitmap = null
            picIndex = -1
            picAdapter?.setSelectedIndex(-1)
        } else {
            val picSelection = picAdapter?.selectedIndex
            if (picSelection == null || picSelection != -1) {
                tempColor = -1
                colorIndex = -1
                colorAdapter?.setSelectedIndex(-1)
            }
        }
        backgroundColor = tempColor
        backgroundBitmap = pendingBitmap
    }

    /**
     * Logs ok_btn or cancel_btn with the panel name; a title matching none of the three panels
     * logs nothing.
     */
    private fun trackAdjustResult(isConfirm: Boolean) {
        val title = titleText?.text
        if (title == getString(R.string.background)) {
            if (isConfirm) {
                PuzzleGlobals.fetchWatcher()?.logFullSix("ok_btn", "collage_edit_menu", null, null, null, "background")
            } else {
                PuzzleGlobals.fetchWatcher()?.logFullSix("cancel_btn", "collage_edit_menu", null, null, null, "background")
            }
        } else if (title == getString(R.string.border)) {
            if (isConfirm) {
                PuzzleGlobals.fetchWatcher()?.logFullSix("ok_btn", "collage_edit_menu", null, null, null, "border")
            } else {
                PuzzleGlobals.fetchWatcher()?.logFullSix("cancel_btn", "collage_edit_menu", null, null, null, "border")
            }
        } else if (title == getString(R.string.layout)) {
            if (isConfirm) {
                PuzzleGlobals.fetchWatcher()?.logFullSix("ok_btn", "collage_edit_menu", null, null, null, "layout")
            } else {
                PuzzleGlobals.fetchWatcher()?.logFullSix("cancel_btn", "collage_edit_menu", null, null, null, "layout")
            }
        }
    }

    /**
     * These three openers show a panel, hide the bottom edit menu and log which panel was opened.
     */
    private fun showBorderPanel() {
        showBorderPanelView()
        bottomEditLayout?.visibility = View.GONE
        trackEvent("border_new", "collage_edit_menu")
    }

    private fun showBackgroundPanel() {
        showBackgroundPanelView()
        bottomEditLayout?.visibility = View.GONE
        trackEvent("background", "collage_edit_menu")
    }

    private fun openTemplateMenu() {
        showLayoutPanel()
        bottomEditLayout?.visibility = View.GONE
        trackEvent("template", "collage_edit_menu")
    }

    /**
     * Flip, mirror and rotate act on the view at once with nothing to confirm, so editMode stays 3
     * and the menu remains shown.
     */
    private fun flipPuzzle() {
        puzzleView?.flip()
        editMode = 3
        trackEvent("flip", "collage_edit_menu")
    }

    private fun mirrorPuzzle() {
        puzzleView?.mirror()
        editMode = 3
        trackEvent("mirror", "collage_edit_menu")
    }

    private fun rotatePuzzle() {
        // Each tap turns the puzzle by another 90 degrees.
        puzzleView?.rotate(90f)
        editMode = 3
        trackEvent("rotate", "collage_edit_menu")
    }

    /**
     * Opens the gallery only when there is more than one photo; onActivityResult uses the same
     * rule before updating its records.
     */
    private fun replacePhoto() {
        val count = if (photoPaths != null) photoPaths!!.size else 0
        if (count > 1) pickImage()
        editMode = 3
        trackEvent("replace", "collage_edit_menu")
    }

    /**
     * Closes whichever panel is open and brings back the bottom edit menu.
     */
    private fun hideBottomPanels() {
        if (layoutPanel?.visibility == View.VISIBLE) layoutPanel?.visibility = View.GONE
        if (backgroundPanel?.visibility == View.VISIBLE) backgroundPanel?.visibility = View.GONE
        if (borderPanel?.visibility == View.VISIBLE) borderPanel?.visibility = View.GONE
        adjustBar?.visibility = View.GONE
        bottomEditLayout?.visibility = View.VISIBLE
    }

    /**
     * Shows the rl_bottom_adjust container, the same view held in adjustBar, with the layout list;
     * the title set here is what confirm and cancel branch on.
     */
    private fun showLayoutPanel() {
        titleText?.setText(R.string.layout)
        var rl = findViewById<RelativeLayout>(R.id.rl_bottom_adjust)
        rl?.visibility = View.VISIBLE
        layoutPanel?.visibility = View.VISIBLE
        adjustPanel?.visibility = View.GONE
    }

    private fun showBackgroundPanelView() {
        titleText?.setText(R.string.background)
        var rl = findViewById<RelativeLayout>(R.id.rl_bottom_adjust)
        rl?.visibility = View.VISIBLE
        backgroundPanel?.visibility = View.VISIBLE
        adjustPanel?.visibility = View.GONE
    }

    private fun showBorderPanelView() {
        titleText?.setText(R.string.border)
        var rl = findViewById<RelativeLayout>(R.id.rl_bottom_adjust)
        rl?.visibility = View.VISIBLE
        borderPanel?.visibility = View.VISIBLE
        adjustPanel?.visibility = View.GONE
        // Outer and inner bars are seeded from the view's current values, the corner bar from the
        // committed radius; tempRadian is seeded too, so confirming without moving it keeps the
        // radius.
        outerBorderSeek?.progress = puzzleView?.getCanvasScale()?.toInt() ?: 0
        outerBorderSeek?.max = resources.getInteger(R.integer.max_outer_border)
        innerBorderSeek?.progress = puzzleView?.getPiecePadding()?.toInt() ?: 0
        innerBorderSeek?.max = resources.getInteger(R.integer.max_inner_border)
        cornerSeek?.progress = radian.toInt()
        tempRadian = radian
    }

    private fun initColorList() {
        colorAdapter = PuzzleBackgroundColorAdapter(this)
        colorRecycler?.adapter = colorAdapter
        colorRecycler?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        colorRecycler?.setHasFixedSize(true)
        // A tapped color is applied live and recorded as the temp choice, and the picture
        // highlight is cleared, since a color replaces a picture.
        colorAdapter?.setListener { color, position ->
            puzzleView?.setBackgroundNewColor(color)
            tempColor = color
            tempColorIndex = position
            picAdapter?.setSelectedIndex(-1)
        }
    }

    private fun initPicList() {
        picAdapter = PuzzleBackgroundPicAdapter(this)
        picRecycler?.adapter = picAdapter
        picRecycler?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        picRecycler?.setHasFixedSize(true)
        // A picture already saved on disk loads straight away; otherwise a StoreMaterial is built
        // from the item's id and url and downloaded first, and loading follows when the download
        // completes.
        picAdapter?.setListener { id, url, position, holder, material ->
            if (material != null && PuzzleUtils.fileExists(material.localPath)) {
                loadBackgroundPic(material.localPath, position)
            } else {
                val info = StoreMaterial(id,
                        100000,
                        "",
                        "",
                        "",
                        "",
                        "",
                        url,
                        0,
                        "",
                        0,
                        0,
                        0,
                        "", false, false, null, null)
                downloadStorePicture(info, position, holder)
            }
        }
    }

    private fun loadBackgroundPic(res: String, position: Int) {
        // Nothing is loaded once the activity is finishing or destroyed, which a download
        // completing late can cause.
        if (isFinishing || isDestroyed) return
        Glide.with(this)
                .asBitmap()
                .load(GlideImageLoader.toWebpUrl(res))
                .override(screenWidth, screenWidth)
                .format(DecodeFormat.PREFER_RGB_565)
                .into(object : CustomTarget<Bitmap>() {
                    // The bitmap becomes the pending background only when it has loaded; a failed
                    // load leaves the earlier selection and background unchanged.
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        picAdapter?.setSelectedIndex(position)
                        puzzleView?.setBackgroundNewBitmap(resource)
                        pendingBitmap = resource
                        tempPicIndex = position
                        colorAdapter?.setSelectedIndex(-1)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                    override fun onLoadFailed(errorDrawable: Drawable?) {}
                })
    }

    private fun initLayoutList() {
        layoutAdapter = PuzzleLayoutAdapter()
        layoutRecycler?.adapter = layoutAdapter
        layoutRecycler?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        layoutRecycler?.setHasFixedSize(true)
        // Selecting and random picking do the same thing: record the candidate ids, mark a pending
        // change, and rebuild the view with the current pieceSize at once so the user sees the
        // preview.
        layoutAdapter?.setListener(object : PuzzleLayoutAdapter.OnPuzzleSelectListener {
            override fun onPuzzleSelect(layout: PhotoPiece, templateId: Int, type: Int, position: Int) {
                savedThemeId = templateId
                savedType = type
                setPendingLayoutChange(true)
                puzzleLayout = PuzzleLayoutFactory.createLayout(type, pieceSize, templateId)
                rebuildPuzzleView()
                tempLayoutIndex = position
            }

            override fun onRandomPick(layout: PhotoPiece, templateId: Int, type: Int, position: Int) {
                savedThemeId = templateId
                savedType = type
                setPendingLayoutChange(true)
                puzzleLayout = PuzzleLayoutFactory.createLayout(type, pieceSize, templateId)
                rebuildPuzzleView()
                tempLayoutIndex = position
            }
        })
    }

    /**
     * Applies puzzleLayout to the view and reapplies the view settings. Padding and color are read
     * back from the view, but the background bitmap is the committed one, not a picture still
     * being previewed.
     */
    private fun rebuildPuzzleView() {
        val pv = puzzleView
        if (pv != null) {
            pv.setPiecePadding(pv.getPiecePadding())
            pv.setPuzzleLayout(puzzleLayout)
            pv.setBackgroundNewColor(pv.getBackgroundNewColor())
            pv.setBackgroundNewBitmap(backgroundBitmap)
            pv.setTouchEnable(true)
            pv.setNeedDrawLine(false)
            pv.setNeedDrawOuterLine(false)
            pv.setAnimateDuration(300)
            pv.setOnPieceSelectedListener(object : PuzzleView.OnPieceSelectedListener {
                override fun onPieceSelected(piece: PuzzlePiece, position: Int) {
                    applyBottomVisibility(true)
                }

                override fun onPieceDeselected() {
                    applyBottomVisibility(false)
                }
            })
        }
        // Posted so the photos are placed after the new layout has been set on the view.
        puzzleView?.post { this.fillPuzzleBitmaps() }
    }

    override fun onResume() {
        super.onResume()
        InterstitialAdManager.getInstance().tryFinish(true)
    }

    /**
     * Runs on message 119 with the current bitmaps; the adapter receives the layouts for that
     * number of bitmaps together with the bitmaps for its thumbnails.
     */
    fun onRetry() {
        bitmapList = bitmaps?.toMutableList() as ArrayList<Bitmap?>
        layoutRecycler?.post { layoutAdapter?.setData(PuzzleLayoutFactory.getPuzzleLayouts(bitmapList.size), bitmapList) }
    }

    /**
     * Sets whether the bottom menu items are enabled; views are not hidden or shown.
     */
    private fun applyBottomVisibility(enabled: Boolean) {
        bottomAdapter?.setItemsEnabled(enabled)
    }

    private fun onEditButtonClick() {
        saveResult = null
        val watcher = PuzzleGlobals.fetchWatcher()
        if (watcher != null) {
            watcher.logExtendedSix("edit_btn", "collage_edit_page", "", "", pieceSize.toString(), if (puzzleLayout != null) (puzzleLayout!!.layoutName ?: "") else "")
        }
        // Captured on the UI thread; only writing the file runs in the background.
        val finalPuzzleView = PuzzleUtils.captureBitmap(puzzleView)
        // The continuation runs on the UI thread; a fault or a null path shows an error toast,
        // otherwise the saved path goes to startPuzzle with mission 1 when missions are loaded.
        Task.callInBackground { encodeBitmap(finalPuzzleView) }.continueWith(Continuation<String?, Unit> { task ->
            val encoded = task.result
            if (task.isFaulted || encoded == null) {
                ToastUtils.showToast(this, R.string.save_error_try_again)
            } else {
                val puzzleCallback = PuzzleGlobals.fetchCallback()
                if (puzzleCallback != null) {
                    val layoutName = if (puzzleLayout != null) (puzzleLayout!!.layoutName ?: "") else ""
                    puzzleCallback.startPuzzle(this, layoutName, pieceSize, encoded, missionHelper?.findMission(1), "collage_edit_page")
                }
            }
        }, Task.UI_THREAD_EXECUTOR)
    }

    /**
     * Returns null when no callback is registered, which the caller treats like a failed save.
     */
    private fun encodeBitmap(bitmap: Bitmap): String? {
        val puzzleCallback = PuzzleGlobals.fetchCallback()
        return if (puzzleCallback != null) puzzleCallback.saveBitmapToFile(bitmap) else null
    }

    private fun onSaveClick() {
        saveResult = null
        val msg = resources.getString(R.string.saving_photo)
        if (receiver == null) {
            receiver = InterstitialAdManager.getInstance().createReceiver()
            InterstitialAdManager.getInstance().registerReceiver(this, receiver)
        }
        // The interstitial is shown with its own capture while the save below runs; the ad closing
        // triggers receiverCallback.
        InterstitialAdManager.getInstance().show(this, msg, PuzzleUtils.captureBitmap(puzzleView), 52, receiverCallback)

        if (isPublishMode) {
            val watcher = PuzzleGlobals.fetchWatcher()
            if (watcher != null) {
                watcher.logExtendedSix("publish", "collage_edit_page", "", "", pieceSize.toString(), if (puzzleLayout != null) (puzzleLayout!!.layoutName ?: "") else "")
            }
        } else {
            val watcher = PuzzleGlobals.fetchWatcher()
            if (watcher != null) {
                watcher.logExtendedSix("save_btn", "collage_edit_page", "", "", pieceSize.toString(), if (puzzleLayout != null) (puzzleLayout!!.layoutName ?: "") else "")
            }
        }

        val finalPuzzleView = PuzzleUtils.captureBitmap(puzzleView)
        // On success the result is stored and the ad manager is told the dialog is ready; on a
        // fault or null result only a toast is shown and saveResult stays null.
        Task.callInBackground { saveBitmapPair(finalPuzzleView) }.continueWith(Continuation<SaveResult?, Unit> { task ->
            val result = task.result
            if (task.isFaulted || result == null) {
                ToastUtils.showToast(this, R.string.save_error_try_again)
            } else {
                saveResult = result
                InterstitialAdManager.getInstance().onDialogReady(true)
            }
        }, Task.UI_THREAD_EXECUTOR)
    }

    /**
     * Success depends only on the full-size file path; the cache thumbnail path may be null.
     */
    private fun saveBitmapPair(bitmap: Bitmap): SaveResult? {
        val filePath = PuzzleGlobals.fetchCallback()?.saveBitmap(bitmap)
        val thumbPath = PuzzleGlobals.fetchCallback()?.saveBitmapToCache(bitmap)
        return if (filePath == null) null else SaveResult(filePath, thumbPath)
    }

    /**
     * Publish mode with a thumbnail starts an upload with request code 10001 and the bundle's time
     * (0 without a bundle); otherwise the saved file goes to startPublish. Pages opened from the
     * locker then close.
     */
    private fun shareResult() {
        val result = saveResult ?: return
        val publishMode = isPublishMode
        if (publishMode && !result.thumbPath.isNullOrEmpty()) {
            val puzzleCallback = PuzzleGlobals.fetchCallback()
            if (puzzleCallback != null) {
                val thumb = if (saveResult != null) (saveResult!!.thumbPath ?: "") else ""
                puzzleCallback.startUpload(this, 10001, thumb, if (userInfo != null) userInfo!!.time else 0L, "collage_edit_page")
            }
        } else {
            val puzzleCallback = PuzzleGlobals.fetchCallback()
            if (puzzleCallback != null) {
                val layoutName = if (puzzleLayout != null) (puzzleLayout!!.layoutName ?: "") else ""
                val filePath = if (saveResult != null) (saveResult!!.filePath ?: "") else ""
                val thumbPath = if (saveResult != null) saveResult!!.thumbPath else null
                puzzleCallback.startPublish(this, layoutName, pieceSize, filePath, thumbPath, missionHelper?.findMission(1), "collage_edit_page")
            }
        }
        if (fromLocker) {
            finish()
        }
    }

    /**
     * Mode 3 shows the bottom menu and title group; any other mode shows the adjust panel and
     * records the seek bar progress that cancelAdjust restores.
     */
    private fun updateBottomVisibility() {
        if (editMode == 3) {
            bottomRecycler?.visibility = View.VISIBLE
            adjustPanel?.visibility = View.GONE
            val indicatorLayout = findViewById<LinearLayout>(R.id.title_group)
            indicatorLayout.visibility = View.VISIBLE
        } else {
            bottomRecycler?.visibility = View.GONE
            adjustPanel?.visibility = View.VISIBLE
            val indicatorLayout = findViewById<LinearLayout>(R.id.title_group)
            indicatorLayout.visibility = View.INVISIBLE
            savedProgress = seekBar?.progress ?: 0
        }
    }

    private fun pickImage() {
        val puzzleCallback = PuzzleGlobals.fetchCallback()
        if (puzzleCallback != null) {
            puzzleCallback.openGallery(this, 1000)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // 1000 is the request code passed to openGallery in pickImage.
        if (requestCode == 1000) {
            val selectedUri = intent?.data
            Glide.with(this)
                    .asBitmap()
                    .load(selectedUri)
                    .override(screenWidth, screenWidth)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // The tapped piece gets the new picture first; the path and bitmap
                            // records are updated only when the path resolves, there is more than
                            // one photo and the piece index is within photoPaths.
                            puzzleView?.replacePiece(resource, "")
                            val index = puzzleView?.getHandlingPiecePosition()
                            var targetPath: String? = PuzzleUtils.getPathFromUri(this@PuzzleEditActivity, selectedUri)
                            val position = index ?: 0
                            if (targetPath != null) {
                                var photoSize = 0
                                if (photoPaths != null) {
                                    photoSize = photoPaths!!.size
                                }
                                if (photoSize > 1) {
                                    if (position >= 0 && position < photoPaths!!.size) {
                                        // Replaces the path in place: for piece 1 of 3 paths,
                                        // index 1 is removed and the new path is inserted at index
                                        // 1, so order is kept.
                                        photoPaths?.removeAt(position)
                                        photoPaths?.add(position, targetPath)
                                        if (bitmaps != null) {
                                            bitmaps!![position] = resource
                                        }
                                        // Refreshes the layout thumbnails with the replaced
                                        // bitmap.
                                        handler?.sendEmptyMessage(119)
                                    }
                                }
                            }
                        }
                    })
        } else if (requestCode == 10001) {
            // 10001 is the request code passed to startUpload.
            shareImage(resultCode)
        }
    }

    /**
     * Passes the upload's result code and the saved paths to the callback; does nothing before a
     * save has finished.
     */
    private fun shareImage(resultCode: Int) {
        if (saveResult == null) return
        val puzzleCallback = PuzzleGlobals.fetchCallback()
        if (puzzleCallback != null) {
            puzzleCallback.handleResult(this, resultCode, saveResult!!.filePath, saveResult!!.thumbPath)
        }
    }

    /**
     * Places stored bitmaps after a layout change, with the same count rule as loadPhotoBitmaps: 3
     * photos moved to a 4-area layout fill pieces with bitmaps 0, 1, 2, 0.
     */
    private fun fillPuzzleBitmaps() {
        val size = if (photoPaths != null) photoPaths!!.size else 0
        val count = if (size > (puzzleLayout?.areaCount ?: 0)) puzzleLayout?.areaCount ?: 0 else if (photoPaths != null) photoPaths!!.size else 0
        if (count == 0) {
            return
        }
        val pv = puzzleView
        if (pv != null) {
            val maxCount: Int = puzzleLayout?.areaCount ?: 0
            if ((photoPaths?.size ?: 0) < maxCount) {
                for (index in 0 until maxCount) {
                    pv.addBitmap(bitmaps?.get(index % count))
                }
                pv.setBackgroundResource(R.color.puzzle_view_bg)
            } else {
                pv.setBitmaps(bitmaps?.toMutableList())
                pv.setBackgroundResource(R.color.puzzle_view_bg)
            }
            pv.setSelected(0)
            // Refreshes the layout list after the view is filled, as the first load does.
            handler?.sendEmptyMessage(119)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (photoPaths != null) photoPaths!!.clear()
        bitmapList.clear()
        // receiver is null when no save happened; the call is made either way.
        InterstitialAdManager.getInstance().unregisterReceiver(this, receiver)
        receiver = null
    }

    /**
     * The two tab methods switch which background list is visible and highlight the matching tab
     * text.
     */
    private fun showColorTab() {
        colorRecycler?.visibility = View.VISIBLE
        picRecycler?.visibility = View.GONE
        bgColorTab?.setTextColor(ContextCompat.getColor(this, R.color.common_normal_text_color))
        bgPicTab?.setTextColor(ContextCompat.getColor(this, R.color.common_normal_text_color_unselected))
    }

    private fun showPicTab() {
        colorRecycler?.visibility = View.GONE
        picRecycler?.visibility = View.VISIBLE
        bgColorTab?.setTextColor(ContextCompat.getColor(this, R.color.common_normal_text_color_unselected))
        bgPicTab?.setTextColor(ContextCompat.getColor(this, R.color.common_normal_text_color))
    }

    /**
     * Progress is shown on the tapped item's holder; completion marks the material selected and
     * loads it as the background.
     */
    private fun downloadStorePicture(info: StoreMaterial, position: Int, holder: PuzzleBackgroundPicAdapter.PicViewHolder) {
        val downloader = StickerDownloader()
        downloader.downloadStore(this, info, "collage_edit_page", object : DownloadProgressCallback {
            override fun onStarted(task: BaseDownloadTask) {
                picAdapter?.showProgress(holder, 0)
            }

            override fun onProgress(progress: Int) {
                picAdapter?.showProgress(holder, progress)
            }

            override fun onCompleted(task: BaseDownloadTask) {
                // The value of task.getTargetFilePath() is used as the file path, stored as the remark and loaded
                // as the background.
                val path = task.getTargetFilePath()
                info.setSelected(true)
                info.setRemark(path)
                loadBackgroundPic(path, position)
            }

            // On failure a toast is shown and the adapter is refreshed so the item's progress
            // display is redrawn.
            override fun onFailed(task: BaseDownloadTask) {
                ToastUtils.showToast(this@PuzzleEditActivity, R.string.store_download_fail)
                picAdapter?.notifyDataSetChanged()
            }
        })
    }

    // Message 119 refreshes the layout list from the loaded bitmaps
    class ActivityHandler(activity: PuzzleEditActivity) : Handler() {
        /**
         * Held weakly so a queued message does not keep a finished activity in memory; once it is
         * collected, the message is ignored.
         */
        private val mActivity: WeakReference<PuzzleEditActivity>

        init {
            this.mActivity = WeakReference<PuzzleEditActivity>(activity)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                119 -> mActivity.get()?.onRetry()
            }
        }
    }
}
