/*
 * Drives an image-effect screen. It takes a bitmap, loads the effect's templates and checks faces,
 * first locally and, for multi-face effects, remotely. For each tap label it then runs a remote
 * image operation followed by a result load. Paths and URLs are cached per label, and
 * remainingChances, unlockedTaps and isVip decide whether a cached URL may be shown. onPageLoaded
 * must run first so that effect exists; the usual path is onBlurReady/onBitmapReady →
 * onStartFaceValueProcess → updateFaceState → sendCurrentTapResult → imageOperation →
 * resultRequest. errorCode and errorText, shared by every step, drive the retry, exit and toast
 * messages.
 */
package com.fennomex.camera.lite.tricks

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import com.fennomex.camera.account.JuheSwitch
import com.fennomex.camera.common.pref.CommonSharedPrefs
import com.fennomex.camera.common.util.ScreenUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import renmera.BasePresenter
import renmera.PickupFeatureFlags
import renmera.SdkFacade

class GeneralTricksPresenter : BasePresenter(), GeneralTrickCallback {

    companion object {
        /**
         * Codes in this fixed set mark an error as retryable. When one is set, onRetry waits and
         * re-shows status instead of rerunning the work, and dispatchTapResult stops without
         * retrying or marking the label failed.
         */
        private fun isRetryableCode(code: Int): Boolean {
            return code == 407 || code == 409 || code == 411 || code == 412 || code == 413 || code == 414 || code == 50000
        }
    }

    /**
     * 0 means no error. -1 is set for local failures (no templates, no face, no result path);
     * other values come from the effect's failure callbacks. canExit, onRetry and getErrorText
     * read it.
     */
    private var errorCode = 0
    private var effect: AbsGeneralImageProcess? = null
    private var currentTap: TrickItem? = null
    private var remainingChances = 0
    private var fromCamera = false
    private var processing = false
    private var completed = false
    private var errorText: String = ""
    private var functionType: String = ""
    private var fromPage: String = ""
    private val faces = ArrayList<FaceAttributes>()
    /**
     * Result URL per tap label. An empty string marks a label whose load failed for good, and a
     * missing key means it has not been requested yet; onTapSelected branches on these three
     * states.
     */
    private val resultUrls = HashMap<String, String>()
    /**
     * Labels already paid for with a chance, so selecting them again shows the URL without
     * spending another.
     */
    private val unlockedTaps = ArrayList<String>()
    /**
     * Path returned by the effect's imageOperation, keyed by label; resultRequest cannot proceed
     * without it.
     */
    private var resultPaths = HashMap<String, String>()
    private val tapPositions = ArrayList<TrickItem>()
    /**
     * Read once when the presenter is created; when true, the chance checks are bypassed
     * everywhere.
     */
    private val isVip = JuheSwitch.isJuheAllowed()

    override fun onPageLoaded(functionType: String, fromCameraFlag: Boolean, from: String) {
        this.functionType = functionType
        this.fromPage = from
        effect = FunctionTypeFactory.createFunction(functionType)
        // From camera, chances equal the effect's face limit (1 if there is no effect); otherwise
        // they come from the stored free-chance record, or 0 if none exists.
        if (fromCameraFlag) {
            fromCamera = true
            remainingChances = effect?.getFaceLimit() ?: 1
        } else {
            remainingChances = FreeChanceManager.getChanceRecord()?.getFreeCount() ?: 0
        }
    }

    override fun onBlurReady(bitmap: Bitmap?) {
        val context = view?.getHostContext() ?: return
        // While privacy consent is pending, the discard dialog is shown instead of processing;
        // onBitmapReady stores the consent and then processes.
        if (isPrivacyPending(context)) {
            val dialogView = view
            if (dialogView is GeneralTrickView) {
                dialogView.showDiscardDialog()
            }
            return
        }
        onStartFaceValueProcess(bitmap)
    }

