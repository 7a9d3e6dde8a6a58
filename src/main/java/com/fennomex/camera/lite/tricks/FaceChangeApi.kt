/*
 * Wraps the face-change endpoints on the tricks host as blocking calls that throw ApiException.
 * Upload calls first shrink a local photo to a sibling "_c.jpg" JPEG, or skip compression when the
 * image already lives on the server and is referred to by checksum. They then pass SyncApiClient a
 * lambda that fills request parameters and a parser that turns the JSON reply into an id, a flag
 * or a PageResult. Fusion, record and check calls send only ids, checksums and face data, never a
 * file. Both compressors write to the same derived path, so whichever runs first decides the
 * cached file the other returns.
 */
package com.fennomex.camera.lite.tricks

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import com.fennomex.camera.common.util.BitmapUtil
import com.fennomex.camera.lite.utils.StorageUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject
import renmera.SyncApiClient
import renmera.ApiException
import renmera.HostConfig2
import renmera.PageResult
import renmera.SdkFacade
import renmera.UploadProgressListener

/**
 * 换脸特效相关接口。
 */
object FaceChangeApi {

    /**
     * Sends a local photo, or with isLocal false a server checksum passed in path, to the age
     * endpoint and returns only the record id parsed from the reply. coeffs are joined with
     * commas, so listOf(10, 30) is sent as "10,30".
     */
    @Throws(ApiException::class)
    fun requestAgeChange(
        coeffs: List<Int>,
        path: String,
        progressCallback: UploadProgressListener? = null,
        uploadType: Int,
        isLocal: Boolean = true,
    ): String {
        // compressForCheck returns path unchanged when no such file exists.
        val url = HostConfig2.getTricksHost() + "v2/camera/changeface/age"
        val compressedPath = compressForCheck(path)
        return SyncApiClient.uploadFile(
            url,
            compressedPath,
            { p ->
                p.put("selectMode", uploadType)
                p.put("coeffs", coeffs.joinToString(","))
                // In remote mode the path string itself is the checksum.
                if (!isLocal) p.put("checksum", path)
            },
            progressCallback,
            { parseId(it) },
            isLocal,
        )
    }

    @Throws(ApiException::class)
    fun requestGenderChange(
        coeffs: List<Int>,
        path: String,
        progressCallback: UploadProgressListener? = null,
        uploadType: Int,
        isLocal: Boolean = true,
    ): String {
        val url = HostConfig2.getTricksHost() + "v2/camera/changeface/gender"
        // No file is compressed in remote mode; an empty path is handed to uploadFile alongside
        // the checksum parameter.
        val compressedPath = if (isLocal) compressForCheck(path) else ""
        return SyncApiClient.uploadFile(
            url,
            compressedPath,
            { p ->
                p.put("selectMode", uploadType)
                p.put("coeffs", coeffs.joinToString(","))
                if (!isLocal) p.put("checksum", path)
            },
            progressCallback,
            { parseId(it) },
            isLocal,
        )
    }

    @Throws(ApiException::class)
    fun requestMagicFace(
        path: String,
        progressCallback: UploadProgressListener? = null,
        uploadType: Int,
        is3d: Boolean = false,
        isLocal: Boolean = true,
    ): String {
        // is3d only picks the URL segment; the parameters and the id parser are shared.
        val seg = if (is3d) "3D_magicface" else "magicface"
        val url = HostConfig2.getTricksHost() + "v2/camera/changeface/$seg"
        val compressedPath = if (isLocal) compressForCheck(path) else ""
        return SyncApiClient.uploadFile(
            url,
            compressedPath,
            { p ->
                p.put("selectMode", uploadType)
                if (!isLocal) p.put("checksum", path)
            },
            progressCallback,
            { parseId(it) },
            isLocal,
        )
    }

