/*
 * Immutable scene entry that pairs a required id with an optional display name; PoseRepository
 * builds one from each cached scene entry. Equality, hashing and toString all use both fields.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

public final class PoseScene {

    private final String sceneId;
    private final String sceneName;

    /**
     * sceneId is checked for null; sceneName may be null.
     */
    public PoseScene(String sceneId, String sceneName) {
        Intrinsics.checkNotNullParameter(sceneId, "sceneId");
        this.sceneId = sceneId;
        this.sceneName = sceneName;
    }

    public final String getSceneId() {
        return this.sceneId;
    }

    public final String getSceneName() {
        return this.sceneName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PoseScene)) {
            return false;
        }
        PoseScene poseScene = (PoseScene)o;
        if (!Intrinsics.areEqual(this.sceneId, poseScene.sceneId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.sceneName, poseScene.sceneName)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A null name hashes as 0, so ("a", null) gives 97 * 31 = 3007.
        int hashCode = this.sceneId.hashCode();
        String sceneName = this.sceneName;
        int hashCode2 = 0;
        if (sceneName != null) {
            hashCode2 = sceneName.hashCode();
        }
        return hashCode * 31 + hashCode2;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PoseScene(sceneId=");
        sb.append(this.sceneId);
        sb.append(", sceneName=");
        sb.append(this.sceneName);
        sb.append(')');
        return sb.toString();
    }
}