    override fun onBitmapReady(bitmap: Bitmap?) {
        val context = view?.getHostContext() ?: return
        // Writes the flag isPrivacyPending reads, so later onBlurReady calls go straight to
        // processing.
        CommonSharedPrefs.putBoolean("sp_play_game_name", context, "key_user_privacy", true)
        onStartFaceValueProcess(bitmap)
    }

    private fun onStartFaceValueProcess(bitmap: Bitmap?) {
        bitmap ?: return
        val context = view?.getHostContext() ?: return
        (view as? GeneralTrickView)?.onSaveStart()
        // Templates must be loaded before any face work. An empty list sets errorCode to -1 and
        // ends in onAdClosed once loading finishes.
        runOnIO {
            fetchTapPositions()
            if (tapPositions.isEmpty()) {
                errorCode = -1
                val currentView = view
                if (currentView is GeneralTrickView) {
                    currentView.setLoadingCallback {
                        currentView.onAdClosed()
                    }
                    return@runOnIO
                }
                return@runOnIO
            }
            (view as? GeneralTrickView)?.showTaps(tapPositions)
            val passLocalCheck = effect?.localFaceCheck(bitmap) == true
            if (!passLocalCheck) {
                errorCode = -1
                errorText = context.getString(R.string.no_face_tip)
                // Defaults to true and is cleared after the first no-face failure, so
                // onAdDismissed receives true only the first time.
                val firstFailure = CommonSharedPrefs.getBoolean("sp_fusion_name", context, "key_first_face_error", true)
                if (firstFailure) {
                    CommonSharedPrefs.putBoolean("sp_fusion_name", context, "key_first_face_error", false)
                }
                val currentView = view
                if (currentView is GeneralTrickView) {
                    currentView.setLoadingCallback {
                        currentView.onAdDismissed(firstFailure)
                    }
                    return@runOnIO
                }
                return@runOnIO
            }
            // Multi-face effects check faces remotely: on success the faces are stored and
            // processing continues via updateFaceState; on failure onRewardResult receives true
            // when the code is not retryable. Single-face effects go straight to
            // sendCurrentTapResult.
            if (effect?.isMultiFace() == true) {
                effect?.faceCheckProcess(
                    context,
                    bitmap,
                    { result ->
                        faces.clear()
                        faces.addAll(result)
                        updateFaceState()
                    },
                    { code, message ->
                        errorCode = code
                        errorText = message
                        val currentView = view
                        if (currentView is GeneralTrickView) {
                            currentView.setLoadingCallback {
                                currentView.onRewardResult(!isRetryableCode(code))
                            }
                        }
                    }
                )
                return@runOnIO
            }
            sendCurrentTapResult()
        }
    }

    /**
     * Clearing first keeps a repeat call from reusing stale templates. Exceptions are swallowed
     * and leave the list empty, which the caller treats as failure.
     */
    private suspend fun fetchTapPositions() {
        try {
            tapPositions.clear()
            val result = withContext(Dispatchers.IO) {
                effect?.getTemplates() ?: emptyList()
            }
            if (result.isNotEmpty()) {
                tapPositions.addAll(result)
            }
        } catch (_: Exception) {
        }
    }

    private fun updateFaceState() {
        // A locked effect with more faces than getQuality (default 1) lets the user choose: with
        // quality 1 and 2 faces, onTricksLoaded is shown and no result is built.
        if (effect?.isLocked() == true && faces.size > (effect?.getQuality() ?: 1)) {
            val currentView = view
            if (currentView is GeneralTrickView) {
                currentView.setLoadingCallback {
                    currentView.onTricksLoaded(faces)
                }
            }
            return
        }
        currentTap = effect?.buildResult(faces)
        (view as? GeneralTrickView)?.setSelectedTap(effect?.getRetryCount() ?: 0)
        sendCurrentTapResult()
    }

    private fun sendCurrentTapResult() {
        // Does nothing when there is no current tap or it has no label.
        currentTap?.getLabel()?.let { label ->
            val state = TrickState().apply {
                setEnabled(true)
                setTitle(label)
                setItems(faces)
            }
            imageOperation(state)
        }
    }

