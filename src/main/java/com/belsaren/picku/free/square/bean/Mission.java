/*
 * Holds one community mission, filled from a server JSON object, from a row of the mission table
 * through the no-argument constructor and setters, or from a Parcel. The materials, awards and
 * winners exist twice: as JSON text in table columns, and as lists that inflateDetails,
 * inflateRules and inflateRewards parse from that text through objects. The Parcel constructor
 * always runs all three inflate methods and the JSON constructor runs them on request, but after a
 * database load the lists stay null until a caller runs them. isOpen, isJoinable and isSelectable
 * answer from the stored times, state and flag, and equality rests on the server id alone.
 */
package com.belsaren.picku.free.square.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renmera.MissionRepository;

/**
 * A community mission (challenge, called "activity" by the server). Times are in seconds. The
 * mission table keeps the materials, the awards and the winning posts as raw JSON text; the
 * inflate methods parse them after a database load, the JSON constructor parses them from the
 * server.
 *
 * Server JSON: {"id", "name", "desc", "begin_time", "end_time", "state" (1 running, 0 ended),
 * "type", "ext_type", "thumbnail_url", "url", "wh_ratio", "share_url", "tutorial_link",
 * "join_num", "join_after_end", "material_main_class", "material_sub_class",
 * "material_special_subject", "material_ss_name", "material_desc", "materials": [material],
 * "award_title", "award_desc", "awards": [award], "winners": [artifact], "template", "tag",
 * "condition", "joined", "participants": [supa numbers]}.
 */
@Entity(tableName = "mission")
public class Mission implements Parcelable {
    /**
     * Local row key that Room assigns on insert when the field is 0; it is unrelated to the server
     * id, and equals ignores it.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "AUTO_ID")
    private long autoId;
    /**
     * Server id, the only key the JSON constructor requires; the entity declares no unique index
     * on it, so several rows can carry the same id.
     */
    @ColumnInfo(name = "ID")
    private long id;
    @ColumnInfo(name = "NAME")
    private String name;
    @ColumnInfo(name = "DESC")
    private String desc;
    @ColumnInfo(name = "BEGIN_TIME")
    private long beginTime;
    @ColumnInfo(name = "END_TIME")
    private long endTime;
    @ColumnInfo(name = "STATE")
    private int state;
    @ColumnInfo(name = "TYPE")
    private int type;
    @ColumnInfo(name = "EXT_TYPE")
    private int extType;
    @ColumnInfo(name = "THUMBNAIL_URL")
    private String thumbnailUrl;
    /**
     * Filled from the server's "url" key, not from a key of its own name.
     */
    @ColumnInfo(name = "HIGH_DENSITY_URL")
    private String highDensityUrl;
    /**
     * Width over height; the JSON constructor falls back to 1.0 when the key is missing.
     */
    @ColumnInfo(name = "W_H_RATIO")
    private double whRatio;
    @ColumnInfo(name = "SHARE_URL")
    private String shareUrl;
    @ColumnInfo(name = "TUTORIAL_LINK")
    private String tutorialLink;
    @ColumnInfo(name = "JOIN_NUM")
    private long joinNum;
    /**
     * Read from an integer flag in JSON, where any non-zero value counts as true; when true,
     * isJoinable says yes even after the mission has ended.
     */
    @ColumnInfo(name = "JOIN_AFTER_END")
    private boolean joinAfterEnd;
    @ColumnInfo(name = "MATERIAL_MAIN_CLASS")
    private long materialMainClassId;
    @ColumnInfo(name = "MATERIAL_SUB_CLASS")
    private long materialSubClassId;
    @ColumnInfo(name = "MATERIAL_SPECIAL_SUBJECT")
    private long materialSpecialSubjectId;
    @ColumnInfo(name = "MATERIAL_SS_NAME")
    private String materialSpecialSubjectName;
    @ColumnInfo(name = "MATERIAL_DESC")
    private String materialDesc;
    /**
     * Raw JSON array text, null when the server sent no array; inflateDetails parses it, and the
     * Parcel carries this text rather than the parsed list.
     */
    @ColumnInfo(name = "MATERIALS_JSON")
    private String materialsJson;
    @ColumnInfo(name = "AWARD_TITLE")
    private String awardTitle;
    @ColumnInfo(name = "AWARD_DESC")
    private String awardDesc;
    @ColumnInfo(name = "AWARDS_JSON")
    private String awardsJson;
    /**
     * Raw JSON array of the winning posts, parsed by inflateRules.
     */
    @ColumnInfo(name = "WIN_ARTS_JSON")
    private String winnerArtworksJson;

