/*
 * Loads three lists for a view and opens editors or screens when their entries are picked. onClear
 * starts four loads in parallel on the IO dispatcher: recent photo paths framed by two marker
 * entries, two template lists, and type 6 promotion banners. It then awaits them and passes them
 * to the view in a fixed order, refreshes template data that is not fresh, and logs a timed event.
 * The three click handlers look entries up by index in the lists those loads filled, so a handler
 * returns without acting until its list holds data. recentPhotos and functionItems are each locked
 * on themselves; filterTemplates is rebuilt by interleaveTemplates and emptied by release.
 */
package renmera

import android.app.Activity
import android.content.Context
import com.belsaren.picku.free.model.StatisticInfo
import com.fennomex.camera.lite.utils.ClickUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlin.math.max

class PlusPresenter : BasePresenter(), ItemListener {
    /**
     * Holds the "1" marker, then the photo paths, then the "2" marker; onSelect uses its index
     * directly against this list.
     */
    private val recentPhotos = ArrayList<String>()
    /**
     * Even slots come from the first label and odd slots from the second; a slot is null where its
     * list was shorter.
     */
    private val filterTemplates = ArrayList<ResourceItem?>()
    private val functionItems = ArrayList<PromotionBanner>()

    override fun onClear() {
        runOnIO {
            val labelA = 10020498L
            val labelB = 10020499L
            // All four loads run concurrently; the await order below only decides when each result
            // reaches the view.
            val filterTemplate1Job = async(Dispatchers.IO) { loadFilterTemplates(labelA) }
            val filterTemplate2Job = async(Dispatchers.IO) { loadFilterTemplates(labelB) }
            val recentPhotoJob = async(Dispatchers.IO) { loadRecentPhotos() }
            val promotionJob = async(Dispatchers.IO) { loadFunctionItems() }
            // If the view is not a RecentPhotosView, nothing is awaited or shown, but preloading
            // and the timed event still run.
            val viewRef = view as? RecentPhotosView
            viewRef?.let { viewInterface ->
                val recent = recentPhotoJob.await()
                viewInterface.showRecentPhotos(recent)
                val styleA = filterTemplate1Job.await()
                val styleB = filterTemplate2Job.await()
                val combined = interleaveTemplates(styleA, styleB)
                viewInterface.showImages(combined)
                val banners = promotionJob.await()
                viewInterface.showPromotions(banners)
            }
            withContext(Dispatchers.IO) {
                preloadTemplates()
            }
            StatEvents.logTimedEvent("pg_create", null, null, null, null, null, null, null, null, null, null)

        }
    }
    override fun onSelect(index: Int) {
        if (!ClickUtils.isFastClick()) {
            return
        }
        val host = view?.hostContext ?: return
        val target = synchronized(recentPhotos) { recentPhotos.getOrNull(index) } ?: return
        // Example: with three photos the list is ["1", p1, p2, p3, "2"]; index 0 starts the
        // camera, index 4 opens the gallery editor, and index 2 opens p2 in the cutout editor.
        when (target) {
            "1" -> {
                CameraActivity.LAUNCHER.startCleanTask(host, "pg_create", -1)
                StatEvents.logClickEvent("cl_create", null, null, "camera", null, null, null, null, null, null, null, null, null, null, null, null, null)
            }
            "2" -> {
                GalleryLauncher2.openEditor(host as Activity, 105, "pg_create")
                StatEvents.logClickEvent("cl_create", null, null, "photos", null, null, null, null, null, null, null, null, null, null, null, null, null)
            }
            else -> {
                RandomStickerDownloader.startRandomDownload(host)
                val stat = StatisticInfo()
                stat.source = "pg_create"
                stat.position = index
                CutoutEditActivity.startForProject(host, stat, target, false)
                StatEvents.logClickEvent("cl_create", null, null, "gallery", null, null, null, null, null, null, null, null, null, null, null, null, null)
            }
        }
    }

