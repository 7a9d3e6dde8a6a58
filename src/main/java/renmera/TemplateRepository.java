/*
 * Loads template categories, tag lists, per-tag template pages and favourite lists from the
 * server, and caches some responses as JSON files whose freshness is judged by stored timestamps.
 * Each remote call gives SyncApiClient.postJson three things: a URL from buildCutoutUrl or
 * buildCollectUrl, a nested body-filler that puts request fields into a JSONObject, and a nested
 * response mapper. The mapper may first write the raw payload to a cache file and then turns it
 * into a PageResult. getTagTemplates and fetchAllCategories read the cached file instead of the
 * network while its timestamp is inside a window of hours taken from PickupFeatureFlags. Per-tag
 * change counts are merged into a single string preference. Template-use records are read and
 * written through TemplateUseDao, filtered by files on disk, with the filtered counts kept in
 * static fields.
 */
package renmera;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.core.util.SparseIntArrayKt;

import com.belsaren.picku.free.CameraApp;
import com.belsaren.picku.free.bean.TemplateCategory;
import com.belsaren.picku.free.db.TemplateDatabase;
import com.fennomex.camera.lite.utils.EventBus;
import com.fennomex.camera.lite.utils.StorageUtils;
import com.fennomex.camera.lite.utils.TemplateFileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

/**
 * Singleton repository for templates. It fetches through SyncApiClient, keeps JSON file caches in
 * internal storage, and keeps timestamps and tag change counts in the "template_share_pref"
 * preferences. Each cache writer stores only non-empty lists.
 */
public final class TemplateRepository {

    /**
     * Shared instance that the nested body-filler and mapper classes call back into, so they can
     * reach the private parse and save methods.
     */
    public static final TemplateRepository INSTANCE = new TemplateRepository();

    /**
     * Kotlin lazy with an initializer uses synchronized initialization, so the preferences file is
     * opened once, on the first getPrefs call, from whichever thread gets there first.
     */
    private static final Lazy prefs = LazyKt.lazy(PrefsProvider.INSTANCE);

    /**
     * Written only by getDownloadedTemplates and read by getValidTemplateCount, so it stays 0
     * until that filter has run at least once.
     */
    private static int validTemplateCount;
    /**
     * Written by getExistingFileRecords; nothing in this class reads it.
     */
    private static int existingFileCount;

    private TemplateRepository() {
    }

    private final SharedPreferences getPrefs() {
        return (SharedPreferences) prefs.getValue();
    }

    /**
     * Reads the fixed name "template_cache_file_new.json" with no classify id appended, unlike
     * loadTemplateCache. A missing or blank file gives null. Malformed JSON, a missing "nextFrom"
     * or a category without "templates" escapes as an unchecked exception rather than giving null.
     */
    public final PageResult<TemplateBean> loadClassifyCache() {
        try {
            PageResult<TemplateBean> parseClassifyList;
            String cache = StorageUtils.readInternalFile(SdkFacade.getApplication(), "template_cache_file_new.json", 10485760L);
            boolean isEmpty = true;
            // A null read and a whitespace-only file both count as empty, so neither reaches the
            // JSON parser.
            if (!(cache == null ? true : StringsKt.isBlank(cache))) {
                isEmpty = false;
            }
            if (!isEmpty) {
                JSONObject jSONObject = new JSONObject(cache);
                parseClassifyList = parseClassifyList(jSONObject);
            } else {
                parseClassifyList = null;
            }
            return parseClassifyList;
        } catch (Throwable e) {
            // rethrow never returns normally; writing "throw" before it only lets the compiler see
            // that the method ends here, and the original checked exception reaches the caller
            // unwrapped.
            throw rethrow(e);
        }
    }

    /**
     * Sends num and startFrom; the mapper parses with parseTemplateList, which drops every entry
     * without a "classify" object, and writes no cache.
     */
    public final PageResult<ResourceItem> fetchCutoutPage(long startFrom, int num) throws ApiException {
        return (PageResult) SyncApiClient.postJson(buildCutoutUrl("cut/v4/cutout/template/page"), new CutoutPageBodyInit(num, startFrom), CutoutPageResponseMapper.INSTANCE);
    }

    /**
     * bizType goes both into the request body and into the mapper, because parseCollectList builds
     * items differently when bizType is 3.
     */
    public final PageResult<CollectInfo> fetchCollectList(int bizType, long startFrom, int num) throws ApiException {
        return (PageResult) SyncApiClient.postJson(buildCollectUrl("v1/collect/list"), new CollectListBodyInit(num, startFrom, bizType), new CollectListResponseMapper(bizType));
    }

    /**
     * Sends an empty body. The payload is handed to recordUnreadCount, which stores it as a tag
     * change count under key -1 when it is an Integer, so the caller gets nothing back.
     */
    public final void fetchUnreadCutoutNum() throws ApiException {
        SyncApiClient.postJson(buildCutoutUrl("cut/v4/cutout/template/getCutoutLatestUnreadNum"), UnreadCountBodyInit.INSTANCE, UnreadCountResponseHandler.INSTANCE);
    }

