/*
 * Turns a template entry into a loaded project. It either unzips a local archive, or downloads the
 * zip, checks its MD5 and unzips it, then parses the extracted folder and fetches the materials
 * the project still lacks. prepareTemplate drives the first stage and re-enters itself after a
 * download or a failed check. unZipFile extracts on the IO dispatcher and hands the folder back on
 * the main thread. buildDownloadList fills stickersToDownload, which downloadNext walks one item
 * at a time through downloadIndex, while state and listener report progress and one retryCount
 * serves both stages.
 */
package renmera

import android.content.Context
import android.text.TextUtils
import com.camera.lite.business.filter.FilterDownloadCallback
import com.camera.lite.business.filter.FilterManager
import com.liulishuo.filedownloader.BaseDownloadTask
import com.belsaren.picku.free.CameraApp
import com.belsaren.picku.free.store.database.StoreRepository
import com.fennomex.camera.common.util.Md5Utils
import com.fennomex.camera.lite.permission.PermissionRequester
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TemplateDownloadHelper {

    var listener: DownloadListener2? = null
    /**
     * Starts as DONE and goes back to DONE in reset; the stages set DOWNLOAD_TEMPLATE, UNZIPPING
     * and DOWNLOAD_RESOURCE as they begin, and FAILED when extraction fails or the template retry
     * budget runs out.
     */
    var state: DownloadState = DownloadState.DONE
    var pack: TemplateProject? = null
    /**
     * Shared by retryDownload and by the failure callbacks in downloadNext; it is set back to 0
     * once a zip passes the MD5 check and whenever a material finishes or is given up.
     */
    private var retryCount = 0
    private var downloadIndex = 0
    /**
     * With a value of 1, each template or material gets two attempts in total.
     */
    private val maxRetries = 1  // 失败后的重试次数
    private var lastTaskId = 0

    /**
     * Kept so the unzip callbacks can attach it to the loaded project as info, and so reset knows
     * which zip to delete.
     */
    private var currentTemplate: ResourceItem? = null
    private var permissionChecker: PermissionRequester? = null

    /**
     * Main-thread scope used by unZipFile, so its callbacks run on the main thread after the IO
     * work.
     */
    private val scope: CoroutineScope by lazy { MainScope() }
    private val downloader by lazy { ResourceDownloader(CameraApp.getGlobalContext()) }

    enum class DownloadState {
        DOWNLOAD_TEMPLATE, UNZIPPING, DOWNLOAD_RESOURCE, DONE, FAILED
    }

    interface DownloadListener2 {
        fun onSuccess()
        fun onFailure()
        fun onProgress(percent: Int, max: Int)
    }

    /**
     * 加载模板：filePath 有值则直接解压本地模板，否则先下载模板包再解压
     */
    fun prepareTemplate(context: Context, template: ResourceItem) {
        // The checker is created once and then reused. When storage is denied, the call returns
        // without changing state or notifying the listener.
        permissionChecker = permissionChecker ?: PermissionRequester()
        if (permissionChecker!!.isStorageDenied(context)) return

        currentTemplate = template

        if (template.filePath.isNotBlank()) {
            unzipAndLoad(context, template.filePath)
            return
        }

        // A template with neither a local path nor a download URL is ignored without any callback.
        val url = template.downloadUrl.takeIf { !it.isBlank() } ?: return

        // Example: a URL ending in /p/abc.zip maps to abc.zip inside the directory from
        // getDownloadDir.
        val zipFile = File(getZipPath(url))

        if (!zipFile.exists()) {
            // 下载模板包
            state = DownloadState.DOWNLOAD_TEMPLATE
            // The task is named with getFileName(url) and uses the same type code 700000 that
            // getDownloadDir resolves for the zip path.
            downloader.enqueueDownload(url, getFileName(url), 700000, object : DownloadProgressCallback {
                override fun onStarted(task: BaseDownloadTask) {
                    listener?.onProgress(1, 1)
                }

                override fun onCompleted(task: BaseDownloadTask) {
                    task.getTargetFilePath()
                    // Re-entering runs the existence check again, so a zip that is now present
                    // goes on to the MD5 branch and unzipping.
                    prepareTemplate(context, template)
                }

                override fun onFailed(task: BaseDownloadTask) {
                    retryDownload(context, template)
                }

                override fun onProgress(progress: Int) {}
            })
        } else {
            // A null MD5 becomes an empty string. An empty expected fileMd5 skips the comparison
            // entirely, and a mismatch deletes the zip and uses up one retry.
            val md5 = Md5Utils.getFileMd5(zipFile) ?: ""
            if (!TextUtils.isEmpty(template.fileMd5) && md5 != template.fileMd5) {
                zipFile.delete()
                retryDownload(context, template)
                return
            }
            // Reset here so the material stage starts with its full retry budget.
            retryCount = 0

            state = DownloadState.UNZIPPING
            listener?.onProgress(1, 1)

            unZipFile(zipFile.absolutePath, false,
                onSuccess = { path ->
                    state = DownloadState.DOWNLOAD_RESOURCE
                    // 加载项目
                    pack = TemplateLoader.loadProject(path)
                    pack?.info = currentTemplate
                    if (pack == null) {
                        // Only the listener is told here, so state stays DOWNLOAD_RESOURCE.
                        listener?.onFailure()
                        return@unZipFile
                    }
                    if (pack!!.invalid) {
                        state = DownloadState.DONE
                        listener?.onSuccess()
                    } else {
                        // buildDownloadList clears and refills stickersToDownload and resets
                        // downloadIndex before the check below reads the list size.
                        buildDownloadList(context, pack)
                        if (stickersToDownload.size > 0) {
                            downloadIndex = 0
                            downloadNext(context)
                        } else {
                            state = DownloadState.DONE
                            listener?.onSuccess()
                        }
                    }
                },
                onError = {
                    state = DownloadState.FAILED
                    listener?.onFailure()
                }
            )
        }
    }


    /**
     * 本地模板：直接解压 filePath，然后加载
     */
    private fun unzipAndLoad(context: Context, filePath: String) {
        val zipFile = File(filePath)
        // A missing local file returns with no callback and no state change.
        if (!zipFile.exists()) {
            return
        }
        state = DownloadState.UNZIPPING
        listener?.onProgress(1, 1)

        // The handlers follow the same steps as in prepareTemplate; deleteAfterUnzip false keeps
        // the archive after a successful extraction.
        unZipFile(zipFile.absolutePath, false,
            onSuccess = { path ->
                state = DownloadState.DOWNLOAD_RESOURCE
                // 加载项目
                pack = TemplateLoader.loadProject(path)
                pack?.info = currentTemplate
                if (pack == null) {
                    listener?.onFailure()
                    return@unZipFile
                }
                if (pack!!.invalid) {
                    state = DownloadState.DONE
                    listener?.onSuccess()
                } else {
                    buildDownloadList(context, pack)
                    if (stickersToDownload.size > 0) {
                        downloadIndex = 0
                        downloadNext(context)
                    } else {
                        state = DownloadState.DONE
                        listener?.onSuccess()
                    }
                }
            },
            onError = {
                state = DownloadState.FAILED
                listener?.onFailure()
            },
            deleteOnError = false
        )
    }


    // ── 检查指定模板是否已就绪（zip 存在 + md5 校验通过）────────────────

    /**
     * 检查指定模板是否已就绪：zip存在 且 md5通过
     */
    fun isTemplateReady(template: ResourceItem?): Boolean {
        if (template == null) return false
        val url = template.downloadUrl
        // Only URLs starting with http count, so a template known only by a local filePath is
        // never reported ready here.
        if (url.isBlank() || !url.startsWith("http")) return false

        val zipFile = File(getZipPath(url))
        // An empty expected MD5 accepts any existing zip; otherwise the file's hash must match
        // exactly.
        return zipFile.exists() &&
                (TextUtils.isEmpty(template.fileMd5) || (Md5Utils.getFileMd5(zipFile) ?: "") == template.fileMd5)
    }

    // ── 重置 ────────────────────────────────────────────────────────

    /**
     * 重置状态，并删除当前模板的 zip 包
     */
    fun reset() {
        listener = null
        state = DownloadState.DONE
        pack = null
        retryCount = 0
        downloadIndex = 0
        // With no current template it stops here, so no file is deleted.
        val url = currentTemplate?.downloadUrl ?: return

        // Removing the zip means the next prepareTemplate for this URL downloads it again.
        val zipFile = File(getZipPath(url))
        if (zipFile.exists())
            zipFile.delete()
        currentTemplate = null
    }

    // ── 内部方法 ──────────────────────────────────────────────────

    private fun retryDownload(context: Context, template: ResourceItem) {
        // Example with maxRetries 1: the first failure raises retryCount from 0 to 1 and runs
        // prepareTemplate again; a second failure finds 1 < 1 false and reports FAILED.
        if (retryCount < maxRetries) {
            retryCount++
            prepareTemplate(context, template)
        } else {
            state = DownloadState.FAILED
            listener?.onFailure()
        }
    }

    /**
     * JvmOverloads gives Java callers a version without deleteOnError, which then defaults to
     * true.
     */
    @JvmOverloads
    fun unZipFile(zipPath: String, deleteAfterUnzip: Boolean, onSuccess: ((String) -> Unit)?, onError: (() -> Unit)?, deleteOnError: Boolean = true) {
        scope.launch(Dispatchers.Main) {
            try {
                val configFile = withContext(Dispatchers.IO) {
                    val file = File(zipPath)
                    var basePath = file.parent?.plus(File.separator)
                    // Example: /d/abc.zip extracts into /d/abc, the archive name without its last
                    // extension, placed next to the archive.
                    basePath += file.name.substringBeforeLast(".")

                    val f = File(basePath)
                    if (!f.exists()) {
                        f.mkdirs()
                    } else {
                        // Only the folder's direct children are deleted; a subfolder that still
                        // holds files stays as it is.
                        f.listFiles()?.forEach { child -> child.delete() }
                    }

                    val zipFile = ZipFile(file)
                    val entries = zipFile.entries()
                    while (entries.hasMoreElements()) {
                        val entry = entries.nextElement()
                        // Names containing ../ are skipped so no entry is written outside
                        // basePath; directory entries are skipped because parent folders are made
                        // for each file instead.
                        if (entry.name.contains("../")) continue
                        if (entry.isDirectory) continue

                        val entryTarget = File(basePath, entry.name)
                        entryTarget.parentFile?.mkdirs()
                        // createNewFile returns false for a file that already exists, so that
                        // entry is not written.
                        if (entryTarget.createNewFile()) {
                            var bis: BufferedInputStream? = null
                            var bos: BufferedOutputStream? = null
                            try {
                                bis = zipFile.getInputStream(entry).buffered()
                                bos = FileOutputStream(entryTarget).buffered()
                                // Copies through a 1 MiB buffer, writing only the len bytes each
                                // read returned.
                                val buff = ByteArray(1024 * 1024)
                                var len: Int
                                while (bis.read(buff).also { l -> len = l } != -1) {
                                    bos.write(buff, 0, len)
                                }
                            } catch (e: Exception) {
                                // 单个文件写入失败时跳过，继续解压其余文件
                            } finally {
                                bis?.close()
                                bos?.close()
                            }
                        }
                    }
                    if (deleteAfterUnzip) {
                        file.delete()
                    }
                    // The result is config.json in the extracted root, and its parent folder is
                    // what onSuccess receives.
                    File("$basePath${File.separator}config.json")
                }
                // Back on the main thread, an archive without a root config.json is reported as an
                // error, but this branch does not delete the zip.
                if (configFile.exists()) {
                    onSuccess?.invoke(configFile.parent ?: "")
                } else {
                    onError?.invoke()
                }
            } catch (e: Exception) {
                // Any exception, e.g. an unreadable archive, deletes a downloaded zip, so the next
                // prepareTemplate downloads it again instead of reusing it. A local template file
                // (deleteOnError false) is kept.
                val errorFile = File(zipPath)
                if (deleteOnError && errorFile.exists()) errorFile.delete()
                onError?.invoke()
            }
        }
    }

    /**
     * Queues a filter for download at most once per id, using stickerIds to drop repeats;
     * downloadNext later parses the item's id back to an Int for FilterManager.
     */
    private fun addFilterSticker(filter: FilterEffect?, stickerIds: MutableSet<Int>) {
        filter ?: return
        val filterCfg = FilterManager.getFilter(filter.id) ?: return
        // A filter with an path is left out, and unknown filter ids are skipped too.
        if (!filterCfg.path.isNullOrEmpty()) {
            return
        }
        // HashSet.add returns false for an id already seen, which keeps duplicates out of the
        // queue.
        if (stickerIds.add(filter.id)) {
            stickersToDownload.add(ResourceItem(filter.id.toString(), true))
        }
    }

    /**
     * Ordered queue that downloadNext consumes by downloadIndex; it is cleared at the start of
     * each buildDownloadList.
     */
    private val stickersToDownload = mutableListOf<ResourceItem>()
    /**
     * Only the first filter of the background, of its first mask, of each layer and of each
     * layer's first mask is examined.
     */
    fun buildDownloadList(context: Context, pack: TemplateProject?) {
        pack?: return
        downloadIndex = 0
        stickersToDownload.clear()


        //设置背景素材路径
        val materialBg = pack.background?.material
        // A stored localPath wins over the material's own filePath; without a stored copy, the
        // material is queued only if it has no filePath yet.
        if (materialBg != null) {
            val local = StoreRepository.getMaterial(context, materialBg.id)
            if (local?.localPath == null) {
                if (TextUtils.isEmpty(materialBg.filePath)) {
                    stickersToDownload.add(materialBg)
                }
            } else {
                materialBg.filePath = local.localPath.orEmpty()
            }
        }
        // Shared across background and layers, so a filter id used in several places is fetched
        // once.
        val downloadIds: MutableSet<Int> = HashSet()
        if (!pack.background!!.filters.isNullOrEmpty()) {
            addFilterSticker(pack.background!!.filters[0], downloadIds)
        }
        if (!pack.background!!.masks.isNullOrEmpty()) {
            val mask: StickerLayer = pack.background!!.masks[0]
            if (!mask.filters.isNullOrEmpty()) {
                addFilterSticker(mask.filters[0], downloadIds)
            }
        }
        if (pack.layers != null) {
            pack.layers?.forEach { layer ->
                if (!layer.filters.isNullOrEmpty()) {
                    // Same rules as addFilterSticker: unknown ids and filters that already have a
                    // path are not queued.
                    val f = layer.filters[0]
                    val filterCfg = FilterManager.getFilter(f.id)
                    filterCfg?.let {
                        if (it.path.isNullOrEmpty()) {
                            if (downloadIds.add(f.id)) {
                                stickersToDownload.add(ResourceItem(f.id.toString(), true))
                            }
                        }
                    }
                }
                if (!layer.masks.isNullOrEmpty()) {
                    val mask: StickerLayer = layer.masks[0]
                    if (!mask.filters.isNullOrEmpty()) {
                        addFilterSticker(mask.filters[0], downloadIds)
                    }
                }
                val res = layer.info
                // A layer without info, id or URL contributes only its filters.
                if (res == null || TextUtils.isEmpty(res.id) || TextUtils.isEmpty(res.downloadUrl)) return@forEach
                // Effects and masks are looked up in the PNG cache by URL and reuse the cached
                // file when it exists.
                if (res.stickerType == MaterialType.EFFECTS || res.stickerType == MaterialType.MASK) {
                    val path = StickerResourceCache.getPngPath(res.downloadUrl)
                    if (File(path).exists()) {
                        res.filePath = File(path).absolutePath
                    } else {
                        stickersToDownload.add(res)
                    }
                } else {
                    // For other materials, a store record whose localPath is null is neither
                    // queued nor updated.
                    val local = StoreRepository.getMaterial(context, res.id)
                    if (null == local) {
                        if (TextUtils.isEmpty(res.filePath)) {
                            stickersToDownload.add(res)
                        }
                    } else {
                        if (local.localPath != null) {
                            res.filePath = local.localPath!!
                        }
                    }
                }
            }
        }
    }

    // 下载当前素材，成功或放弃后继续下载下一个
    fun downloadNext(context: Context) {
        // Also reached at once when the queue is empty; success is reported without changing
        // state.
        if (downloadIndex >= stickersToDownload.size) {
            listener?.onSuccess()
            return
        }

        val material = stickersToDownload[downloadIndex]
        // Items flagged isLocked are downloaded through FilterManager by their numeric id instead
        // of by URL.
        if (material.isLocked) {
            val filter = FilterManager.getFilter(material.id.toInt())
            filter?.let {
                FilterManager.download(context, filter, object : FilterDownloadCallback() {
                    override fun onCompleted(configFile: File, filterFile: File) {
                        downloadIndex++
                        retryCount = 0
                        downloadNext(context)
                    }

                    override fun onFailed() {
                        // The failure policy is the same in all branches. Example: if item 2
                        // fails, index 2 is retried once; a second failure moves the index to 3
                        // and sets retryCount back to 0, so a failed material is skipped and the
                        // chain continues.
                        if (retryCount < maxRetries) {
                            retryCount++
                        } else {
                            downloadIndex++
                            retryCount = 0
                        }
                        downloadNext(context)
                    }

                    override fun onStarted(task: BaseDownloadTask) {
                        startTime = System.currentTimeMillis()
                        fromSource = "template"
                        // Progress counts finished items: with 3 queued, the starts report 0/3,
                        // 1/3 and 2/3.
                        listener?.onProgress(downloadIndex , stickersToDownload.size)
                        lastTaskId = task.getId()
                    }

                    override fun onProgress(lid: Int) {
                    }
                })
            }
            // Returns so a filter item never falls through to the sticker downloaders.
            return
        }

        // 特效/蒙版素材走 ResourceDownloader，其余素材走 StickerDownloader
        if (material.stickerType == MaterialType.EFFECTS ||
            material.stickerType == MaterialType.MASK) {
            // Effects and masks go to ResourceDownloader, each with its own type code.
            downloader.enqueueDownload(
                material.downloadUrl,
                getFileName(material.downloadUrl),
                if (material.stickerType == MaterialType.EFFECTS) 1610000 else 1620000,
                object : DownloadProgressCallback {
                    override fun onStarted(task: BaseDownloadTask) {
                        lastTaskId = task.getId()
                        listener?.onProgress(downloadIndex , stickersToDownload.size)
                    }

                    override fun onCompleted(task: BaseDownloadTask) {
                        val filePath = task.getTargetFilePath()
                        // The path is written back onto the same ResourceItem the project holds,
                        // so the loaded pack sees the downloaded file.
                        material.isPayed = true
                        material.filePath = filePath

                        downloadIndex++
                        retryCount = 0
                        downloadNext(context)
                    }

                    override fun onFailed(task: BaseDownloadTask) {
                        if (retryCount < maxRetries) {
                            retryCount++
                        } else {
                            downloadIndex++
                            retryCount = 0
                        }
                        downloadNext(context)
                    }

                    override fun onProgress(progress: Int) {}
                }
            )
        } else {
            // A new StickerDownloader is created for each item, tagged with the source "template".
            val stkDwnloader = StickerDownloader()
            stkDwnloader.downloadSticker(context, material, "template",
                object: DownloadProgressCallback {
                    override fun onStarted(task: BaseDownloadTask) {
                        lastTaskId = task.getId()
                        listener?.onProgress(downloadIndex, stickersToDownload.size)
                    }

                    override fun onCompleted(task: BaseDownloadTask) {
                        val file = task.getTargetFilePath()
                        material.isPayed = true
                        material.filePath = file

                        downloadIndex++
                        retryCount = 0
                        downloadNext(context)
                    }

                    override fun onFailed(task: BaseDownloadTask) {
                        if (retryCount < maxRetries) {
                            retryCount++
                        } else {
                            downloadIndex++
                            retryCount = 0
                        }
                        downloadNext(context)
                    }

                    override fun onProgress(progress: Int) {}
                }
            )
        }
    }

    // ── 路径工具方法 ──────────────────────────────────────────────

    private fun getZipPath(url: String): String = getBasePath(url) + ".zip"

    private fun getBasePath(url: String): String =
        getDownloadDir() + File.separator + getFileName(url)

    private fun getFileName(url: String): String {
        var s = url
        if (s.isNotBlank()) {
            s = s.substring(s.lastIndexOf("/") + 1, s.lastIndexOf("."))
        }
        return s
    }

    /**
     * Template zips live in the type directory for 700000, the same code used when the template
     * download is enqueued.
     */
    private fun getDownloadDir(): String {
        return StorePathUtils.getTypeDirectory(SdkFacade.getContext(), 700000)
    }
}
