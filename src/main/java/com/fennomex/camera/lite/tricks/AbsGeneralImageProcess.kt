/*
 * Runs the shared steps of a photo effect and reports each outcome to optional callbacks and stat
 * events. The checks, the processing step and the result fetch run their network or service work
 * on the IO dispatcher. A caller checks faces with localFaceCheck and faceCheckProcess, gets a
 * record id from imageOperation, and then calls loadResult with that id. Subclasses supply the
 * settings, resolvePath and buildResult. When no specific error code is available, failures reach
 * onError as -1 with the no_face_tip text.
 */
package com.fennomex.camera.lite.tricks

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import com.belsaren.picku.free.model.StatisticInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import renmera.ApiException
import renmera.StatEvents

/**
 * functionType is never sent as it is: it goes through TrickServices.typeCode for API requests and
 * through TrickServices.statKey for stat events.
 */
abstract class AbsGeneralImageProcess(val functionType: String) {

    protected open var index = 0
    /**
     * Backing list for tapPosition; maxIndex reads its size.
     */
    protected open val items = ArrayList<TrickItem>()
    /** The same list as items, under the name the effects use for their tap positions. */
    protected val tapPosition: ArrayList<TrickItem>
        get() = items
    abstract fun getRetryCount(): Int
    abstract fun getQuality(): Int
    abstract fun getFaceLimit(): Int
    abstract fun isLocked(): Boolean
    abstract fun isMultiFace(): Boolean
    abstract fun isRemoteEnabled(): Boolean
    abstract fun getTimeoutSeconds(): Int
    abstract fun isWatermarkEnabled(): Boolean
    abstract fun getTemplates(): List<TrickItem>
    /**
     * With a single face the highest index is 1. With multiple faces it is items.size - 1, so 4
     * items give 3, and an empty list gives -1.
     */
    protected val maxIndex: Int
        get() {
            getTemplates()
            return when {
                !isMultiFace() -> 1
                else -> items.size - 1
            }
        }

    /**
     * Returns false when the service is missing, when the bitmap is rejected, or when the check
     * throws. Every path logs exactly one local_face event.
     */
    suspend fun localFaceCheck(bitmap: Bitmap): Boolean {
        return try {
            val ret = withContext(Dispatchers.IO) {
                val service = TrickServices.service
                service?.isValidBitmap(bitmap) ?: false
            }
            if (!ret) {
                reportLocalFaceError()
            } else {
                reportLocalFaceOk()
            }
            ret
        } catch (e: Exception) {
            reportLocalFaceError()
            false
        }
    }

    /**
     * Saves the bitmap to cache, asks the appearance-score API for faces, and passes the found
     * faces to onSuccess. Each outcome also logs one remote_review event.
     */
    suspend fun faceCheckProcess(context: Context, bitmap: Bitmap, onSuccess: ((List<FaceAttributes>) -> Unit)?, onError: ((Int, String) -> Unit)?) {
        try {
            val r = withContext(Dispatchers.IO) {
                val service = TrickServices.service
                val imagePath = service?.saveOriginalToCache(context, bitmap, false)
                // A null saved path is sent as an empty string rather than skipping the request.
                // A face check only: the fortune detection is skipped.
                FaceChangeApi.requestAppearanceScore(imagePath ?: "", null, true, TrickServices.typeCode(functionType))
            }
            // A response with no faces is treated as a failure. It logs -1 and gives the user the
            // no-face tip.
            if (r.items.isEmpty()) {
                reportRemoteReview(-1)
                onError?.invoke(-1, context.getString(R.string.no_face_tip))
            } else {
                reportRemoteReviewOk()
                onSuccess?.invoke(r.items)
            }
        } catch (e: ApiException) {
            // A zero error code is logged as -1, which matches the mapping in reportError.
            reportRemoteReview(when {
                e.errorCode != 0 -> e.errorCode
                else -> -1
            })
            reportError(context, e, onError)
        } catch (e: Exception) {
            // Any other exception is also reported as -1 with the no-face tip, not with the
            // exception's message.
            reportRemoteReview(-1)
            onError?.invoke(-1, context.getString(R.string.no_face_tip))
        }
    }

    /**
     * resolvePath runs on the IO dispatcher. A null result becomes an empty string, so both null
     * and empty reach onError.
     */
    open suspend fun imageOperation(context: Context, paths: TrickState, onSuccess: ((String) -> Unit)?, onError: ((Int, String) -> Unit)?) {
        try {
            val ret = withContext(Dispatchers.IO) {
                resolvePath(paths) ?: ""
            }
            when {
                ret.isEmpty() -> {
                    onError?.invoke(-1, context.getString(R.string.no_face_tip))
                }
                else -> {
                    onSuccess?.invoke(ret)
                }
            }
        } catch (e: ApiException) {
            reportError(context, e, onError)
        } catch (e: Exception) {
            onError?.invoke(-1, context.getString(R.string.no_face_tip))
        }
    }


    abstract fun resolvePath(paths: TrickState): String?
    abstract fun buildResult(faces: List<FaceAttributes>): TrickItem?

