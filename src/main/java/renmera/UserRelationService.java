/*
 * Runs the user-relation calls as requests through SyncApiClient: three kinds of user list, the
 * top-user ranking, follow, unfollow and user reports. It turns their JSON responses into
 * PageResult and RankedList objects. Each call pairs a request builder, which fills the
 * parameters, with a parser or identity function for the response; the local parser classes reach
 * the private parse methods through static bridges. Follow and unfollow make up to three attempts
 * on ApiException. Factory creates one shared instance lazily, with double-checked locking over
 * the volatile instance field.
 */
package renmera;

import java.util.ArrayList;
import java.util.List;

import com.belsaren.picku.free.square.bean.RankInfo;
import com.belsaren.picku.free.square.bean.RankedList;
import com.fennomex.camera.account.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class UserRelationService {
    public static final Factory FACTORY = new Factory(null);
    /**
     * This field is volatile so that the unsynchronised first read in Factory.getInstance sees a
     * fully constructed service once another thread has published it.
     */
    private static volatile UserRelationService instance;

    private UserRelationService() {
    }

    /**
     * Returns one page of users. type selects both the endpoint and which optional filters
     * FansRequestBuilder sends.
     */
    public final PageResult<UserInfo> getUserList(int type, long startFrom, int count, String userId, long artifactId, long materialId, long deadLine) throws ApiException {
        Intrinsics.checkNotNullParameter(userId, "userId");
        String path;
        switch (type) {
            case 1:
                path = "cut/v1/user/fans";
                break;
            case 2:
                path = "cut/v1/user/follows";
                break;
            case 3:
                path = "cut/v1/favor/user_list";
                break;
            // Any type other than 1, 2 or 3 falls back to the fans endpoint, but
            // FansRequestBuilder then sends neither deadLine nor an artifact or material id.
            default:
                path = "cut/v1/user/fans";
                break;
        }
        // The parser is declared locally so it can capture this service and hand the response to
        // the private parseUserList through the static bridge.
        final class UserListParser extends Lambda implements Function1 {
            public final PageResult<UserInfo> toUserList(Object it) {
                Intrinsics.checkNotNullParameter(it, "it");
                return UserRelationService.parseUserList(UserRelationService.this, it);
            }

            @Override
            public Object invoke(Object obj) {
                return toUserList(obj);
            }

            UserListParser() {
                super(1);
            }
        }
        return (PageResult) SyncApiClient.postJson(ApiUrls.buildUrl(path),
                (Function1) new FansRequestBuilder(userId, startFrom, count, deadLine, type, artifactId, materialId),
                (Function1) new UserListParser());
    }

    /**
     * Applies defaults chosen by mask bits: 2 resets startFrom to 0, 4 resets count to 20, and 16
     * and 32 reset artifactId and materialId to -1. type, userId and deadLine always pass through,
     * so mask 6 requests the first 20 users.
     */
    public static PageResult getUserListWithDefaults(UserRelationService service, int type, long startFrom, int count, String userId, long artifactId, long materialId, long deadLine, int mask, Object o) throws ApiException {
        return service.getUserList(type,
                (mask & 2) != 0 ? 0L : startFrom,
                (mask & 4) != 0 ? 20 : count,
                userId,
                (mask & 16) != 0 ? -1L : artifactId,
                (mask & 32) != 0 ? -1L : materialId,
                deadLine);
    }

    /**
     * Requests the fixed first page of the ranking and parses it into the users plus the ranking's
     * metadata.
     */
    public final RankedList<UserInfo> getTopUserList() throws ApiException {
        final class TopUserListParser extends Lambda implements Function1 {
            public final RankedList<UserInfo> toRankedList(Object it) {
                Intrinsics.checkNotNullParameter(it, "it");
                return UserRelationService.parseTopUserList(UserRelationService.this, it);
            }

            @Override
            public Object invoke(Object obj) {
                return toRankedList(obj);
            }

            TopUserListParser() {
                super(1);
            }
        }
        return (RankedList<UserInfo>) SyncApiClient.postJson(ApiUrls.buildUrl("cut/v1/top/user_list"),
                (Function1) TopUsersRequestBuilder.INSTANCE,
                (Function1) new TopUserListParser());
    }

    public final void follow(String userId) throws ApiException {
        Intrinsics.checkNotNullParameter(userId, "userId");
        String url = ApiUrls.buildUrl("cut/v1/follow");
        // Makes at most three attempts with no pause between them. Only ApiException triggers a
        // retry, and after the third failure the last one is rethrown; two failures followed by a
        // success return normally.
        int retries = 3;
        ApiException last = null;
        while (retries > 0) {
            try {
                SyncApiClient.postJson(url,
                        (Function1) new FollowRequestBuilder(userId),
                        (Function1) FollowResponseIdentity.INSTANCE);
                return;
            } catch (ApiException error) {
                last = error;
                retries--;
                if (retries <= 0) {
                    throw last;
                }
            }
        }
    }

    public final void unfollow(String userId) throws ApiException {
        Intrinsics.checkNotNullParameter(userId, "userId");
        String url = ApiUrls.buildUrl("cut/v1/unfollow");
        // Uses the same retry rule as follow: up to three back-to-back attempts on ApiException,
        // then the third failure is rethrown. Other exceptions propagate at once.
        int retries = 3;
        ApiException last = null;
        while (retries > 0) {
            try {
                SyncApiClient.postJson(url,
                        (Function1) new UnfollowRequestBuilder(userId),
                        (Function1) UnfollowResponseIdentity.INSTANCE);
                return;
            } catch (ApiException error) {
                last = error;
                retries--;
                if (retries <= 0) {
                    throw last;
                }
            }
        }
    }

    /**
     * Sends a single report with no retry; the response is discarded.
     */
    public final void reportUser(String userId, int reportType, String description) throws ApiException {
        Intrinsics.checkNotNullParameter(userId, "userId");
        Intrinsics.checkNotNullParameter(description, "description");
        SyncApiClient.postJson(ApiUrls.buildUrl("cut/v1/user/report"),
                (Function1) new ReportRequestBuilder(userId, reportType, description),
                (Function1) ReportResponseIdentity.INSTANCE);
    }

    private final PageResult<UserInfo> parseUserList(Object rawData) {
        try {
            PageResult<UserInfo> result = new PageResult<>();
            if (rawData instanceof JSONObject) {
                JSONObject obj = (JSONObject) rawData;
                JSONArray array = obj.optJSONArray("userInfos");
                // Data that is not a JSONObject, or that lacks userInfos, gives an empty
                // PageResult with default fields rather than an error.
                if (array == null) {
                    return result;
                }
                List<UserInfo> users = new ArrayList<>();
                int length = array.length();
                for (Integer idx : kotlin.ranges.RangesKt.until(0, length)) {
                    JSONObject userJson = array.getJSONObject(idx);
                    Intrinsics.checkNotNullExpressionValue(userJson, "array.getJSONObject(it)");
                    users.add(parseUserInfo(userJson));
                }
                result.setItems(users);
                result.setTotal(obj.optInt("total"));
                // nextFrom is mandatory: getLong throws JSONException when it is missing, and
                // sneakyThrow passes it on even though the users were parsed. A missing deadLine
                // becomes a cursor of -1.
                result.setNextFrom(obj.getLong("nextFrom"));
                result.setIsEnd(obj.optInt("isEnd") == 1);
                result.setCursor(obj.optLong("deadLine", -1L));
            }
            return result;
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    private final RankedList<UserInfo> parseTopUserList(Object rawData) {
        try {
            RankedList<UserInfo> result = new RankedList<>();
            if (rawData instanceof JSONObject) {
                JSONObject obj = (JSONObject) rawData;
                JSONArray array = obj.optJSONArray("topDetail");
                if (array == null) {
                    // Unlike parseUserList, a missing topDetail array is an error and is thrown as
                    // ApiException.
                    throw new ApiException("return data loss topDetail or topDetail is null");
                }
                List<UserInfo> items = new ArrayList<>();
                int length = array.length();
                for (Integer idx : kotlin.ranges.RangesKt.until(0, length)) {
                    JSONObject userJson = array.getJSONObject(idx);
                    Intrinsics.checkNotNullExpressionValue(userJson, "array.getJSONObject(it)");
                    items.add(parseUserInfo(userJson));
                }
                JSONObject top = obj.optJSONObject("topList");
                if (top == null) {
                    // topList is checked only after all users are parsed, so a missing topList
                    // discards them and throws.
                    throw new ApiException("return data loss topList or topList is null");
                }
                result.setItems(items);
                // The opt getters fall back to defaults, so a sparse topList still yields a
                // RankInfo.
                String topListId = top.optString("topListId");
                Intrinsics.checkNotNullExpressionValue(topListId, "obj.optString(\"topListId\")");
                int topListType = top.optInt("topListType");
                long startTime = top.optLong("startTime");
                long endTime = top.optLong("endTime");
                long updateTime = top.optLong("updateTime");
                int cycleType = top.optInt("cycleType");
                result.setRankInfo(new RankInfo(topListId, topListType, startTime, endTime, updateTime, cycleType));
            }
            return result;
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    private final UserInfo parseUserInfo(JSONObject obj) {
        // Missing fields fall back to the opt defaults rather than failing. isCert counts as
        // certified only when it is exactly 1, and the UserInfo fields this response does not
        // carry receive fixed values.
        String supaNo = obj.optString("supaNo");
        String name = obj.optString("userName");
        String avatar = obj.optString("userIcon");
        int followStatus = obj.optInt("followStatus");
        boolean certified = obj.optInt("isCert") == 1;
        Intrinsics.checkNotNullExpressionValue(supaNo, "optString(\"supaNo\")");
        Intrinsics.checkNotNullExpressionValue(name, "optString(\"userName\")");
        return new UserInfo(supaNo, name, avatar, certified, followStatus,
                0, 0, null, null, false, 0, 0, 0, null, 16352, null);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Factory {
        private Factory() {
        }

        public final UserRelationService getInstance() {
            // On this unlocked path, once an instance has been published it is returned without
            // synchronising.
            UserRelationService existing = UserRelationService.getInstance();
            if (existing == null) {
                synchronized (this) {
                    // The field is re-read under the lock so that two threads racing past the
                    // first check while locking the same Factory create only one service.
                    existing = UserRelationService.getInstance();
                    if (existing == null) {
                        existing = new UserRelationService();
                        UserRelationService.setInstance(existing);
                    }
                }
            }
            return existing;
        }

        /**
         * This public constructor is the one FACTORY uses; the marker argument is ignored.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final void setInstance(UserRelationService value) {
        instance = value;
    }

    public static final UserRelationService getInstance() {
        return instance;
    }

    /**
     * A static bridge that lets the local UserListParser call the private parser with an explicit
     * service.
     */
    public static final PageResult parseUserList(UserRelationService service, Object rawData) {
        return service.parseUserList(rawData);
    }

    /**
     * A static bridge used by the local TopUserListParser.
     */
    public static final RankedList parseTopUserList(UserRelationService service, Object rawData) {
        return service.parseTopUserList(rawData);
    }
}
