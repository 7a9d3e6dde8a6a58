package com.belsaren.picku.free.square.bean;

import android.text.TextUtils;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.belsaren.picku.ugc.bean.UgcItemBean;
import com.belsaren.picku.ugc.bean.User;
import com.fennomex.camera.account.UserSession;
import com.l.camera.lite.business.tag.TagBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One community post (artifact). The row of the artifact table keeps the author, the mission
 * (activity), the liking users, the tags and the reuse data as raw JSON text; the restore methods
 * parse them back after a database load, the JSON constructor parses them from the server.
 *
 * Server JSON: {"id", "name", "desc", "thumbnail_url", "url", "wh_ratio", "like_times", "i_like",
 * "mine", "win_rank", "award_id", "type", "author": {user}, "activity": {mission},
 * "like_peoples": [supa numbers], "tags": [{"id", "name", "is_mission"}], "ref_artifact_id",
 * "allow_reusable", "is_reusable", "reuse_data", "share_url", "resource_id", "source_id",
 * "log_tag", "log_extra"}.
 */
@Entity(tableName = "artifact")
public class Artifact extends UgcItemBean {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "AUTO_ID")
    private long autoId;
    @ColumnInfo(name = "NAME")
    private String name;
    @ColumnInfo(name = "DESC")
    private String desc;
    @ColumnInfo(name = "THUMBNAIL_URL")
    private String thumbnailUrl;
    @ColumnInfo(name = "HIGH_DENSITY_URL")
    private String highDensityUrl;
    @ColumnInfo(name = "W_H_RATIO")
    private double whRatio;
    @ColumnInfo(name = "LIKE_TIMES")
    private long likeTimes;
    @ColumnInfo(name = "AUTHOR_JSON")
    private String authorJson;
    @ColumnInfo(name = "MISSION_JSON")
    private String missionJson;
    // null until the server has told whether the current user likes this post
    @ColumnInfo(name = "I_LIKE")
    public Boolean iLike;
    @ColumnInfo(name = "MINE")
    private boolean mine;
    @ColumnInfo(name = "WIN_RANK")
    private int winRank;
    @ColumnInfo(name = "AWARD_ID")
    private long awardId;
    @ColumnInfo(name = "LIKE_PEOPLES_JSON")
    private String likePeoplesJson;
    @ColumnInfo(name = "TAG_JSON")
    private String tagJson;
    @ColumnInfo(name = "REF_ARTIFACT_ID")
    private String refArtifactId;
    @ColumnInfo(name = "ALLOW_REUSABLE")
    private int allowReusable;
    @ColumnInfo(name = "IS_REUSABLE")
    private int isReusable;
    @ColumnInfo(name = "REUSE_DATA")
    private String reuseData;

    // not stored: rebuilt from the JSON columns or the response
    @Ignore
    private User author;
    @Ignore
    private Mission mission;
    @Ignore
    private List<String> likePeoples;
    @Ignore
    private List<TagBean> tags;
    @Ignore
    private int type;
    @Ignore
    private String shareUrl;
    @Ignore
    private long resourceId;
    @Ignore
    private long sourceId;
    @Ignore
    private String logTag;
    @Ignore
    private String logExtra;
    @Ignore
    private long sessionId;
    @Ignore
    private String serialId;
    @Ignore
    public String reuseExtra;
    @Ignore
    public String uniqueKey;
    // review state of the user's own post: 0 under review, 1 passed, 2 refused
    @Ignore
    private int checkState = 1;
    // place in a detail list, which picks the log name: 0 head, 1 source, 2 related
    @Ignore
    private int itemType;

    public Artifact() {
    }

    /**
     * Only the id: enough to find the same post in a list (delete and like events carry no more).
     */
    @Ignore
    public Artifact(long id) {
        this.id = id;
    }

    /**
     * withOwnerCheck: the post counts as the user's own when its author is the logged-in user,
     * besides the server's own flag.
     */
    @Ignore
    public Artifact(JSONObject json, boolean withOwnerCheck) throws JSONException {
        this.id = json.getLong("id");
        this.name = json.optString("name", null);
        this.desc = json.optString("desc", null);
        this.thumbnailUrl = json.optString("thumbnail_url", null);
        this.highDensityUrl = json.optString("url", null);
        this.whRatio = json.optDouble("wh_ratio", 1.0d);
        this.likeTimes = json.optLong("like_times", 0L);
        if (json.has("i_like")) {
            this.iLike = json.optInt("i_like", 0) != 0;
        }
        this.mine = json.optInt("mine", 0) != 0;
        this.winRank = json.optInt("win_rank", 0);
        this.awardId = json.optLong("award_id", 0L);
        this.type = json.optInt("type", 0);
        this.refArtifactId = json.optString("ref_artifact_id", null);
        this.allowReusable = json.optInt("allow_reusable", 0);
        this.isReusable = json.optInt("is_reusable", 0);
        this.reuseData = json.optString("reuse_data", null);
        this.shareUrl = json.optString("share_url", null);
        this.resourceId = json.optLong("resource_id", 0L);
        this.sourceId = json.optLong("source_id", 0L);
        this.logTag = json.optString("log_tag", null);
        this.logExtra = json.optString("log_extra", null);
        this.checkState = json.optInt("check_state", 1);
        JSONObject jAuthor = json.optJSONObject("author");
        this.authorJson = jAuthor == null ? null : jAuthor.toString();
        JSONObject jMission = json.optJSONObject("activity");
        this.missionJson = jMission == null ? null : jMission.toString();
        JSONArray jPeoples = json.optJSONArray("like_peoples");
        this.likePeoplesJson = jPeoples == null ? null : jPeoples.toString();
        JSONArray jTags = json.optJSONArray("tags");
        this.tagJson = jTags == null ? null : jTags.toString();
        restoreAuthor();
        restoreActivity();
        restoreMaterial();
        restoreTags();
        restoreReuseData();
        if (withOwnerCheck && this.author != null && this.author.id != null
                && TextUtils.equals(this.author.id, UserSession.instance.getSessionToken())) {
            this.mine = true;
        }
        this.uniqueKey = "1-" + this.id;
    }

    /** Parses authorJson back into the author. */
    public void restoreAuthor() {
        this.author = null;
        if (TextUtils.isEmpty(this.authorJson)) {
            return;
        }
        try {
            this.author = User.fromJson(new JSONObject(this.authorJson));
        } catch (JSONException e) {
            this.author = null;
        }
    }

    /** Parses missionJson back into the mission (the activity the post joined). */
    public void restoreActivity() {
        this.mission = null;
        if (TextUtils.isEmpty(this.missionJson)) {
            return;
        }
        try {
            this.mission = new Mission(new JSONObject(this.missionJson), false);
        } catch (JSONException e) {
            this.mission = null;
        }
    }

    /** Parses likePeoplesJson back into the supa numbers of the users who liked the post. */
    public void restoreMaterial() {
        this.likePeoples = new ArrayList<>();
        if (TextUtils.isEmpty(this.likePeoplesJson)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(this.likePeoplesJson);
            for (int i = 0; i < array.length(); i++) {
                this.likePeoples.add(array.optString(i));
            }
        } catch (JSONException e) {
            this.likePeoples.clear();
        }
    }

    /** Parses tagJson back into the tags. */
    public void restoreTags() {
        this.tags = new ArrayList<>();
        if (TextUtils.isEmpty(this.tagJson)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(this.tagJson);
            for (int i = 0; i < array.length(); i++) {
                JSONObject tag = array.optJSONObject(i);
                if (tag != null) {
                    this.tags.add(new TagBean(tag.optInt("id"), tag.optString("name"), tag.optInt("is_mission", 0) != 0));
                }
            }
        } catch (JSONException e) {
            this.tags.clear();
        }
    }

    /**
     * reuseData is a JSON object naming the template ("serial_id") and what the reuse page needs
     * ("extra"); a post without it cannot be reused.
     */
    public void restoreReuseData() {
        this.serialId = null;
        this.reuseExtra = null;
        if (TextUtils.isEmpty(this.reuseData)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(this.reuseData);
            this.serialId = json.optString("serial_id", null);
            this.reuseExtra = json.optString("extra", null);
        } catch (JSONException e) {
            this.serialId = null;
        }
    }

    public long getAutoId() {
        return autoId;
    }

    public void setAutoId(long autoId) {
        this.autoId = autoId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getHighDensityUrl() {
        return highDensityUrl;
    }

    public void setHighDensityUrl(String highDensityUrl) {
        this.highDensityUrl = highDensityUrl;
    }

    /** The full picture; the thumbnail when there is none. */
    public String getImageUrl() {
        return TextUtils.isEmpty(highDensityUrl) ? thumbnailUrl : highDensityUrl;
    }

    /** The picture a card shows. */
    public String getCoverUrl() {
        return thumbnailUrl;
    }

    public double getWhRatio() {
        return whRatio;
    }

    public void setWhRatio(double whRatio) {
        this.whRatio = whRatio;
    }

    public double getImageRatio() {
        return whRatio;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public long getLikeTimes() {
        return likeTimes;
    }

    public void setLikeTimes(long likeTimes) {
        this.likeTimes = likeTimes;
    }

    public long getLikeCount() {
        return likeTimes;
    }

    public void setLikeCount(long likeCount) {
        this.likeTimes = Math.max(0L, likeCount);
    }

    @Override
    public boolean isLiked() {
        return iLike != null && iLike;
    }

    @Override
    public void setLiked(boolean liked) {
        this.iLike = liked;
    }

    public String getAuthorJson() {
        return authorJson;
    }

    public void setAuthorJson(String authorJson) {
        this.authorJson = authorJson;
    }

    @Override
    public User getUser() {
        return author;
    }

    public User getAuthor() {
        return author;
    }

    public String getCreatorName() {
        return author == null ? null : author.name;
    }

    public String getMissionJson() {
        return missionJson;
    }

    public void setMissionJson(String missionJson) {
        this.missionJson = missionJson;
    }

    public Mission getMission() {
        return mission;
    }

    public void setMission(Mission mission) {
        this.mission = mission;
    }

    public String getMissionTitle() {
        return mission == null ? null : mission.getName();
    }

    /** The mission (topic) the post was published under. */
    public Mission getTopic() {
        return mission;
    }

    public long getTopicId() {
        return mission == null ? -1L : mission.getId();
    }

    public boolean isMine() {
        return mine;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }

    public int getWinRank() {
        return winRank;
    }

    public void setWinRank(int winRank) {
        this.winRank = winRank;
    }

    public long getAwardId() {
        return awardId;
    }

    public void setAwardId(long awardId) {
        this.awardId = awardId;
    }

    public String getLikePeoplesJson() {
        return likePeoplesJson;
    }

    public void setLikePeoplesJson(String likePeoplesJson) {
        this.likePeoplesJson = likePeoplesJson;
    }

    public List<String> getLikePeoples() {
        return likePeoples;
    }

    public void setLikePeoples(List<String> likePeoples) {
        this.likePeoples = likePeoples;
    }

    public String getTagJson() {
        return tagJson;
    }

    public void setTagJson(String tagJson) {
        this.tagJson = tagJson;
    }

    public List<TagBean> getTags() {
        return tags;
    }

    public String getRefArtifactId() {
        return refArtifactId;
    }

    public void setRefArtifactId(String refArtifactId) {
        this.refArtifactId = refArtifactId;
    }

    public int getAllowReusable() {
        return allowReusable;
    }

    public void setAllowReusable(int allowReusable) {
        this.allowReusable = allowReusable;
    }

    public int getIsReusable() {
        return isReusable;
    }

    public void setIsReusable(int isReusable) {
        this.isReusable = isReusable;
    }

    public String getReuseData() {
        return reuseData;
    }

    public void setReuseData(String reuseData) {
        this.reuseData = reuseData;
    }

    /** The template the post was made from; null when it cannot be reused. */
    public String getSerialId() {
        return serialId;
    }

    /** 1: made from a template, 0: a plain post. */
    public int getType() {
        return type;
    }

    public int getPostType() {
        return type;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public long getResourceId() {
        return resourceId;
    }

    public long getSourceId() {
        return sourceId;
    }

    public String getLogTag() {
        return logTag;
    }

    public String getLogExtra() {
        return logExtra;
    }

    public String getReportSource() {
        return logTag;
    }

    public String getReportExtra() {
        return logExtra;
    }

    /** The load (page request) the post came with. */
    public int getCheckState() {
        return checkState;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Artifact)) {
            return false;
        }
        return id == ((Artifact) other).id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public String toString() {
        return "Artifact(id=" + id + ", name=" + name + ", likeTimes=" + likeTimes + ')';
    }
}
