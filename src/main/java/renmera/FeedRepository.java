/*
 * Fetches feed pages from a remote endpoint and keeps one JSON file cache per FeedType. fetchPage
 * posts a request whose body FeedRequestInitializer fills in, and ResponseHandler parses the reply
 * into FeedBean items. For a non-empty reply whose downOrUp is not true, the handler rewrites or
 * extends the cache file and records the load time in shared preferences. loadCache rebuilds a
 * page from that file, and isCacheValid checks the recorded time against a window scaled by a
 * feature flag.
 */
package renmera;

import android.content.Context;
import android.content.SharedPreferences;

import com.belsaren.picku.free.CameraApp;
import com.belsaren.picku.materialugc.bean.MaterialBean;
import com.fennomex.camera.lite.utils.StorageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class FeedRepository {
    private final String cacheFileName;
    /**
     * The load-time key "sp_k_template_f_g_d_t" is the same for every FeedType. A successful load
     * of one type therefore renews the time that isCacheValid sees for all of them.
     */
    private final SharedPreferences prefs;
    private final int cacheDuration = 3600 * 1000; // 1 hour
    private final long cacheSizeLimit = 10 * 1024 * 1024; // 10MB limit
    private final FeedType feedType;

    public FeedRepository(FeedType feedType) {
        Intrinsics.checkNotNullParameter(feedType, "feedType");
        this.feedType = feedType;
        // The enum name keeps each type's cache apart, for example
        // "feed_DISCOVER_cache_file.json".
        cacheFileName = "feed_" + feedType.name() + "_cache_file.json";
        prefs = CameraApp.Companion.getAppContext().getSharedPreferences("feed_share_pref", Context.MODE_PRIVATE);
    }

    /**
     * These static accessors give ResponseHandler and FeedRequestInitializer access to the private
     * fields.
     */
    public static final FeedType getFeedType(FeedRepository repository) {
        return repository.feedType;
    }

    public static final String getCacheFileName(FeedRepository repository) {
        return repository.cacheFileName;
    }

    public static final long getCacheSizeLimit(FeedRepository repository) {
        return repository.cacheSizeLimit;
    }

    public static final SharedPreferences getPrefs(FeedRepository repository) {
        return repository.prefs;
    }

    /**
     * The first page: batch 0, no direction, a page of 20.
     */
    public final PageResult<FeedBean> fetchPage() throws ApiException {
        return fetchPage(0L, null, 20);
    }

    /**
     * A page of 20 before (false) or after (true) batchId.
     */
    public final PageResult<FeedBean> fetchPage(long batchId, Boolean downOrUp) throws ApiException {
        return fetchPage(batchId, downOrUp, 20);
    }

    public final PageResult<FeedBean> fetchPage(long batchId, final Boolean downOrUp, final int pageSize) throws ApiException {

        final class ResponseHandler extends Lambda implements Function1 {
            ResponseHandler() {
                super(1);
            }

            public final PageResult<FeedBean> handleResponse(Object it) {
                Intrinsics.checkNotNullParameter(it, "it");
                PageResult<FeedBean> pageResult = FeedRepository.this.parseResponse(it);
                // Replies with no parsed items, and requests whose downOrUp is true, leave both
                // the cache file and the load time unchanged.
                if (pageResult.hasItems() && !Intrinsics.areEqual(downOrUp, Boolean.valueOf(true))) {
                    // The comparison uses parsed items, after entries with other dt values and the
                    // excluded material id have been dropped. A reply with 20 raw entries, one of
                    // them dropped, therefore counts as short and goes down the merge branch.
                    if (pageResult.getItems().size() == pageSize) {
                        StorageUtils.writeInternalFile(CameraApp.Companion.getAppContext(), it.toString(), getCacheFileName(FeedRepository.this));
                    } else {
                        String cacheData = StorageUtils.readInternalFile(CameraApp.Companion.getAppContext(), getCacheFileName(FeedRepository.this), getCacheSizeLimit(FeedRepository.this));
                        // On a short page the cached items are appended after the new ones. For
                        // example, 7 new items and 20 cached items become a 27-item result and a
                        // 27-item cache file. With no cache file, mergeCachedItems returns null,
                        // so the page keeps its own items and nothing is written.
                        PageResult<FeedBean> mergedResult = FeedRepository.this.mergeCachedItems(it, cacheData);
                        if (mergedResult != null) {
                            pageResult.setItems(mergedResult.getItems());
                        }
                    }
                    getPrefs(FeedRepository.this).edit().putLong("sp_k_template_f_g_d_t", System.currentTimeMillis()).apply();
                }
                return pageResult;
            }

            @Override
            public Object invoke(Object obj) {
                return handleResponse(obj);
            }
        }
        // The request goes to the feed host plus "feed/v1/getPage". The cast matches the
        // PageResult that ResponseHandler returns.
        return (PageResult<FeedBean>) SyncApiClient.postJson(Intrinsics.stringPlus(HostConfig2.getFeedHost(), "feed/v1/getPage"), new FeedRequestInitializer(downOrUp, pageSize, batchId, this), new ResponseHandler());
    }

    public final PageResult<FeedBean> loadCache() {
        String cacheData = StorageUtils.readInternalFile(CameraApp.Companion.getAppContext(), this.cacheFileName, this.cacheSizeLimit);
        // A missing file, or text that StringsKt.isBlank rejects, counts as no cache.
        if (!(cacheData == null || StringsKt.isBlank(cacheData))) {
            PageResult<FeedBean> pageResult = null;
            try {
                // Only the JSONException from the JSONObject constructor is caught here. A failure
                // inside parseResponse still propagates, for example a session_id that
                // Long.parseLong rejects.
                pageResult = this.parseResponse(new JSONObject(cacheData));
            } catch (JSONException e) {
                // a corrupt cache is treated as missing
            }
            return pageResult;
        } else {
            return null;
        }
    }

    public final boolean isCacheValid() {
        // When no load has been recorded, the default is the current time, so the difference is
        // about 0 and the cache counts as valid whenever the window is positive. The window is
        // getMinRetryCount() × 3,600,000 ms; a value of 2 gives 7,200,000 ms.
        long lastLoadTime = this.prefs.getLong("sp_k_template_f_g_d_t", System.currentTimeMillis());
        return System.currentTimeMillis() - lastLoadTime < PickupFeatureFlags.getMinRetryCount() * this.cacheDuration;
    }



    private PageResult<FeedBean> parseResponse(Object json) {
        try {
            PageResult<FeedBean> result = new PageResult<>();
            if (json instanceof JSONObject) {
                // currentPage maps to offset, ie equal to 1 marks the last page, and batchId is
                // stored as the update time.
                result.setOffset(((JSONObject) json).optLong("currentPage", 0));
                result.setIsEnd(((JSONObject) json).optInt("ie", 0) == 1);
                result.setUpdateTime(((JSONObject) json).optLong("batchId", 0));

                List<FeedBean> files = new ArrayList<>();
                JSONArray items = ((JSONObject) json).optJSONArray("items");
                // A reply without an items array returns with offset, end flag and update time
                // set, but items never set. Input that is not a JSONObject returns a PageResult
                // with nothing set.
                if (items == null) {
                    return result;
                }
                String sessionId = ((JSONObject) json).optString("session_id");
                int[] dataTypes = new int[]{1, 3};
                int length = items.length();
                if (length > 0) {
                    // Visits indexes 0 to length − 1, skipping entries that are not objects and
                    // any dt other than 1 or 3.
                    for (int i = 0; ; i++) {
                        JSONObject item = items.optJSONObject(i);
                        if (item != null) {
                            int dataType = item.optInt("dt");
                            if (kotlin.collections.ArraysKt.contains(dataTypes, dataType)) {
                                switch (dataType) {
                                    case 1:
                                        MaterialBean material = new MaterialBean(item);
                                        if (material.getId() != 1_100_000L) {
                                            Intrinsics.checkNotNullExpressionValue(sessionId, "sessionId");
                                            // The session id is parsed per material entry. A value
                                            // Long.parseLong cannot read throws, which aborts the
                                            // whole parse rather than only that entry.
                                            material.setSessionId(Long.parseLong(sessionId));
                                            files.add(new FeedBean(dataType, material));
                                        }
                                        break;
                                    case 3:
                                        ResourceItem category = this.parseCategory(item);
                                        if (category != null) {
                                            // Category entries keep the session id as the unparsed
                                            // string.
                                            category.setExtraUrl(sessionId);
                                            files.add(new FeedBean(dataType, category));
                                        }
                                        break;
                                }
                            }
                        }
                        if (i + 1 >= length) {
                            break;
                        }
                    }
                }
                result.setItems((List<FeedBean>) files);
            }
            return result;
        } catch (Throwable thrown) {
            // Rethrows anything unchanged, so JSON and number errors leave this method undeclared.
            throw sneakyThrow(thrown);
        }
    }

    private ResourceItem parseCategory(JSONObject json) {
        JSONObject catJson = json.optJSONObject("classify");
        // Entries without a "classify" object produce no category, and parseResponse drops them.
        if (catJson == null) return null;
        int catId = catJson.optInt("id");
        String catName = catJson.optString("name");
        Intrinsics.checkNotNullExpressionValue(catName, "category.optString(\"name\")");
        // The ResourceItem gets the whole entry JSON together with the category's id and name.
        return new ResourceItem(json, catId, catName);
    }
    /**
     * Mutates json: the cached entries are appended to its own items array, so the caller's reply
     * object is changed. Entries are appended as they are, without comparing them to the new ones.
     */
    private PageResult<FeedBean> mergeCachedItems(Object json, String cacheData){
        try {
            // Returns null, and writes nothing, when the cache is blank or when either side lacks
            // an items array. Cache text that is not valid JSON throws from the JSONObject
            // constructor and propagates through fetchPage.
            if (cacheData == null || StringsKt.isBlank(cacheData)) return null;
            if (json instanceof JSONObject) {
                // Get new items array
                JSONArray newItems = ((JSONObject) json).optJSONArray("items");
                if (newItems == null) return null;

                // Parse cached response
                JSONObject cachedResponse = new JSONObject(cacheData);
                JSONArray cachedItems = cachedResponse.optJSONArray("items");
                if (cachedItems == null) return null;

                // Merge cached items
                for (int idx : kotlin.ranges.RangesKt.until(0, cachedItems.length())) {
                    JSONObject item = cachedItems.optJSONObject(idx);
                    if (item == null) continue;
                    newItems.put(item);
                }

                // Save merged result
                StorageUtils.writeInternalFile(
                        CameraApp.Companion.getAppContext(),
                        json.toString(),
                        this.cacheFileName
                );

                // The merged object is parsed again, so the result has the same filtering as a
                // fresh reply.
                return this.parseResponse(json);
            }
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
