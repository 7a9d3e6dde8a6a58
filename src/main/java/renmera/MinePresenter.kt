/*
 * Serves a profile-style page: it pages a feed from FeedPageLoader, loads downloaded template use
 * records for a list callback, and routes clicks on records, templates, materials and artifacts to
 * other screens. Feed loading runs inside runOnIO, fetches on Dispatchers.IO, and reports only to
 * a view that is a FeedView. feedCursor is the shared paging state: a fresh load asks for offset
 * 0, each non-empty page stores the next offset, and loadMore and retry continue from it. load
 * keeps its callback only until one result is delivered, and isLoggedIn always returns true.
 */
package renmera

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.Log
import bolts.Task
import com.belsaren.picku.free.model.StatisticInfo
import com.belsaren.picku.free.square.bean.Artifact
import com.belsaren.picku.free.template.TemplateHistoryActivity
import com.belsaren.picku.free.utils.PreviewMenuOperationImpl
import com.belsaren.picku.gallery.ui.AlbumPreviewActivity
import com.belsaren.picku.materialugc.bean.MaterialBean
import com.belsaren.picku.ugc.bean.UgcBean
import com.fennomex.camera.lite.utils.ClickUtils
import com.fennomex.camera.lite.utils.TemplateFileManager
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MinePresenter : BasePresenter(), RetryHandler, RecordListener, SquareRouter, MaterialActions,
    DataLoader<TemplateUseRecord> {

    companion object contentTypeResolver {
        @JvmStatic
        fun toTypeName(value: Int) = when (value) {
            1 -> "wode_page"
            2 -> "wodezuopin_page"
            else -> "other"
        }
    }

    /**
     * Nullable, so load launches nothing when it is null; launched work starts on the main
     * dispatcher.
     */
    private var scope: CoroutineScope? = MainScope()
    private var contentCallback: DataLoader.DataCallback<TemplateUseRecord>? = null
    private val tag = "MinePresenter"

    /**
     * Guards the debug Log calls in asyncLoadFeed and onTemplateClicked.
     */
    private var debug: Boolean = false
    /**
     * Offset taken from the last non-empty page; it is the starting point for the next load-more
     * request.
     */
    private var feedCursor = 0L

    fun asyncLoadFeed(isLoadMore: Boolean = false) {
        runOnIO {
            // A fresh load always starts at 0 but leaves feedCursor unchanged until a non-empty
            // page arrives.
            val offset = if (isLoadMore) {
                feedCursor
            } else {
                0L
            }
            try {
                if (debug) {
                    Log.d(tag, "start load feed data isLoadMore:$isLoadMore")
                }

                val feedPage = withContext(Dispatchers.IO) {
                    FeedPageLoader.INSTANCE.loadPage(offset, "")
                }
                // If the view is gone or is not a FeedView, the page is dropped and feedCursor is
                // not moved.
                val view = getView() as? FeedView ?: return@runOnIO
                // An empty page only tells a load-more caller that nothing more is coming; a fresh
                // load gets no callback and keeps the old cursor.
                if (!feedPage.hasItems()) {
                    if (isLoadMore) {
                        view.onFeedLoadMoreComplete(false, null)
                    }
                    return@runOnIO
                }
                // The cursor is stored before the view callbacks run, so a load-more started from
                // them already uses the new offset.
                feedCursor = feedPage.offset
                val resultList = feedPage.items
                // For example, isEnd false gives hasMore true, so the view may ask for another
                // page.
                val hasMore = !feedPage.isEnd
                view.onFeedLoadMoreComplete(hasMore, null)
                view.onFeedLoaded(resultList, true)
            } catch (e: ApiException) {
                if (isLoadMore) {
                    val view = getView() as? FeedView
                    view?.onFeedLoadMoreComplete(null, e.errorMessage)
                }
            }
        }
    }

    fun loadMore() {
        asyncLoadFeed(true)
    }

    fun reloadPage() {
        val view = getView() as? FeedView
        view?.refreshFeed()
    }

    /**
     * Retrying continues from feedCursor instead of reloading from the first page.
     */
    override fun retry() {
        loadMore()
    }

    /**
     * Default handling runs first; removal then runs on a background task, and records without a
     * templateId are not removed.
     */
    override fun onRecordChanged(record: TemplateUseRecord) {
        RecordListener.RecordListenerDefaults.onRecordChangedDefault(this, record)
        val id = record.templateId ?: return
        Task.callInBackground {
            TemplateRepository.INSTANCE.removeRecord(id)
        }
    }

    override fun load(callback: DataLoader.DataCallback<TemplateUseRecord>?) {
        contentCallback = callback
        scope?.launch(Dispatchers.Main) {
            // Any exception becomes null, which is reported below as an error with code -998.
            val list = withContext(Dispatchers.IO) {
                try {
                    TemplateRepository.INSTANCE.getDownloadedTemplates()
                } catch (e: Exception) {
                    null
                }
            }
            if (list == null) {
                contentCallback?.onError(UgcBean(-998, ""))
            } else {
                // An empty list goes to onEmpty rather than onSuccess, so onSuccess always
                // receives at least one record.
                if (list.isEmpty()) {
                    contentCallback?.onEmpty()
                } else {
                    contentCallback?.onSuccess(list)
                }
            }
            // Cleared after the single delivery so the presenter does not keep the caller's
            // callback.
            contentCallback = null
        }
    }

    override fun onRecordUpdated(record: TemplateUseRecord, isTemplateRecord: Boolean) {
        val view = getView()
        val context = view?.getHostContext() ?: return
        // Logs the click as "template" or "creation" together with the record's templateId.
        StatEvents.logClickEvent(
            "cl_myprofile", null, null, if (isTemplateRecord) {
            "template"
        } else {
            "creation"
        }, null, null, null, null, null, null, null, null, null, null, null, null, record.templateId)
        if (isTemplateRecord) {
            val statisticInfo = StatisticInfo()
            statisticInfo.templateId = record.templateId
            statisticInfo.categoryId = record.categoryId
            // This runs only inside the template branch, so the type set here is "template".
            statisticInfo.type = if (isTemplateRecord) {
                "template"
            } else {
                "creation"
            }
            val easyRemoveTemplateInfo = record.toTemplate()
            // Points the template at "template.zip" inside its template folder; a missing id is
            // passed as "".
            easyRemoveTemplateInfo.filePath = TemplateFileManager.Companion.getTemplateFolder(record.templateId ?: "") + File.separator + "template" + ".zip"
            CutoutEditActivity.startFromUserCenter(context, statisticInfo, easyRemoveTemplateInfo)
        } else {
            // Non-template records open their finished file in a non-editable, three-column
            // gallery preview; nothing happens without an Activity context or a finished file
            // path.
            val activity = context as? Activity ?: return
            val path = record.finishFilePath ?: return
            val config = GalleryPreviewConfig.Builder().setColumnCount(3).setActivity(activity).setPathList(listOf(path)).setEditable(false).setMenuOperation(PreviewMenuOperationImpl()).build()
            AlbumPreviewActivity.startPreview(config)
        }
    }

    fun openTemplateHistory() {
        val view = getView() ?: return
        val ctx = view.getHostContext()
        ctx?.let {
            TemplateHistoryActivity.LAUNCHER.startActivity(ctx)
        }
    }

    fun onTemplateClicked(resItem: ResourceItem?) {
        // Rapid repeat clicks are ignored before anything is logged or opened.
        if (!ClickUtils.isAllowedClick()) {
            return
        }
        resItem?.let { item ->
            val id = item.id
            val templateUrl = item.extraUrl
            val topicId = item.topicId.toString()
            val strategy = item.strategy

            StatEvents.logSessionEvent(
                "template_card", "home_page", id, item.recId, "-1", null, templateUrl, topicId, strategy, "cutout_template", "picture", null, null
            )
            // The detail deep link carries the topic id and name, the clicked id as the selection,
            // and the strategy as query parameters.
            val deepLink = Uri.parse(DeepLinkNavigator.normalizePath("template_detail")).buildUpon()
                .appendQueryParameter("extra_id", topicId)
                .appendQueryParameter("extra_title", item.topicName)
                .appendQueryParameter("selected", id)
                .appendQueryParameter("strategy", strategy)
                .build().toString()

            if (debug) {
                Log.d(tag, "clickTemplate 通过deepLink跳转 deepLink:$deepLink")
            }

            // The session event is already logged, so without a host context the click is counted
            // but nothing opens.
            val ctx = getView()?.getHostContext() ?: return
            DeepLinkNavigator.openDeepLink(deepLink, ctx, null)
        }
    }

    override fun downloadMaterial(context: Context, materialBean: MaterialBean) {
        // Materials of this type go to MaterialNavigator and all others to the detail launcher;
        // both calls use the source "flow_apply_btn".
        if (materialBean.materialType == 900000L) {
            MaterialNavigator.INSTANCE.openMaterial(context, materialBean, "flow_apply_btn")
        } else {
            MaterialDetailLauncher.launch(context, materialBean, "flow_apply_btn", "")
        }
    }

    override fun openArtifactPage(context: Context, artifact: Artifact, fromSource: String?, fromPosition: String?) {
        ArtifactNavKt.openArtifact(context, artifact, fromSource, fromPosition)
    }

    override fun openMissionPage(context: Context, productionId: Long, artistId: String?, pageStatId: String?) {
        ArtifactNavKt.openArtifactById(context, productionId, artistId, pageStatId)
    }

    override fun openArtifactDetail(context: Context?, artifactId: Long, index: Int, fromSource: String?, fromPosition: String?) {
        CommentNavigator.start(context, artifactId, index, fromSource, fromPosition)
    }

    /**
     * Artifact clicks, likes and actions are accepted with no effect here.
     */
    override fun onArtifactClick(artifact: Artifact?) {}

    override fun setArtifactLiked(artifact: Artifact?, liked: Boolean) {}

    override fun onArtifactAction(event: String?, position: Int, artifact: Artifact?, source: String?) {}

    // Clicks on this page are never held back for a login.
    override fun isLoggedIn(context: Context?): Boolean {
        return true
    }

    override fun onArtifactReport(artifact: Artifact?) {}

    override fun onArtifactShare(artifact: Artifact?) {}

    /**
     * The material actions below pass this presenter to the shared defaults of MaterialActions.
     */
    override fun deleteMaterial(bean: MaterialBean) {
        MaterialActions.MaterialActionsDefaults.deleteMaterial(this, bean)
    }

    override fun likeMaterial(bean: MaterialBean, liked: Boolean) {
        MaterialActions.MaterialActionsDefaults.likeMaterial(this, bean, liked)
    }

    override fun reportMaterial(context: Context, bean: MaterialBean) {
        MaterialActions.MaterialActionsDefaults.reportMaterial(this, context, bean)
    }

    override fun shareMaterial(context: Context, bean: MaterialBean) {
    }
}