    override fun onRemove(index: Int) {
        if (!ClickUtils.isFastClick()) {
            return
        }
        val host = view?.hostContext ?: return
        // An index that lands on a null padding slot returns here.
        val item = filterTemplates.getOrNull(index) ?: return
        val info = StatisticInfo()
        info.materialId = item.id
        info.source = "pg_create"
        info.position = index
        CutoutEditActivity.startFromTemplate(host, info, item)
        // Even indexes came from the first label and odd indexes from the second, so parity picks
        // the logged category.
        if (index % 2 == 0) {
            StatEvents.logClickEvent("cl_create", null, null, "filter", item.title, null, null, null, null, null, null, null, null, null, null, null, item.id)
        } else {
            StatEvents.logClickEvent("cl_create", null, null, "cartoon", item.title, null, null, null, null, null, null, null, null, null, null, null, item.id)
        }
    }
    override fun onMove(index: Int) {
        if (!ClickUtils.isFastClick()) {
            return
        }
        val host = view?.hostContext ?: return
        val promo = synchronized(functionItems) { functionItems.getOrNull(index) } ?: return
        promo.navigate(host, "pg_create")
        // A null bannerActivityId is logged as null.
        StatEvents.logClickEvent("cl_create", null, null, "func", promo.description, null, null, null, null, null, null, null, null, null, null, null, promo.bannerActivityId?.toString())
    }

    override fun release() {
        super.release()
        synchronized(recentPhotos) { recentPhotos.clear() }
        synchronized(functionItems) { functionItems.clear() }
        filterTemplates.clear()
    }

    private fun loadRecentPhotos(): List<String> {
        try {
            val ctx = view?.hostContext ?: throw ApiException("context is null")
            val photos = MediaQuery.getRecentImagePaths(ctx, 10)
            // An empty query keeps the earlier list, and a missing context throws an ApiException
            // that is swallowed, so both cases return the previous contents.
            if (photos.isNotEmpty()) {
                synchronized(recentPhotos) {
                    recentPhotos.clear()
                    recentPhotos.add("1")
                    recentPhotos.addAll(photos)
                    recentPhotos.add("2")
                }
            }
        } catch (e: ApiException) {
        }
        // Returns a copy so the caller can read it outside the lock.
        return synchronized(recentPhotos) { ArrayList(recentPhotos) }
    }

    private fun loadFilterTemplates(label: Long): List<ResourceItem?> {
        return try {
            val cached = TemplateRepository.INSTANCE.loadTemplateCache(label)
            // Cached items are used first; the fetch runs only when the cache or its items are
            // null, and an ApiException gives an empty list.
            val data = cached?.items ?: TemplateRepository.INSTANCE.fetchTemplateList(label, 0L, 0, true).items
            data
        } catch (e: ApiException) {
            emptyList()
        }
    }

    // Places the first list on even slots and the second on odd slots.
    private fun interleaveTemplates(
        first: List<ResourceItem?>,
        second: List<ResourceItem?>
    ): List<ResourceItem?> {
        try {
            // Example: sizes 3 and 1 give 6 slots, filled as [a0, b0, a1, null, a2, null].
            val total = max(first.size, second.size) * 2
            val merged = arrayOfNulls<ResourceItem?>(total)
            for (i in merged.indices) {
                merged[i] = null
            }
            first.forEachIndexed { idx, item ->
                merged[idx * 2] = item
            }
            second.forEachIndexed { idx, item ->
                merged[idx * 2 + 1] = item
            }
            filterTemplates.clear()
            merged.forEach { item ->
                filterTemplates.add(item)
            }
        } catch (_: ApiException) {
        }
        // Returns the shared field itself rather than a copy.
        return filterTemplates
    }

    private fun preloadTemplates() {
        try {
            // These are the same two labels as in onClear; each is fetched only when its data is
            // not fresh, and an ApiException on the first fetch skips the second.
            if (!TemplateRepository.INSTANCE.isTemplateDataFresh(10020498L)) {
                TemplateRepository.INSTANCE.fetchTemplateList(10020498L, 0L, 0, true)
            }
            if (!TemplateRepository.INSTANCE.isTemplateDataFresh(10020499L)) {
                TemplateRepository.INSTANCE.fetchTemplateList(10020499L, 0L, 0, true)
            }
        } catch (_: ApiException) {
        }
    }

    private fun loadFunctionItems(): List<PromotionBanner> {
        val banners = PromotionManager.getPromotionsByType(6)
        // An empty result keeps the earlier banners, so the returned copy may be from a previous
        // load.
        if (banners.isNotEmpty()) {
            synchronized(functionItems) {
                functionItems.clear()
                functionItems.addAll(banners)
            }
        }
        return synchronized(functionItems) { ArrayList(functionItems) }
    }
}
