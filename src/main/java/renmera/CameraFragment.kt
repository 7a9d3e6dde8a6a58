/*
 * Runs a camera screen. On view creation it reads the launch arguments, sets up the CameraXView
 * from values held by the element container, wires the filter panel, pose list and guide views,
 * and starts two orientation sources. The element container reports user actions through the
 * CameraActionListener overrides, which mostly forward to CameraXView and log a click event. A
 * shutter press clears capturedPictures and calls capturePhoto; captureCallback collects each
 * result and either schedules the next burst shot or passes the list and aspectMode to
 * CameraActivity. Views are looked up through view?, so these steps do nothing once the fragment
 * has no view.
 */
package renmera

import android.app.Activity
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Size
import android.view.OrientationEventListener
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import com.camera.lite.business.filter.Filter
import com.camera.lite.business.filter.FilterManager
import com.belsaren.picku.free.bean.PictureResult
import com.belsaren.picku.free.model.AspectRatio
import com.belsaren.picku.free.utils.AlbumAdProxyImpl
import com.belsaren.picku.free.utils.PreviewMenuOperationImpl
import com.belsaren.picku.free.utils.SceneAdHelper
import com.belsaren.picku.free.view.CameraXView
import com.belsaren.picku.gallery.model.GalleryConfig
import com.fennomex.camera.base.LayoutFragment
import com.fennomex.camera.lite.R
import com.fennomex.camera.lite.utils.CameraUtils
import com.fennomex.camera.lite.utils.StorageUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

class CameraFragment : LayoutFragment(), CameraActionListener {
	/**
	 * Timer choice: 1 gives a 3000 ms delay, 2 gives 5000 ms, and any other value gives none
	 * unless a burst is active. It is set in setupCamera and by onModeChanged.
	 */
	private var timerMode = 0
	/**
	 * Ratio choice last given to setAspectRatio. It is passed to showPreview with the captured
	 * pictures.
	 */
	private var aspectMode = 0

	private var formSource: String? = null
	private var fromGallery: Boolean = false
	private var orientationListener: OrientationEventListener? = null
	private var currentRotation: Float = 0f
	private var displayRotation = 0f
	private var orientationSensor: OrientationWatcher? = null
	private var destroyed = false
	private var isRatioChanged = false
	/**
	 * Id of the filter last reported by onFilterUpdated, or -1 if none yet. While it is -1,
	 * bindViews reloads the filters. Otherwise bindViews reselects this filter when the view is
	 * built again.
	 */
	private var pendingSelection = -1
	private var extraId = -1
	private var extraType = -1
	private var cameraViewListener: CameraXView.CameraViewStatusListener = object : CameraXView.CameraViewStatusListener {
		override fun onFocus() {
			CameraPageEvents.logClick("camera_page", formSource, "focus")
		}
	}

	/**
	 * Forwards each reading from orientationSensor to the CameraXView. The sensor is enabled in
	 * bindViews and disabled in onDestroyView.
	 */
	private val orientationCallback = OrientationListener {
		view?.findViewById<CameraXView>(R.id.cameraXView)?.setOrientation(it)
	}

	/**
	 * Pictures from the current shutter press. onReset clears the list, and onSuccess appends one
	 * result per shot.
	 */
	private val capturedPictures = ArrayList<PictureResult>()

	private val captureCallback = object : PictureCallback {
		override fun onStart() {
			setControlsVisible(false)
		}

		override fun onFailure() {
			setControlsVisible(true)
		}

		// Burst example: with ring count 1, the size after each success goes 1, 2, 3. Shots 1 and
		// 2 schedule another capture. The third fails the check size < 3 and falls through to
		// showPreview. Ring count 2 stops at 5 pictures, and any other non-zero count stops after
		// the first.
		override fun onSuccess(result: PictureResult) {
			capturedPictures.add(result)
			val ringCount = queryRingCount()
			if (ringCount != 0) {
				view?.findViewById<FilterPanelView>(R.id.camera_capture_button)
					?.setSelectedRingCount(capturedPictures.size)
				val shouldContinue = when (ringCount) {
					1 -> capturedPictures.size < 3
					2 -> capturedPictures.size < 5
					else -> false
				}
				if (shouldContinue) {
					// delay to capture next picture
					view?.findViewById<ElementContainerView>(R.id.camera_element_view_group)?.postDelayed({
						view?.findViewById<CameraXView>(R.id.cameraXView)?.resumePreview()
						capturePhoto()
					}, 500)
					return
				}
			}

			(activity as? CameraActivity)?.showPreview(
				capturedPictures,
				aspectMode
			)
		}
	}

