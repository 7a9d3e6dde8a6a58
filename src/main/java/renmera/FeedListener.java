/*
 * Handles taps in the feed: user taps open either the signed-in user's own center or another
 * user's profile, and material taps open either the store or the cutout editor.
 */
package renmera;

import android.content.Context;
import android.text.TextUtils;

import com.belsaren.picku.free.model.StatisticInfo;
import com.fennomex.camera.account.UserSession;
import com.fennomex.camera.lite.feed.FeedCallback;
import kotlin.jvm.internal.Intrinsics;

public final class FeedListener implements FeedCallback {
    FeedListener() {
    }

    @Override
    public void onFeedAction(Context context, String action, String userId) {
        Intrinsics.checkNotNullParameter(context, "context");

        // The action string is compared with the current session token; TextUtils.equals also
        // counts two nulls as equal, so a null action with a null token opens the own center.
        if (TextUtils.equals(action, UserSession.instance.getSessionToken())) {
            MyCenterActivity.start(context, userId);
        } else {
            UserProfileActivity.open(context, action, userId);
        }
    }

    @Override
    public void onFeedItemAction(Context context, StoreMaterial solidStoreInfo, int action, String fromSource) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(solidStoreInfo, "solidStoreInfo");
        Intrinsics.checkNotNullParameter(fromSource, "fromSource");
        // Actions 4 and 5 hand the material to the store through SourceHolder; any other action
        // clears SourceHolder first and then opens the editor with the material directly.
        if (action != 4 && action != 5) {
            SourceHolder.clear();
            StatisticInfo statisticInfo = new StatisticInfo();
            statisticInfo.fromSource = fromSource;
            CutoutEditActivity.startWithMaterial(context, statisticInfo, solidStoreInfo);
        } else {
            MaterialHolder materialHolder = new MaterialHolder();
            materialHolder.material = solidStoreInfo;
            SourceHolder.setSource(materialHolder);
            StoreNavigator.open(context, fromSource);
        }
    }
}
