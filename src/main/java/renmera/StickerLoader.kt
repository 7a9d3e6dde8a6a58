/*
 * Turns store ids into requests for StoreCategoryRepository, TopicRepository or
 * TopicMoreRepository and chooses a JsonListParser for each. It then hands the repository,
 * request, parser and an adapter callback to CaseScheduler. The adapters translate each UseCase
 * callback into a PagedResultCallback. Each submission builds a new repository, and the object
 * keeps no state of its own.
 */
package renmera

import android.content.Context

object StickerLoader {
    /**
     * Every category load ends here, always with a StoreCategoryRepository and a
     * CategoryListCallback wrapped around the caller's callback.
     */
    private fun requestCategories(
        context: Context, request: StoreCategoryRepository.CategoryRequest,
        parser: JsonListParser, stickerCallback: PagedResultCallback<List<CategoryInfo>>
    ) {
        CaseScheduler.getInstance().submit(
            StoreCategoryRepository(context), request, parser,
            CategoryListCallback(stickerCallback)
        )
    }

    fun loadCategories(
        context: Context,
        oneLevelId: Int,
        twoLevelId: Int,
        hasCache: Boolean,
        stickerCallback: PagedResultCallback<List<CategoryInfo>>
    ) {
        // firstId is left null, so the repository key contains the text "null". For example, ids
        // 800000 and 8020 give url + "null8000008020.3".
        val request = StoreCategoryRepository.CategoryRequest(
            null, oneLevelId, twoLevelId
        )
        request.isCacheEnabled = hasCache
        requestCategories(context, request, ClassifyTreeParser(context), stickerCallback)
    }

    fun loadCategoriesByType(
        context: Context,
        classifyId: Int,
        stickerCallback: PagedResultCallback<List<CategoryInfo>>
    ) {
        // classifyId 0, 4 and 6 keep this default request, with firstId 0 and the other ids null.
        // Only 2 and 5 replace it with a fixed pair. Any classifyId outside 0, 2, 4, 5 and 6
        // leaves parser null, and the !! below then throws NullPointerException.
        var request: StoreCategoryRepository.CategoryRequest =
            StoreCategoryRepository.CategoryRequest(0, null, null)
        var parser: JsonListParser? = null
        when (classifyId) {
            0 -> {
                parser = Type800Parser(context)
            }
            2 -> {
                request = StoreCategoryRepository.CategoryRequest(null, 800000, 8020)
                parser = ClassifyTreeParser(context)
            }
            6 -> {
                parser = Type1100Parser(context)
            }
            4 -> {
                // Only this parser receives classifyId, which is always 4 here.
                parser = TypedSectionParser(context, classifyId)
            }
            5 -> {
                request = StoreCategoryRepository.CategoryRequest(null, 900000, 9007)
                parser = ClassifyTreeParser(context)
            }
        }
        requestCategories(context, request, parser!!, stickerCallback)
    }

    fun loadTopics(
        context: Context, classifyId: Int, topicId: Int,
        sortId: Int, page: Int, topicCallback: PagedResultCallback<List<ResourceCategory>>
    ) {
        var request: TopicRepository.TopicRequest? = null
        // Only classifyId 0, 4 and 6 build a request. Any other value leaves it null, and the !!
        // in submit then throws NullPointerException.
        when (classifyId) {
            0 -> {
                // The arguments fill TopicRequest's page, size, type, sortId and flag in that
                // order, so type carries page + 1. Page 0 becomes type 1, which makes
                // TopicRepository set cacheEnabled to false.
                request = TopicRepository.TopicRequest(800000, topicId, page + 1, sortId, -1)
            }
            4 -> {
                request = TopicRepository.TopicRequest(900000, topicId, page + 1, sortId, -1)
            }
            6 -> {
                request = TopicRepository.TopicRequest(1100000, topicId, page + 1, sortId, -1)
            }
        }
        val repository = TopicRepository(context)
        // The first page also sets isCacheEnabled, which TopicRepository passes on as readCache.
        if (page == 0 && request != null) {
            request.isCacheEnabled = true
        }
        val parser = ClassifyMaterialListParser(context, topicId)
        CaseScheduler.getInstance().submit(
            repository, request!!, parser, TopicListCallback(
                topicCallback
            )
        )
    }