    /**
     * paths.subtitle holds the record id the processing step returned; paths.checked marks a
     * record that is already processed.
     */
    open suspend fun loadResult(context: Context, paths: TrickState, onSuccess: ((String) -> Unit)?, onError: ((Int, String) -> Unit)?) {
        try {
            val r = withContext(Dispatchers.IO) {
                when {
                    paths.checked -> {
                        FaceChangeApi.fetchRecordResult(paths.subtitle, TrickServices.typeCode(functionType))
                    }
                    else -> {
                        // An unchecked record is fetched only after waiting getTimeoutSeconds. For
                        // example, 30 gives a delay of 30000 ms. A checked record is fetched at
                        // once.
                        delay(getTimeoutSeconds() * 1000L)
                        FaceChangeApi.fetchRecordResult(paths.subtitle, TrickServices.typeCode(functionType))
                    }
                }
            }
            r.items.let { rl ->
                when {
                    rl.isEmpty() -> onError?.invoke(-1, context.getString(R.string.no_face_tip))
                    else -> {
                        // Only the first item's url is used. A null or empty url is an error, even
                        // when the list is not empty.
                        val p = rl.getOrNull(0)?.url
                        when {
                            p.isNullOrEmpty() -> onError?.invoke(-1, context.getString(R.string.no_face_tip))
                            else -> onSuccess?.invoke(p)
                        }
                    }
                }
            }
        } catch (e: ApiException) {
            reportError(context, e, onError)
        } catch (e: Exception) {
            onError?.invoke(-1, context.getString(R.string.no_face_tip))
        }
    }


    /**
     * Error code 0 with a null message becomes (-1, no-face tip). Error code 1002 with a message
     * passes through unchanged.
     */
    private fun reportError(context: Context, e: ApiException, onError: ((Int, String) -> Unit)?) {
        val errorCode = if (e.errorCode != 0) e.errorCode else -1
        val errorMsg = e.errorMessage ?: context.getString(R.string.no_face_tip)
        onError?.invoke(errorCode, errorMsg)
    }

    /**
     * Saving goes ahead only with at least two results and a non-null activity. results[1] is
     * passed before results[0] to showEffectDialog, and a missing service skips the dialog but
     * still logs success.
     */
    open fun saveImage(activity: Activity?, watermark: Boolean, results: List<String>?, resultId: String?) {
        when {
            results != null && results.size > 1 && activity != null -> {
                val info = StatisticInfo().apply {
                    type = TrickServices.statKey(functionType)
                    category = "fun"
                    this.resultId = resultId
                    this.watermark = watermark
                }
                val service = TrickServices.service
                service?.showEffectDialog(activity, results.getOrNull(1), results.getOrNull(0), info, functionType)
                reportSaveSuccess()
            }
            else -> {
                // Checked in order: a missing, finishing or destroyed page gives page_close.
                // Otherwise a non-empty list gives watermark_fail, as with one result. A null or
                // empty list gives original_image_fail. A finishing activity with two results
                // never reaches this point.
                val failReason = when {
                    activity == null || activity.isFinishing || activity.isDestroyed -> "page_close"
                    results != null && results.isNotEmpty() -> "watermark_fail"
                    else -> "original_image_fail"
                }
                reportSaveFail(failReason)
            }
        }
    }

    /**
     * The item's label goes into the ninth field and the stat key into the eleventh. The tapType
     * is the event action.
     */
    open fun reportTapEvent(tapPosition: TrickItem, tapType: String) {
        val statType = TrickServices.statKey(functionType)
        StatEvents.logClickEvent(
            "fun_preview_page", tapType, "list", null, null, null, null, null,
            tapPosition.label, null, statType, null, null, null, null, null, null
        )
    }

    /**
     * The reason goes into the third field, next to the fixed save_fail action.
     */
    open fun reportSaveFail(reason: String) {
        val statKey = TrickServices.statKey(functionType)
        StatEvents.logTimedEvent(
            "fun_preview_page", "save_fail", reason, null, null, null, null, statKey, "save", null, null
        )
    }

    open fun reportSaveSuccess() {
        val statKey = TrickServices.statKey(functionType)
        StatEvents.logTimedEvent(
            "fun_preview_page", "save_success", null, null, null, null, null, statKey, "save", null, null
        )
    }

    /**
     * Same layout as reportTapEvent, with id as the action and unlock as the section. The label is
     * null when item is null.
     */
    open fun reportUnlock(item: TrickItem?, id: String) {
        val statKey = TrickServices.statKey(functionType)
        StatEvents.logClickEvent(
            "fun_preview_page", id, "unlock", null, null, null, null, null,
            item?.label, null, statKey, null, null, null, null, null, null
        )
    }

    open fun reportClose(item: TrickItem?, id: String) {
        val statKey = TrickServices.statKey(functionType)
        StatEvents.logClickEvent(
            "fun_preview_page", id, "close", null, null, null, null, null,
            item?.label, null, statKey, null, null, null, null, null, null
        )
    }

    /**
     * The local and remote checks share the fun_request event. The last field carries the outcome.
     */
    open fun reportLocalFaceError() {
        StatEvents.logEightFieldEvent("fun_request", null, "local_face", null, null, null, null, null, "error")
    }

    open fun reportLocalFaceOk() {
        StatEvents.logEightFieldEvent("fun_request", null, "local_face", null, null, null, null, null, "ok")
    }

    open fun reportRemoteReview(statusCode: Int) {
        // The code is logged as text, so -1 is sent as "-1" and a success is sent as "ok".
        StatEvents.logEightFieldEvent("fun_request", null, "remote_review", null, null, null, null, null, statusCode.toString())
    }

    open fun reportRemoteReviewOk() {
        StatEvents.logEightFieldEvent("fun_request", null, "remote_review", null, null, null, null, null, "ok")
    }


}
