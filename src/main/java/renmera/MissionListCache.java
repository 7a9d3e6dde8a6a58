/*
 * Caches the mission list fetched from MissionRepository and answers lookups by type from it.
 * loadMissions stores the list and clears requestId when the request answers. findMission and
 * getMissionsByType read that stored list and return only missions whose state is 1 or which
 * report isOpen. cancelRequests cancels the main request along with any ids in the pending map and
 * empties both maps.
 */
package renmera;

import android.util.LongSparseArray;

import com.belsaren.picku.free.square.bean.Mission;
import com.fennomex.camera.lite.square.SquareManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MissionListCache {
    private List<Mission> missions;
    private long requestId;
    private LongSparseArray<Mission> missionById;
    private LongSparseArray<List<Object>> pendingArtifacts;
    private LongSparseArray<Long> pendingRequests;

    public MissionListCache() {
        // -1 marks that no mission list request is running.
        this.requestId = -1L;
        this.missionById = new LongSparseArray();
        this.pendingArtifacts = new LongSparseArray();
        this.pendingRequests = new LongSparseArray();
    }

    public void cancelRequests() {
        int index = 0;

        for (int size = this.pendingRequests.size(); index < size; ++index) {
            long key = this.pendingRequests.keyAt(index);
            Long pendingId = this.pendingRequests.get(key);
            if (pendingId != null) {
                long requestId = pendingId;
                ApiClient.cancelQuery(new long[]{requestId});
            }
        }

        this.pendingRequests.clear();
        int artifactIndex = 0;

        for (int size = this.pendingArtifacts.size(); artifactIndex < size; ++artifactIndex) {
            long key = this.pendingRequests.keyAt(artifactIndex);
            List<Object> artifacts = this.pendingArtifacts.get(key);
            artifacts.clear();
        }

        this.pendingArtifacts.clear();
        this.pendingRequests.clear();
        ApiClient.cancelQuery(new long[]{this.requestId});
    }

    public void loadMissions(final MissionLoadCallback callback) {
        // When SquareManager is not available, nothing is requested and the callback is never
        // called.
        if (SquareManager.isAvailable()) {
            this.requestId = MissionRepository.getInstance().getMissions(false, new ApiClient.ResultCallback<List<Mission>>() {
                @Override
                public void onResult(List<Mission> missions) {
                    MissionListCache.this.missions = missions;
                    MissionListCache.this.requestId = -1L;
                    if (callback != null) {
                        callback.onLoadFinish(MissionListCache.this.missions);
                    }

                }

                // An error only resets requestId; any earlier list stays in place and the callback
                // is not called.
                @Override
                public void onError(int errorCode, String errorMessage) {
                    MissionListCache.this.requestId = -1L;
                }
            });
        }
    }

    /**
     * Returns null before the first successful load, when no mission has the type, or when the
     * first mission of that type neither has state 1 nor is open. Example: if the first type-3
     * mission has state 0 and is not open, null is returned even when a later type-3 mission is
     * open.
     */
    public Mission findMission(int type) {
        List<Mission> missions = this.missions;
        Mission result = null;
        if (missions != null) {
            Iterator<Mission> iterator = missions.iterator();
            Mission candidate;
            // only the first mission of the given type is considered
            do {
                if (!iterator.hasNext()) {
                    return result;
                }
                candidate = iterator.next();
            } while (candidate.getType() != type);
            if (candidate.getState() == 1 || candidate.isOpen()) {
                result = candidate;
            }
        }
        return result;
    }

    /**
     * Unlike findMission, this keeps every matching mission; it returns null before any list is
     * loaded and an empty list when none match.
     */
    public List<Mission> getMissionsByType(int type) {
        if (this.missions != null) {
            List<Mission> result = new ArrayList<>(5);
            for (Mission mission : this.missions) {
                if (mission.getType() == type && (mission.getState() == 1 || mission.isOpen())) {
                    result.add(mission);
                }
            }

            return result;
        } else {
            return null;
        }
    }

    public interface MissionLoadCallback {
        void onLoadFinish(List<Mission> missions);
    }
}