    override fun onTapSelected(tap: TrickItem) {
        effect?.reportTapEvent(tap, fromPage)
        currentTap = tap
        // Label "0" needs no remote work and is shown directly; onResultBitmap handles it the same
        // way.
        if (tap.getLabel() == "0") {
            (view as? GeneralTrickView)?.onLoadSuccess()
            return
        }
        val cachedUrl = resultUrls[tap.getLabel()]
        when {
            cachedUrl == "" -> {
                (view as? GeneralTrickView)?.onStatusUpdate()
            }
            cachedUrl == null -> {
                (view as? GeneralTrickView)?.onSaveStart()
                imageOperation(TrickState().apply {
                    setEnabled(true)
                    setTitle(tap.getLabel())
                    setItems(faces)
                })
            }
            else -> {
                // A cached URL is free if its label is unlocked or the user is VIP. Otherwise one
                // chance is spent, e.g. 1 → 0, and the label is recorded so the next view is free;
                // with 0 chances onLoadFailed is shown.
                if (unlockedTaps.contains(tap.getLabel()) || isVip) {
                    (view as? GeneralTrickView)?.loadUrl(cachedUrl)
                } else if (remainingChances > 0) {
                    if (!unlockedTaps.contains(tap.getLabel())) {
                        unlockedTaps.add(tap.getLabel())
                    }
                    remainingChances--
                    (view as? GeneralTrickView)?.loadUrl(cachedUrl)
                } else {
                    (view as? GeneralTrickView)?.onLoadFailed()
                }
            }
        }
    }

    /**
     * Tries in order: show a cached URL, wait out a retryable error, reload from an existing
     * result path, then rerun the remote operation.
     */
    override fun onRetry() {
        val tapLabel = currentTap?.getLabel() ?: return
        val cachedUrl = resultUrls[tapLabel]
        if (!cachedUrl.isNullOrEmpty()) {
            (view as? GeneralTrickView)?.loadUrl(cachedUrl)
            return
        }
        if (isRetryableCode(errorCode)) {
            val currentView = view
            if (currentView is GeneralTrickView) {
                currentView.onSaveStart()
                // Handler() binds to the calling thread's looper; after one second the error text
                // is toasted and the status view refreshed.
                Handler().postDelayed({
                    showDelayedRetry(currentView, this)
                }, 1000L)
                return
            }
            return
        }
        (view as? GeneralTrickView)?.onSaveStart()
        // With a result path already stored, imageOperation is skipped and only the result load is
        // repeated, with the checked flag set.
        if (effect?.isWatermarkEnabled() == true) {
            val cachedPath = resultPaths[tapLabel]
            if (!cachedPath.isNullOrEmpty()) {
                resultRequest(TrickState().apply {
                    setTitle(tapLabel)
                    setChecked(true)
                    setItems(faces)
                })
                return
            }
        }
        if (effect?.isRemoteEnabled() == true) {
            imageOperation(TrickState().apply {
                setTitle(tapLabel)
                setItems(faces)
            })
        }
    }

    private fun showDelayedRetry(view: GeneralTrickView, presenter: GeneralTricksPresenter) {
        view.setLoadingCallback {
            val text = presenter.getErrorText()
            if (text != null) {
                (presenter.view as? GeneralTrickView)?.showToast(text)
            }
            view.onStatusUpdate()
        }
    }

    /**
     * Resets chances to the face limit, then replays the current tap, which may spend one of them.
     */
    override fun onResumed() {
        remainingChances = effect?.getFaceLimit() ?: 1
        currentTap?.let { onTapSelected(it) }
    }

    /**
     * Any recorded error permits exit after its text is toasted; with no error, false is returned.
     */
    override fun canExit(): Boolean {
        if (errorCode != 0) {
            val text = getErrorText()
            if (text != null) {
                (view as? GeneralTrickView)?.showToast(text)
            }
            return true
        }
        return false
    }