    /**
     * The parsed lists are not columns, so after a database load they are null until the matching
     * inflate method runs; each inflate method sets a new list and never sets null.
     */
    @Ignore
    private List<Material> materials;
    @Ignore
    private List<Award> awards;
    @Ignore
    private List<Artifact> winners;
    // 1: posts must be made from a template of the given type and tag
    @Ignore
    private int template;
    /**
     * tag, condition, joined and participants are not stored either, so a mission read back from
     * the table has them as 0, 0, false and null.
     */
    @Ignore
    private long tag;
    // 0 or less: any condition
    @Ignore
    private long condition;
    @Ignore
    private boolean joined;
    /**
     * Participant numbers kept as strings, one per element of "participants"; the JSON constructor
     * always sets a list, empty when the key is missing.
     */
    @Ignore
    public List<String> participants;

    /**
     * Room uses this constructor when loading a row and then fills the columns through the
     * setters.
     */
    public Mission() {
    }

    /**
     * withDetails: the response also carries the materials, awards and winners, which are then
     * parsed at once; otherwise they are kept as JSON for the inflate methods.
     */
    @Ignore
    public Mission(JSONObject json, boolean withDetails) throws JSONException {
        // getLong throws JSONException when "id" is missing or cannot be read as a long, so the
        // caller gets no mission at all; every other key falls back to a default.
        this.id = json.getLong("id");
        this.name = json.optString("name", null);
        this.desc = json.optString("desc", null);
        this.beginTime = json.optLong("begin_time", 0L);
        this.endTime = json.optLong("end_time", 0L);
        this.state = json.optInt("state", 0);
        this.type = json.optInt("type", 0);
        this.extType = json.optInt("ext_type", 0);
        this.thumbnailUrl = json.optString("thumbnail_url", null);
        this.highDensityUrl = json.optString("url", null);
        this.whRatio = json.optDouble("wh_ratio", 1.0d);
        this.shareUrl = json.optString("share_url", null);
        this.tutorialLink = json.optString("tutorial_link", null);
        this.joinNum = json.optLong("join_num", 0L);
        this.joinAfterEnd = json.optInt("join_after_end", 0) != 0;
        this.materialMainClassId = json.optLong("material_main_class", 0L);
        this.materialSubClassId = json.optLong("material_sub_class", 0L);
        this.materialSpecialSubjectId = json.optLong("material_special_subject", 0L);
        this.materialSpecialSubjectName = json.optString("material_ss_name", null);
        this.materialDesc = json.optString("material_desc", null);
        this.awardTitle = json.optString("award_title", null);
        this.awardDesc = json.optString("award_desc", null);
        this.template = json.optInt("template", 0);
        this.tag = json.optLong("tag", 0L);
        this.condition = json.optLong("condition", 0L);
        this.joined = json.optInt("joined", 0) != 0;
        // The arrays are kept as text so that the table columns and the Parcel can carry them; a
        // missing key, or a value that is not an array, leaves the text null.
        JSONArray jMaterials = json.optJSONArray("materials");
        this.materialsJson = jMaterials == null ? null : jMaterials.toString();
        JSONArray jAwards = json.optJSONArray("awards");
        this.awardsJson = jAwards == null ? null : jAwards.toString();
        JSONArray jWinners = json.optJSONArray("winners");
        this.winnerArtworksJson = jWinners == null ? null : jWinners.toString();
        this.participants = new ArrayList<>();
        JSONArray jParticipants = json.optJSONArray("participants");
        if (jParticipants != null) {
            for (int i = 0; i < jParticipants.length(); i++) {
                this.participants.add(jParticipants.optString(i));
            }
        }
        // Without details the lists stay null until the inflate methods run; with details all
        // three are parsed from the text just stored, so a list is empty rather than null when its
        // key was missing.
        if (withDetails) {
            inflateDetails();
            inflateRules();
            inflateRewards();
        }
    }

    /** Parses materialsJson into the materials. */
    public void inflateDetails() {
        // The list is built locally and assigned only after the loop ends.
        List<Material> list = new ArrayList<>();
        for (JSONObject item : objects(materialsJson)) {
            list.add(new Material(item));
        }
        this.materials = list;
    }