    /**
     * The key is built per tag, e.g. tagId 7 gives "get_tag_new_time_7", the same key
     * saveTagNewCache writes after caching that tag's first page.
     */
    public final boolean isTagCacheFresh(int tagId) {
        String format = String.format("get_tag_new_time_%s", Arrays.copyOf(new Object[]{String.valueOf(tagId)}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        long savedAt = getPrefs().getLong(format, 0L);
        long currentTimeMillis = System.currentTimeMillis();
        // The flag value is taken as hours: 60 * 1000 * 60 is 3,600,000 ms per unit, so a value of
        // 2 gives a 7,200,000 ms window. A key never written reads as 0, which makes the age the
        // whole epoch time and the cache stale.
        return currentTimeMillis - savedAt < PickupFeatureFlags.getMinDuration(1) * 60 * 1000 * 60;
    }

    /**
     * Reads "tag_new_cache_file_<tagId>.json" with no freshness check of its own. It returns null
     * when the file is missing, blank or cannot be parsed.
     */
    public final PageResult<ResourceItem> loadTagNewCache(int tagId) {
        String format = String.format("tag_new_cache_file_%s.json", Arrays.copyOf(new Object[]{String.valueOf(tagId)}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        String cache = StorageUtils.readInternalFile(SdkFacade.getApplication(), format, 10485760L);
        PageResult<ResourceItem> pageResult = null;
        boolean isEmpty = true;
        if (!(cache == null ? true : StringsKt.isBlank(cache))) {
            isEmpty = false;
        }
        if (isEmpty) {
            return pageResult;
        }

        // Any parse error is swallowed and pageResult stays null, so callers cannot tell a corrupt
        // file from a missing one.
        try {
            JSONObject jSONObject = new JSONObject(cache);
            pageResult = parseTagTemplates(jSONObject);
        } catch (Exception e) {
        }
        return pageResult;
    }

    /**
     * tagId -1 selects the "tag/latest" endpoint and every other id selects "tag/typeList". The
     * body filler sends "type" only for ids other than -1. The mapper caches the payload only when
     * startFrom is 0.
     */
    public final PageResult<ResourceItem> fetchTagTemplates(long startFrom, int num, int tagId) throws ApiException {
        return (PageResult) SyncApiClient.postJson(tagId == -1 ? buildCutoutUrl("cut/v4/cutout/template/tag/latest") : buildCutoutUrl("cut/v4/cutout/template/tag/typeList"),
                new TagTemplatesBodyInit(num, startFrom, tagId), new TagTemplatesResponseMapper(startFrom, tagId));
    }

    /**
     * Merges the given counts into the stored ones and writes the whole set back as one string.
     * Example: stored "3:2|5:1|" plus {5:4} is saved as "3:2|5:4|".
     */
    public final void saveTagChangeCounts(SparseIntArray array) {
        Intrinsics.checkNotNullParameter(array, "array");
        SparseIntArray loadTagChangeCounts = loadTagChangeCounts();
        if (loadTagChangeCounts == null) {
            loadTagChangeCounts = new SparseIntArray();
        }
        // putAll overwrites keys present in both arrays and keeps stored keys that the new array
        // lacks, so a tag is never removed by this method.
        SparseIntArrayKt.putAll(loadTagChangeCounts, array);
        // Stored as "key:value|" pairs.
        StringBuffer sb = new StringBuffer();
        // SparseIntArray keeps its keys in ascending order, so the string is written in key order,
        // e.g. key -1 comes before 3.
        int size = loadTagChangeCounts.size();
        if (size > 0) {
            int i = 0;
            while (true) {
                int next = i + 1;
                int keyAt = loadTagChangeCounts.keyAt(i);
                int valueAt = loadTagChangeCounts.valueAt(i);
                sb.append(keyAt);
                sb.append(":");
                sb.append(valueAt);
                sb.append("|");
                if (next >= size) {
                    break;
                }
                i = next;
            }
        }
        getPrefs().edit().putString("get_tag_list_changes_count", sb.toString()).apply();
    }

    /**
     * Returns null when the preference is empty or when any entry fails integer parsing; otherwise
     * it returns the pairs whose count is positive.
     */
    public final SparseIntArray loadTagChangeCounts() {
        String string = getPrefs().getString("get_tag_list_changes_count", "");
        if (TextUtils.isEmpty(string)) {
            return null;
        }

        SparseIntArray array = new SparseIntArray();
        try {
            List<String> entries = string == null ? null : StringsKt.split(string, new String[]{"|"}, false, 0);
            if (entries != null) {
                for (String entry : entries) {
                    List<String> pair = StringsKt.split(entry, new String[]{":"}, false, 0);
                    // The trailing "|" leaves an empty last piece, which splits into one part and
                    // is skipped here.
                    if (pair.size() >= 2) {
                        int parseInt = Integer.parseInt(pair.get(0));
                        int parseInt2 = Integer.parseInt(pair.get(1));
                        // Counts of zero or below are dropped, so a zero written by
                        // saveTagChangeCounts reads back as if the tag had no entry.
                        if (parseInt2 > 0) {
                            array.put(parseInt, parseInt2);
                        }
                    }
                }
            }
            return array;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Passes saveChanges false so that reading the cache does not merge its counts into
     * preferences again. If the file cannot be parsed as a JSONArray it is deleted, so later calls
     * see no file and return null.
     */
    public final PageResult<TagInfo> loadTagListCache() {
        PageResult<TagInfo> pageResult = null;
        String file = StorageUtils.readInternalFile(SdkFacade.getApplication(), "tag_list_cache_file.json", 10485760L);

        try {
            boolean isEmpty = true;
            if (!(file == null ? true : StringsKt.isBlank(file))) {
                isEmpty = false;
            }
            if (!isEmpty) {
                JSONArray jSONArray = new JSONArray(file);
                pageResult = parseTagList(jSONArray, false);
            }
        } catch (Exception e) {
            StorageUtils.deleteInternalFile(SdkFacade.getApplication(), "tag_list_cache_file.json");
        }
        return pageResult;
    }

    /**
     * The mapper writes a non-empty response to "tag_list_cache_file.json", stamps
     * "get_tag_list_time" (a key this class never reads) and merges positive change counts into
     * preferences.
     */
    public final PageResult<TagInfo> fetchTagList() throws ApiException {
        return (PageResult) SyncApiClient.postJson(buildCutoutUrl("cut/v4/cutout/template/tagList"), TagListBodyInit.INSTANCE, TagListResponseMapper.INSTANCE);
    }

    /**
     * Only the first page (startFrom 0) can come from the cache. While the tag's timestamp is
     * fresh, the result of loadTagNewCache is returned as is, null included, and no request is
     * made. Later pages always go to the network. Checked exceptions leave unwrapped through
     * rethrow.
     */
    public final PageResult<ResourceItem> getTagTemplates(long startFrom, int num, int tagId) {
        try {
            if (isTagCacheFresh(tagId) && startFrom == 0) {
                return loadTagNewCache(tagId);
            }
            return fetchTagTemplates(startFrom, num, tagId);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * add true posts to "v1/collect/add", false to "v1/collect/clear"; the raw response payload is
     * returned untouched by IdentityMapper.
     */
    public final Object updateCollect(int bizType, int bizId, boolean add) {
        try {
            return SyncApiClient.postJson(add ? buildCollectUrl("v1/collect/add") : buildCollectUrl("v1/collect/clear"),
                    new CollectBodyInit(bizType, bizId), IdentityMapper.INSTANCE);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Ignores the freshness timestamp, so the file is still served after
     * invalidateAllCategoriesCache. It returns null when the file is missing or any category fails
     * to parse, for example one lacking a "templates" key.
     */
    public final PageResult<TemplateCategory> loadAllCategoriesCache() {
        PageResult<TemplateCategory> pageResult = null;
        String file = StorageUtils.readInternalFile(SdkFacade.getApplication(), "ALL_template_cache_file.json", 10485760);
        boolean isEmpty = true;
        if (!(file == null ? true : StringsKt.isBlank(file))) {
            isEmpty = false;
        }
        if (!isEmpty) {
            try {
                pageResult = INSTANCE.parseCategoryList(new JSONObject(file));
            } catch (Exception e) {
            }
        }
        return pageResult;
    }

    /**
     * Uses the cached file only while "get_all_data_time" is within the window; otherwise it asks
     * the server for the whole category tree. The mapper then rewrites the file and the timestamp.
     */
    public final PageResult<TemplateCategory> fetchAllCategories() throws ApiException {
        try {
            if (isAllCategoriesFresh()) {
                String file = StorageUtils.readInternalFile(SdkFacade.getApplication(), "ALL_template_cache_file.json", 10485760);
                boolean isEmpty = true;
                if (!(file == null ? true : StringsKt.isBlank(file))) {
                    isEmpty = false;
                }
                // A fresh timestamp with a blank or missing file falls through to the network
                // instead of returning an empty result.
                if (!isEmpty) {
                    JSONObject jSONObject = new JSONObject(file);
                    return parseCategoryList(jSONObject);
                }
            }

            // ClassifyBodyInit supplies the same fixed values on every call, which is why this
            // method takes no paging arguments.
            return (PageResult) SyncApiClient.postJson(buildCutoutUrl("cut/v4/cutout/template/classify/list"), ClassifyBodyInit.INSTANCE, ClassifyResponseMapper.INSTANCE);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * shouldCache decides whether the mapper writes the raw response to this classify id's cache
     * file and timestamp. The items are parsed with parseTemplatePage either way.
     */
    public final PageResult<ResourceItem> fetchTemplateList(long classifyId, long startFrom, int num, boolean shouldCache) throws ApiException {
        return (PageResult) SyncApiClient.postJson(buildCutoutUrl("cut/v4/cutout/template/list"),
                new TemplateListBodyInit(classifyId, num, startFrom),
                new TemplateListResponseMapper(shouldCache, classifyId));
    }

    /**
     * The id is appended after ".json", e.g. classifyId 12 gives "template_cache_file_new.json12",
     * the same name saveTemplateCache writes. Only non-blank content is checked, not freshness or
     * whether it parses.
     */
    public final boolean hasTemplateCache(long classifyId) {
        String fileName = Intrinsics.stringPlus("template_cache_file_new.json", Long.valueOf(classifyId));
        String file = StorageUtils.readInternalFile(SdkFacade.getApplication(), fileName, 10485760L);
        return !(file == null ? true : StringsKt.isBlank(file));
    }

    /**
     * Parses the per-classify file with parseTemplatePage, so items without a "classify" object
     * take this classifyId. A missing file gives null, while malformed content throws unchecked.
     */
    public final PageResult<ResourceItem> loadTemplateCache(long classifyId) {
        try {
            PageResult<ResourceItem> pageResult;
            String fileName = Intrinsics.stringPlus("template_cache_file_new.json", Long.valueOf(classifyId));
            String cache = StorageUtils.readInternalFile(SdkFacade.getApplication(), fileName, 10485760L);
            pageResult = null;
            boolean isEmpty = true;
            if (!(cache == null ? true : StringsKt.isBlank(cache))) {
                isEmpty = false;
            }
            if (!isEmpty) {
                JSONObject jSONObject = new JSONObject(cache);
                pageResult = parseTemplatePage(jSONObject, classifyId);
            }
            return pageResult;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Key is "get_data_time_new" plus the id, e.g. "get_data_time_new12", stamped by
     * saveTemplateCache; the window is the same hour-based one as the other freshness checks.
     */
    public final boolean isTemplateDataFresh(long classifyId) {
        String key = Intrinsics.stringPlus("get_data_time_new", Long.valueOf(classifyId));
        long savedAt = getPrefs().getLong(key, 0L);
        long currentTimeMillis = System.currentTimeMillis();
        return currentTimeMillis - savedAt < PickupFeatureFlags.getMinDuration(1) * 60 * 1000 * 60;
    }

    public final int getValidTemplateCount() {
        return validTemplateCount;
    }

    /**
     * Keeps only records whose template folder holds a "template.zip", then stores the kept count
     * in validTemplateCount as a side effect.
     */
    public final List<TemplateUseRecord> getDownloadedTemplates() {
        Iterable iterable = (List) TemplateUseDao.DefaultImpls.getUseTemplate(getTemplateDao(), 0, 1, null);
        Collection arrayList = new ArrayList();
        Iterator it2 = iterable.iterator();
        while (it2.hasNext()) {
            Object next = it2.next();
            String templateId = ((TemplateUseRecord) next).getTemplateId();
            if (TemplateRepository.INSTANCE.isTemplateDownloaded(templateId)) {
                arrayList.add(next);
            }
        }
        List list = (List) arrayList;
        // The count reflects the latest filter run, so it can change between calls as template
        // files appear or are deleted.
        validTemplateCount = list.size();
        return list;
    }

    /**
     * Keeps only records whose finished-work file still exists on disk and stores the kept count
     * in existingFileCount.
     */
    public final List<TemplateUseRecord> getExistingFileRecords() {
        Iterable iterable = (List) TemplateUseDao.DefaultImpls.getFinishWorks(getTemplateDao(), 0, 1, null);
        Collection arrayList = new ArrayList();
        Iterator it2 = iterable.iterator();
        while (it2.hasNext()) {
            Object next = it2.next();
            String finishFilePath = ((TemplateUseRecord) next).getFinishFilePath();
            // A null path becomes "", and new File("").exists() is false, so records without a
            // path are always left out.
            if (finishFilePath == null) {
                finishFilePath = "";
            }
            if (new File(finishFilePath).exists()) {
                arrayList.add(next);
            }
        }
        List list = (List) arrayList;
        existingFileCount = list.size();
        return list;
    }

    /**
     * Posts EventBus event 17 after the insert; removeRecord and updateRecord post no event.
     */
    public final void addRecord(TemplateUseRecord record) {
        Intrinsics.checkNotNullParameter(record, "record");
        getTemplateDao().insertRecord(record);
        EventBus.post(new EventBus.Event(17));
    }

    public final void removeRecord(String templateId) {
        Intrinsics.checkNotNullParameter(templateId, "templateId");
        getTemplateDao().deleteByTemplateId(templateId);
    }

    public final void updateRecord(TemplateUseRecord record) {
        Intrinsics.checkNotNullParameter(record, "record");
        getTemplateDao().updateRecord(record);
    }

    /**
     * Looks the database up again from the application context on each call instead of holding a
     * DAO reference in this class.
     */
    private final TemplateUseDao getTemplateDao() {
        return TemplateDatabase.Companion.getInstance(CameraApp.Companion.getAppContext()).getTemplateUseDao();
    }

    /**
     * A null id is passed on as "" and a null folder gives false, so true means the folder
     * returned for this id holds a "template.zip" file.
     */
    private final boolean isTemplateDownloaded(String templateId) {
        String templateFolder = TemplateFileManager.Companion.getTemplateFolder(templateId == null ? "" : templateId);
        if (templateFolder == null) {
            return false;
        }
        File file = new File(templateFolder, "template.zip");
        return file.exists();
    }

    /**
     * Writes the whole response object, paging fields included, so loadTemplateCache can rebuild a
     * full PageResult from it later.
     */
    private final void saveTemplateCache(JSONObject jSONObject, long classifyId) {
        JSONArray optJSONArray = jSONObject.optJSONArray("templateList");
        boolean isEmpty = true;
        int length = optJSONArray == null ? 0 : optJSONArray.length();
        String fileName = Intrinsics.stringPlus("template_cache_file_new.json", Long.valueOf(classifyId));
        if (length > 0) {
            isEmpty = false;
        }
        if (isEmpty) {
            return;
        }
        StorageUtils.writeInternalFile(SdkFacade.getApplication(), jSONObject.toString(), fileName);
        // The timestamp is stored only after the file write, and only on this path, so
        // isTemplateDataFresh does not turn true for a response with an empty templateList.
        getPrefs().edit().putLong(Intrinsics.stringPlus("get_data_time_new", Long.valueOf(classifyId)), System.currentTimeMillis()).apply();
    }

    /**
     * Any payload that is not a JSONObject yields an empty PageResult with default paging.
     * "nextFrom" is read with getLong, so its absence throws a JSONException, which escapes
     * unchecked. "total" defaults to 0.
     */
    private final PageResult<ResourceItem> parseTemplatePage(Object jsonData, long templateClassId) {
        try {
            PageResult<ResourceItem> pageResult = new PageResult<>();
            if (jsonData instanceof JSONObject) {
                JSONObject jSONObject = (JSONObject) jsonData;
                JSONArray optJSONArray = jSONObject.optJSONArray("templateList");
                ArrayList arrayList = new ArrayList();
                int length = optJSONArray == null ? 0 : optJSONArray.length();
                if (length > 0) {
                    int i = 0;
                    while (true) {
                        int next = i + 1;
                        // getJSONObject throws on a non-object element, which aborts the whole
                        // page rather than skipping that entry.
                        JSONObject jSONObject2 = optJSONArray == null ? null : optJSONArray.getJSONObject(i);
                        if (jSONObject2 != null) {
                            ResourceItem bean = parseTemplate(jSONObject2, templateClassId);
                            arrayList.add(bean);
                        }
                        if (next >= length) {
                            break;
                        }
                        i = next;
                    }
                }
                pageResult.setItems(arrayList);
                pageResult.setTotal(jSONObject.optInt("total"));
                pageResult.setNextFrom(jSONObject.getLong("nextFrom"));
                // Only a value of exactly 1 marks the last page; a missing key reads as 0 and
                // means more pages.
                pageResult.setIsEnd(jSONObject.optInt("isEnd") == 1);
            }
            return pageResult;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * An item with a "classify" object takes its id (0 if absent) and name. One without it falls
     * back to the caller's classifyId narrowed to int, with an empty name.
     */
    private final ResourceItem parseTemplate(JSONObject jSONObject, long classifyId) {
        JSONObject optJSONObject = jSONObject.optJSONObject("classify");
        if (optJSONObject == null) {
            return new ResourceItem(jSONObject, (int)classifyId, "");
        }
        int id = optJSONObject.optInt("id");

        String name = optJSONObject.optString("name");
        Intrinsics.checkNotNullExpressionValue(name, "category.optString(\"name\")");
        return new ResourceItem(jSONObject, id, name);
    }

    /**
     * Wraps each parsed category in a TemplateBean. Paging fields come from the payload unchanged,
     * so "total" can exceed the number of kept items.
     */
    private final PageResult<TemplateBean> parseClassifyList(Object pagePayload) {
        try {
            PageResult<TemplateBean> pageResult = new PageResult<>();
            if (pagePayload instanceof JSONObject) {
                JSONObject jSONObject = (JSONObject) pagePayload;
                JSONArray optJSONArray = jSONObject.optJSONArray("classifyList");
                ArrayList arrayList = new ArrayList();
                int length = optJSONArray == null ? 0 : optJSONArray.length();
                if (length > 0) {
                    int i = 0;
                    while (true) {
                        int next = i + 1;
                        JSONObject jSONObject2 = optJSONArray == null ? null : optJSONArray.getJSONObject(i);
                        if (jSONObject2 != null) {
                            TemplateCategory where = parseCategory(jSONObject2);
                            Collection templates;
                            // Categories whose template list is null or empty are skipped, not
                            // added empty.
                            if ((templates = where.getTemplates())==null?true:templates.isEmpty()) {
                            } else {
                                arrayList.add(new TemplateBean(where));
                            }
                        }
                        if (next >= length) {
                            break;
                        }
                        i = next;
                    }
                }
                pageResult.setItems(arrayList);
                pageResult.setTotal(jSONObject.optInt("total"));
                pageResult.setNextFrom(jSONObject.getLong("nextFrom"));
                pageResult.setIsEnd(jSONObject.optInt("isEnd") == 1);
            }
            return pageResult;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }


    /**
     * Only an Integer payload is stored, under key -1, the same id that fetchTagTemplates routes
     * to the "latest" endpoint. Example: a payload of 4 merges {-1:4} into the stored counts. A 0
     * is written too, but loadTagChangeCounts drops it.
     */
    private final void recordUnreadCount(Object unreadPayload) {
        if (!(unreadPayload instanceof Integer)) {
            return;
        }
        SparseIntArray array = new SparseIntArray();
        array.put(-1, ((Number)unreadPayload).intValue());
        saveTagChangeCounts(array);
    }

    /**
     * Unlike parseTemplatePage, entries without a "classify" object are dropped rather than given
     * a fallback category.
     */
    private final PageResult<ResourceItem> parseTemplateList(Object pagePayload) {
        try {
            PageResult<ResourceItem> pageResult = new PageResult<>();
            if (pagePayload instanceof JSONObject) {
                JSONObject jSONObject = (JSONObject) pagePayload;
                JSONArray optJSONArray = jSONObject.optJSONArray("templateList");
                ArrayList arrayList = new ArrayList();
                int length = optJSONArray == null ? 0 : optJSONArray.length();
                if (length > 0) {
                    int i = 0;
                    while (true) {
                        int next = i + 1;
                        JSONObject jSONObject2 = optJSONArray == null ? null : optJSONArray.getJSONObject(i);
                        if (jSONObject2 != null) {
                            JSONObject optJSONObject = jSONObject2.optJSONObject("classify");
                            if (optJSONObject != null) {
                                String categoryName = optJSONObject.optString("name");
                                int optInt = optJSONObject.optInt("id");
                                Intrinsics.checkNotNullExpressionValue(categoryName, "categoryName");
                                ResourceItem item = new ResourceItem(jSONObject2, optInt, categoryName);
                                arrayList.add(item);
                            }
                        }
                        if (next >= length) {
                            break;
                        }
                        i = next;
                    }
                }
                pageResult.setItems(arrayList);
                pageResult.setTotal(jSONObject.optInt("total"));
                pageResult.setNextFrom(jSONObject.getLong("nextFrom"));
                pageResult.setIsEnd(jSONObject.optInt("isEnd") == 1);
            }
            return pageResult;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Paging fields are read the same way for every bizType; only the item construction differs.
     */
    private final PageResult<CollectInfo> parseCollectList(int bizType, Object pagePayload) {
        try {
            PageResult<CollectInfo> pageResult = new PageResult<>();
            if (pagePayload instanceof JSONObject) {
                JSONObject jSONObject = (JSONObject) pagePayload;
                JSONArray optJSONArray = jSONObject.optJSONArray("collectList");
                ArrayList arrayList = new ArrayList();
                int length = optJSONArray == null ? 0 : optJSONArray.length();
                // For bizType 3 each item also carries its "classify" id and name, and entries
                // without a "classify" object are dropped. Every other bizType keeps each object
                // element with only its bizType.
                if (bizType == 3) {
                    if (length > 0) {
                        int i = 0;
                        while (true) {
                            int next = i + 1;
                            JSONObject jSONObject2 = optJSONArray == null ? null : optJSONArray.getJSONObject(i);
                            if (jSONObject2 != null) {
                                JSONObject optJSONObject = jSONObject2.optJSONObject("classify");
                                if (optJSONObject != null) {
                                    String categoryName = optJSONObject.optString("name");
                                    int optInt = optJSONObject.optInt("id");
                                    Intrinsics.checkNotNullExpressionValue(categoryName, "categoryName");
                                    CollectInfo info1 = new CollectInfo(jSONObject2, bizType, optInt, categoryName);
                                    arrayList.add(info1);
                                }
                            }
                            if (next >= length) {
                                break;
                            }
                            i = next;
                        }
                    }
                } else if (length > 0) {
                    int i = 0;
                    while (true) {
                        int next = i + 1;
                        JSONObject jSONObject2 = optJSONArray == null ? null : optJSONArray.getJSONObject(i);
                        if (jSONObject2 != null) {
                            CollectInfo info = new CollectInfo(jSONObject2, bizType);
                            arrayList.add(info);
                        }
                        if (next >= length) {
                            break;
                        }
                        i = next;
                    }
                }
                pageResult.setItems(arrayList);
                pageResult.setTotal(jSONObject.optInt("total"));
                pageResult.setNextFrom(jSONObject.getLong("nextFrom"));
                pageResult.setIsEnd(jSONObject.optInt("isEnd") == 1);
            }
            return pageResult;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * A zero stamp, whether never written or set by invalidateAllCategoriesCache, makes this
     * false.
     */
    private final boolean isAllCategoriesFresh() {
        long savedAt = getPrefs().getLong("get_all_data_time", 0L);
        long currentTimeMillis = System.currentTimeMillis();
        return currentTimeMillis - savedAt < PickupFeatureFlags.getMinDuration(1) * 60 * 1000 * 60;
    }

    /**
     * Same filtering as parseClassifyList but returns the TemplateCategory objects themselves;
     * parseCategory errors escape and fail the whole list.
     */
    private final PageResult<TemplateCategory> parseCategoryList(Object pagePayload) {
        try {
            PageResult<TemplateCategory> pageResult = new PageResult<>();
            if (pagePayload instanceof JSONObject) {
                JSONObject jSONObject = (JSONObject) pagePayload;
                JSONArray optJSONArray = jSONObject.optJSONArray("classifyList");
                ArrayList arrayList = new ArrayList();
                int length = optJSONArray == null ? 0 : optJSONArray.length();
                if (length > 0) {
                    int i = 0;
                    while (true) {
                        int next = i + 1;
                        JSONObject jSONObject2 = optJSONArray == null ? null : optJSONArray.getJSONObject(i);
                        if (jSONObject2 != null) {
                            TemplateCategory where = parseCategory(jSONObject2);
                            Collection templates;
                            if ((templates = where.getTemplates())==null?true:templates.isEmpty()) {
                            } else {
                                arrayList.add(where);
                            }
                        }
                        if (next >= length) {
                            break;
                        }
                        i = next;
                    }
                }
                pageResult.setItems(arrayList);
                pageResult.setTotal(jSONObject.optInt("total"));
                pageResult.setNextFrom(jSONObject.getLong("nextFrom"));
                pageResult.setIsEnd(jSONObject.optInt("isEnd") == 1);
            }
            return pageResult;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Stamps "get_all_data_time" after writing the file, which is what isAllCategoriesFresh
     * compares against.
     */
    private final void saveAllCategoriesCache(JSONObject jSONObject) {
        JSONArray optJSONArray = jSONObject.optJSONArray("classifyList");
        boolean isEmpty = true;
        int length = optJSONArray == null ? 0 : optJSONArray.length();
        if (length > 0) {
            isEmpty = false;
        }
        if (isEmpty) {
            return;
        }
        StorageUtils.writeInternalFile(SdkFacade.getApplication(), jSONObject.toString(), "ALL_template_cache_file.json");
        getPrefs().edit().putLong("get_all_data_time", System.currentTimeMillis()).apply();
    }

    /**
     * Zeroing the stamp sends the next fetchAllCategories to the network but leaves the file in
     * place.
     */
    public final void invalidateAllCategoriesCache() {
        getPrefs().edit().putLong("get_all_data_time", 0L).apply();
    }

    /**
     * A slash is inserted only when the host lacks one: host "api" gives
     * "api/cut/v4/cutout/template/list", and "api/" gives the same. An empty host yields "/" plus
     * the tail.
     */
    private final String buildCutoutUrl(String tail) {
        String templateHost = HostConfig2.getTemplateHost();
        return templateHost + (StringsKt.endsWith(templateHost, "/", false) ? "" : "/") + tail;
    }

    /**
     * Same joining rule as buildCutoutUrl, applied to the collect host.
     */
    private final String buildCollectUrl(String tail) {
        String collectHost = HostConfig2.getCollectHost();
        return collectHost + (StringsKt.endsWith(collectHost, "/", false) ? "" : "/") + tail;
    }

    /**
     * A missing "templates" array throws ApiException, which fails the enclosing list parse.
     * "classifyId" is kept as a long in the TemplateCategory but narrowed to int for each
     * ResourceItem. A missing name reads as an empty string through optString.
     */
    private final TemplateCategory parseCategory(JSONObject jSONObject) {
        try {
            ArrayList categories = new ArrayList();
            long length = jSONObject.optLong("classifyId");
            String categoryName = jSONObject.optString("classifyName");
            JSONArray optJSONArray = jSONObject.optJSONArray("templates");
            if (optJSONArray == null) {
                throw new ApiException("templates key not exist");
            }
            int length2 = optJSONArray.length();
            if (length2 > 0) {
                int i = 0;
                while (true) {
                    int next = i + 1;
                    JSONObject jSONObject2 = optJSONArray.getJSONObject(i);
                    Intrinsics.checkNotNullExpressionValue(jSONObject2, "array.getJSONObject(i)");
                    Intrinsics.checkNotNullExpressionValue(categoryName, "categoryName");
                    ResourceItem template = new ResourceItem(jSONObject2, (int)length, categoryName);
                    // Items of pay type INS have their downloaded flag set from whether
                    // FollowSocialHelper reports the account as followed, at parse time.
                    if (template.getPayType() == PayType.INS) {
                        template.setDownloaded(FollowSocialHelper.INSTANCE.isInsFollowed());
                    }
                    categories.add(template);
                    if (next >= length2) {
                        break;
                    }
                    i = next;
                }
            }
            Object creator = TemplateCategory.CREATOR;
            Intrinsics.checkNotNullExpressionValue(categoryName, "categoryName");
            return new TemplateCategory(length, categoryName, categories, 0, 0, 24, null);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Stores the raw array so loadTagListCache can parse it with the same parseTagList.
     */
    private final void saveTagListCache(JSONArray jSONArray) {
        int length = jSONArray.length();
        if (length <= 0) {
            return;
        }
        StorageUtils.writeInternalFile(SdkFacade.getApplication(), jSONArray.toString(), "tag_list_cache_file.json");
        getPrefs().edit().putLong("get_tag_list_time", System.currentTimeMillis()).apply();
    }

    /**
     * A payload that is not a JSONArray gives an empty PageResult. Non-object elements are
     * skipped. When saveChanges is true, positive counts are collected and merged into the stored
     * counts after the loop.
     */
    private final PageResult<TagInfo> parseTagList(Object pagePayload, boolean saveChanges) {
        PageResult<TagInfo> pageResult = new PageResult<>();
        if (pagePayload instanceof JSONArray) {
            ArrayList arrayList = new ArrayList();
            JSONArray jSONArray = (JSONArray) pagePayload;
            int length = jSONArray.length();
            SparseIntArray countArray = null;
            if (saveChanges) {
                countArray = new SparseIntArray();
            }
            if (length > 0) {
                int i = 0;
                while (true) {
                    int next = i + 1;
                    JSONObject jSONObject = jSONArray.optJSONObject(i);
                    if (jSONObject != null) {
                        int optInt = jSONObject.optInt("tagId");
                        String tagName = jSONObject.optString("name");
                        int optInt2 = jSONObject.optInt("numberOfChanges");
                        Intrinsics.checkNotNullExpressionValue(tagName, "tagName");
                        TagInfo tagInfo = new TagInfo(optInt, tagName, optInt2, false);
                        arrayList.add(tagInfo);
                        if (saveChanges) {
                            // Zero or negative counts are not collected, so a stored count for
                            // such a tag is left as it was.
                            if (optInt2 > 0 && countArray != null) {
                                countArray.put(optInt, optInt2);
                            }
                        }
                    }
                    if (next >= length) {
                        break;
                    }
                    i = next;
                }
            }
            // The merge runs once for the whole list, and only when at least one positive count
            // was found.
            if (countArray != null && countArray.size() > 0) {
                saveTagChangeCounts(countArray);
            }
            pageResult.setItems(arrayList);
        }
        return pageResult;
    }

    /**
     * Both the file name and the stamp key include the tag id, e.g. tagId 7 writes
     * "tag_new_cache_file_7.json" and "get_tag_new_time_7".
     */
    private final void saveTagNewCache(JSONObject jSONObject, int tagId) {
        JSONArray optJSONArray = jSONObject.optJSONArray("templateList");
        int length = optJSONArray == null ? 0 : optJSONArray.length();
        String format = String.format("tag_new_cache_file_%s.json", Arrays.copyOf(new Object[]{String.valueOf(tagId)}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        if (length <= 0) {
            return;
        }
        StorageUtils.writeInternalFile(SdkFacade.getApplication(), jSONObject.toString(), format);
        String format1 = String.format("get_tag_new_time_%s", Arrays.copyOf(new Object[]{String.valueOf(tagId)}, 1));
        Intrinsics.checkNotNullExpressionValue(format1, "java.lang.String.format(format, *args)");
        getPrefs().edit().putLong(format1, System.currentTimeMillis()).apply();
    }

    /**
     * Unlike the other page parsers it skips non-object elements instead of throwing. An item
     * without "classify" gets id 0 and an empty name. Paging fields are filled by
     * PageResult.fillFromJson from the same object.
     */
    private final PageResult<ResourceItem> parseTagTemplates(Object pagePayload) {
        PageResult<ResourceItem> pageResult = new PageResult<>();
        if (pagePayload instanceof JSONObject) {
            JSONObject jSONObject = (JSONObject) pagePayload;
            JSONArray optJSONArray = jSONObject.optJSONArray("templateList");
            ArrayList arrayList = new ArrayList();
            int length = optJSONArray == null ? 0 : optJSONArray.length();
            if (length > 0) {
                int i = 0;
                while (true) {
                    int next = i + 1;
                    JSONObject jSONObject2 = optJSONArray == null ? null : optJSONArray.optJSONObject(i);
                    if (jSONObject2 != null) {
                        JSONObject optJSONObject = jSONObject2.optJSONObject("classify");
                        int optInt = optJSONObject == null ? 0 : optJSONObject.optInt("id");
                        String optString = optJSONObject == null ? "" : optJSONObject.optString("name");
                        if (optString == null) {
                            optString = "";
                        }

                        ResourceItem template = new ResourceItem(jSONObject2, optInt, optString);
                        if (template.getPayType() == PayType.INS) {
                            template.setDownloaded(FollowSocialHelper.INSTANCE.isInsFollowed());
                        }
                        arrayList.add(template);
                    }
                    if (next >= length) {
                        break;
                    }
                    i = next;
                }
            }
            pageResult.fillFromJson(arrayList, jSONObject);
        }
        return pageResult;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Request body filler for fetchCutoutPage; it holds the paging values captured when the call
     * is made.
     */
    static final class CutoutPageBodyInit extends Lambda implements Function1 {
        /**
         * The argument is cast to JSONObject, so postJson must call this with the request body;
         * the Unit return carries no value.
         */
        public final Object invoke(Object obj) {
            fillCutoutPageParams((JSONObject) obj);
            return Unit.INSTANCE;
        }

        public final void fillCutoutPageParams(JSONObject jSONObject) {
            try {
                Intrinsics.checkNotNullParameter(jSONObject, "it");
                jSONObject.put("num", num);
                jSONObject.put("startFrom", startFrom);
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }

        CutoutPageBodyInit(int num, long startFrom) {
            super(1);
            this.num = num;
            this.startFrom = startFrom;
        }

        final int num;
        final long startFrom;
    }


    /**
     * Stateless, so a single shared instance serves every cutout page call; it writes no cache.
     */
    static final class CutoutPageResponseMapper extends Lambda implements Function1 {
        public final Object invoke(Object obj) {
            return parseTemplateListPage(obj);
        }

        public final PageResult<ResourceItem> parseTemplateListPage(Object result) {
            Intrinsics.checkNotNullParameter(result, "it");
            return TemplateRepository.INSTANCE.parseTemplateList(result);
        }

        CutoutPageResponseMapper() {
            super(1);
        }

        public static final CutoutPageResponseMapper INSTANCE = new CutoutPageResponseMapper();
    }


    /**
     * Carries the bizType through to parseCollectList, because the response alone does not say
     * which item shape to build.
     */
    static final class CollectListResponseMapper extends Lambda implements Function1 {
        public final Object invoke(Object obj) {
            return parseCollectPage(obj);
        }

        public final PageResult<CollectInfo> parseCollectPage(Object result) {
            Intrinsics.checkNotNullParameter(result, "it");
            return INSTANCE.parseCollectList(bizType, result);
        }

        CollectListResponseMapper(int bizType) {
            super(1);
            this.bizType = bizType;
        }

        final int bizType;
    }


    /**
     * Body filler for fetchCollectList; adds bizType alongside the usual num and startFrom.
     */
    static final class CollectListBodyInit extends Lambda implements Function1 {
        public final Object invoke(Object obj) {
            fillCollectListParams((JSONObject) obj);
            return Unit.INSTANCE;
        }

        public final void fillCollectListParams(JSONObject jSONObject) {
            try {
                Intrinsics.checkNotNullParameter(jSONObject, "it");
                jSONObject.put("num", num);
                jSONObject.put("startFrom", startFrom);
                jSONObject.put("bizType", bizType);
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }

        CollectListBodyInit(int num, long startFrom, int bizType) {
            super(1);
            this.num = num;
            this.startFrom = startFrom;
            this.bizType = bizType;
        }

        final int num;
        final long startFrom;
        final int bizType;
    }


    /**
     * Returns Unit, so fetchUnreadCutoutNum's result is only the side effect of storing the count.
     */
    static final class UnreadCountResponseHandler extends Lambda implements Function1 {
        public final Object invoke(Object obj) {
            handleUnreadCount(obj);
            return Unit.INSTANCE;
        }

        public final void handleUnreadCount(Object result) {
            Intrinsics.checkNotNullParameter(result, "it");
            TemplateRepository.INSTANCE.recordUnreadCount(result);
        }

        UnreadCountResponseHandler() {
            super(1);
        }

        public static final UnreadCountResponseHandler INSTANCE = new UnreadCountResponseHandler();
    }


    /**
     * Leaves the request body as postJson gave it; the unread-count endpoint receives no fields
     * from this class.
     */
    static final class UnreadCountBodyInit extends Lambda implements Function1 {
        public final Object invoke(Object obj) {
            ignoreBody((JSONObject) obj);
            return Unit.INSTANCE;
        }

        public final void ignoreBody(JSONObject jSONObject) {
            Intrinsics.checkNotNullParameter(jSONObject, "it");
        }

        UnreadCountBodyInit() {
            super(1);
        }

        public static final UnreadCountBodyInit INSTANCE = new UnreadCountBodyInit();
    }


    /**
     * Captures startFrom and tagId so it can decide whether to cache and under which tag's file
     * name.
     */
    static final class TagTemplatesResponseMapper extends Lambda implements Function1 {
        public final Object invoke(Object obj) {
            return parseTagTemplatesPage(obj);
        }

        public final PageResult<ResourceItem> parseTagTemplatesPage(Object result) {
            Intrinsics.checkNotNullParameter(result, "it");
            // Only the first page is cached, which matches getTagTemplates reading the cache only
            // when startFrom is 0.
            if (startFrom == 0) {
                if ((result instanceof JSONObject)) {
                    INSTANCE.saveTagNewCache((JSONObject) result, tagId);
                }
            }
            return INSTANCE.parseTagTemplates(result);
        }

        TagTemplatesResponseMapper(long startFrom, int tagId) {
            super(1);
            this.startFrom = startFrom;
            this.tagId = tagId;
        }

        final long startFrom;
        final int tagId;
    }


    /**
     * Body filler for fetchTagTemplates; the "type" field carries the tag id.
     */
    static final class TagTemplatesBodyInit extends Lambda implements Function1 {
        public final Object invoke(Object obj) {
            fillTagListParams((JSONObject) obj);
            return Unit.INSTANCE;
        }

        public final void fillTagListParams(JSONObject jSONObject) {
            try {
                Intrinsics.checkNotNullParameter(jSONObject, "it");
                jSONObject.put("num", num);
                jSONObject.put("startFrom", startFrom);
                // The "latest" endpoint selected for tagId -1 gets no "type" field.
                if (tagId != -1) {
                    jSONObject.put("type", tagId);
                }
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }

        TagTemplatesBodyInit(int num, long startFrom, int tagId) {
            super(1);
            this.num = num;
            this.startFrom = startFrom;
            this.tagId = tagId;
        }

        final int num;
        final long startFrom;
        final int tagId;
    }


    /**
     * Caches a non-empty array, then parses it with count saving turned on.
     */
    static final class TagListResponseMapper extends Lambda implements Function1 {
        public final Object invoke(Object obj) {
            return parseTagListPage(obj);
        }

        public final PageResult<TagInfo> parseTagListPage(Object result) {
            // Always true here, so every network tag list merges its counts; only the cache path
            // in loadTagListCache passes false.
            boolean saveChanges = true;
            Intrinsics.checkNotNullParameter(result, "it");
            if ((result instanceof JSONArray)) {

                if (((JSONArray) result).length() > 0) {
                    TemplateRepository.INSTANCE.saveTagListCache((JSONArray) result);
                }
            }
            return TemplateRepository.INSTANCE.parseTagList(result, saveChanges);
        }

        TagListResponseMapper() {
            super(1);
        }

        public static final TagListResponseMapper INSTANCE = new TagListResponseMapper();
    }


    /**
     * Leaves the request body unchanged; the tag list request sends no fields from this class.
     */
    static final class TagListBodyInit extends Lambda implements Function1 {
        public final Object invoke(Object obj) {
            ignoreBody((JSONObject) obj);
            return Unit.INSTANCE;
        }

        public final void ignoreBody(JSONObject jSONObject) {
            Intrinsics.checkNotNullParameter(jSONObject, "it");
        }

        TagListBodyInit() {
            super(1);
        }

        public static final TagListBodyInit INSTANCE = new TagListBodyInit();
    }


    /**
     * Body filler for updateCollect; the same two fields are sent for both add and clear.
     */
    static final class CollectBodyInit extends Lambda implements Function1 {
        public final Object invoke(Object obj) {
            fillCollectBody((JSONObject) obj);
            return Unit.INSTANCE;
        }

        public final void fillCollectBody(JSONObject jSONObject) {
            try {
                Intrinsics.checkNotNullParameter(jSONObject, "it");
                jSONObject.put("bizType", bizType);
                jSONObject.put("bizId", bizId);
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }

        CollectBodyInit(int bizType, int bizId) {
            super(1);
            this.bizType = bizType;
            this.bizId = bizId;
        }

        final int bizType;
        final int bizId;
    }


    /**
     * Passes the payload through untouched, which is how updateCollect returns the raw response.
     */
    static final class IdentityMapper extends Lambda implements Function1 {
        IdentityMapper() {
            super(1);
        }

        public final Object invoke(Object obj) {
            Intrinsics.checkNotNullParameter(obj, "it");
            return obj;
        }

        public static final IdentityMapper INSTANCE = new IdentityMapper();
    }


    /**
     * Carries shouldCache and classifyId, so fetchTemplateList controls caching per call and
     * parseTemplatePage can give classify-less items the requested id.
     */
    static final class TemplateListResponseMapper extends Lambda implements Function1 {
        public final Object invoke(Object obj) {
            return parseTemplatePages(obj);
        }

        public final PageResult<ResourceItem> parseTemplatePages(Object result) {
            Intrinsics.checkNotNullParameter(result, "it");
            if (shouldCache) {
                if ((result instanceof JSONObject)) {
                    INSTANCE.saveTemplateCache((JSONObject) result, classifyId);
                }
            }
            return INSTANCE.parseTemplatePage(result, classifyId);
        }

        TemplateListResponseMapper(boolean shouldCache, long classifyId) {
            super(1);
            this.shouldCache = shouldCache;
            this.classifyId = classifyId;
        }

        final boolean shouldCache;
        final long classifyId;
    }


    /**
     * Body filler for fetchTemplateList; it sends the classify id along with the paging values.
     */
    static final class TemplateListBodyInit extends Lambda implements Function1 {
        public final Object invoke(Object obj) {
            fillTemplateListParams((JSONObject) obj);
            return Unit.INSTANCE;
        }

        public final void fillTemplateListParams(JSONObject jSONObject) {
            try {
                Intrinsics.checkNotNullParameter(jSONObject, "it");
                jSONObject.put("classifyId", classifyId);
                jSONObject.put("num", num);
                jSONObject.put("startFrom", startFrom);
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }

        TemplateListBodyInit(long classifyId, int num, long startFrom) {
            super(1);
            this.classifyId = classifyId;
            this.num = num;
            this.startFrom = startFrom;
        }

        final long classifyId;
        final int num;
        final long startFrom;
    }


    /**
     * The cache is written before parsing, so a payload that later fails in parseCategory is still
     * saved and stamped fresh.
     */
    static final class ClassifyResponseMapper extends Lambda implements Function1 {
        public final Object invoke(Object obj) {
            return parseCategoryPage(obj);
        }

        public final PageResult<TemplateCategory> parseCategoryPage(Object result) {
            Intrinsics.checkNotNullParameter(result, "it");
            if ((result instanceof JSONObject)) {
                TemplateRepository.INSTANCE.saveAllCategoriesCache((JSONObject) result);
            }
            return TemplateRepository.INSTANCE.parseCategoryList(result);
        }

        ClassifyResponseMapper() {
            super(1);
        }

        public static final ClassifyResponseMapper INSTANCE = new ClassifyResponseMapper();
    }


    /**
     * Sends the same three constant fields on every call, so the category request never varies
     * with caller input.
     */
    static final class ClassifyBodyInit extends Lambda implements Function1 {
        public final Object invoke(Object obj) {
            fillClassifyParams((JSONObject) obj);
            return Unit.INSTANCE;
        }

        public final void fillClassifyParams(JSONObject jSONObject) {
            try {
                Intrinsics.checkNotNullParameter(jSONObject, "it");
                jSONObject.put("c_num", 20000);
                jSONObject.put("t_num", -1);
                jSONObject.put("c_startFrom", 0);
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }

        ClassifyBodyInit() {
            super(1);
        }

        public static final ClassifyBodyInit INSTANCE = new ClassifyBodyInit();
    }


    /**
     * Initializer handed to the lazy delegate behind getPrefs; it runs only when the preferences
     * are first needed.
     */
    static final class PrefsProvider extends Lambda implements Function0 {
        public final Object invoke() {
            return getPrefs();
        }

        public final SharedPreferences getPrefs() {
            // All timestamps and tag counts in this class live in this one preferences file.
            return SdkFacade.getContext().getSharedPreferences("template_share_pref", Context.MODE_PRIVATE);
        }

        PrefsProvider() {
            super(0);
        }

        public static final PrefsProvider INSTANCE = new PrefsProvider();
    }
}
