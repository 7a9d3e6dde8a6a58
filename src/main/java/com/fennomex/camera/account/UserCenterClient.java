/*
 * Keeps one shared client in a volatile static and uses it to query the user center endpoint for
 * one user's profile. fetchUserInfo builds the URL from the configured host and puts the user id
 * into the request JSON as supaNo. It hands the response to a UserInfoCallback, which parses it
 * and persists it when asked. Companion.getInstance creates the client lazily, while the static
 * getInstance and setInstance read and replace the same field.
 */
package com.fennomex.camera.account;

import org.json.JSONException;
import org.json.JSONObject;

import renmera.ApiClient;
import kotlin.jvm.internal.DefaultConstructorMarker;
import renmera.HostConfig2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * 用户中心Client
 */
public final class UserCenterClient {

    public static final Companion Companion = new Companion(null);
    private static volatile UserCenterClient instance = null;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public UserCenterClient getInstance() {
            UserCenterClient localInstance = instance;
            // Double-checked locking: the volatile field is read once outside the lock and again
            // inside it, so concurrent first calls create only one client.
            if (localInstance == null) {
                synchronized (this) {
                    localInstance = instance;
                    if (localInstance == null) {
                        localInstance = new UserCenterClient();
                        instance = localInstance;
                    }
                }
            }
            return localInstance;
        }
    }

    /**
     * Unlike Companion.getInstance(), this never creates a client and returns null until one is
     * created or set.
     */
    public static final UserCenterClient getInstance() {
        return instance;
    }

    public static final void setInstance(UserCenterClient userCenterClient) {
        instance = userCenterClient;
    }

    // 获取userId的用户信息
    public static /* synthetic */ long fetchUserInfo$default(UserCenterClient client, String userId, ApiClient.ResultCallback<UserInfo> callback, boolean persistToCache, int mask, Object marker) {
        // Bit 4 marks persistToCache as omitted, which defaults it to false; client, userId and
        // callback are passed through unchanged.
        if ((mask & 4) != 0) {
            persistToCache = false;
        }
        return client.fetchUserInfo(userId, callback, persistToCache);
    }

    public final long fetchUserInfo(String userId, ApiClient.ResultCallback<UserInfo> callback, boolean persistToCache) {
        Intrinsics.checkNotNullParameter(userId, "userId");
        Intrinsics.checkNotNullParameter(callback, "callback");
        String host = HostConfig2.getSquareQueryHost();
        // A slash is inserted only when the host lacks one, so hosts api and api/ both give
        // api/cut/v1/user/center.
        return ApiClient.query(host + (StringsKt.endsWith(host, "/", false) ? "" : "/") + "cut/v1/user/center",
                jsonObject -> addSupaNo(userId, jsonObject),
                new UserInfoCallback(persistToCache),
                callback);
    }

    private static final void addSupaNo(String userId, JSONObject jsonObject) throws JSONException {
        Intrinsics.checkNotNullParameter(userId, "$userId");
        // JSONObject.put replaces any supaNo value already present in the request body.
        jsonObject.put("supaNo", userId);
    }
}
