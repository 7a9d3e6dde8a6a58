/*
 * Starts UserContainerActivity in one of three list modes chosen by the int "dataType" extra: 3
 * for a material's artifacts, 1 for followers and 2 for followings.
 */
package renmera;

import android.content.Context;
import android.content.Intent;

import com.fennomex.camera.account.UserInfo;

public final class UserListLauncher {
    /**
     * setId goes out under "artifactId" and actId under "materialId", so the receiving screen sees
     * them under those keys.
     */
    public static final void openMaterialArtifacts(Context context, long setId, long actId, String fromUserId) {
        Intent intent = new Intent(context, UserContainerActivity.class);
        intent.putExtra("dataType", 3);
        intent.putExtra("userId", fromUserId);
        intent.putExtra("artifactId", setId);
        intent.putExtra("materialId", actId);
        context.startActivity(intent);
    }

    /**
     * A null userInfo still opens the screen, with an empty userId and -1 for both counts; a null
     * user id on its own also becomes an empty string.
     */
    public static final void openFollowers(Context context, UserInfo userInfo) {
        Intent intent = new Intent(context, UserContainerActivity.class);
        intent.putExtra("dataType", 1);
        String userSupa = userInfo == null ? null : userInfo.getUserSupa();
        intent.putExtra("userId", userSupa == null ? "" : userSupa);
        intent.putExtra("followers", userInfo == null ? -1 : userInfo.getFollowers());
        intent.putExtra("followings", userInfo == null ? -1 : userInfo.getFollowing());
        context.startActivity(intent);
    }

    /**
     * Same null handling as openFollowers; only the dataType value differs.
     */
    public static final void openFollowings(Context context, UserInfo userInfo) {
        Intent intent = new Intent(context, UserContainerActivity.class);
        intent.putExtra("dataType", 2);
        String userSupa = userInfo == null ? null : userInfo.getUserSupa();
        intent.putExtra("userId", userSupa == null ? "" : userSupa);
        intent.putExtra("followers", userInfo == null ? -1 : userInfo.getFollowers());
        intent.putExtra("followings", userInfo == null ? -1 : userInfo.getFollowing());
        context.startActivity(intent);
    }
}