    private fun getErrorText(): String? {
        return when {
            // Codes above 1 with a message return that message (e.g. 407 with "busy" → "busy").
            // Negative codes return the no-face tip, and 0 or 1 return null.
            errorCode > 1 && errorText.isNotEmpty() -> errorText
            errorCode < 0 -> view?.getHostContext()?.getString(R.string.no_face_tip)
            else -> null
        }
    }

    /**
     * Label "0" watermarks the supplied bitmap. Other labels watermark their cached URL, and
     * nothing happens if the label has none.
     */
    override fun onResultBitmap(watermark: Boolean, bitmap: Bitmap?) {
        val context = view?.getHostContext()
        val tapLabel = currentTap?.getLabel() ?: return
        if (tapLabel == "0") {
            PhotoWatermarkHelper.instance.watermarkBitmapAsync(bitmap, watermark) { path ->
                showTapResults(watermark, path)
            }
            return
        }
        val resultUrl = resultUrls[tapLabel]
        if (resultUrl != null) {
            PhotoWatermarkHelper.instance.watermarkUrlAsync(context, resultUrl, watermark) { path ->
                showTapResults(watermark, path)
            }
        }
    }

    private fun showTapResults(watermark: Boolean, path: List<String>) {
        val activity = view?.getHostContext() as? Activity
        // If the page is gone, the save failure is reported instead of touching the view.
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            effect?.reportSaveFail("page_close")
        } else {
            (view as? GeneralTrickView)?.showSavedResult(watermark, path)
        }
    }

    override fun onSaved(watermark: Boolean, path: List<String>) {
        val activity = view?.getHostContext() as? Activity
        // Passes the stored result path for the current label, which may be null.
        effect?.saveImage(activity, watermark, path, resultPaths[currentTap?.getLabel()])
    }

    override fun onAdResultReceived(isSuccess: Boolean) {
        // On success with chances at or below zero the count is stored as 0; the count is then
        // written to the free-chance record in every case.
        if (remainingChances <= 0 && isSuccess) {
            remainingChances = 0
        }
        FreeChanceManager.getChanceRecord()?.setFreeCount(remainingChances)
    }

    override fun onLoadingStarted() {
        effect?.reportUnlock(currentTap, fromPage)
    }

    override fun onBackAttempt() {
        effect?.reportClose(currentTap, fromPage)
    }

    /**
     * Uses the first face's checksum. The processing flag ensures checkImage runs at most once, so
     * later calls reuse completed. An empty checksum, no network or an exception all disable the
     * result.
     */
    override fun onSaveStarted() {
        val checksum = faces.firstOrNull()?.getChecksum().orEmpty()
        runOnIO {
            if (checksum == "") {
                (view as? GeneralTrickView)?.disableResult()
                return@runOnIO
            }
            try {
                if (!processing) {
                    if (!ScreenUtils.isNetworkAvailable(SdkFacade.getContext())) {
                        (view as? GeneralTrickView)?.disableResult()
                        return@runOnIO
                    }
                    processing = true
                    completed = withContext(Dispatchers.IO) {
                        FaceChangeApi.checkImage(checksum)
                    }
                }
                val currentView = view as? GeneralTrickView
                if (completed) {
                    currentView?.enableResult()
                } else {
                    currentView?.disableResult()
                }
            } catch (_: Exception) {
                (view as? GeneralTrickView)?.disableResult()
            }
        }
    }

    /**
     * With remote enabled, the returned path is stored under the title before resultRequest needs
     * it, and failures record the error and refresh status. Without remote, resultRequest must
     * find an earlier path.
     */
    private fun imageOperation(d: TrickState) {
        val context = view?.getHostContext() ?: return
        if (effect?.isRemoteEnabled() == true) {
            runOnIO {
                effect?.imageOperation(
                    context,
                    d,
                    { path ->
                        errorCode = 0
                        resultPaths[d.getTitle()] = path
                        resultRequest(d)
                    },
                    { code, message ->
                        errorCode = code
                        errorText = message
                        updateFaceCountStatus()
                    }
                )
            }
            return
        }
        resultRequest(d)
    }

    private fun updateFaceCountStatus() {
        val currentView = view
        if (currentView is GeneralTrickView) {
            currentView.setLoadingCallback {
                // onAdResult receives true while no result URL has been cached for any label.
                currentView.onAdResult(resultUrls.size == 0)
            }
        }
    }

    /**
     * A missing path is treated as a no-face failure. Only watermark-enabled effects load a
     * result; otherwise nothing further happens.
     */
    private fun resultRequest(d: TrickState) {
        val context = view?.getHostContext() ?: return
        val resultPath = resultPaths[d.getTitle()]
        if (resultPath.isNullOrEmpty()) {
            errorCode = -1
            errorText = context.getString(R.string.no_face_tip)
            updateFaceCountStatus()
            return
        }
        if (effect?.isWatermarkEnabled() == true) {
            // The subtitle carries the result path to loadResult.
            d.setSubtitle(resultPath)
            runOnIO {
                effect?.loadResult(
                    context,
                    d,
                    { url ->
                        errorCode = 0
                        resultUrls[d.getTitle()] = url
                        // The URL is cached before the chance check so it can be reused later. A
                        // non-VIP user with no chance gets onLoadFailed; otherwise a chance is
                        // spent (e.g. 1 → 0), the label is unlocked and the URL is shown.
                        if (remainingChances <= 0 && !isVip) {
                            val failView = view
                            if (failView is GeneralTrickView) {
                                failView.setLoadingCallback {
                                    failView.onLoadFailed()
                                }
                            }
                        } else {
                            if (!isVip && remainingChances > 0) {
                                remainingChances--
                                if (!unlockedTaps.contains(d.getTitle())) {
                                    unlockedTaps.add(d.getTitle())
                                }
                            }
                            val successView = view
                            if (successView is GeneralTrickView) {
                                successView.setLoadingCallback {
                                    successView.loadUrl(url)
                                }
                            }
                        }
                    },
                    { code, message ->
                        errorCode = code
                        errorText = message
                        dispatchTapResult(d)
                    }
                )
            }
        }
    }

    /**
     * Enabled states get one automatic retry: the first failure sets selected and calls
     * resultRequest again, and a second failure marks the label "" so it is not requested again.
     * Retryable codes show status if any URL exists, otherwise onCompleted. States that are not
     * enabled are marked failed at once.
     */
    private fun dispatchTapResult(n1: TrickState) {
        if (n1.getEnabled()) {
            if (isRetryableCode(errorCode)) {
                val currentView = view
                if (currentView is GeneralTrickView) {
                    currentView.setLoadingCallback {
                        if (resultUrls.size > 0) {
                            currentView.onStatusUpdate()
                        } else {
                            currentView.onCompleted()
                        }
                    }
                }
                return
            }
            if (!n1.getSelected()) {
                n1.setSelected(true)
                resultRequest(n1)
                return
            }
            resultUrls[n1.getTitle()] = ""
            val currentView = view
            if (currentView is GeneralTrickView) {
                currentView.setLoadingCallback {
                    currentView.onStatusUpdate()
                }
            }
            return
        }
        resultUrls[n1.getTitle()] = ""
        val currentView = view
        if (currentView is GeneralTrickView) {
            currentView.setLoadingCallback {
                currentView.onStatusUpdate()
            }
        }
    }

    /**
     * Consent is only required when the purchase dialog flag is on; it stays pending until
     * key_user_privacy is stored as true.
     */
    private fun isPrivacyPending(context: Context): Boolean {
        if (!PickupFeatureFlags.isPurchaseDialogEnabled()) {
            return false
        }
        return !CommonSharedPrefs.getBoolean("sp_play_game_name", context, "key_user_privacy", false)
    }
}