    /**
     * skip：是否跳过测运势
     */
    @Throws(ApiException::class)
    fun requestAppearanceScore(
        path: String,
        progressCallback: UploadProgressListener? = null,
        skip: Boolean = false,
        uploadType: Int,
    ): PageResult<FaceAttributes> {
        // skip picks the smaller, size-capped compression (about 1024 px, at most about 1 MB),
        // otherwise the 2000 px variant.
        val compressedPath = if (skip) compressForUpload(path) else compressForCheck(path)
        val url = HostConfig2.getTricksHost() + "v1/camera/changeface/appearance/score"
        // Bounds-only decode of the file that is actually uploaded; the lambda below captures opt,
        // so these sizes become the fallback face-coordinate space when the reply has no usable
        // originSize.
        val opt = BitmapFactory.Options()
        opt.inJustDecodeBounds = true
        BitmapFactory.decodeFile(compressedPath, opt)
        // Always uploads as a local file, with no remote-checksum mode.
        return SyncApiClient.uploadFile(
            url,
            compressedPath,
            { p ->
                p.put("selectMode", uploadType)
                // The fortune reading is requested exactly when skip is false.
                p.put("fortune_detection", !skip)
            },
            progressCallback,
            { parseScores(it, opt.outWidth, opt.outHeight) },
            true,
        )
    }

    /**
     * Fetches the generated images of an earlier record by id through a direct JSON post, mapping
     * each changeImages entry to a TricksBean.
     */
    @Throws(ApiException::class)
    fun fetchRecordResult(id: String, uploadType: Int): PageResult<TricksBean> {
        val url = HostConfig2.getTricksHost() + "v2/camera/changeface/record/result"
        return SyncApiClient.postJsonDirect(
            url,
            { p ->
                p.put("selectMode", uploadType)
                p.put("id", id)
            },
            { parseChangeImages(it) },
        )
    }

    /**
     * Remote-only fusion keyed by the uploaded image's checksum; jsonFaces is passed through as
     * face_merge_infos and each returned image carries its mid.
     */
    @Throws(ApiException::class)
    fun requestFusion(id: String, thirdAid: String, thirdMid: String, mid: String, jsonFaces: JSONArray, uploadType: Int): PageResult<FaceFusionBean> {
        val url = HostConfig2.getTricksHost() + "v1/camera/changeface/fusion"
        return SyncApiClient.uploadFile(
            url,
            "",
            { p ->
                p.put("selectMode", uploadType)
                p.put("mid", mid)
                p.put("third_aid", thirdAid)
                p.put("third_mid", thirdMid)
                p.put("checksum", id)
                // Each request carries a seconds-based timestamp and a fresh random UUID as nonce.
                p.put("timestamp", System.currentTimeMillis() / 1000)
                p.put("nonce", UUID.randomUUID().toString())
                p.put("face_merge_infos", jsonFaces)
            },
            null,
            { parseMidImages(it) },
            false,
        )
    }

    /**
     * Same remote pattern as requestFusion, but for one face: aid and aid2 may be null and are put
     * as given.
     */
    @Throws(ApiException::class)
    fun requestAgeFusion(id: String, gender: String, coeff: String, faceLocation: FaceRect, uploadType: Int, aid: String?, aid2: String?): PageResult<TricksBean> {
        val url = HostConfig2.getTricksHost() + "v1/camera/changeface/age_fusion"
        return SyncApiClient.uploadFile(
            url,
            "",
            { p ->
                p.put("selectMode", uploadType)
                p.put("coeff", coeff)
                p.put("material_gender", gender)
                p.put("checksum", id)
                p.put("timestamp", System.currentTimeMillis() / 1000)
                p.put("nonce", UUID.randomUUID().toString())
                p.put("material_id", aid)
                p.put("activity_id", aid2)
                // The single rect is wrapped in a one-element array to fill face_locations.
                p.put("face_locations", JSONArray().put(faceLocation.toJson()))
            },
            null,
            { parseChangeImages(it) },
            false,
        )
    }

