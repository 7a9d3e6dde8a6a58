/*
 * Keeps the pictures MediaStore reports as added between a saved timestamp, in seconds, and now,
 * leaving out those under the DCIM/Camera folder, and tells one listener on the UI thread. The
 * timestamp lives in private shared preferences. On first use, with none saved, the current time
 * is stored and nothing is collected. refresh rebuilds newPhotos; notifyListener calls refresh on
 * its own thread and then posts onNewPhotos to the UI thread.
 */
package renmera;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import bolts.Task;

import com.belsaren.picku.free.CameraApp;
import com.belsaren.picku.gallery.model.Picture;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class NewPhotoNotifier {
    private final String lastTimeKey;
    private NewPhotoListener listener;
    private List<Picture> newPhotos;
    private final String prefsName;
    private final String placeholder;
    private long lastTime;
    private Context context;
    private final boolean enabled;
    private static volatile NewPhotoNotifier instance;

    public interface NewPhotoListener {
        void onNewPhotos();
    }

    public NewPhotoNotifier() {
        boolean enabled = false;
        this.enabled = enabled;
        String placeholder = "";
        this.placeholder = placeholder;
        Context globalContext = CameraApp.getGlobalContext();
        this.context = globalContext;
        String prefsName = "AceNofity";
        this.prefsName = prefsName;
        String lastTimeKey = "LastNewPhotoTime";
        this.lastTimeKey = lastTimeKey;
        this.lastTime = 0L;
        newPhotos = null;
        List<Picture> newPhotos = new ArrayList<>();
        this.newPhotos = newPhotos;
        long lastTime = this.readLastTime();
        this.lastTime = lastTime;
        // -1 is readLastTime's default, meaning no time has been saved yet.
        if (lastTime == -1L) {
            long currentTime = new Date().getTime() / 1000L;
            this.lastTime = currentTime;
            saveLastTime(currentTime);
        } else {
            this.refresh();
        }
    }

    public static NewPhotoNotifier getInstance() {
        if (instance == null) {
            synchronized (NewPhotoNotifier.class) {
                if (instance == null) {
                    instance = new NewPhotoNotifier();
                }
            }
        }
        return instance;
    }

    public void refresh() {
        List<Picture> pictures = null;
        long currentTime = new Date().getTime() / 1000L;
        // Example: saved 1000 and now 1500 queries that range; saved 2000 with now 1500 stores
        // 1500, queries nothing and leaves newPhotos empty. lastTime moves only in that second
        // case.
        if (lastTime <= currentTime) {
            pictures = MediaUtils.getPicturesAddedBetween(this.context, lastTime, currentTime);
        } else {
            this.lastTime = currentTime;
            saveLastTime(currentTime);
        }
        this.newPhotos.clear();
        // Both sides are lower-cased, so the folder match ignores case and may fall anywhere in
        // the path.
        String cameraName = (Environment.DIRECTORY_DCIM + "/Camera/").toLowerCase();
        if (pictures != null) {
            for (Picture photo : pictures) {
                // Null pictures and null or empty paths are dropped.
                if (photo != null && photo.getPath() != null && photo.getPath().length() > 0) {
                    // 排除系统相机目录下的照片
                    if (!photo.getPath().toLowerCase().contains(cameraName)) {
                        this.newPhotos.add(photo);
                    }
                }
            }
        }
    }

    private long readLastTime() {
        SharedPreferences prefs = this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
        return prefs.getLong(this.lastTimeKey, -1L);
    }

    private void saveLastTime(long time) {
        SharedPreferences prefs = this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(this.lastTimeKey, time);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    public void notifyListener() {
        this.refresh();
        // The callable runs on the UI executor; listener is read there and skipped when null.
        Task.call(new Callable<Boolean>() {
                      @Override
                      public Boolean call() throws Exception {
                          if (listener != null) {
                              listener.onNewPhotos();
                          }
                          return true;
                      }
                  }, Task.UI_THREAD_EXECUTOR);
    }


}