	override fun initViews(bundle: Bundle?) {
		super.initViews(bundle)
		setRootLayout(R.layout.fragment_camera_x)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		formSource = arguments?.getString("form_source")
		// A missing key or missing arguments both give -1.
		extraId = arguments?.getInt("extra_id", -1) ?: -1
		// Unlike extraId, this read has no default, so a missing key gives getInt's own default of
		// 0, and only missing arguments give -1.
		extraType = arguments?.getInt("extra_type") ?: -1
		fromGallery = arguments?.getBoolean("extra_arg1", false) ?: false
		CameraPageEvents.logShow("camera_page", formSource)
		bindViews()
		// Runs after bindViews. The listener built here is only enabled in onResume and disabled
		// in onPause.
		initOrientationListener()
	}

	/**
	 * Reads the saved element values before binding, so the camera starts with the facing, flash,
	 * grid, ratio and timer already chosen. setAspectRatio is called with reset false, so no ratio
	 * click is logged at startup.
	 */
	private fun setupCamera() {
		val elementContainer =
			view?.findViewById<ElementContainerView>(R.id.camera_element_view_group) ?: return
		val facingBack = elementContainer.getValueById(20003) == 1 // 镜头反转
		val flashOn = elementContainer.getValueById(20005) == 1 // 是否开启闪光灯
		val gridOff =
			elementContainer.getValueById(20008) == 1 // 是否打开网格
		val ratio =
			elementContainer.getValueById(20007) // 0 全屏 1 9:16 2 3:4  3 1:1
		setAspectRatio(ratio, false)
		timerMode = elementContainer.getValueById(20006) // 0 off 1 3s 2 5s
		view?.findViewById<CameraXView>(R.id.cameraXView)?.apply {
			setFromGallery(fromGallery)
			setCameraFront(facingBack)
			setGridViewVisible(gridOff)
			bindLifecycle(this@CameraFragment)
			setFlashMode(flashOn)
			setCameraViewStatusListener(cameraViewListener)
			bindCamera()
		}
	}

