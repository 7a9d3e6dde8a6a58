/*
 * Singleton helpers for feed materials. It builds android.resource URIs from resource ids, turns a
 * material's numeric type into a source name, and opens a material through the globally registered
 * FeedCallback. Opening first looks up a downloaded copy in the local store; that lookup moves to
 * a background thread when called on the main thread. If a local copy exists, the material is
 * marked selected with its path, and its store type is translated into the action type the
 * callback expects.
 */
package renmera;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;

import bolts.Task;

import com.belsaren.picku.free.store.database.MaterialEntity;
import com.belsaren.picku.free.store.database.StoreRepository;
import com.belsaren.picku.materialugc.bean.MaterialBean;
import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.feed.FeedCallback;
import com.fennomex.camera.lite.feed.FeedCallbackHolder;
import com.fennomex.camera.lite.square.SquareManager;

import kotlin.Unit;

public final class MaterialNavigator {

    public static final MaterialNavigator INSTANCE = new MaterialNavigator();

    private MaterialNavigator() {
    }

    public final boolean isSquareEnabled() {
        return SquareManager.isAvailable();
    }

    public final Uri getResourceUri(int res) {
        Resources resources = SdkFacade.getApplication().getResources();
        String path = ContentResolver.SCHEME_ANDROID_RESOURCE
                + "://" + resources.getResourcePackageName(res)
                + '/' + resources.getResourceTypeName(res)
                + '/' + resources.getResourceEntryName(res);
        return Uri.parse(path);
    }

    public final void openMaterial(Context context, MaterialBean materialBean, String fromSource) {
        StoreMaterial resource = materialBean.getMaterial();
        // On the main thread, the store lookup and the callback both run on a Bolts background
        // thread. On any other thread, they run synchronously on the caller.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Task.callInBackground(() -> runOpenMaterial(resource, context, materialBean, fromSource));
        } else {
            openMaterialNow(resource, context, materialBean, fromSource);
        }
    }

    /**
     * Returns Unit so the call can serve as the value-returning body of the background task.
     */
    private static final Unit runOpenMaterial(StoreMaterial resource, Context context, MaterialBean materialBean, String fromSource) {
        INSTANCE.openMaterialNow(resource, context, materialBean, fromSource);
        return Unit.INSTANCE;
    }

    private final void openMaterialNow(StoreMaterial resource, Context context, MaterialBean materialBean, String fromSource) {
        boolean hasMaterialUnlocked = false;
        MaterialEntity unlockInfo =
                StoreRepository.INSTANCE.getMaterial(EditorAppHelper.getAppContext(), resource.getMaterialId());
        if (null != unlockInfo) {
            String path = unlockInfo.getLocalPath();
            // A record with a null or empty local path counts as not downloaded.
            hasMaterialUnlocked = !(null == path || path.length() == 0);
        }
        if (hasMaterialUnlocked) {
            resource.setSelected(true);
            resource.setRemark(unlockInfo.getLocalPath());
        }

        FeedCallback feedCallback = FeedCallbackHolder.Companion.getCallback();
        int type = 0;
        // Unmatched store types keep action type 0. Example: type 900000 with subtype 9007 gives
        // 5, the same type with another subtype gives 4, and 2000000 gives 9.
        switch (resource.getType()) {
            case 2000000:
                type = 9;
                break;
            case 900000://贴纸
                boolean status = materialBean.getSubType() == 9007;
                type = status ? 5 : 4;
                break;
            case 1000000:
                type = 11;
                break;
        }
        // Without a registered callback nothing is opened, although the selected flag and path may
        // already have been set on the material.
        if (feedCallback != null) {
            feedCallback.onFeedItemAction(context, resource, type, fromSource);
        }
    }

    /**
     * 来源转换
     */
    public final String getSourceName(MaterialBean materialBean) {
        long type = materialBean.getMaterialType();
        String name = "";
        // Unknown types return an empty string rather than null.
        if (type == 800000) {
            name = "cutout";
        } else if (type == 900000) {//贴纸
            name = materialBean.getSubType() == 9007 ? "status_text" : "sticker";
        } else if (type == 1000000) {
            name = "status_bg";
        } else if (type == 2000000) {
            name = "unsplash";
        } else if (type == 1100000) {
            name = "faceswap";
        }
        return name;
    }
}