    /**
     * Baby fusion takes an already-built face_locations array plus coeff and age strings, and
     * parses the reply like the other image-list calls.
     */
    @Throws(ApiException::class)
    fun requestBabyFusion(coeff: String, age: String, checksum: String, jsonFaces: JSONArray, uploadType: Int): PageResult<TricksBean> {
        val url = HostConfig2.getTricksHost() + "v1/camera/changeface/baby"
        return SyncApiClient.uploadFile(
            url,
            "",
            { p ->
                p.put("selectMode", uploadType)
                p.put("checksum", checksum)
                p.put("timestamp", System.currentTimeMillis() / 1000)
                p.put("nonce", UUID.randomUUID().toString())
                p.put("face_locations", jsonFaces)
                p.put("coeff", coeff)
                p.put("age", age)
            },
            null,
            { parseChangeImages(it) },
            false,
        )
    }

    /**
     * Asks the server whether the image behind checksum is usable; the result is true only for a
     * JSON reply whose resultCode is 0.
     */
    fun checkImage(checksum: String): Boolean {
        val url = HostConfig2.getTricksHost() + "v1/camera/changeface/image/check"
        return SyncApiClient.uploadFile(
            url,
            "",
            { p ->
                p.put("checksum", checksum)
                p.put("timestamp", System.currentTimeMillis() / 1000)
                p.put("nonce", UUID.randomUUID().toString())
            },
            null,
            { checkSuccess(it) },
            false,
        )
    }

