/*
 * Turns a user center response into a UserInfo through UserInfoParser. When built with save set,
 * it also stores the raw JSON in UserSession for the signed-in user.
 */
package com.fennomex.camera.account;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import renmera.ApiClient;
import kotlin.jvm.internal.Intrinsics;

/**
 * 解析用户信息
 */
public final class UserInfoCallback implements ApiClient.ResponseParser {
    final boolean save;

    UserInfoCallback(boolean save) {
        this.save = save;
    }

    @Override
    public Object parse(Object data) throws JSONException {
        return parseUserInfo(data);
    }

    // 解析用户信息
    public UserInfo parseUserInfo(Object result) throws JSONException {
        Intrinsics.checkNotNullParameter(result, "data");
        if (result instanceof JSONObject) {
            UserInfo userInfo = UserInfoParser.parseUserInfo((JSONObject) result);
            // Caching needs save, a logged-in session and a session token equal to the parsed
            // supaNo, so a profile that does not match the session is never written.
            if (this.save && UserSession.instance.isLoggedIn() && Objects.equals(UserSession.instance.getSessionToken(), userInfo.getUserSupa())) {
                UserSession.instance.saveUserInfo(userInfo.getUserSupa(), userInfo.getHasIdentify(), result.toString());
            }
            return userInfo;
        }
        // Any non-object response is rejected here rather than parsed.
        throw new JSONException("{" + result + "} is not JSONObject type");
    }
}