    fun loadMoreTopics(
        context: Context, classifyId: Int, topicId: Int, secondId: Int,
        sortId: Int, size: Int, cache: Boolean, nameSet: Boolean,
        topicMoreCallback: PagedResultCallback<List<ResourceItem>>
    ) {
        // The arguments land in page, size, type, sortId and flag in order, with sortId raised by
        // one. sortId 0 becomes request sortId 1, so TopicMoreRepository turns cacheEnabled off,
        // while isCacheEnabled, set just below, turns loadCacheFirst on.
        val request = TopicMoreRepository.TopicMoreRequest(classifyId, topicId, secondId, sortId + 1, size)
        // nameSet becomes isForceRefresh, which the repository passes to setCacheWritable.
        request.isForceRefresh = nameSet
        if (sortId == 0) {
            request.isCacheEnabled = true
        }
        val repository = TopicMoreRepository(context)
        val parser = CutoutMaterialListParser(
            context,
            cache
        )
        CaseScheduler.getInstance().submit(
            repository, request, parser, TopicMoreCallback(
                topicMoreCallback
            )
        )
    }

    fun loadMoreTopicsByType(
        context: Context, topicId: Int, secondId: Int, sortId: Int, classifyId: Int,
        topicMoreCallback: PagedResultCallback<List<ResourceItem>>
    ) {
        // Only classifyId 5 and 2 load anything; other values return without calling the callback.
        // Both pass a fixed pair as the classifyId and topicId of loadMoreTopics, and they shift
        // this method's topicId, secondId and sortId into its secondId, sortId and size slots.
        when (classifyId) {
            5 -> {
                // Type 5 passes false for cache and type 2 passes true, and both pass true for
                // nameSet.
                loadMoreTopics(
                    context,
                    900000,
                    9007,
                    topicId,
                    secondId,
                    sortId,
                    false,
                    true,
                    topicMoreCallback
                )
            }
            2 -> {
                loadMoreTopics(
                    context,
                    800000,
                    8020,
                    topicId,
                    secondId,
                    sortId,
                    true,
                    true,
                    topicMoreCallback
                )
            }
        }
    }

    /**
     * A null or empty list is reported as a CODE_DATA_NULL error rather than an empty result.
     * onSuccess passes the negation of hasMore as the flag, while onUpdate always passes false.
     * TopicListCallback and TopicMoreCallback follow the same rules.
     */
    private class CategoryListCallback(private val callback: PagedResultCallback<List<CategoryInfo>>) :
        UseCase.UseCaseCallback<StoreCategoryRepository.CategoryResponse> {
        override fun onError(errorCode: ResultCode) {
            callback.onError(errorCode)
        }

        override fun onSuccess(response: StoreCategoryRepository.CategoryResponse) {
            val list = response.list
            if (list == null || list.isEmpty()) {
                callback.onError(ResultCode.CODE_DATA_NULL)
            } else {
                callback.onResult(response.list as List<CategoryInfo>, !response.hasMore)
            }
        }

        override fun onUpdate(response: StoreCategoryRepository.CategoryResponse) {
            val list = response.list
            if (list == null || list.isEmpty()) {
                callback.onError(ResultCode.CODE_DATA_NULL)
            } else {
                callback.onResult(response.list as List<CategoryInfo>, false)
            }
        }
    }

    /**
     * Adapts TopicRepository responses, whose list is cast to List<ResourceCategory>.
     */
    private class TopicListCallback(private val callback: PagedResultCallback<List<ResourceCategory>>) :
        UseCase.UseCaseCallback<TopicRepository.TopicResponse> {
        override fun onError(errorCode: ResultCode) {
            callback.onError(errorCode)
        }

        override fun onSuccess(response: TopicRepository.TopicResponse) {
            val list = response.list
            if (list == null || list.isEmpty()) {
                callback.onError(ResultCode.CODE_DATA_NULL)
            } else {
                callback.onResult(response.list as List<ResourceCategory>, !response.hasMore)
            }
        }

        override fun onUpdate(response: TopicRepository.TopicResponse) {
            val list = response.list
            if (list == null || list.isEmpty()) {
                callback.onError(ResultCode.CODE_DATA_NULL)
            } else {
                callback.onResult(response.list as List<ResourceCategory>, false)
            }
        }
    }

    /**
     * Adapts TopicMoreRepository responses. Only list and hasMore are read, so title, footer and
     * the other response fields do not reach the caller.
     */
    private class TopicMoreCallback(private val callback: PagedResultCallback<List<ResourceItem>>) :
        UseCase.UseCaseCallback<TopicMoreRepository.TopicMoreResponse> {
        override fun onError(errorCode: ResultCode) {
            callback.onError(errorCode)
        }

        override fun onSuccess(response: TopicMoreRepository.TopicMoreResponse) {
            val list = response.list
            if (list == null || list.isEmpty()) {
                callback.onError(ResultCode.CODE_DATA_NULL)
            } else {
                callback.onResult(response.list as List<ResourceItem>, !response.hasMore)
            }
        }

        override fun onUpdate(response: TopicMoreRepository.TopicMoreResponse) {
            val list = response.list
            if (list == null || list.isEmpty()) {
                callback.onError(ResultCode.CODE_DATA_NULL)
            } else {
                callback.onResult(response.list as List<ResourceItem>, false)
            }
        }
    }
}
