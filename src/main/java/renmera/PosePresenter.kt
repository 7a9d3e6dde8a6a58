/*
 * Loads pages of pose templates from PoseRepository and shows them in a PoseListView, and on a tap
 * downloads, MD5-checks and unpacks that template's 7z archive. A tap goes to
 * showDownloadProgress, then to startDownload unless the template was already extracted, then
 * through the ResourceDownloader callbacks to extractArchive, and ends in onFileReady or onFail.
 * Loads and downloads share the items list, the lastUpdateTime paging cursor and the
 * downloadingItems map that blocks a second download of the same template. currentItemId and the
 * paused flag decide whether a finished download updates the view.
 */
package renmera

import android.content.Context
import com.camera.menu.R
import com.hzy.lib7z.IExtractCallback
import com.hzy.lib7z.Z7Extractor
import com.liulishuo.filedownloader.BaseDownloadTask
import com.fennomex.camera.common.util.DialogRegistry
import com.fennomex.camera.common.util.Md5Utils
import com.fennomex.camera.lite.utils.MarketUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PosePresenter : BasePresenter(), PoseTemplateView {
    /**
     * Paging cursor taken from the nextFrom of the last non-empty page; only load-more requests
     * send it, the others send 0.
     */
    private var lastUpdateTime: Long = 0
    /**
     * The layoutPosition given to showDownloadProgress indexes this list directly, so it must stay
     * in step with what the view shows.
     */
    private val items = ArrayList<PoseTemplate>()
    /**
     * Set by showEmpty and cleared by showLoading; a finished download is passed to
     * notifyItemChanged only while this is true.
     */
    private var paused: Boolean = false

    /**
     * Id of the last tapped template, so a download that finishes after another tap is not
     * applied.
     */
    private var currentItemId: String? = null


    private val downloadingItems = HashMap<String, PoseTemplate>()

    /**
     * The three show methods pick the load mode through the nullable flag: null is an auto
     * refresh, false a pull down and true a load more.
     */
    override fun showTemplateImage(sceneId: String, isRefresh: Boolean) {
        loadPoseTemplate(sceneId, null, isRefresh)
    }

    override fun showMessage(sceneId: String) {
        loadPoseTemplate(sceneId, boolean = false, isRefresh = false)
    }

    override fun showTitle(sceneId: String) {
        loadPoseTemplate(sceneId, boolean = true, isRefresh = false)
    }

    override fun showDownloadProgress(layoutPosition: Int) {
        // A position outside the list is ignored.
        val item = items.getOrNull(layoutPosition) ?: return
        currentItemId = item.templateId

        val url = item.templateUrl ?: ""
        // A template counts as downloaded once its extract folder holds a "line" file; then the
        // view is only refreshed and nothing is fetched.
        if (isDownloaded(url)) {
            notifyItemChanged(item)
        } else {
            startDownload(item)
        }
    }

    override fun showEmpty() {
        paused = true
    }

    override fun showLoading() {
        paused = false
    }

    /**
     * Base download listener that logs a stat event with size and elapsed seconds when a download
     * completes or fails; subclasses add onFail and onFileReady for the unpacking result.
     */
    abstract class PoseDownloadListener : DownloadProgressCallback {
        var item: PoseTemplate? = null
        private var startTime: Long = 0
        private var source: String? = null

        fun setStartTime(startTime: Long) {
            this.startTime = startTime
        }

        fun setSource(source: String?) {
            this.source = source
        }

        override fun onCompleted(task: BaseDownloadTask) {
            val template = item ?: return
            val size = task.getLargeFileTotalBytes()
            // Elapsed time is floored to whole seconds, e.g. 2500 ms gives 2.
            val startTimeS = (System.currentTimeMillis() - startTime) / 1000
            StatEvents.logFileEvent("pose_download", template.templateId.toString(), size, startTimeS, source, "ok", "200", null, null, null, null, null, null)
        }

        override fun onFailed(task: BaseDownloadTask) {
            val template = item ?: return
            val size = task.getLargeFileTotalBytes()
            val startTimeS = (System.currentTimeMillis() - startTime) / 1000
            StatEvents.logFileEvent("pose_download", template.templateId.toString(), size, startTimeS, source, "error", null, null, null, null, null, null, null)
        }

        abstract fun onFail()

        abstract fun onFileReady(line: File, example: File)
    }

    private fun notifyItemChanged(item: PoseTemplate) {
        // indexOf compares with equals, so a template no longer in the list, for example after a
        // refresh, gets no update.
        val pos = items.indexOf(item)
        if (pos < 0) return
        (view as? PoseListView)?.onTemplateUpdated(item)
    }

    private fun startDownload(item: PoseTemplate) {
        val itemId = item.templateId ?: ""
        // Entries are keyed by templateId with null mapped to "", so all templates without an id
        // share one slot. The entry is added after the url and context checks below, and is
        // removed only by the listener's finish and fail paths.
        if (downloadingItems[itemId] != null) return  // already downloading

        // Returning here leaves no map entry, so a later tap can try again.
        val url = item.templateUrl ?: return
        if (url.isBlank()) return

        val archivePath = getArchivePath(url)
        val archiveFile = java.io.File(archivePath)
        // An old archive is removed so the download writes a fresh file.
        if (archiveFile.exists()) archiveFile.delete()

        // With no view there is no context, and no entry is added to downloadingItems.
        val ctx = view?.hostContext ?: return
        // The entry is added before enqueueing, so taps made during the download return at the
        // check above.
        downloadingItems[itemId] = item

        val downloadListener = object : PoseDownloadListener() {

            override fun onCompleted(task: BaseDownloadTask) {
                super.onCompleted(task)
                val zipPath = task.getTargetFilePath()
                // Progress shows 100 before the MD5 check, even if the check then fails.
                item.downloadProgress = 100

                val fileMd5 = Md5Utils.getFileMd5(File(zipPath))
                // Only an archive whose MD5 matches the template's fileMd5 is unpacked, and it is
                // passed on as already verified.
                if (fileMd5 == item.fileMd5) {
                    extractArchive(zipPath, this, true)
                } else {
                    onFail()
                }
            }

            override fun onFileReady(line: File, example: File) {
                // Every end path sets progress to -1 and removes the map entry before telling the
                // view.
                item.downloadProgress = -1
                downloadingItems.remove(item.templateId ?: "")
                (view as? PoseListView)?.onTemplateDownloaded(item)

                // An archive without a "line" file shows the upgrade dialog, and the template is
                // not applied.
                if (!line.exists()) {
                    showUpgradeDialog(ctx)
                    return
                }

                // Apply only if this is still the last tapped item and the paused flag is set
                if (item.templateId == currentItemId && paused) {
                    notifyItemChanged(item)
                }
            }

            override fun onFail() {
                item.downloadProgress = -1
                downloadingItems.remove(item.templateId ?: "")
                ToastUtils.showToast(ctx, R.string.store_download_fail)
                (view as? PoseListView)?.onTemplateDownloaded(item)
            }

            override fun onStarted(task: BaseDownloadTask) {
                // The start time is stored here so the base listener's elapsed seconds count from
                // the real start.
                setStartTime(System.currentTimeMillis())
                item.downloadProgress = 0
                (view as? PoseListView)?.onTemplateSelected(item)
            }

            override fun onProgress(progressInPercent: Int) {
                item.downloadProgress = progressInPercent
                (view as? PoseListView)?.onTemplateSelected(item)
            }

            override fun onFailed(task: BaseDownloadTask) {
                // Like the onCompleted override above, this calls super, so failures are logged
                // through the base listener.
                super.onFailed(task)
                item.downloadProgress = -1
                downloadingItems.remove(item.templateId ?: "")
                ToastUtils.showToast(ctx, R.string.store_download_fail)
                (view as? PoseListView)?.onTemplateDownloaded(item)
            }
        }

        downloadListener.item = item
        downloadListener.setSource("pose")
        val downloader = ResourceDownloader(ctx)
        // The same type value is passed to getTypeDirectory in getRootPath.
        downloader.enqueueDownload(
            url,
            getFileBaseName(url),
            1630000,
            downloadListener
        )
    }

    private fun isDownloaded(url: String): Boolean {
        return File(getExtractDir(url), "line").exists()
    }

    private fun getRootPath(): String =
        StorePathUtils.getTypeDirectory(SdkFacade.getContext(), 1630000)

    private fun getExtractDir(url: String): String =
        "${getRootPath()}${java.io.File.separator}${getFileBaseName(url)}"

    /**
     * The archive sits beside its extract folder: a url ending in "/pose/abc.7z" gives base name
     * "abc", so the archive is root/abc.7z and the folder is root/abc.
     */
    private fun getArchivePath(url: String): String = "${getExtractDir(url)}.7z"

    // Part of the url between the last "/" and the last "."
    private fun getFileBaseName(url: String): String =
        if (url.isBlank()) url
        else url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."))

    private fun extractArchive(zipPath: String, listener: PoseDownloadListener, md5Verified: Boolean) {
        val zipFile = java.io.File(zipPath)
        // targetDir is the archive path without its extension, which matches getExtractDir for the
        // same url, so isDownloaded finds the result.
        val targetDir =
            zipFile.parent?.plus(java.io.File.separator) +
            zipFile.name.substringBeforeLast(".")
        Z7Extractor.extract7z(
            zipPath,
            targetDir,
            object : IExtractCallback {
                override fun onSucceed() {
                    // A null templateId skips this removal, but onFileReady and onFail still
                    // remove the entry under the "" key.
                    listener.item?.templateId?.let { downloadingItems.remove(it) }
                    listener.onFileReady(
                        java.io.File(targetDir, "line"),
                        java.io.File(targetDir, "example")
                    )
                }

                override fun onError(i: Int, s: String?) {
                    listener.item?.templateId?.let { downloadingItems.remove(it) }
                    listener.onFail()
                }
            },
            md5Verified,
            true
        )
    }

    private fun showUpgradeDialog(context: Context) {
        val dialog = ResourceNotSupportDialog(context)
        dialog.setListener(object : ResourceNotSupportDialog.ResourceDialogListener {
            override fun onConfirm() {
                MarketUtils.openMarket(context, "com.renmera.photo.editor")
            }
            override fun onCancel() {}
        })
        DialogRegistry.show(dialog)
        // The description is set after the dialog is handed to DialogRegistry.
        dialog.setDescriptionRes(com.fennomex.camera.lite.R.string.pose_upgrade_des)
    }

    private fun loadPoseTemplate(sceneId: String, boolean: Boolean?, isRefresh: Boolean) {
        runOnIO {
            // The from label is used only in the stats event.
            val from = when {
                boolean == null -> "auto_refresh"
                boolean -> "load_more"
                else -> "pull_down"
            }
            try {
                // The loading state is shown only for an auto load that is not a refresh.
                if (boolean == null && !isRefresh) {
                    view?.showLoading()
                }

                val item = withContext(Dispatchers.IO) {
                    when {
                        // Each request asks for 20 templates; only load more continues from
                        // lastUpdateTime.
                        boolean == null -> PoseRepository.INSTANCE.getTemplates(sceneId, 0L, 20, isRefresh)
                        boolean -> PoseRepository.INSTANCE.getTemplates(sceneId, lastUpdateTime, 20, false)
                        else -> PoseRepository.INSTANCE.getTemplates(sceneId, 0L, 20, false)
                    }
                }

                // If the view is gone or is not a PoseListView, the result is dropped and items
                // stays as it was.
                val poseView = view as? PoseListView ?: return@runOnIO

                poseView.hideLoading()

                if (item.hasItems()) {
                    lastUpdateTime = item.nextFrom
                    // Auto refresh and pull down replace the list; load more appends to it.
                    if (boolean != true) {
                        items.clear()
                    }
                    items.addAll(item.items)

                    // A loaded page may repeat templates already in the list
                    if (boolean == true) {
                        // The first template for each templateId is kept, e.g. list [A, B] plus
                        // page [B, C] gives [A, B, C].
                        val seen = HashSet<Any?>()
                        val deduped = ArrayList<PoseTemplate>()
                        for (t in items) {
                            if (seen.add(t.templateId)) deduped.add(t)
                        }
                        items.clear()
                        items.addAll(deduped)
                    }

                    poseView.showTemplates(items, boolean == true)

                    if (boolean == false) {
                        poseView.onRefreshComplete(true, null)
                    }
                    // Load more stays enabled until the repository reports isEnd.
                    poseView.onLoadMoreComplete(!item.isEnd, null)

                    reportFlowRefresh(from, "ok", null)

                } else {
                    // For an empty page, an auto load calls onEnter, a pull down clears the list
                    // and calls onEnter, and a load more turns off loading more.
                    when (boolean) {
                        null -> poseView.onEnter()
                        false -> {
                            items.clear()
                            poseView.onRefreshComplete(false, null)
                            poseView.onEnter()
                        }
                        true -> poseView.onLoadMoreComplete(false, null)
                    }

                    reportFlowRefresh(from, "no more", null)
                }
            } catch (e: ApiException) {
                val poseView = view as? PoseListView ?: return@runOnIO

                // A missing error message is passed to the view as an empty string.
                val msg = e.errorMessage ?: ""
                when (boolean) {
                    null -> poseView.showMessage(msg)
                    false -> poseView.onRefreshComplete(null, msg)
                    true -> poseView.onLoadMoreComplete(null, msg)
                }

                reportFlowRefresh(from, "error", e.errorCode.toString())
            }
        }
    }

    /**
     * Logs the result of one list load with the from label and, for failures, the error code.
     */
    private fun reportFlowRefresh(from: String?, result: String?, errorCode: String?) {
        StatEvents.logPositionEvent(
            "flow_refresh", null, null, null, null, null, "pose", null, result, from, null, null, errorCode, null, null
        )
    }

}
