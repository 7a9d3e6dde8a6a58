/*
 * Runs a keyword photo search. search checks the network, builds a request body from page, page
 * size and keywords, and posts it to the search URL; handleResponse checks the HTTP result, and
 * parseResponse decodes the body as UTF-8 JSON. A reply with code 1 and a data object has its
 * paging fields read from data and its items parsed from the whole object by the dispatcher's
 * parser. The result then goes to onUpdate as one SearchResult holding a single KeywordResults.
 * Every other outcome reports a ResultCode through onError, except null params, which end the call
 * with no callback.
 */
package renmera;

import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class SearchLoader extends UseCase {
    private final Context context;

    public static final class SearchParams implements UseCase.Request2 {
        private final String keyWords;
        private final int page;
        private final int pageSize;

        public SearchParams(int page, int pageSize, String keyWords) {
            Intrinsics.checkNotNullParameter(keyWords, "keyWords");
            this.page = page;
            this.pageSize = pageSize;
            this.keyWords = keyWords;
        }

        public final int getPage() {
            return this.page;
        }

        public final int getPageSize() {
            return this.pageSize;
        }

        public final String getKeyWords() {
            return this.keyWords;
        }
    }

    /**
     * Holds the paging figures copied from the reply's data object, plus the grouped result list.
     */
    public static final class SearchResult implements UseCase.Response2 {
        private final int currentPageNo;
        private final int pageSize;
        private final List<?> searchResults;
        private final int totalCount;

        public SearchResult(int pageSize, int totalCount, int currentPageNo, List<?> searchResultList) {
            Intrinsics.checkNotNullParameter(searchResultList, "searchResultList");
            this.pageSize = pageSize;
            this.totalCount = totalCount;
            this.currentPageNo = currentPageNo;
            this.searchResults = searchResultList;
        }

        public final int getPageSize() {
            return this.pageSize;
        }

        public final int getTotalCount() {
            return this.totalCount;
        }

        public final int getCurrentPageNo() {
            return this.currentPageNo;
        }

        public final List<?> getSearchResults() {
            return this.searchResults;
        }
    }

    /**
     * Pairs the searched keyword with the items parsed for it.
     */
    public static final class KeywordResults {
        private final List<?> contentList;

        private final String keyword;

        public KeywordResults(String keyword, List<?> searchContentList) {
            Intrinsics.checkNotNullParameter(searchContentList, "searchContentList");
            this.keyword = keyword;
            this.contentList = searchContentList;
        }

        public final String getKeyword() {
            return this.keyword;
        }

        public final List<?> getContentList() {
            return this.contentList;
        }
    }

    public SearchLoader(Context mContext) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        this.context = mContext;
    }

    @Override
    public void run(UseCase.Request2 request) {
        search((SearchParams) request);
    }

    public void search(SearchParams searchParam) {
        // The network check runs first, so CODE_NO_NETWORK is reported even when searchParam is
        // null.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            getCallback().onError(ResultCode.CODE_NO_NETWORK);
        } else if (searchParam != null) {
            String requestBody = null;
            try {
                // A build exception leaves requestBody null, which the empty check turns into
                // CODE_REQUEST_ERROR.
                requestBody = RequestJsonBuilder.instance.buildSearchRequest(searchParam.getPage(), searchParam.getPageSize(), searchParam.getKeyWords());
            } catch (Exception unused) {
            }
            if (TextUtils.isEmpty(requestBody)) {
                getCallback().onError(ResultCode.CODE_REQUEST_ERROR);
                return;
            }
            String searchPhotosUrl = UnsplashPaths.getSearchPhotosUrl();
            // It cannot be null here because isEmpty returned false. The check only narrows the
            // type for the call.
            if (requestBody != null) {
                // The lambda captures this and searchParam, so the handler can report to this
                // loader and tag the results with the keywords.
                RequestDispatcher.Companion.getInstance().sendRequest(searchPhotosUrl, requestBody, httpResult -> handleResponse(this, searchParam, httpResult), 1);
            }
        }
    }

    private static final void handleResponse(SearchLoader searchLoader, SearchParams searchParam, HttpSuit2.HttpResult httpResult) {
        Intrinsics.checkNotNullParameter(searchLoader, "this$0");
        // A null result and any status other than 200 both give CODE_RESPONSE_NOT_OK; only a 200
        // result reaches parsing.
        if (httpResult == null) {
            searchLoader.getCallback().onError(ResultCode.CODE_RESPONSE_NOT_OK);
        } else if (httpResult.errorCode != 200) {
            searchLoader.getCallback().onError(ResultCode.CODE_RESPONSE_NOT_OK);
        } else {
            searchLoader.parseResponse(httpResult, searchParam.getKeyWords());
        }
    }

    private final void parseResponse(HttpSuit2.HttpResult response, String keyWord) {
        try {
            String body;
            try {
                if (false) {
                    throw (UnsupportedEncodingException) null;
                }
                // Null payload bytes leave body null, which the empty check then reports as
                // CODE_UN_KNOW.
                if (response.data == null) {
                    body = null;
                } else {
                    byte[] byteData = response.data;
                    Intrinsics.checkNotNullExpressionValue(byteData, "dataResponse.dataRawBytes");
                    body = new String(byteData, Charset.forName("UTF-8"));
                }
            } catch (UnsupportedEncodingException unused) {
                getCallback().onError(ResultCode.CODE_UN_KNOW);
                return;
            }
            if (TextUtils.isEmpty(body)) {
                getCallback().onError(ResultCode.CODE_UN_KNOW);
                return;
            }
            JSONObject json = new JSONObject(body == null ? "" : body);
            // getInt and getString throw JSONException when code or message is missing, so both
            // keys are required even though message is not used.
            int code = json.getInt("code");
            json.getString("message");
            if (code == 1) {
                JSONObject optJSONObject = json.optJSONObject("data");
                if (optJSONObject != null) {
                    // optInt gives 0 for a missing field. For example, data {pageSize 20,
                    // totalCount 45, currentPageNo 2} with 20 parsed items yields SearchResult(20,
                    // 45, 2) holding one KeywordResults of 20 items.
                    int pageSize = optJSONObject.optInt("pageSize");
                    int totalCount = optJSONObject.optInt("totalCount");
                    int currentPageNo = optJSONObject.optInt("currentPageNo");
                    JsonListParser dispatcher = getDispatcher();
                    // The parser receives the whole reply rather than the data object, with the
                    // cache flag set to true; a missing dispatcher counts as an empty list and
                    // gives CODE_DATA_NULL.
                    List parseList = dispatcher == null ? null : dispatcher.parseList(json, true);
                    if (parseList == null || parseList.isEmpty()) {
                        getCallback().onError(ResultCode.CODE_DATA_NULL);
                        return;
                    }
                    getCallback().onUpdate(new SearchResult(pageSize, totalCount, currentPageNo, CollectionsKt.listOf(new KeywordResults(keyWord, parseList))));
                    return;
                }
                getCallback().onError(ResultCode.CODE_DATA_NULL);
                return;
            }
            // Any code other than 1 is reported as CODE_UN_KNOW.
            getCallback().onError(ResultCode.CODE_UN_KNOW);
        } catch (Throwable th) {
            // Every throwable caught here, including JSONException, leaves this method unwrapped
            // through rethrow.
            throw rethrow(th);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the same object is thrown; the RuntimeException
        // return type only lets callers write throw rethrow(th).
        throw (T) thrown;
    }
}
