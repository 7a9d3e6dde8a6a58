/*
 * Maps a user center JSON object onto UserInfo field by field, reading keys such as supaNo,
 * userIcon, fans and topList, and turns the topList array into Rank objects. Missing keys fall
 * back to the org.json defaults: empty strings for text and 0 for numbers.
 */
package com.fennomex.camera.account;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.ranges.RangesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.IntIterator;

/**
 * 用户信息解析
 */
public final class UserInfoParser {
    // 解析用户信息
    public static final UserInfo parseUserInfo(JSONObject jsonObject) throws JSONException {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        String userSupa = jsonObject.optString("supaNo");
        Intrinsics.checkNotNullExpressionValue(userSupa, "jsonObject.optString(\"supaNo\")");
        String userName = jsonObject.optString("userName");
        Intrinsics.checkNotNullExpressionValue(userName, "jsonObject.optString(\"userName\")");

        String avatarUrl = jsonObject.optString("userIcon");
        // Only an isCert value of 1 counts as certified; any other value or a missing key gives
        // false.
        boolean hasIdentify = 1 == jsonObject.optInt("isCert", 0);
        int followState = jsonObject.optInt("followStatus");
        int followers = jsonObject.optInt("fans");
        int following = jsonObject.optInt("follows");
        // Boxed from optInt, so a parsed UserInfo always has a sex value, which is 0 when the key
        // is absent.
        Integer sex = jsonObject.optInt("sex");
        String insAccount = jsonObject.optString("socialMediaInfo");
        boolean isSelf = 1 == jsonObject.optInt("isSelf", 0);
        int actifacts = jsonObject.optInt("actifacts");
        int materials = jsonObject.optInt("materials");
        int likes = jsonObject.optInt("likes");
        // A missing or non-array topList gives a null list, which differs from the empty list
        // produced for [].
        List<Rank> inRanking = parseRankList(jsonObject.optJSONArray("topList"));

        return new UserInfo(userSupa, userName, avatarUrl, hasIdentify, followState, followers, following, sex, insAccount, isSelf, actifacts, materials, likes, inRanking);
    }

    public static final List<Rank> parseRankList(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return null;
        }
        ArrayList<Rank> list = new ArrayList<>();
        Iterator<Integer> iterator = RangesKt.until(0, jsonArray.length()).iterator();
        while (iterator.hasNext()) {
            // An element that is not a JSON object throws JSONException and aborts the whole
            // parse; the cast holds because an int range's iterator is an IntIterator.
            JSONObject jsonObject = jsonArray.getJSONObject(((IntIterator) iterator).nextInt());
            int topListType = jsonObject.optInt("topListType");
            int topListNum = jsonObject.optInt("topListNum");
            // For example, {"topListType":1,"topListNum":3} becomes Rank(1, 3), and a missing key
            // reads as 0.
            list.add(new Rank(topListType, topListNum));
        }
        return list;
    }
}
