/*
 * Shows a swipeable preview of the photos passed in through the arguments bundle and lets the user
 * delete, edit, share, save or publish them. onCreate reads the list, ratio and caller code, and
 * onViewCreated wires the pager, page indicator and buttons. All actions work on the shared
 * photoList, and the adapter is given the list again after each change. Saving copies every photo
 * to a new file on the IO dispatcher, then either returns the first copy to the calling activity
 * or opens a publish or result screen, depending on comeFrom and the square feature flag. Edits
 * started for a result come back through onActivityResult, and onDestroy deletes the files the
 * list still points to and cancels the coroutine scope.
 */
package renmera

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.belsaren.picku.free.CameraApp
import com.belsaren.picku.free.bean.PictureResult
import com.belsaren.picku.free.community.activity.PublishBeanActionsKt.publishFromContext
import com.belsaren.picku.free.community.bean.PublishBean
import com.belsaren.picku.free.model.StatisticInfo
import com.fennomex.camera.base.LayoutFragment
import com.fennomex.camera.lite.R
import com.fennomex.camera.lite.utils.ClickUtils
import com.fennomex.camera.lite.utils.StorageUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class PreviewFragment : LayoutFragment() {

    companion object {

        /**
         * The three bundle keys must match the ones onCreate reads. comeFrom values 1, 2 and 3
         * hide editing and sharing and make saving return a result to the calling activity; any
         * other value takes the publish or result-screen path.
         */
        fun newInstance(list: ArrayList<PictureResult>, photoRatio: Int, comeFrom: Int) =
            PreviewFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("key_photo_list", list)
                    putInt("key_photo_ratio", photoRatio)
                    putInt("key_is_come_from", comeFrom)
                }
            }
    }

    /**
     * Main-thread scope for the save coroutine. onDestroy cancels it and sets it to null, so a
     * save click after that launches nothing.
     */
    private var scope: CoroutineScope? = MainScope()

    private var comeFrom: Int = -1
    private var photoRatio: Int = 0
    private var photoList: ArrayList<PictureResult>? = null
    // 是否多图预览
    private var multiPhoto: Boolean = false
    private var adapter: PreviewAdapter? = null
    /**
     * Read by deleteImages: while true, both a photo's path file and its label file are deleted;
     * while false, the label file is kept. deleteImages sets it back to true after each run.
     */
    private var keepOriginal = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        comeFrom = arguments?.getInt("key_is_come_from") ?: -1
        photoRatio = arguments?.getInt("key_photo_ratio") ?: 0
        photoList =
            arguments?.getParcelableArrayList("key_photo_list")
        // A list of two or more photos turns on the delete button, the page indicator and the
        // for-result edit flow. An empty, missing or one-item list leaves multiPhoto false.
        if ((photoList?.size ?: 0) > 1) {
            multiPhoto = true
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        setRootLayout(R.layout.fragment_photo_complete)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        StatEvents.logTimedEvent("camera_preview_page", null, null, null, null, null, null, null, null, null, null)

        if (multiPhoto) {
            requireView().findViewById<ImageView>(R.id.iv_delete)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_indicator)?.visibility = View.VISIBLE
            // Starts at page one, for example "1/3" for three photos; pageChangeListener updates
            // it on each swipe.
            requireView().findViewById<TextView>(R.id.tv_indicator)?.text = "1/" + photoList?.size
        }

        requireView().findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            if (!ClickUtils.isAllowed()) return@setOnClickListener

            StatEvents.logClickEvent("camera_preview_page", null, null, null, null, null, null, null, null, null, null, null, null, "back", null, null, null)
            activity?.onBackPressed()
        }

        requireView().findViewById<ImageView>(R.id.iv_delete)?.setOnClickListener {
            showDeleteDialog()
        }

        if (SquareConfig.isFeatureEnabled()) {
            requireView().findViewById<ImageView>(R.id.ivDownload)
                ?.setImageResource(R.drawable.icon_post_black)
        } else {
            requireView().findViewById<ImageView>(R.id.ivDownload)
                ?.setImageResource(R.drawable.icon_camera_complete_download)
        }

        requireView().findViewById<ImageView>(R.id.ivDownload)?.setOnClickListener {
            clickDownloadOrPublish()
        }
        requireView().findViewById<TextView>(R.id.tvEdit)?.setOnClickListener {
            openEditor()
        }
        requireView().findViewById<TextView>(R.id.tvShare)?.setOnClickListener {
            openShareScreen()
        }
        // Callers that expect a single image back get no edit or share buttons.
        if (comeFrom == 2 || comeFrom == 1 || comeFrom == 3) {
            requireView().findViewById<TextView>(R.id.tvEdit)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvShare)?.visibility = View.GONE
        }
        // The adapter shares the same list instance as photoList, so deletions and path updates
        // made to photoList are pushed to it with setData or updateData.
        adapter = PreviewAdapter().apply { setData(photoList ?: emptyList()) }
        requireView().findViewById<ViewPager2>(R.id.vp_image)?.apply {
            adapter = this@PreviewFragment.adapter
            // Unregistered in onDestroyView so the callback does not outlive the view.
            registerOnPageChangeCallback(pageChangeListener)
        }

        requireView().findViewById<JsonAnimationView>(R.id.lottie_view_saving)?.run {
            setImageAssetsFolder("anim")
            setAnimation(R.raw.remake_render)
        }
    }

    private fun showDeleteDialog() {
        val deleteDialog = DeleteConfirmDialog()
        deleteDialog.setOnConfirm {
            // With exactly one photo left, deleting leaves the screen instead of emptying the
            // pager. A null list also takes this branch, but then the let block below does
            // nothing.
            if (photoList?.size != 1) {
                val index = view?.findViewById<ViewPager2>(R.id.vp_image)?.currentItem ?: 0
                photoList?.let {
                    // The photo on the current page is removed, and then both its file and its
                    // label file are deleted from storage.
                    val data: PictureResult = it.removeAt(index)
                    adapter?.setData(it)
                    view?.findViewById<TextView>(R.id.tv_indicator)?.text =
                        "${(view?.findViewById<ViewPager2>(R.id.vp_image)?.currentItem ?: 0) + 1}/${photoList?.size}"
                    data.path?.let { imagePath ->
                        MediaUtils.deleteImageFile(deleteDialog.context, imagePath)
                    }
                    data.label?.let { maskImagePath ->
                        MediaUtils.deleteImageFile(deleteDialog.context, maskImagePath)
                    }
                }
            } else {
                deleteDialog.activity?.onBackPressed()
            }
        }
        deleteDialog.setDescription(getString(R.string.delete_photo_tip))
        deleteDialog.showIn(requireActivity())
    }


    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            val tvIndicator = view?.findViewById<TextView>(R.id.tv_indicator)
            // The position is zero-based, so position 1 of 3 photos shows "2/3".
            tvIndicator?.text = "${position + 1}/${photoList?.size}"
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1001 is the request code used by openEditor for multi-photo editing. The single-photo
        // edit is started without a result, so it never reaches this method.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            updatePhotoPaths(
                data.getStringExtra("origin_image_path"),
                data.getStringExtra("image_path"),
                data.getStringExtra("no_maker_image_path")
            )
        }
    }

    private fun updatePhotoPaths(
        oldPath: String?,
        newPath: String?,
        noMarkerPath: String?
    ) {
        // The item is found by its label, because openEditor sends the label as the image to edit
        // and the editor returns it as origin_image_path. If nothing matches, the list and its
        // files are left unchanged.
        val index = photoList?.indexOfFirst { it.label == oldPath } ?: -1
        if (index == -1) return
        val photoItem = photoList?.getOrNull(index)
        photoItem?.let {
            // Deletes the old files before the item is pointed at the edited ones. While
            // keepOriginal is true this also removes the old label file.
            deleteImages(listOf(it))
            it.path = newPath
            it.label = noMarkerPath
        }
        adapter?.updateData(photoList ?: emptyList())
        adapter?.notifyItemChanged(index)
    }

    private fun openEditor() {
        if (!ClickUtils.isAllowed()) return
        val index = view?.findViewById<ViewPager2>(R.id.vp_image)?.currentItem ?: 0
        // Editing uses the label path, not path; if the current item or its label is missing,
        // nothing is opened.
        val imagePath = photoList?.getOrNull(index)?.label ?: return

        if (multiPhoto) {
            CameraEditActivity.startCameraEditForResult(
                requireActivity(),
                1001, 1, imagePath, "camera_preview_page"
            )
        } else {
            CameraEditActivity.startCameraEdit(context, imagePath, "camera_preview_page")
        }
        StatEvents.logClickEvent("camera_preview_page", null, null, null, null, null, null, null, null, null, null, null, null, "edit", null, null, null)
    }

    private fun clickDownloadOrPublish() {
        photoList ?: return
        if (!ClickUtils.isAllowed()) return
        // Shows the saving overlay and animation, exports on the IO dispatcher, and then touches
        // the UI again only if isViewAttached reports true.
        scope?.launch(Dispatchers.Main) {
            view?.findViewById<ConstraintLayout>(R.id.layout_saving_loading)?.visibility = View.VISIBLE
            view?.findViewById<JsonAnimationView>(R.id.lottie_view_saving)?.playAnimation()
            //保存图片到相册
            StatEvents.logClickEvent("camera_preview_page", null, null, null, null, null, null, null, null, null, null, null, null, "save", null, null, null)

            // list holds one new file path per photo, in the same order as photoList.
            val list = withContext(Dispatchers.IO) {
                exportImagePaths()
            }
            if (isViewAttached()) {
                view?.findViewById<ConstraintLayout>(R.id.layout_saving_loading)?.visibility = View.GONE
                view?.findViewById<JsonAnimationView>(R.id.lottie_view_saving)?.pauseAnimation()
                ToastUtils.showToastOnUi(context ?: CameraApp.Companion.getAppContext(), getString(R.string.save_to_local_album))
                // comeFrom 1 returns the first copy as a file Uri with RESULT_OK, while 2 and 3
                // return it as a parsed Uri with result code 3003.
                if (comeFrom == 1) {
                    returnFileResult(list.firstOrNull() ?: "")
                } else if (comeFrom == 2 || comeFrom == 3) {
                    returnUriResult(list.firstOrNull() ?: "")
                } else {
                    if (SquareConfig.isFeatureEnabled()) {
                        if (multiPhoto) {
                            PublishEditActivity.start(requireContext(), "continue_shoot")
                            finishWithCode(context, 85)
                            activity?.finish()
                        } else {
                            publishPhotos(list)
                        }
                    } else {
                        if (multiPhoto) {
                            finishWithCode(context, 85)
                            activity?.onBackPressed()
                        } else {
                            val cxt = context ?: return@launch
                            val statisticInfo = StatisticInfo()
                            statisticInfo.source = "camera_preview_page"
                            val originImage = photoList?.firstOrNull() ?: return@launch
                            val outputHdImagePath = list.firstOrNull() ?: return@launch
                            // Set before launching the result screen so that onDestroy's cleanup
                            // keeps the label file the result screen is given.
                            keepOriginal = false
                            ImageResultLauncher.launch(
                                cxt,
                                outputHdImagePath,
                                originImage.label,
                                statisticInfo,
                                null
                            )
                            finishWithCode(context, 85)
                            activity?.finish()
                        }
                    }
                }
            }
        }
    }

    private fun finishWithCode(context: Context?, code: Int) {

    }

    private fun openShareScreen() {
        if (!ClickUtils.isAllowed()) return
        val currentItem = view?.findViewById<ViewPager2>(R.id.vp_image)?.currentItem ?: 0
        // Shares the current page's path, not its label; with no path, nothing is shared.
        var path: String? = photoList?.getOrNull(currentItem)?.path ?: return
        ShareActivity.ShareBuilder.create("camera_preview_page")
            .setShareStyle(1)
            .setShareAppNum(4)
            .setAddWatermark(false)
            .setUiStyle(1)
            .setFromSource("")
            .setSpanCount(4)
            .setStatisticInfo(null)
            .setImagePath(path)
            .startActivity(activity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        view?.findViewById<ViewPager2>(R.id.vp_image)?.unregisterOnPageChangeCallback(pageChangeListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the files of every photo still in the list when the fragment is destroyed; each
        // label file is removed too unless keepOriginal was cleared by the save flow.
        deleteImages(photoList ?: emptyList())
        scope?.cancel()
        scope = null
    }

    private fun deleteImages(data: List<PictureResult>) {
        data.forEach { item ->
            item.path?.let { MediaUtils.deleteImageFile(context, it) }
            // 需要删除原图
            if (!keepOriginal) return@forEach
            // Reached only while keepOriginal is true.
            item.label?.let { MediaUtils.deleteImageFile(context, it) }
        }
        keepOriginal = true
    }

    /**
     * True when the saving overlay is missing or not visible, so callers can tell whether a save
     * is in progress.
     */
    fun isLoadingHidden() =
        view?.findViewById<ConstraintLayout>(R.id.layout_saving_loading)
            ?.takeIf { it.visibility == View.VISIBLE } == null

    /**
     * Runs on the IO dispatcher from clickDownloadOrPublish. Each photo's path is cached into a
     * newly created .jpg path, and an empty or null list gives an empty result.
     */
    private fun exportImagePaths(): ArrayList<String> {
        val list = ArrayList<String>()
        photoList?.forEach { item ->
            val path = StorageUtils.createPhotoFilePath(context, ".jpg")
            ImageCacheUtil.cacheImage(context, item.path, path, true)
            list.add(path)
        }
        return list
    }

    private fun publishPhotos(list: ArrayList<String>) {
        val context = requireContext()
        // The exported paths go into the PublishBean's list field, after which the host activity
        // is finished.
        publishFromContext(
            context,
            PublishBean(
                null, null, null, list, null, null, null, null, null, null, false, null, 0, null,
                false, null, 0, "camera", 131063, null
            ),
            StatisticInfo()
        )
        finishWithCode(context, 85)
        activity?.finish()
    }

    private fun returnUriResult(compoundPath: String) {
        activity?.let {
            val intent = Intent()
            // The file path string itself is parsed as the Uri data sent back to the caller.
            intent.data = Uri.parse(compoundPath)
            it.setResult(3003, intent)
            it.finish()
        }
    }

    private fun returnFileResult(rawImgPath: String) {
        val file = File(rawImgPath)
        activity?.let {
            it.setResult(Activity.RESULT_OK, Intent().apply {
                // Unlike returnUriResult, the path is turned into a Uri by
                // StorageUtils.getImageUri for the host activity.
                data = StorageUtils.getImageUri(it, file)
            })
            it.finish()
        }
    }

}