	private fun bindViews() {
		// setupCamera must run first, because it binds the camera that the filter and pose
		// callbacks below act on.
		setupCamera()
		val elementGroup =
			view?.findViewById<ElementContainerView>(R.id.camera_element_view_group)
		elementGroup?.setElementClickListener(this)
		val list = view?.findViewById<PoseListViewGroup>(R.id.pose_list_view_group)
		list?.mChildFragmentManager = childFragmentManager

		list?.onPoseTemplateApply = {
			setPoseTemplate(it)
		}
		val filterView = view?.findViewById<FilterPanelView>(R.id.camera_capture_button)
		filterView?.run {
			this.setProgressBackground(2)
			// -1 means no filter was chosen in an earlier view of this fragment, so the list is
			// loaded fresh.
			if (pendingSelection == -1) {
				reloadFilters()
			}
			mListener = object : FilterPanelListener {

				private var currentFilter: Filter? = null

				override fun onOpen() {
				}

				override fun onClose() {
					view?.findViewById<LinearLayout>(R.id.ll_filter_title)?.let {
						it.clearAnimation()
						it.visibility = View.GONE
					}
				}

				override fun onReset() {
					// For the shutter event, "not_enable" means no filter update has arrived yet,
					// "none" means the default filter is active, and any other filter logs its
					// name (or "none" if the name is null).
					val type = when {
						currentFilter == null -> "not_enable"
						currentFilter != FilterManager.getDefaultFilter() -> currentFilter?.name ?: "none"
						else -> "none"
					}
					val styleId = view?.findViewById<CameraXView>(R.id.cameraXView)
						?.getApplyPoseTemplate()?.templateId ?: "not_enable"
					CameraPageEvents.logClick(
						"camera_page",
						formSource,
						"shutter",
						type = type,
						styleId = styleId
					)
					// The list must be emptied before a new shutter press. Otherwise the burst
					// size check in onSuccess would count pictures from the previous capture.
					capturedPictures.clear()
					capturePhoto()
				}

				override fun onFilterUpdated(
					filter: Filter,
					percent: Int,
					fromCache: Boolean,
					showTopSheet: Boolean
				) {
					// 做Filter的Title显示与隐藏
					currentFilter = filter
					pendingSelection = filter.id
					val isEmptyFilter = filter == FilterManager.getDefaultFilter()
					// The title strip is shown only for a non-default filter, and only when the
					// caller asks for the top sheet. Every other case hides it and cancels its
					// animation.
					if (!isEmptyFilter && showTopSheet) {
						// Download states 1 and 4 below 100 percent show the downloading text.
						// State 3 shows the load-failed text in the category line. All other
						// states show the filter's own name and group.
						if ((filter.downloadState == 1 || filter.downloadState == 4) && filter.progress < 100) {
							view?.findViewById<TextView>(R.id.tv_filter_title)?.text =
								this@run.context.getString(com.camera.menu.R.string.store_downloading)
							view?.findViewById<TextView>(R.id.tv_filter_cate)?.text = ""
						} else if (filter.downloadState == 3) {
							view?.findViewById<TextView>(R.id.tv_filter_title)?.text = ""
							view?.findViewById<TextView>(R.id.tv_filter_cate)?.text =
								this@run.context.getString(com.camera.menu.R.string.store_load_failed)
						} else {
							view?.findViewById<TextView>(R.id.tv_filter_title)?.text = filter.name
							view?.findViewById<TextView>(R.id.tv_filter_cate)?.text = filter.groupName
						}
						view?.findViewById<LinearLayout>(R.id.ll_filter_title)?.let {
							it.visibility = View.VISIBLE
							// The slide-in animation is skipped for updates marked fromCache, so a
							// restored selection appears without motion.
							if (!fromCache) {
								val animation = AnimationUtils.loadAnimation(
									it.context,
									R.anim.slide_middle_to_left
								)
								it.animation = animation
							}
						}
					} else {
						view?.findViewById<LinearLayout>(R.id.ll_filter_title)?.let {
							it.clearAnimation()
							it.visibility = View.GONE
						}
					}
				}

				override fun onFilterChanged(filter: Filter) {
					// 做变化更新
					view?.findViewById<CameraXView>(R.id.cameraXView)?.setFilter(filter)
				}
			}
			this.setValueChangeListener(object : LevelChangeListener {
				override fun onStart() {}

				override fun onProgress(percent: Int) {
					view?.findViewById<CameraXView>(R.id.cameraXView)?.setFilterPercent(percent)
				}

				override fun onStop(percent: Int) {
				}
			})
			// A positive or zero extraId from the arguments takes priority over the remembered
			// selection. Type 2 selects a category, type 1 selects a filter, and any other type
			// selects nothing.
			if(extraId > -1) {
				when (extraType) {
					2 -> this.setCategoryId(extraId)
					1 -> this.setFilterId(extraId)
				}
			} else {
				this.selectFilterIndex(pendingSelection)
			}
		}

		orientationSensor = OrientationWatcher(activity, orientationCallback)
		orientationSensor?.enable()

		// 显示示例图
		val preview = view?.findViewById<CameraGuideView>(R.id.guide_preview)
		// While the guide preview is visible, the element container's top sheet is hidden, and it
		// is shown again when the guide hides.
		preview?.setOnVisibilityChange {
			view?.findViewById<ElementContainerView>(R.id.camera_element_view_group)
				?.setTopSheetVisible(!it)
		}
	}

	/**
	 * Delay example: timer off with ring count 0 gives 0 ms, and timer off with a burst gives 3000
	 * ms. Timer 2 gives 5000 ms whatever the ring count. Each shot writes to a new file in the
	 * camera directory.
	 */
	private fun capturePhoto() {
		val ringCount = queryRingCount()
		val time = when (timerMode) {
			1 -> 3000L
			2 -> 5000L
			else -> if (ringCount == 0) 0L else 3000L
		}
		view?.findViewById<CameraXView>(R.id.cameraXView)?.apply {
			val photoFile = StorageUtils.getCameraDirectory().run {
				createOutputFile(this)
			}
			takePicture(time, Uri.fromFile(photoFile), captureCallback, queryRingCount() != 0)
		}
	}