    /**
     * 压缩上传（边长约 1024，JPEG 质量从 90 逐级降低）
     */
    fun compressForUpload(oldPath: String): String {
        // A missing source file is returned as is, so callers still get a path.
        val file = File(oldPath)
        if (!file.exists()) return oldPath
        val compressed = buildCompressedPath(oldPath)
        // An existing "_c.jpg" is reused without checking its size or which compressor made it.
        if (File(compressed).exists()) return compressed

        // 同一个 options：不需要缩放时仍只解码边界，解码结果为 null 时直接返回原图
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(oldPath, options)
        val sizeMb = file.length() / 1024f / 1024f
        // Example: a 900x800 file of 0.5 MB stays bounds-only, so the decode below yields null and
        // the original path is returned.
        if (options.outWidth > 1024 || options.outHeight > 1024 || sizeMb > 1f) {
            options.inJustDecodeBounds = false
            options.inSampleSize = calcSmallSampleSize(options.outWidth, options.outHeight)
        }
        return try {
            var bitmap = BitmapFactory.decodeFile(oldPath, options) ?: return oldPath
            // EXIF rotation is applied only to JPEG sources, so the saved JPEG, which has no
            // orientation tag, still shows upright.
            if (options.outMimeType == "image/jpg" || options.outMimeType == "image/jpeg") {
                bitmap = rotateBitmap(bitmap, BitmapUtil.getExifRotation(oldPath) * 1f)
            }
            val baos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos)
            // Qualities tried are 90, then 80, 70, 60, 50, 40, 30 and 20; the loop ends once the
            // bytes are at most 1 MB or after quality 20 (q becomes 10), and then keeps whatever
            // size that gives.
            var q = 80
            while (baos.toByteArray().size > 1024 * 1024 && q != 10) {
                baos.reset()
                bitmap.compress(Bitmap.CompressFormat.JPEG, q, baos)
                q -= 10
            }
            val fos = FileOutputStream(File(compressed))
            fos.write(baos.toByteArray())
            fos.flush()
            fos.close()
            baos.close()
            bitmap.recycle()
            compressed
        } catch (e: Exception) {
            oldPath
        }
    }

    /**
     * 压缩上传（边长约 2000，JPEG 质量 75）
     */
    private fun compressForCheck(filePath: String): String {
        // Same flow as compressForUpload, but it scales only above 2000 px or 5 MB and encodes
        // once at quality 75, with no size loop.
        val file = File(filePath)
        if (!file.exists()) return filePath
        val compressed = buildCompressedPath(filePath)
        if (File(compressed).exists()) return compressed

        // 同一个 options：不需要缩放时仍只解码边界，解码结果为 null 时直接返回原图
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(filePath, options)

        val sizeMb = file.length() / 1024f / 1024f
        // Below both limits the options stay bounds-only, so the original path comes back and
        // nothing is written.
        if (options.outWidth > 2000 || options.outHeight > 2000 || sizeMb > 5f) {
            options.inJustDecodeBounds = false
            options.inSampleSize = calcSampleSize(options.outWidth, options.outHeight)
        }
        return try {
            var bitmap = BitmapFactory.decodeFile(filePath, options) ?: return filePath
            if (options.outMimeType == "image/jpg" || options.outMimeType == "image/jpeg") {
                bitmap = rotateBitmap(bitmap, BitmapUtil.getExifRotation(filePath) * 1f)
            }
            val baos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos)
            val fos = FileOutputStream(File(compressed))
            fos.write(baos.toByteArray())
            fos.flush()
            fos.close()
            baos.close()
            bitmap.recycle()
            compressed
        } catch (e: Exception) {
            filePath
        }
    }

    /**
     * Returns the bitmap itself when neither side exceeds 2000. Otherwise it returns a copy with
     * the longer side set to 2000, and also writes that copy as a quality-75 JPEG to a new cache
     * file. Returns null if anything throws.
     */
    fun scaleBitmap(bitmap: Bitmap): Bitmap? {
        try {
            if (bitmap.width <= 2000 && bitmap.height <= 2000) {
                return bitmap
            }
            // Example: 4000x3000 gives ratio 1.333, so the target is 2000x1500; 3000x4000 gives
            // 1500x2000.
            val ratio = bitmap.width * 1.0f / bitmap.height
            val target = when {
                (ratio == 1.0f) -> Bitmap.createScaledBitmap(bitmap, 2000, 2000, true)
                (ratio > 1.0f) -> Bitmap.createScaledBitmap(bitmap, 2000, (2000.0f / ratio).toInt(), true)
                else -> Bitmap.createScaledBitmap(bitmap, (2000 * ratio).toInt(), 2000, true)
            }
            val compressed = StorageUtils.createCacheImageFilePath(SdkFacade.getContext(), ".jpg")
            val baos = ByteArrayOutputStream()
            target.compress(Bitmap.CompressFormat.JPEG, 75, baos)
            val fos = FileOutputStream(File(compressed))
            fos.write(baos.toByteArray())
            fos.flush()
            fos.close()
            baos.close()
            // Only the input is recycled; callers must stop using the bitmap they passed in and
            // keep the returned one.
            bitmap.recycle()
            return target
        } catch (e: Exception) {
            return null
        }
    }

    private fun buildCompressedPath(filePath: String): String {
        // A blank path gives an empty string, which compressors never reach because
        // File("").exists() is false.
        if (filePath.isBlank()) return ""
        val index = filePath.lastIndexOf(".")
        if (index < 0) return filePath + "_c.jpg"
        // Without a '.' the suffix is appended to the whole path. Text after the last dot is
        // replaced, e.g. /x/a.png becomes /x/a_c.jpg.
        return filePath.substring(0, index) + "_c.jpg"
    }

    /**
     * Rotates by degrees and recycles the source only when a new bitmap was produced. On any
     * exception it returns the original unchanged.
     */
    private fun rotateBitmap(b: Bitmap, degrees: Float): Bitmap {
        return try {
            val matrix = Matrix().apply { postRotate(degrees) }
            val bitmap = Bitmap.createBitmap(b, 0, 0, b.width, b.height, matrix, true)
            bitmap ?: return b
            // createBitmap can hand back b itself, and recycling it then would destroy the result.
            if (bitmap != b) b.recycle()
            bitmap
        } catch (e: Exception) {
            b
        }
    }

    /**
     * calculate the large image size to scale
     */
    private fun calcSampleSize(width: Int, height: Int): Int {
        // Odd sizes are rounded up to even before the longer side is compared with 2000.
        val oriWidth = if (width % 2 == 1) width + 1 else width
        val oriHeight = if (height % 2 == 1) height + 1 else height
        val nDefWidth = 2000
        val nDefHeight = 2000
        val sourceDim = Math.max(oriWidth, oriHeight)
        val defDim = Math.max(nDefWidth, nDefHeight)
        // Otherwise a power of two is chosen so the decoded long side ends up at most 2000.
        // Example: 4032x3024 has a long side over 4000 but at most 8000, so it gets 4 and decodes
        // to 1008x756.
        if (sourceDim <= defDim) {
            return 1
        }
        var nSample = 1
        if (sourceDim > defDim) {
            if (sourceDim <= 2 * defDim) {
                nSample = 2
            } else if (sourceDim <= 4 * defDim) {
                nSample = 4
            } else if (sourceDim <= 8 * defDim) {
                nSample = 8
            } else if (sourceDim <= 16 * defDim) {
                nSample = 16
            } else if (sourceDim <= 32 * defDim) {
                nSample = 32
            } else if (sourceDim <= 64 * defDim) {
                nSample = 64
            } else {
                // Beyond 64x the factor keeps doubling from 2^6 until it covers the ratio.
                // Example: a 130000 px long side gives ceil(65) = 65, so 128 is used.
                val nBase = Math.ceil(sourceDim * 1.0 / defDim)
                var idx = 6
                while (nBase > Math.pow(2.0, idx.toDouble())) {
                    idx++
                }
                return Math.pow(2.0, idx.toDouble()).toInt()
            }
        }
        return nSample
    }

    /**
     * Same power-of-two ladder with a 1024 limit. Example: a 3000 px long side is over 2048 but at
     * most 4096, so it gets 4 and decodes to a 750 px long side.
     */
    private fun calcSmallSampleSize(width: Int, height: Int): Int {
        val oriWidth = if (width % 2 == 1) width + 1 else width
        val oriHeight = if (height % 2 == 1) height + 1 else height
        val nDefWidth = 1024
        val nDefHeight = 1024
        val sourceDim = Math.max(oriWidth, oriHeight)
        val defDim = Math.max(nDefWidth, nDefHeight)
        if (sourceDim <= defDim) {
            return 1
        }
        var nSample = 1
        if (sourceDim > defDim) {
            if (sourceDim <= 2 * defDim) {
                nSample = 2
            } else if (sourceDim <= 4 * defDim) {
                nSample = 4
            } else if (sourceDim <= 8 * defDim) {
                nSample = 8
            } else if (sourceDim <= 16 * defDim) {
                nSample = 16
            } else if (sourceDim <= 32 * defDim) {
                nSample = 32
            } else if (sourceDim <= 64 * defDim) {
                nSample = 64
            } else {
                val nBase = Math.ceil(sourceDim * 1.0 / defDim)
                var idx = 6.0
                while (nBase > Math.pow(2.0, idx)) {
                    idx++
                }
                return Math.pow(2.0, idx).toInt()
            }
        }
        return nSample
    }

    private fun checkSuccess(bean: Any?) = if (bean is JSONObject) {
        try {
            // A reply without resultCode throws inside getInt and is treated as failure.
            bean.getInt("resultCode") == 0
        } catch (e: Exception) {
            false
        }
    } else {
        false
    }

    /**
     * Builds a page of TricksBean, one for each object in changeImages, and stamps every one with
     * the reply's top-level id. A non-JSON reply or a missing array leaves items as PageResult's
     * default.
     */
    private fun parseChangeImages(bean: Any?) = PageResult<TricksBean>().apply {
        if (bean is JSONObject) {
            val changeImages = bean.optJSONArray("changeImages") ?: return@apply
            val id = bean.optString("id")
            val list = arrayListOf<TricksBean>()
            var i = 0
            val n = changeImages.length()
            // The do-while is guarded by n > 0 so an empty array adds nothing; entries that are
            // not objects are skipped.
            if (n > 0) {
                do {
                    val item = changeImages.optJSONObject(i)
                    if (item != null) {
                        val url = item.optString("url")
                        val coeff = item.optInt("coeff")
                        list.add(TricksBean(url, coeff, id))
                    }
                } while (++i < n)
            }
            this@apply.items = list
        }
    }

    /**
     * optString yields an empty string when id is absent, the same value returned for a non-JSON
     * reply.
     */
    private fun parseId(bean: Any?): String = if (bean is JSONObject) bean.optString("id") else ""

    /**
     * Maps each scores entry to FaceAttributes. Every face shares the reply's checksum, record id,
     * fortune and image size, so face rects can be placed against the w x h image.
     */
    private fun parseScores(bean: Any?, width: Int, height: Int) = PageResult<FaceAttributes>().apply {
        if (bean is JSONObject) {
            val scores = bean.optJSONArray("scores") ?: return@apply
            val originSize = bean.optJSONObject("originSize")

            val checksum = bean.optString("checksum")
            // 今日运势信息
            val fortune = bean.optJSONObject("fortune")
            val recordId = bean.optString("id")
            var h = height
            var w = width
            originSize?.let {
                val oh = it.optInt("height")
                val ow = it.optInt("width")
                // The server size wins only when both sides are positive; a reply with width 0
                // keeps the decoded width and height.
                h = if (oh > 0 && ow > 0) oh else h
                w = if (oh > 0 && ow > 0) ow else w
            }
            val compositeIndex = fortune?.optString("compositeIndex")
            val loveIndex = fortune?.optString("loveIndex")
            val workIndex = fortune?.optString("workIndex")
            val financialIndex = fortune?.optString("financialIndex")
            val healthIndex = fortune?.optString("healthIndex")
            val luckyColor = fortune?.optString("luckyColor")
            val luckyNumber = fortune?.optString("luckyNumber")
            val todayOverview = fortune?.optString("todayOverview")

            // Built even when fortune is absent, in which case every field is null.
            val fortuneBean = FaceFortune(
                compositeIndex, loveIndex, workIndex, financialIndex, healthIndex,
                luckyColor, luckyNumber, todayOverview
            )

            val list = arrayListOf<FaceAttributes>()
            var i = 0
            val n = scores.length()
            if (n > 0) {
                do {
                    val score = scores.optJSONObject(i)
                    if (score != null) {
                        val location = score.optJSONObject("location")
                        // A face without a location gets an all-zero rect instead of being
                        // dropped.
                        val rect = if (location != null) FaceRect(
                            location.optInt("x1"),
                            location.optInt("y1"),
                            location.optInt("x2"),
                            location.optInt("y2")
                        ) else FaceRect(0, 0, 0, 0)
                        val id = score.optInt("id")
                        val gender = score.optString("gender")
                        val age = score.optInt("age")
                        val realAge = score.optInt("real_age")
                        val s = score.optInt("score")
                        val desc = score.optString("desc")
                        val rate = score.optString("rate")
                        list.add(FaceAttributes(id, gender, age, realAge, s, desc, rect, w, h, checksum, rate, fortuneBean, recordId))
                    }
                } while (++i < n)
            }

            this@apply.items = list
        }
    }

    /**
     * Like parseChangeImages, but each entry keeps its own mid beside the url and the shared reply
     * id.
     */
    private fun parseMidImages(bean: Any?) = PageResult<FaceFusionBean>().apply {
        if (bean is JSONObject) {
            val changeImages = bean.optJSONArray("changeImages") ?: return@apply
            val id = bean.optString("id")
            val list = arrayListOf<FaceFusionBean>()
            var i = 0
            val n = changeImages.length()
            if (n > 0) {
                do {
                    val item = changeImages.optJSONObject(i)
                    if (item != null) {
                        val mid = item.optString("mid")
                        val url = item.optString("url")
                        list.add(FaceFusionBean(mid, url, id))
                    }
                } while (++i < n)
            }
            this@apply.items = list
        }
    }
}
