/*
 * Sets up the resource store in two steps, each in its own try so that a failure in one does not
 * stop the other. The store manager gets client info for requests and an event tracker. The store
 * settings get an applier that routes material actions to screens.
 */
package renmera;

import android.content.Context;

import com.belsaren.picku.free.model.StatisticInfo;
import com.fennomex.camera.lite.store.StoreManager;
import com.fennomex.camera.lite.store.StoreSettings;
import com.fennomex.camera.lite.utils.ClientInfo;

/**
 * 资源商店初始化封装 / StoreManager 初始化与资源操作
 */
public class StoreInitializer {

    public static void initStore(Context context) {
        try {
            StoreManager
                    .init(context)
                    .setResourceProvider(jsonObject -> ClientInfo.putClientInfo(jsonObject))
                    .setStoreConfig(new SquareEventTracker())
                    .build();
        } catch (Exception ignored) {
        }

        try {
            StoreSettings
                    .init(context)
                    .setStoreConfig(new SquareEventTracker())
                    .setMaterialApplier((applyContext, material, action, fromPage) ->
                            handleStoreAction(applyContext, material, action, fromPage))
                    .setStoreConfig(new SquareEventTracker())
                    .build();
        } catch (Exception ignored) {
        }
    }

    private static void handleStoreAction(Context context, StoreMaterial solidStoreInfo, int action, String fromPage) {
        // SourceHolder is cleared first for every action, before a new material may be set.
        SourceHolder.clear();
        // Actions 4 and 5 open the store with the material held in SourceHolder; every other
        // action, listed or not, opens the cutout editor with the material and fromPage as the
        // source.
        switch (action) {
            case 4:
            case 5:
                MaterialHolder materialHolder = new MaterialHolder();
                materialHolder.material = solidStoreInfo;
                SourceHolder.setSource(materialHolder);
                StoreNavigator.open(context, fromPage);
                break;
            case 0:
            case 9:
            case 11:
                StatisticInfo statisticInfo = new StatisticInfo();
                statisticInfo.fromSource = fromPage;
                CutoutEditActivity.startWithMaterial(context, statisticInfo, solidStoreInfo);
                break;
            default:
                StatisticInfo statisticInfo1 = new StatisticInfo();
                statisticInfo1.fromSource = fromPage;
                CutoutEditActivity.startWithMaterial(context, statisticInfo1, solidStoreInfo);
        }
    }
}
