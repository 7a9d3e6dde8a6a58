/*
 * Lazily created singleton around the private "pref_square" SharedPreferences, opened with the
 * context from SdkFacade. It keeps timestamps, the last mission id, question progress, guide and
 * banner flags and an upload version, each under its own key. Writes use apply(), which updates
 * the in-memory values at once and saves to disk in the background. Getters return 0 or false when
 * their key is absent.
 */
package renmera;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennomex.camera.common.util.Md5Utils;

public class SquarePrefs {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private volatile static SquarePrefs instance;

    private SharedPreferences prefs = null;

    /**
     * The first getInstance call runs this and reads SdkFacade.getContext(), so that call must
     * come after the context is available.
     */
    private SquarePrefs() {
        prefs = SdkFacade.getContext().getSharedPreferences("pref_square", Context.MODE_PRIVATE);
    }

    public static SquarePrefs getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (SquarePrefs.class) {
                if (instance == null) {
                    instance = new SquarePrefs();
                }
            }
        }
        return instance;
    }

    private static final String KEY_MISSION_DATA_TIME = "sp_key_mission_data_time";

    public long getMissionDataTime() {
        return prefs.getLong(KEY_MISSION_DATA_TIME, 0);
    }

    public void setMissionDataTime(long time) {
        prefs.edit().putLong(KEY_MISSION_DATA_TIME, time).apply();
    }

    private static final String KEY_ARTIFACT_DATA_TIME = "sp_key_artifact_data_time";

    public long getArtifactDataTime() {
        return prefs.getLong(KEY_ARTIFACT_DATA_TIME, 0);
    }

    public void setArtifactDataTime(long time) {
        prefs.edit().putLong(KEY_ARTIFACT_DATA_TIME, time).apply();
    }

    private static final String KEY_SERVER_TIME = "sp_key_server_time";

    public long getServerTime() {
        return prefs.getLong(KEY_SERVER_TIME, 0);
    }

    public void setServerTime(long time) {
        prefs.edit().putLong(KEY_SERVER_TIME, time).apply();
    }

    private static final String KEY_LAST_MISSION_ID = "sp_key_l_m_m_id";

    public void setLastMissionId(long id) {
        prefs.edit().putLong(KEY_LAST_MISSION_ID, id).apply();
    }

    private static final String KEY_LAST_ANSWER_QUESTION_NO = "sp_key_l_h_a_q_f_n";

    public long getLastQuestionNo() {
        return prefs.getLong(KEY_LAST_ANSWER_QUESTION_NO, 0);
    }

    public void setLastQuestionNo(long questionNo) {
        prefs.edit().putLong(KEY_LAST_ANSWER_QUESTION_NO, questionNo).apply();
    }

    private static final String KEY_ANSWER_QUESTION_ENABLE = "sp_key_l_h_a_q_i_e";

    public boolean isLastAnswerQuestionEnabled() {
        // The flag is stored as an int. Only a stored 1 reads as true; a missing key (default 0)
        // or any other value reads as false.
        return 1 == prefs.getInt(KEY_ANSWER_QUESTION_ENABLE, 0);
    }

    public void setLastAnswerQuestionEnabled(boolean enabled) {
        prefs.edit().putInt(KEY_ANSWER_QUESTION_ENABLE, enabled ? 1 : 0).apply();
    }

    private static final String KEY_GUID_UPLOAD = "sp_key_h_g_u_lo";

    public void markGuideUploaded() {
        prefs.edit().putBoolean(KEY_GUID_UPLOAD, true).apply();
    }

    public boolean isGuideUploaded() {
        return prefs.getBoolean(KEY_GUID_UPLOAD, false);
    }

    private static final String KEY_MISSION_GUIDE = "sp_key_g_uw_prf_";

    public void markGuideShownForUser(final long userId) {
        // Zero and negative ids are ignored, and nothing is written.
        if (userId <= 0) {
            return;
        }
        // There is one flag per user, keyed by the prefix plus the MD5 of the id's decimal text.
        // For example, id 42 hashes the bytes of "42".
        String key = KEY_MISSION_GUIDE + Md5Utils.getDataMd5(String.valueOf(userId).getBytes());
        prefs.edit().putBoolean(key, true).apply();
    }

    public boolean isGuideShownForUser(final long userId) {
        // Negative ids report the guide as shown. Id 0 is not negative, so it is looked up, and
        // because markGuideShownForUser never stores 0 it reads false.
        if (userId < 0) {
            return true;
        }
        String key = KEY_MISSION_GUIDE + Md5Utils.getDataMd5(String.valueOf(userId).getBytes());
        // contains() is used, so any value stored under the key counts as shown, whatever that
        // value is.
        return prefs.contains(key);
    }

    private static final String KEY_REUSE_GUIDE_SHOW = "sp_key_reuse_guide_show";

    public void setReuseGuideShow(boolean isShow){
        prefs.edit().putBoolean(KEY_REUSE_GUIDE_SHOW, isShow).apply();
    }

    public boolean isReuseGuideShow(){
        return prefs.getBoolean(KEY_REUSE_GUIDE_SHOW, false);
    }

    private static final String KEY_MISSION_UPLOAD_VERSION = "sp_key_m_u_w_v_g_t";

    public int getMissionUploadVersion() {
        return prefs.getInt(KEY_MISSION_UPLOAD_VERSION, 0);
    }

    public void setMissionUploadVersion(int version) {
        prefs.edit().putInt(KEY_MISSION_UPLOAD_VERSION, version).apply();
    }

    private static final String KEY_USER_BOTTOM_VERSION_TARGET_GUIDE = "sp_key_u_b_w_v_g";

    public boolean isBannerGuideShown() {
        return prefs.getBoolean(KEY_USER_BOTTOM_VERSION_TARGET_GUIDE, false);
    }

    public void markBannerGuideShown() {
        prefs.edit().putBoolean(KEY_USER_BOTTOM_VERSION_TARGET_GUIDE, true).apply();
    }
}
