/*
 * Loads the mission list either from a local database cache or from the server, and fetches single
 * missions by id. The singleton reads its context and the last server time when the class loads.
 * parseMissions refreshes the server time, replaces the cached missions and stamps the cache time,
 * and getMissions checks that stamp to decide whether a cached read is fresh enough. Results reach
 * the caller through ApiClient.ResultCallback, with cached results and background errors posted on
 * the UI thread.
 */
package renmera;

import android.content.Context;

import bolts.Task;

import com.belsaren.picku.free.square.bean.Mission;
import com.belsaren.picku.free.square.database.SquareDatabase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MissionRepository {
    private static final MissionRepository INSTANCE = new MissionRepository();

    private Context context = null;
    /**
     * The last time reported by the server, read from SquarePrefs at construction and updated on
     * each mission list parse that reaches srvt.
     */
    private long serverTime = 0;

    public static MissionRepository getInstance() {
        return INSTANCE;
    }

    private MissionRepository() {
        context = SdkFacade.getContext();
        SquarePrefs prefs = SquarePrefs.getInstance();
        serverTime = prefs.getServerTime();
    }

    public long getServerTime() {
        return serverTime;
    }

    private List<Mission> parseMissions(JSONObject data) throws JSONException {
        // The server time is stored before acts is read, so a response with srvt but a malformed
        // acts array still updates it before the JSONException escapes.
        serverTime = data.getLong("srvt");
        SquarePrefs.getInstance().setServerTime(serverTime);
        JSONArray missionsJSON = data.getJSONArray("acts");
        List<Mission> missions = new ArrayList<Mission>();
        for (int i = 0; i < missionsJSON.length(); i++) {
            JSONObject missionJSON = missionsJSON.getJSONObject(i);
            Mission mission = new Mission(missionJSON, true);
            missions.add(mission);
        }
        // Caching failures are swallowed, but the cache timestamp is written only after both clear
        // and replace succeed, so a failed write does not refresh the cache age. If the cache was
        // emptied, the next getMissions call falls back to the server.
        try {
            MissionDao dao = getMissionDao(context);
            dao.clearMissions();
            dao.replaceMissions(missions);
            SquarePrefs.getInstance().setMissionDataTime(System.currentTimeMillis());
        } catch (Exception ex) {
            // Failing to cache the missions does not affect the result.
        }

        return missions;
    }

    public long getMissions(boolean forceRegetMission, final ApiClient.ResultCallback<List<Mission>> missionsCallback) {
        SquarePrefs prefs = SquarePrefs.getInstance();
        long oldTimeMillis = prefs.getMissionDataTime();
        long currentTime = System.currentTimeMillis();
        boolean missionCached = false;
        // The cache counts as fresh only when a timestamp exists, the clock has not gone back past
        // it, and its age is within getMaxLevel() minutes. For example, a value of 30 allows up to
        // 1,800,000 ms.
        if (oldTimeMillis != 0 && currentTime >= oldTimeMillis && currentTime - oldTimeMillis <= SquareConfig.getMaxLevel() * 60000L) {
            missionCached = true;
        }
        if (!forceRegetMission && missionCached) {
            // Serve the cached missions; fall back to the server when the cache is empty.
            final long requestId = ApiClient.registerQueryCallback(missionsCallback);
            final ApiClient.ResultCallback callback = missionsCallback;
            final MissionRepository repository = this;
            Task.call(() -> {
                MissionDao dao = repository.getMissionDao(repository.context);
                List<Mission> missions = dao.getMissions();
                if (missions != null && missions.size() > 0) {
                    for (Mission mission : missions) {
                        // Inflation runs on the background executor; only the callback hop is
                        // posted to the UI thread.
                        mission.inflateDetails();
                        mission.inflateRules();
                        mission.inflateRewards();
                    }
                    Task.call(() -> {
                        callback.onResult(missions);
                        return null;
                    }, Task.UI_THREAD_EXECUTOR);
                } else {
                    // An empty or null cache falls through to the same server query as the forced
                    // path, sent with the already returned requestId and no extra parameters.
                    ApiClient.executeQuery(ApiUrls.buildUrl("cut/v1/activities"),
                            data -> {
                            },
                            data -> {
                                if (data instanceof JSONObject) {
                                    return repository.parseMissions((JSONObject) data);
                                } else {
                                    throw new JSONException("data is not JSONObject type");
                                }
                            }, requestId);
                }
                return null;
            }, Task.BACKGROUND_EXECUTOR)
                    .continueWith(task -> {
                        // Any exception thrown inside the background task, such as a database
                        // error, reaches the callback as onError with code -991 on the UI thread.
                        Exception error = task.getError();
                        if (error != null) {
                            Task.call(() -> {
                                callback.onError(-991, error.getMessage());
                                return null;
                            }, Task.UI_THREAD_EXECUTOR);
                        }
                        return null;
                    });
            return requestId;
        } else {
            final MissionRepository repository = this;
            // Forced refreshes and stale caches go straight to the server, and the returned id
            // comes from ApiClient.query.
            return ApiClient.query(ApiUrls.buildUrl("cut/v1/activities"),
                    data -> {
                    },
                    data -> {
                        if (data instanceof JSONObject) {
                            return repository.parseMissions((JSONObject) data);
                        } else {
                            throw new JSONException("data is not JSONObject type");
                        }
                    }, missionsCallback);
        }
    }

    public long getMission(long actId, ApiClient.ResultCallback<Mission> chScoreCallback) {
        // Sends act_id and builds the mission from the response's act object; a non-object
        // response or a missing act raises JSONException inside the parser.
        return ApiClient.query(ApiUrls.buildUrl("cut/v1/activity"),
                data -> {
                    data.put("act_id", actId);
                },
                data -> {
                    if (data instanceof JSONObject) {
                        JSONObject actJSON = ((JSONObject) data).getJSONObject("act");
                        return new Mission(actJSON, false);
                    } else {
                        throw new JSONException("data is not JSONObject type");
                    }
                },
                chScoreCallback);
    }

    private MissionDao getMissionDao(Context context) {
        return SquareDatabase.Companion.getInstance(context).missionDao();
    }
}
