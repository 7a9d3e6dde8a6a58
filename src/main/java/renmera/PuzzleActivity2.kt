/*
 * Lets the user pick photos for a collage and sends the chosen paths to PuzzleEditActivity. Photos
 * are loaded off the UI thread with Bolts and shown in EditDisplayView through a PhotoAdapter.
 * Each selection is posted through ActivityHandler and decoded by Glide into a small bitmap. Only
 * then is it added to bitmaps, photos and selectedPaths, and to bitmapCache keyed by path.
 * pendingPaths holds selections whose decode has not finished, so a deselect that comes first
 * cancels the add. Both removal routes, the strip's delete callback and onPhotoDeselected, update
 * these collections together before refreshing the count and the strip's visibility.
 */
package renmera

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bolts.Task
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.fennomex.camera.base.StatusBarActivity
import com.fennomex.camera.common.ThreadPools
import com.fennomex.camera.lite.permission.PermissionRequester
import com.fennomex.camera.lite.puzzle.Photo
import com.fennomex.camera.lite.puzzle.PhotoAdapter
import com.fennomex.camera.lite.puzzle.PhotoLoader
import com.fennomex.camera.lite.puzzle.PuzzleGlobals
import com.fennomex.camera.lite.puzzle.PuzzleLayoutFactory
import com.fennomex.camera.lite.puzzle.R
import java.lang.ref.WeakReference

class PuzzleActivity2 : StatusBarActivity(), PhotoAdapter.EditDisplayListener {

    /**
     * Created in onCreate on the main thread, so queued selections are handled there later.
     */
    private var handler: ActivityHandler? = null

    private val permissionHelper = PermissionRequester()
    private var photoDisplay:EditDisplayView? = null
    private var selectedRecycler:RecyclerView? = null
    private var selectedSheetsText:TextView? = null
    private var nextStepView: TextView? = null
    private var selectPicLayout: RelativeLayout? = null

    private var puzzlePresenter:PhotoAdapter? = null
    private var selectedAdapter:PictureAdapter? = null
    /**
     * Thumbnails in selection order; they back the PictureAdapter strip, and their count is the
     * selection count.
     */
    private val bitmaps = ArrayList<Bitmap>()
    /**
     * Kept in the same order as selectedPaths, so one index addresses both.
     */
    private val photos = ArrayList<Photo>()
    /**
     * Maps a path to its decoded bitmap, so a removal can find the exact bitmap to drop from
     * bitmaps.
     */
    private val bitmapCache = ArrayMap<String,Bitmap>()
    /**
     * Paths handed to the editor; it also blocks adding the same path twice.
     */
    private val selectedPaths = ArrayList<String>()
    /**
     * Selected paths whose bitmap has not arrived yet; a decode result is kept only if its path is
     * still here.
     */
    private val pendingPaths = HashSet<String>()
    private var screenWidth: Int = 0
    private var fromSource:String? = null
    private val isDebug = false
    private var fromLocker = false
    /**
     * Set in onPause and cleared by loadPhotos, so onResume resumes the selected fragment only
     * after a pause.
     */
    private var needsReload:Boolean = false
    private val TAG = "PuzzleActivityV2"