	/**
	 * Names the file after the current time down to milliseconds, using the pattern
	 * year-month-day-hour-minute-second-millisecond with a .jpg suffix. Locale.US keeps the digits
	 * ASCII on every device locale.
	 */
	private fun createOutputFile(file: File): File {
		val fileNameFormat = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US)
		val fileName = fileNameFormat.format(System.currentTimeMillis()) + ".jpg"
		return File(file, fileName)
	}

	override fun onStart() {
		super.onStart()
		// Brings the controls back each time the fragment starts again, for example on return from
		// the preview screen.
		setControlsVisible(true)
	}

	override fun onResume() {
		super.onResume()
		view?.findViewById<CameraGuideView>(R.id.guide_preview)?.startGuideAnimation()
		orientationListener?.enable()
	}

	override fun onPause() {
		super.onPause()
		view?.findViewById<CameraGuideView>(R.id.guide_preview)?.stopGuideAnimation()
		orientationListener?.disable()
	}

	/**
	 * Called with false when a capture starts, with true when it fails, and with true in onStart.
	 * A successful burst shot does not call it, so the controls stay hidden until the preview
	 * opens.
	 */
	private fun setControlsVisible(visible: Boolean) {
		val ringCount = queryRingCount()
		if (visible) {
			view?.findViewById<ElementContainerView>(R.id.camera_element_view_group)?.visibility =
				View.VISIBLE
			if (ringCount != 0) {
				view?.findViewById<FilterPanelView>(R.id.camera_capture_button)?.showFilterPanel()
			} else {
				view?.findViewById<FilterPanelView>(R.id.camera_capture_button)?.visibility =
					View.VISIBLE
			}
			// Runs after either way of showing the panel, so the shutter matches the active
			// filter.
			view?.findViewById<FilterPanelView>(R.id.camera_capture_button)?.updateShutterForFilter()
		} else {
			view?.findViewById<ElementContainerView>(R.id.camera_element_view_group)?.visibility =
				View.INVISIBLE
			// During a burst the filter panel stays present and is told the total shot count (3 or
			// 5), matching the limits in onSuccess.
			if (ringCount != 0) {
				view?.findViewById<FilterPanelView>(R.id.camera_capture_button)?.hideFilterPanel()
				// Ring count 1 gives 3 shots, and any other non-zero count gives 5.
				val total = if (ringCount == 1) 3 else 5
				view?.findViewById<FilterPanelView>(R.id.camera_capture_button)?.setRingCount(total)
			} else {
				view?.findViewById<FilterPanelView>(R.id.camera_capture_button)?.visibility =
					View.INVISIBLE
			}
			view?.findViewById<LinearLayout>(R.id.ll_filter_title)?.let {
				it.clearAnimation()
				it.visibility = View.INVISIBLE
			}
		}
	}

	private fun resetFocus() {
		view?.findViewById<CameraXView>(R.id.cameraXView)?.switchFlash()
	}

	/**
	 * Disables the sensor enabled in bindViews, so readings stop once the views it rotates are
	 * gone.
	 */
	override fun onDestroyView() {
		super.onDestroyView()
		orientationSensor?.disable()
		destroyed = false
	}

	override fun onDestroy() {
		super.onDestroy()
	}

	override fun onReset() {
		CameraPageEvents.logClick("camera_page", formSource, "close")
		activity?.finish()
	}

	/**
	 * Only on devices where NotchDetector reports a notch, the status bar turns black with
	 * light-status styling while openFilter is true, and turns transparent otherwise. The guide is
	 * shown in either case.
	 */
	override fun onFilterChanged(openFilter: Boolean, portrait: Int) {
		val filter = toOnOff(openFilter)
		CameraPageEvents.logClick("camera_page", formSource, "more", filter)
		activity?.let {
			if (NotchDetector.hasNotch(it)) {
				val color = if (openFilter) {
					Color.BLACK
				} else {
					Color.TRANSPARENT
				}
				StatusBarHelper.setStatusBarColor(it, color)
				StatusBarHelper.setLightStatusBar(it, openFilter)
			}
		}
		view?.findViewById<CameraGuideView>(R.id.guide_preview)?.showGuide()
	}

	override fun onShutter() {
		view?.findViewById<CameraXView>(R.id.cameraXView)?.switchCamera()
		// The facing is read after switchCamera, so the logged value is the new facing. If the
		// view is gone, null is logged.
		val filter = when (view?.findViewById<CameraXView>(R.id.cameraXView)?.isCameraFront()) {
			true -> "front"
			false -> "back"
			else -> null
		}
		CameraPageEvents.logClick("camera_page", formSource, "flip", filter)
	}

	override fun onPreviewStart() {
		view?.findViewById<FilterPanelView>(R.id.camera_capture_button)?.toggleShutterPanel()
		CameraPageEvents.logClick("camera_page", formSource, "filter")
	}

	/*
	 * 以下是ElementView的各种Callback
	 * */
	override fun onFlashToggled(openFlash: Boolean) {
		// resetFocus calls switchFlash on the CameraXView; openFlash is only used for the logged
		// value.
		resetFocus()
		val filter = toOnOff(openFlash)
		CameraPageEvents.logClick("camera_page", formSource, "flash", filter)
	}

	override fun onModeChanged(mode: Int) {
		timerMode = mode
		val filter = when (mode) {
			1 -> "3"
			2 -> "5"
			else -> "off"
		}
		CameraPageEvents.logClick("camera_page", formSource, "timer", filter)
	}

	/**
	 * The second argument to updateAspectRatio is 0 for full screen and 1 for the fixed ratios.
	 * The progress background is 1 only for 1:1. A value outside 0..3 changes no view and leaves
	 * formatStr as "full".
	 */
	private fun setAspectRatio(previewRatio: Int, reset: Boolean = false) {
		val ratio: AspectRatio
		var formatStr: String? = "full"
		// Stored before the view updates, so aspectMode keeps even an out-of-range value.
		aspectMode = previewRatio
		var size = Size(
			CameraUtils.getScreenSize().x, CameraUtils.getScreenSize().y
		)

		// Full-screen mode uses the screen's own width-to-height ratio, read from CameraUtils.
		val screenRatio: AspectRatio = AspectRatio.of(size.width, size.height)
		ratio = when (previewRatio) {
			0 -> {
				screenRatio.apply {
					this@CameraFragment.view?.findViewById<CameraXView>(R.id.cameraXView)
						?.updateAspectRatio(
							reset,
							0,
							this
						)
					this@CameraFragment.view?.findViewById<FilterPanelView>(R.id.camera_capture_button)
						?.setProgressBackground(2)
				}
			}
			1 -> {
				formatStr = "9_16"
				AspectRatio.of(9, 16).apply {
					this@CameraFragment.view?.findViewById<CameraXView>(R.id.cameraXView)
						?.updateAspectRatio(
							reset,
							1,
							this
						)
					this@CameraFragment.view?.findViewById<FilterPanelView>(R.id.camera_capture_button)
						?.setProgressBackground(2)
				}
			}
			2 -> {
				formatStr = "3_4"
				AspectRatio.of(3, 4).apply {
					this@CameraFragment.view?.findViewById<CameraXView>(R.id.cameraXView)
						?.updateAspectRatio(
							reset,
							1,
							this
						)
					this@CameraFragment.view?.findViewById<FilterPanelView>(R.id.camera_capture_button)
						?.setProgressBackground(2)
				}
			}
			3 -> {
				formatStr = "1_1"
				AspectRatio.of(1, 1).apply {
					this@CameraFragment.view?.findViewById<CameraXView>(R.id.cameraXView)
						?.updateAspectRatio(
							reset,
							1,
							this
						)
					this@CameraFragment.view?.findViewById<FilterPanelView>(R.id.camera_capture_button)
						?.setProgressBackground(1)
				}
			}
			else -> screenRatio
		}
		// True when the chosen ratio equals the screen ratio, which covers full-screen mode and
		// out-of-range values.
		isRatioChanged = ratio == screenRatio
		// Only user changes pass reset true, so the startup call from setupCamera logs nothing.
		if (reset) {
			CameraPageEvents.logClick("camera_page", formSource, "ratio", formatStr)
		}
	}

	override fun onRatioChanged(ratio: Int) {
		setAspectRatio(ratio, true)
	}

	override fun onGridToggled(openGrid: Boolean) {
		view?.findViewById<CameraXView>(R.id.cameraXView)?.setGridViewVisible(openGrid)
		val filter = toOnOff(openGrid)
		CameraPageEvents.logClick("camera_page", formSource, "grid", filter)
	}

	override fun onPreviewStop() {
		// When the camera was opened from the gallery, a toast is shown and no new gallery is
		// opened.
		if (fromGallery) {
			ToastUtils.showToast(
				context,
				R.string.camera_already_open
			)
			return
		}
		val bundle = Bundle()
		bundle.putBoolean("EnableLongPress", true)
		(context as? Activity)?.let {
			MediaSelectActivity.Companion.start(it, GalleryConfig.Builder()
				.setEnabled(false)
				.setShowCamera(true)
				.setShowSelectedCount(true)
				.setMode(4)
				.setPreviewMenuOperation(PreviewMenuOperationImpl())
				.setAdProxy(AlbumAdProxyImpl())
				.setSecondAdProxy(SceneAdHelper())
				.build())
		}
		CameraPageEvents.logClick("camera_page", formSource, "album")
	}

	override fun onRelease() {
		view?.findViewById<PoseListViewGroup>(R.id.pose_list_view_group)?.show()
		CameraPageEvents.logClick("camera_page", formSource, "pose", "entrance")
	}

	override fun onTimerChanged(mode: Int) {
		val filter = when (mode) {
			1 -> "3"
			2 -> "5"
			else -> "off"
		}
		CameraPageEvents.logClick("camera_page", formSource, "continue_shoot", filter)
	}

	/**
	 * Returns true only if all five views, asked in this order, each return true, and the back
	 * click is logged only then. The checks stop at the first view that returns false or is
	 * missing, so later views are not asked and false is returned.
	 */
	fun handleBack(): Boolean {
		if (view?.findViewById<CameraXView>(R.id.cameraXView)?.onBackPressed() == true) {
			if (view?.findViewById<CameraGuideView>(R.id.guide_preview)?.dismissGuide() == true) {
				if (view?.findViewById<PoseListViewGroup>(R.id.pose_list_view_group)?.handleBackPressed() == true) {
					if (view?.findViewById<ElementContainerView>(R.id.camera_element_view_group)?.consumeBackPress() == true) {
						if (view?.findViewById<FilterPanelView>(R.id.camera_capture_button)?.handleBackPress() == true) {
							CameraPageEvents.logClick("camera_page", formSource, "back")
							return true
						}
					}
				}
			}
		}
		return false
	}

	private fun setPoseTemplate(template: PoseTemplate) {
		view?.findViewById<CameraXView>(R.id.cameraXView)?.setPoseTemplate(template)
	}

	/**
	 * Reads the burst setting from the element container. 0 means no burst and is also returned
	 * when the view or container is missing.
	 */
	private fun queryRingCount(): Int {
		return view?.findViewById<ElementContainerView>(R.id.camera_element_view_group)
			?.getValueById(20011) ?: 0
	}

	private fun initOrientationListener() {
		// Built in onViewCreated but only enabled between onResume and onPause.
		orientationListener = object : OrientationEventListener(context) {
			override fun onOrientationChanged(orientation: Int) {
				// Readings in the gaps between the ranges, such as 31..59, match no branch and
				// leave the rotation unchanged. -1 is the unknown-orientation value from
				// OrientationEventListener and maps to 0.
				when (orientation) {
					-1 -> rotateElements(0f)
					in 0..30 -> rotateElements(0f)
					in 60..120 -> rotateElements(90f)
					in 150..210 -> rotateElements(180f)
					in 240..300 -> rotateElements(270f)
					in 330..359 -> rotateElements(0f)
				}
			}
		}
	}

	/**
	 * Turns the elements by the shortest step from currentRotation to degree and keeps
	 * displayRotation as the running angle. Example: from 0 to 90, offset is 90 and degree is
	 * larger, so angle = display - 90. From 0 to 270, offset 270 becomes 90 and the 0/270 rule
	 * picks +90. From 180 to 0, offset stays 180 and angle = display + 180.
	 */
	private fun rotateElements(degree: Float) {
		if (currentRotation == degree) {
			return
		}
		var offset = Math.abs(degree - currentRotation)
		if (offset > 90)
			offset = 360 - offset
		var angle = 0f
		val reverse = when {
			(degree == 0f && currentRotation == 270f) -> -1
			(currentRotation == 0f && degree == 270f) -> 1
			degree > currentRotation -> -1
			else -> 1
		}
		when (reverse) {
			-1 -> {
				angle = displayRotation - offset
			}
			1 -> {
				angle = displayRotation + offset
			}
		}
		view?.findViewById<ElementContainerView>(R.id.camera_element_view_group)
			?.updateProgress(displayRotation, angle)
		view?.findViewById<CameraXView>(R.id.cameraXView)?.rotate(displayRotation, angle)
		currentRotation = degree
		// Kotlin's % keeps the sign, so displayRotation can be negative, for example -90 after
		// turning from 0 to 90.
		displayRotation = angle % 360
	}

	private fun toOnOff(open: Boolean): String {
		return if (open) {
			"on"
		} else {
			"off"
		}
	}


}