    /** Parses winnerArtworksJson into the winning posts, which decide who gets which award. */
    public void inflateRules() {
        List<Artifact> list = new ArrayList<>();
        for (JSONObject item : objects(winnerArtworksJson)) {
            try {
                // A failure in the Artifact constructor drops only that entry, so the other
                // winners are kept.
                list.add(new Artifact(item, false));
            } catch (JSONException e) {
                // a winner without an id is left out
            }
        }
        this.winners = list;
    }

    /** Parses awardsJson into the awards. */
    public void inflateRewards() {
        List<Award> list = new ArrayList<>();
        for (JSONObject item : objects(awardsJson)) {
            list.add(new Award(item));
        }
        this.awards = list;
    }

    /**
     * Turns JSON array text into its object elements. Null or empty text gives an empty list, and
     * elements that are not objects, such as numbers or null, are skipped: [{"rank":1},5,null]
     * yields one object.
     */
    private static List<JSONObject> objects(String jsonArray) {
        List<JSONObject> list = new ArrayList<>();
        if (TextUtils.isEmpty(jsonArray)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(jsonArray);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(item);
                }
            }
        } catch (JSONException e) {
            // Text that does not parse as an array yields an empty list, so the calling inflate
            // method sets an empty list instead of failing.
            list.clear();
        }
        return list;
    }

    public long getAutoId() {
        return autoId;
    }

    public void setAutoId(long autoId) {
        this.autoId = autoId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getExtType() {
        return extType;
    }

    public void setExtType(int extType) {
        this.extType = extType;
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

    public double getWhRatio() {
        return whRatio;
    }

    public void setWhRatio(double whRatio) {
        this.whRatio = whRatio;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getTutorialLink() {
        return tutorialLink;
    }

    public void setTutorialLink(String tutorialLink) {
        this.tutorialLink = tutorialLink;
    }

    public long getJoinNum() {
        return joinNum;
    }

    public void setJoinNum(long joinNum) {
        this.joinNum = joinNum;
    }

    public boolean isJoinAfterEnd() {
        return joinAfterEnd;
    }

    public void setJoinAfterEnd(boolean joinAfterEnd) {
        this.joinAfterEnd = joinAfterEnd;
    }

    public long getMaterialMainClassId() {
        return materialMainClassId;
    }

    public void setMaterialMainClassId(long materialMainClassId) {
        this.materialMainClassId = materialMainClassId;
    }

    public long getMaterialSubClassId() {
        return materialSubClassId;
    }

    public void setMaterialSubClassId(long materialSubClassId) {
        this.materialSubClassId = materialSubClassId;
    }

    public long getMaterialSpecialSubjectId() {
        return materialSpecialSubjectId;
    }

    public void setMaterialSpecialSubjectId(long materialSpecialSubjectId) {
        this.materialSpecialSubjectId = materialSpecialSubjectId;
    }

    public String getMaterialSpecialSubjectName() {
        return materialSpecialSubjectName;
    }

    public void setMaterialSpecialSubjectName(String materialSpecialSubjectName) {
        this.materialSpecialSubjectName = materialSpecialSubjectName;
    }

    public String getMaterialDesc() {
        return materialDesc;
    }

    public void setMaterialDesc(String materialDesc) {
        this.materialDesc = materialDesc;
    }

    public String getMaterialsJson() {
        return materialsJson;
    }

    public void setMaterialsJson(String materialsJson) {
        this.materialsJson = materialsJson;
    }

    public String getAwardTitle() {
        return awardTitle;
    }

    public void setAwardTitle(String awardTitle) {
        this.awardTitle = awardTitle;
    }

    public String getAwardDesc() {
        return awardDesc;
    }

    public void setAwardDesc(String awardDesc) {
        this.awardDesc = awardDesc;
    }

    public String getAwardsJson() {
        return awardsJson;
    }

    public void setAwardsJson(String awardsJson) {
        this.awardsJson = awardsJson;
    }

    public String getWinnerArtworksJson() {
        return winnerArtworksJson;
    }

    public void setWinnerArtworksJson(String winnerArtworksJson) {
        this.winnerArtworksJson = winnerArtworksJson;
    }

    public List<Material> getMaterials() {
        return materials;
    }

    public List<Award> getAwards() {
        return awards;
    }

    public List<Artifact> getWinners() {
        return winners;
    }

    public int getTemplate() {
        return template;
    }

    public long getTag() {
        return tag;
    }

    public long getCondition() {
        return condition;
    }

    public boolean isJoined() {
        return joined;
    }

    /** Running by the server's clock: begun and not yet ended. */
    public boolean isOpen() {
        // The clock comes from MissionRepository and must use the same unit as beginTime and
        // endTime. The start is included and the end excluded: with beginTime 100 and endTime 200,
        // now 100 is open and now 200 is not.
        long now = MissionRepository.getInstance().getServerTime();
        return beginTime <= now && now < endTime;
    }

    /** Posts can still join: the mission runs, or it takes posts after its end. */
    public boolean isJoinable() {
        // Uses the server-sent state, not the clock, so the answer can differ from isOpen; state 0
        // with joinAfterEnd true is still joinable.
        return state == 1 || joinAfterEnd;
    }

    /** Its materials can be picked: the same as joining. */
    public boolean isSelectable() {
        return isJoinable();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Mission)) {
            return false;
        }
        // Only the server id counts, so a mission from the table and one from the server are equal
        // even when autoId or any other field differs.
        return id == ((Mission) other).id;
    }

    @Override
    public int hashCode() {
        // Hashes the same id that equals compares, which keeps hashing consistent with equality.
        return Long.hashCode(id);
    }

    @Override
    public String toString() {
        return "Mission(id=" + id + ", name=" + name + ", state=" + state + ')';
    }

    /** Screens hand a mission on as the intent extra "extra_b_b_m"; the lists travel as their JSON. */
    @Ignore
    protected Mission(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them; adding, removing or
        // reordering a field on one side only shifts every later value.
        autoId = in.readLong();
        id = in.readLong();
        name = in.readString();
        desc = in.readString();
        beginTime = in.readLong();
        endTime = in.readLong();
        state = in.readInt();
        type = in.readInt();
        extType = in.readInt();
        thumbnailUrl = in.readString();
        highDensityUrl = in.readString();
        whRatio = in.readDouble();
        shareUrl = in.readString();
        tutorialLink = in.readString();
        joinNum = in.readLong();
        // Booleans travel as ints, 1 or 0.
        joinAfterEnd = in.readInt() != 0;
        materialMainClassId = in.readLong();
        materialSubClassId = in.readLong();
        materialSpecialSubjectId = in.readLong();
        materialSpecialSubjectName = in.readString();
        materialDesc = in.readString();
        materialsJson = in.readString();
        awardTitle = in.readString();
        awardDesc = in.readString();
        awardsJson = in.readString();
        winnerArtworksJson = in.readString();
        template = in.readInt();
        tag = in.readLong();
        condition = in.readLong();
        joined = in.readInt() != 0;
        // Null when the writer's list was null, as it is for a mission loaded from the table.
        participants = in.createStringArrayList();
        // Unlike a database load, an unparcelled mission always has its three lists, each empty
        // when its text was null.
        inflateDetails();
        inflateRules();
        inflateRewards();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(autoId);
        out.writeLong(id);
        out.writeString(name);
        out.writeString(desc);
        out.writeLong(beginTime);
        out.writeLong(endTime);
        out.writeInt(state);
        out.writeInt(type);
        out.writeInt(extType);
        out.writeString(thumbnailUrl);
        out.writeString(highDensityUrl);
        out.writeDouble(whRatio);
        out.writeString(shareUrl);
        out.writeString(tutorialLink);
        out.writeLong(joinNum);
        out.writeInt(joinAfterEnd ? 1 : 0);
        out.writeLong(materialMainClassId);
        out.writeLong(materialSubClassId);
        out.writeLong(materialSpecialSubjectId);
        out.writeString(materialSpecialSubjectName);
        out.writeString(materialDesc);
        out.writeString(materialsJson);
        out.writeString(awardTitle);
        out.writeString(awardDesc);
        out.writeString(awardsJson);
        out.writeString(winnerArtworksJson);
        out.writeInt(template);
        out.writeLong(tag);
        out.writeLong(condition);
        out.writeInt(joined ? 1 : 0);
        out.writeStringList(participants);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds missions from a Parcel.
     */
    public static final Creator<Mission> CREATOR = new Creator<Mission>() {
        @Override
        public Mission createFromParcel(Parcel in) {
            return new Mission(in);
        }

        @Override
        public Mission[] newArray(int size) {
            return new Mission[size];
        }
    };
}