    override fun getLayoutId(): Int = R.layout.activity_puzzle_v2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        handler = ActivityHandler(this)
        screenWidth = resources.displayMetrics.widthPixels
        // This source is reported in onDismissed and can be replaced by onRetry for deep links.
        fromSource = intent.getStringExtra("form_source")
        if ("lock_page" == fromSource) {
            fromLocker = true
        }
        if (isDebug) {
            Log.d(TAG, "onCreate:fromSource = $fromSource , isFromLocker = $fromLocker")
        }
        bindViews()
        bindListeners()
        loadPhotos()
        // Runs before onStart, so the logged event already carries "deeplink" when that applies.
        onRetry()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so onRetry reads the new one instead of the launch intent.
        setIntent(intent)
        onRetry()
    }

    /**
     * A missing intent or missing data leaves fromSource unchanged; only the xapplink scheme
     * changes it.
     */
    private fun onRetry(){
        val intent = intent ?: return
        val data = intent.data ?: return
        if(TextUtils.equals(data.scheme,"xapplink")){
            fromSource = "deeplink"
        }
    }

    override fun onStart() {
        super.onStart()

        onDismissed()
    }

    private fun onDismissed(){

        // Runs on every onStart, including returns from other screens, and sends an empty string
        // when the source is null.
        PuzzleGlobals.fetchWatcher()?.logCountEvent("collage_page",fromSource?:"",null,null,0,
                SingletonBase.getInstance(applicationContext).channel,null)
    }

    private fun loadPhotos() {
        needsReload = false
        // A true result means permission is still being requested, so nothing loads now;
        // onActivityResult retries later.
        if (permissionHelper.requestStorage(this,
                        "collage_page", true)) {
            // Need request storage permissions
        } else {
            photoDisplay?.setEditDisplayStatus(EditDisplayView.EditDisplayStatus.LOADING)
            // The loader runs on the shared executor, and the result is handled on the UI thread
            // because onPhotosLoaded touches views.
            Task.call({
                PhotoLoader.loadPhotos(this@PuzzleActivity2)
            }, ThreadPools.getExecutor()).continueWith({
                task -> onPhotosLoaded(task)
            }, Task.UI_THREAD_EXECUTOR)
        }
    }

    private fun onPhotosLoaded(task: Task<List<Photo>>) {
        // A load that finishes after the user has left is ignored.
        if (isFinishing) return
        if (task.isFaulted) {
            photoDisplay?.setEditDisplayStatus(EditDisplayView.EditDisplayStatus.ERROR)
        } else {
            val photos = task.result
            photoDisplay?.setFragmentManager(supportFragmentManager)

            // Each successful load builds a new PhotoAdapter that replaces any earlier one.
            puzzlePresenter = PhotoAdapter().apply{
                onItemSelected = { hashCode, imageHashCode, listHashCode ->
                    removeItem(hashCode,imageHashCode,listHashCode)
                }
            }

            puzzlePresenter?.setEditDisplayListener(this)
            puzzlePresenter?.setItems(photos)
            puzzlePresenter?.setMaxSelectCountValue(resources.getInteger(R.integer.max_pictures_count))
            photoDisplay?.setEditDisplayAdapter(puzzlePresenter!!)
            // An empty result shows EMPTY_NO_TRY, while a failed task shows ERROR above.
            if (photos.isEmpty()) {
                photoDisplay?.setEditDisplayStatus(EditDisplayView.EditDisplayStatus.EMPTY_NO_TRY)
            } else {
                photoDisplay?.setEditDisplayStatus(EditDisplayView.EditDisplayStatus.DATA)
            }
        }

    }

    override fun onResume() {
        super.onResume()
        if (needsReload) {
            photoDisplay?.resumeSelectedFragment()
        }
    }

    override fun onPause() {
        super.onPause()
        photoDisplay?.pauseAllFragments()
        needsReload = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After request 9000, photos reload only when storage is no longer denied.
        if (requestCode == 9000
                && !permissionHelper.isStorageDenied(this)) {
            loadPhotos()
        }
    }

    private fun bindViews(){
        photoDisplay = findViewById(R.id.photo_display)
        selectedRecycler = findViewById(R.id.rcv_selected_pictures)
        selectedSheetsText = findViewById(R.id.tv_selected_sheets)
        nextStepView = findViewById(R.id.tv_next_step)
        selectPicLayout = findViewById(R.id.rl_select_pic)
        // Starts with nothing selected, so the strip is hidden.
        setEmptyState(true)
        setupRecycler()
    }

    private fun setupRecycler() {
        selectedAdapter = PictureAdapter(this,bitmaps).apply {
            setListener({
                position ->
                val index =if (position < 0 || position > selectedPaths.lastIndex) {
                    0
                } else {
                    position
                }

                // Index -> path -> cached bitmap and photo
                val path = selectedPaths[index]
                // The path is the key linking all four collections; photos is removed by index
                // because its order matches selectedPaths.
                val bitmap = bitmapCache.remove(path)
                bitmaps.remove(bitmap)
                val removedPhoto = photos.removeAt(index)
                selectedPaths.remove(path)
                // Clears the grid's selection for the photo removed from the strip.
                puzzlePresenter?.deselectPhoto(removedPhoto)
                setEmptyState(bitmaps.size == 0)
                updateCountText()
                onPhotosChanged()
            })
        }

        selectedRecycler?.adapter = selectedAdapter
        selectedRecycler?.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false)
        selectedRecycler?.setHasFixedSize(true)

    }

    private fun bindListeners(){
        photoDisplay?.setReloadOnclickListener(View.OnClickListener {
            loadPhotos()
        })

        nextStepView?.setOnClickListener {
            if (bitmaps.size == 0) return@setOnClickListener
            // The layouts depend on the photo count, and only the first one is used.
            val puzzles = PuzzleLayoutFactory.getPuzzleLayouts(bitmaps.size)
            if (puzzles.size == 0) {
                // At least one Puzzle Layout should be returned from factory
                return@setOnClickListener
            }

            var themeId:Int = 0
            val piece = puzzles[0]
            // Other piece types keep themeId 0.
            if(piece is ThemePhotoPiece){
                themeId = piece.getThemeId()
            }else if(piece is ThemeLayoutPiece){
                themeId = piece.getThemeId()
            }

            startEditor(piece, themeId)
        }

    }

    private fun startEditor(piece: PhotoPiece, themeId:Int){
        val intent = Intent(this, PuzzleEditActivity::class.java)
        intent.putExtra("form_source", "collage_page")
        // Paths go in selection order, the same order the strip shows.
        intent.putStringArrayListExtra("photo_path", selectedPaths)
            // type is 0 for a SinglePhotoPiece and 1 for every other piece.
            if (piece is SinglePhotoPiece) {
                intent.putExtra("type", 0)
            } else {
                intent.putExtra("type", 1)
            }
        intent.putExtra("piece_size",selectedPaths.size)
        intent.putExtra("theme_id",themeId)
        intent.putExtra("version", "v2")
        intent.putExtra("is_locker", fromLocker)
        startActivity(intent)
        if (fromLocker == true) {// 从locker进入，选完图片后直接退出
            finish()
        }
    }

    override fun onPhotoSelected(photo: Photo, index: Int) {
        // The decode is deferred: message code 120 reaches ActivityHandler, which calls loadPhoto.
        // The path is marked pending first so a quick deselect can cancel it.
        val message = Message.obtain()
        message.what = 120
        message.obj = photo
        pendingPaths.add(photo.path)
        handler?.sendMessage(message)

        setEmptyState(false)
        // Warms Glide's cache at screen-width size; this is separate from the 300×300 decode that
        // loadPhoto keeps.
        Glide.with(this)
                .load(photo.path)
                .preload(screenWidth,screenWidth)
    }

    override fun onPhotoDeselected(photo: Photo, index: Int) {
        // Dropping the path from pending stops an in-flight decode from being added. The later
        // removals do nothing if the photo was still pending.
        pendingPaths.remove(photo.path)
        val bitmap = bitmapCache.remove(photo.path)
        bitmaps.remove(bitmap)
        photos.remove(photo)
        selectedPaths.remove(photo.path)
        setEmptyState(bitmaps.size == 0)
        updateCountText()
        onPhotosChanged()
    }

    private fun updateCountText() {
        // Shows the number of decoded selections; for example, three bitmaps show "3".
        selectedSheetsText!!.text = "${bitmaps.size}"
        selectedAdapter!!.notifyDataSetChanged()
    }


    override fun onMaxReached() {
        ToastUtils.showToast(this@PuzzleActivity2, R.string.already_reached_limit)
    }

    private fun setEmptyState(isEmpty:Boolean){
        // Both views use the same rule: hidden when empty, shown otherwise.
        selectedRecycler?.visibility = if(isEmpty) View.GONE else View.VISIBLE
        selectPicLayout?.visibility =  if(!isEmpty) View.VISIBLE else View.GONE
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops references to the decoded bitmaps and photos when the activity is destroyed.
        bitmapCache.clear()
        bitmaps.clear()
        photos.clear()
    }

    /**
     * 加载选中图片
     *
     */
    fun loadPhoto(photo: Photo) {
        // At RGB_565 a 300×300 bitmap takes 300·300·2 = 180,000 bytes, half of what ARGB_8888
        // needs.
        Glide.with(this).asBitmap()
                .load(photo.path)
                .override(300,300)
                .format(DecodeFormat.PREFER_RGB_565)
                .into(object : SimpleTarget<Bitmap>(){
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // remove returns true only while the path is still pending, and the
                        // contains check stops duplicates. Together they keep bitmaps, photos and
                        // selectedPaths the same length.
                        if(pendingPaths.remove(photo.path) && !selectedPaths.contains(photo.path)){
                            bitmapCache[photo.path] = resource
                            bitmaps.add(resource)
                            photos.add(photo)
                            selectedPaths.add(photo.path)
                            updateCountText()
                            onPhotosChanged()
                        }
                    }
                })
    }

    private fun onPhotosChanged() {

    }

    private class ActivityHandler( activity: PuzzleActivity2):Handler(){
        /**
         * A weak reference lets a finished activity be collected; queued messages then find null
         * and are skipped.
         */
        private val activityRef:WeakReference<PuzzleActivity2> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Only code 120 is handled; it carries the Photo queued by onPhotoSelected.
                120 -> {
                    activityRef.get()?.loadPhoto(msg.obj as Photo)
                }
            }
        }

    }
}
