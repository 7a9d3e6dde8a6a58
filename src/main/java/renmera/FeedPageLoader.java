/*
 * Fetches one feed page: loadPage posts to the feed host's feed/v1/getPage, with
 * FeedRequestBuilder filling the request body and FeedPageParser turning the response into a
 * PageResult through access$parsePage. parsePage stores the response's batchId in the static
 * field, and FeedRequestBuilder sends that value back for every page other than 0; until a
 * response has been parsed it stays 0. Checked exceptions from either side are rethrown unchecked.
 */
package renmera;

import com.belsaren.picku.free.square.bean.Artifact;
import com.belsaren.picku.materialugc.bean.MaterialBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class FeedPageLoader {
    public static final FeedPageLoader INSTANCE = new FeedPageLoader();
    /**
     * Shared by all loads: every parsed response overwrites it, a missing key giving 0, so the
     * last parsed response wins.
     */
    private static long batchId;

    private FeedPageLoader() {
    }

    public static final long getBatchId() {
        return batchId;
    }

    public static PageResult loadPage$default(FeedPageLoader feedPageLoader, long page, String types, int mask, Object unused) {
        // Mask bit 1 resets page to 0 and bit 2 makes types null, which FeedRequestBuilder turns
        // into a default type list.
        if ((mask & 1) != 0) {
            page = 0;
        }
        if ((mask & 2) != 0) {
            types = null;
        }
        return feedPageLoader.loadPage(page, types);
    }

    public final PageResult<FeedBean> loadPage(long page, String types) {
        try {
            return (PageResult) SyncApiClient.postJson(Intrinsics.stringPlus(HostConfig2.getFeedHost(), "feed/v1/getPage"), 
                    new FeedRequestBuilder(page, types), FeedPageParser.INSTANCE);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private PageResult<FeedBean> parsePage(Object objParam) {
        try {
            PageResult<FeedBean> result = new PageResult<>();
            ArrayList<FeedBean> items = new ArrayList<>();
            
            // Input that is not a JSONObject yields a result with neither offset nor end flag set
            // and an empty item list.
            if (objParam instanceof JSONObject) {
                JSONObject data = (JSONObject) objParam;
                result.setOffset(data.optLong("currentPage", 0));
                // ie equal to 1 marks the last page; any other value or a missing key means more
                // pages follow.
                result.setIsEnd(1 == data.optInt("ie", 0));
                batchId = data.optLong("batchId", 0);
                long sessionId = data.optLong("session_id", 0);

                JSONArray array = data.optJSONArray("items");
                // With no items array the result returns before setItems, so its item list stays
                // at whatever PageResult starts with.
                if (array == null) return result;

                for (int i : RangesKt.until(0, array.length())) {
                    JSONObject item = array.optJSONObject(i);
                    if (item == null) continue;

                    int type = item.optInt("dt");
                    // dt selects the bean type: 1 material, 2 artifact, 3 classify; other values
                    // and non-object entries are skipped, and each kept item carries the
                    // response's session_id.
                    switch (type) {
                        case 1:
                            MaterialBean materialBean = new MaterialBean(item);
                            if (materialBean.getId() != 1100000) {
                                materialBean.setSessionId(sessionId);
                                items.add(new FeedBean(type, materialBean));
                            }
                            break;
                        case 2:
                            Artifact artifact = new Artifact(item, false);
                            artifact.setSessionId(sessionId);
                            items.add(new FeedBean(type, artifact));
                            break;
                        case 3:
                            ResourceItem classifyItem = parseClassify(item);
                            if (classifyItem != null) {
                                // The session id is stored as its decimal text in extraUrl, e.g.
                                // 42 becomes "42".
                                classifyItem.setExtraUrl(String.valueOf(sessionId));
                                items.add(new FeedBean(type, classifyItem));
                            }
                            break;
                    }
                }
            }

            result.setItems(items);
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static final PageResult access$parsePage(FeedPageLoader feedPageLoader, Object obj) {
        return feedPageLoader.parsePage(obj);
    }

    private ResourceItem parseClassify(JSONObject json) {
        JSONObject category = json.optJSONObject("classify");
        // Returns null when there is no classify object, which makes parsePage skip the item; a
        // missing id or name becomes 0 or an empty string.
        if (category == null) return null;
        int id = category.optInt("id");
        String name = category.optString("name");
        Intrinsics.checkNotNullExpressionValue(name, "category.optString(\"name\")");
        return new ResourceItem(json, id, name);
    }

    // 以非受检方式重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable is thrown as is; the RuntimeException
        // return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
