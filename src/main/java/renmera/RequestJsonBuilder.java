/*
 * Builds the JSON request bodies that are posted to the server. Each builder fills its own fields,
 * adds a base_info object filled by the resource provider's common header, and returns the
 * serialized text. The builders share only the single instance created at class load and the
 * private put helper, which adds version bounds for five classify ids. Nothing is kept between
 * calls.
 */
package renmera;

import com.fennomex.camera.lite.store.StoreManager;

import org.json.JSONException;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class RequestJsonBuilder {
    /**
     * Created once in the static block; the private constructor makes this the only instance.
     */
    public static final RequestJsonBuilder instance;

    private RequestJsonBuilder() {
    }

    static {
        instance = new RequestJsonBuilder();
    }

    /**
     * Each null id is left out rather than sent. Example: (5, null, 7) gives rootId 5 and
     * twoClassifyId 7 with no oneClassifyId, plus time, base_info and protoVersion 3.
     */
    public final String buildClassifyRequest(Integer one, Integer two, Integer three) throws JSONException {
        JSONObject requestJson = new JSONObject();

        if (one != null){
            requestJson.put("rootId",one.intValue());
        }
        if (two != null){
            requestJson.put("oneClassifyId",two.intValue());
        }
        if (three != null){
            requestJson.put("twoClassifyId",three.intValue());
        }
        // time is the current wall-clock milliseconds, so two calls give different bodies.
        requestJson.put("time", System.currentTimeMillis());
        JSONObject baseInfo = new JSONObject();
        StoreManager.getResourceProvider().getCommonNetHeader(baseInfo);
        requestJson.put("base_info", baseInfo);
        requestJson.put("protoVersion", 3);

        String responseString = requestJson.toString();
        Intrinsics.checkNotNullExpressionValue(responseString, "requestJson.toString()");
        return responseString;
    }

    public final String buildBannerRequest(Integer type) throws JSONException {
        JSONObject requestJson = new JSONObject();
        // A null type is sent as 1.
        requestJson.put("bannerType", type == null ? 1 : type.intValue());
        JSONObject baseInfo = new JSONObject();
        StoreManager.getResourceProvider().getCommonNetHeader(baseInfo);
        requestJson.put("base_info", baseInfo);

        String responseString = requestJson.toString();
        Intrinsics.checkNotNullExpressionValue(responseString, "requestJson.toString()");
        return responseString;
    }

    public final String buildListRequest(Integer one, Integer two, Integer page, Integer size, Integer topSize) throws JSONException {
        JSONObject requestJson = new JSONObject();
        // Null classify ids become -1 here, unlike buildClassifyRequest, which omits them.
        requestJson.put("oneClassifyId", one == null ? -1 : one.intValue());
        requestJson.put("twoClassifyId", two == null ? -1 : two.intValue());
        // These are passed as Integer objects, and org.json's put removes the key for a null
        // value, so a null page, size or topSize is simply absent.
        requestJson.put("currentPage", page);
        requestJson.put("pageSize", size);
        requestJson.put("topSize", topSize);

        // The null check is needed because put takes an int and unboxing a null would throw.
        if (one != null){
            put(one,requestJson);
        }

        JSONObject baseInfo = new JSONObject();
        StoreManager.getResourceProvider().getCommonNetHeader(baseInfo);
        requestJson.put("base_info", baseInfo);

        String responseString = requestJson.toString();
        Intrinsics.checkNotNullExpressionValue(responseString, "requestJson.toString()");
        return responseString;
    }

    public final String buildThreeLevelRequest(Integer one, Integer two, Integer three, Integer page,Integer size) throws JSONException {
        JSONObject requestJson = new JSONObject();
        // All five values go in as objects, so any null one is left out of the body.
        requestJson.put("oneClassifyId", one);
        requestJson.put("twoClassifyId", two);
        requestJson.put("threeClassifyId", three);
        requestJson.put("currentPage", page);
        requestJson.put("pageSize", size);

        if (one != null){
            put(one,requestJson);
        }

        JSONObject baseInfo = new JSONObject();
        StoreManager.getResourceProvider().getCommonNetHeader(baseInfo);
        requestJson.put("base_info", baseInfo);

        String responseString = requestJson.toString();
        Intrinsics.checkNotNullExpressionValue(responseString, "requestJson.toString()");
        return responseString;
    }

    /**
     * Only the five listed ids get versionStart 0 and versionEnd 1; any other id leaves the object
     * unchanged. Example: 900000 adds both keys, 900001 adds none.
     */
    private final void put(int classifyId,JSONObject jsonObject) throws JSONException {
        switch (classifyId){
            case 800000:
                jsonObject.put("versionStart", 0);
                jsonObject.put("versionEnd", 1);
                break;
            case 900000:
                jsonObject.put("versionStart", 0);
                jsonObject.put("versionEnd", 1);
                break;
            case 1000000:
                jsonObject.put("versionStart", 0);
                jsonObject.put("versionEnd", 1);
                break;
            case 1100000:
                jsonObject.put("versionStart", 0);
                jsonObject.put("versionEnd", 1);
                break;
            case 1200000:
                jsonObject.put("versionStart", 0);
                jsonObject.put("versionEnd", 1);
                break;
        }

    }

    public final String buildSearchRequest(int pageNo, int pageSize,String key) throws JSONException {
        // A null key is rejected before any JSON is built.
        Intrinsics.checkNotNullParameter(key, "keyWords");
        JSONObject requestJson = new JSONObject();
        requestJson.put("currentPage", pageNo);
        requestJson.put("pageSize", pageSize);
        requestJson.put("query", key);

        JSONObject baseInfo = new JSONObject();
        StoreManager.getResourceProvider().getCommonNetHeader(baseInfo);
        requestJson.put("base_info", baseInfo);

        String responseString = requestJson.toString();
        Intrinsics.checkNotNullExpressionValue(responseString, "requestJson.toString()");
        return responseString;
    }

    /**
     * Sends base_info alone, for requests that need no other field.
     */
    public final String buildCommonRequest() throws JSONException {
        JSONObject requestJson = new JSONObject();

        JSONObject baseInfo = new JSONObject();
        StoreManager.getResourceProvider().getCommonNetHeader(baseInfo);
        requestJson.put("base_info", baseInfo);

        String responseString = requestJson.toString();
        Intrinsics.checkNotNullExpressionValue(responseString, "requestJson.toString()");
        return responseString;
    }

    /**
     * All three values are primitives, so every key is always present.
     */
    public final String buildCollectionRequest(int collectionIdId, int pageNo, int pageSize) throws JSONException {
        JSONObject requestJson = new JSONObject();
        requestJson.put("currentPage", pageNo);
        requestJson.put("pageSize", pageSize);
        requestJson.put("collectionId", collectionIdId);

        JSONObject baseInfo = new JSONObject();
        StoreManager.getResourceProvider().getCommonNetHeader(baseInfo);
        requestJson.put("base_info", baseInfo);

        String responseString = requestJson.toString();
        Intrinsics.checkNotNullExpressionValue(responseString, "requestJson.toString()");
        return responseString;
    }

    public final String buildPhotoRequest(String photoId) throws JSONException {
        // photoId is sent as a string and is rejected if null.
        Intrinsics.checkNotNullParameter(photoId, "photoId");
        JSONObject requestJson = new JSONObject();
        requestJson.put("photoId", photoId);
        JSONObject baseInfo = new JSONObject();
        StoreManager.getResourceProvider().getCommonNetHeader(baseInfo);
        requestJson.put("base_info", baseInfo);

        String responseString = requestJson.toString();
        Intrinsics.checkNotNullExpressionValue(responseString, "requestJson.toString()");
        return responseString;
    }


}
