/*
 * Receives callbacks from the cloud configuration layer and the feature-flag interface and
 * forwards them to app components. showNotification starts the questionnaire scheduler.
 * onDataReceived reacts to two keys of the "main" map. onCloudFileUpdated passes each updated file
 * name to a fixed chain of listeners. The first two do nothing while SdkFacade reports it is not
 * running.
 */
package com.fennomex.camera.lite;

import android.text.TextUtils;

import bolts.Task;

import com.abc.camera.view.FaceValueConfig;
import com.fetching.daemon.Daemon;
import com.belsaren.picku.free.AppSdkInit;
import com.belsaren.picku.free.CameraApp;
import com.belsaren.picku.free.CloudFileUpdateListener;
import com.belsaren.picku.free.template.ActivityEntranceLoader;
import com.fennomex.camera.account.UserSession;
import com.fennomex.camera.lite.ad.AdConfig;
import com.fennomex.camera.lite.notification.NotifyScheduler;
import com.fennomex.camera.lite.utils.GamelyPlayManager;
import com.fennomex.camera.lite.utils.LockScreenHelper;

import java.util.Map;

import renmera.CloudConfig;
import renmera.QuestionnaireScheduler;
import renmera.ShareMessageConfig;
import renmera.SdkFacade;

public class AppEventHandler implements org.adoto.xrg.FeatureFlags2, CloudConfig.DataListener, CloudConfig.OnFileUpdatedListener {
  private final CloudFileUpdateListener cloudFileListener;

  /**
   * One listener per handler instance, fed every updated file name alongside the shared
   * singletons.
   */
  public AppEventHandler() {
    this.cloudFileListener = new CloudFileUpdateListener();
  }

  @Override
  public void showNotification(boolean show) {
    if(SdkFacade.isRunning() == false) return;
    // Delays are read through CloudConfig.getLong, and the show flag is passed through to start
    // unchanged.
    QuestionnaireScheduler.newBuilder()
            .withMinPriority(33101)
            .withIconOverride(R.mipmap.ic_launcher_pu)
            .withDelayProvider(CloudConfig::getLong)
            .start(SdkFacade.getContext(), show);

  }

  @Override
  public void onDataReceived(String map_name, Map<String, String> map) {
    // Null or empty maps are ignored; each entry has its own try, so an exception on one entry
    // does not stop the rest.
    if(map != null && map.isEmpty() == false) {
      for(java.util.Map.Entry<String,String> entry : map.entrySet()) {
        try{
          if(SdkFacade.isRunning()){
            // Only entries of the map named "main", matched without regard to case, with non-empty
            // keys are acted on; values are never read.
            if(map_name.equalsIgnoreCase("main") && TextUtils.isEmpty(entry.getKey()) == false) {
              if(TextUtils.equals(entry.getKey(), "ZGpEn2H")) {
                // The first key starts the daemon and then the keep-alive.
                Daemon.start(SdkFacade.getContext());
                CameraApp.initKeepAlive();
              }
              else if(TextUtils.equals(entry.getKey(), "gHZu599")) {
                // The second key initializes the ad SDK only if the ad strategy allows it, it is
                // not yet initialized and an application instance exists; initialization is posted
                // to the UI thread executor.
                boolean enabled = AdConfig.getSettings().getStrategy().isAdAllowed();
                if(enabled) {
                  if (!AppSdkInit.Companion.isInitialized()) {
                    if(CameraApp.Companion.getApplicationInstance() != null) {
                      Task.call(() -> {
                        AppSdkInit appSdkInit = new AppSdkInit();
                        appSdkInit.initAfterAgreement(CameraApp.Companion.getApplicationInstance());
                        return null;
                      }, Task.UI_THREAD_EXECUTOR);
                    }
                  }
                }

              }
            }
          }
        }
        catch (Exception ignored) {

        }

      }
    }
  }

  @Override
  public void onCloudFileUpdated(String filename) {
    // A null name is ignored; otherwise each listener below is notified in this order, and the
    // notification scheduler is stopped on every update whatever the file.
    if(filename == null) return;
    UserSession.Companion.deleteCache(filename);
    ShareMessageConfig.getInstance().onConfigUpdated(filename);
    cloudFileListener.onCloudFileUpdated(filename);
    GamelyPlayManager.INSTANCE.onConfigFileChanged(filename);
    LockScreenHelper.INSTANCE.onFileUpdated(filename);
    FaceValueConfig.Companion.getInstance().reloadIfChanged(filename);
    ActivityEntranceLoader.Companion.getInstance().onFileChanged(filename);
    NotifyScheduler.Companion.getInstance().stop();
  }
}
