/*
 * Builds the list of device pictures that contain a face, scanning in a background Bolts task and
 * reporting progress to listeners on the UI thread. refresh starts a pass made of the device
 * query, a merge with earlier verdicts from the database, and then filterPictures, which reuses a
 * matching stored verdict and runs isAcceptable only for pictures without one. Three flags
 * coordinate passes: loading lets only one pass run, loadFinished makes later refreshes just
 * notify, and paused stops a pass and silences notifications. visiblePictures holds the accepted
 * pictures and scannedPictures every picture checked; a completed pass saves both.
 */
package renmera;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import bolts.Task;

import com.belsaren.picku.free.CameraApp;
import com.belsaren.picku.free.portrait.database.PortraitBean;
import com.belsaren.picku.gallery.listener.PictureLoadListener;
import com.belsaren.picku.gallery.model.Picture;
import com.fennomex.camera.lite.utils.PortraitHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PictureManager {
    private AtomicBoolean paused = new AtomicBoolean(false);
    private AtomicBoolean loadFinished = new AtomicBoolean(false);
    private AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Plain list, changed by callers and iterated on the UI thread during notification.
     */
    private List<PictureLoadListener> listeners;
    /**
     * Device query result, kept so a restarted pass queries again only if the result was empty.
     */
    private List<Picture> allPictures;
    private List<Picture> visiblePictures = Collections.synchronizedList(new ArrayList<>());
    private List<Picture> scannedPictures = Collections.synchronizedList(new ArrayList<>());

    private interface LoadCallback {
        void onBatch();

        void onComplete();
    }

    /**
     * The plain check is a fast exit, and compareAndSet ensures that only one of two racing
     * callers starts a pass. After a pass finishes, this manager never scans again; refresh only
     * notifies.
     */
    public void refresh()  {
        if (loading.get()) {
            return;
        }
        if (loadFinished.get()) {
            notifyListeners();
            return;
        }
        if (!loading.compareAndSet(false, true)) {
            return;
        }
        Task
                .callInBackground(this::loadAllPictures)
                .continueWith(this::onBackgroundLoaded, Task.BACKGROUND_EXECUTOR);
    }

    /**
     * Runs on a background thread. If it throws, the continuation still runs with a null result,
     * which filterPictures treats as empty and completes.
     */
    private List<Picture> loadAllPictures() throws Exception {
        if (allPictures == null || allPictures.isEmpty()) {
            List<Picture> pictures = queryDevicePictures();
            allPictures = Collections.synchronizedList(pictures);
            return pictures;
        }
        return allPictures;
    }

    /**
     * Runs on the Bolts background executor, so filterPictures and its callbacks run there too.
     */
    private Object onBackgroundLoaded(Task task) throws Exception {
        if (isPaused()) {
            onPassStopped();
            return null;
        }
        //从数据库读取上次识别结果
        List<PortraitBean> dbPictures = new ArrayList<>(PortraitHelper.loadPortraits());
        // After an interrupted pass, the verdicts already made become portrait entries (accepted
        // ones with a face, the rest without) and replace equal entries in dbPictures, so the new
        // pass can find them there.
        if (scannedPictures != null && !scannedPictures.isEmpty()) {
            List<Picture> faceLessPictures = new ArrayList<>(scannedPictures);
            List<PortraitBean> fakePortraits = PortraitHelper.toPortraitList(visiblePictures, true);
            faceLessPictures.removeAll(visiblePictures);
            fakePortraits.addAll(PortraitHelper.toPortraitList(faceLessPictures, false));

            dbPictures.removeAll(fakePortraits);
            dbPictures.addAll(fakePortraits);
        }

        //逐张检查人脸是否存在
        filterPictures(dbPictures, (List<Picture>) task.getResult(), new LoadCallback() {
            @Override
            public void onBatch() {
                notifyListeners();
            }

            @Override
            public void onComplete() {
                // loadFinished is set before notifying, so listeners receive true.
                loadFinished.set(true);
                loading.set(false);
                notifyListeners();
                persistChanges();
            }
        });
        return null;
    }

    /**
     * Returns a snapshot, so callers can iterate while the background pass keeps adding.
     */
    public List<Picture> getVisiblePictures() {
        return visiblePictures != null ? new ArrayList<>(visiblePictures) : Collections.emptyList();
    }

    public boolean removePicture(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Iterating a synchronized list needs its lock held by hand. Every entry with the path is
        // removed, but only from visiblePictures; any non-empty path returns true, whether or not
        // it matched.
        synchronized (visiblePictures) {
            Iterator<Picture> iterator = visiblePictures.iterator();
            while (iterator.hasNext()) {
                Picture picture = iterator.next();
                if (path.equals(picture.path)) {
                    iterator.remove();
                }
            }
        }

        return true;
    }

    /**
     * The running pass stops at its next isPaused check without onComplete, so loadFinished stays
     * false; it then clears loading so resume can start a new pass.
     */
    public void pause() {
        if (!paused.get()) {
            paused.set(true);
        }
    }

    /**
     * Acts only after a real pause. If the stopped pass has already cleared loading, a new pass
     * starts. If loading is still set, onPassStopped restarts the pass once the old one notices
     * the pause.
     */
    public void resume() {
        if (paused.get()) {
            paused.set(false);
            if (!loadFinished.get() && !loading.get()) {
                refresh();
            } else {
                notifyListeners();
            }
        }
    }

    public void addListener(PictureLoadListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public void removeListener(PictureLoadListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Dropped while paused; resume notifies again.
     */
    private void notifyListeners() {
        if (isPaused()) {
            return;
        }
        Task.call(this::notifyListenersOnUi, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Each listener gets the completion flag as read at delivery time, so a batch posted just
     * before completion can arrive reporting true.
     */
    private Void notifyListenersOnUi() throws Exception {
        if (listeners != null && loadFinished != null) {
            for (PictureLoadListener listener : listeners) {
                listener.onPicturesLoaded(loadFinished.get());
            }
        }
        return null;
    }

    private void filterPictures(List<PortraitBean> dbPictures, List<Picture> devicePictures, LoadCallback callback) {
        if (isPaused()) {
            onPassStopped();
            return;
        }
        // A null or empty list ends the pass at once and leaves visiblePictures untouched.
        if (devicePictures == null || devicePictures.isEmpty()) {
            callback.onComplete();
            return;
        }
        // Each pass starts from empty lists; earlier verdicts carry over only through dbPictures.
        visiblePictures.clear();
        scannedPictures.clear();

        // lastCallbackTime starts at 0, so the first accepted picture triggers onBatch at once.
        long lastCallbackTime = 0;
        long zipStart = System.currentTimeMillis();
        //上次回调后新加入的图片数
        int addedCount = 0;
        for (Picture picture : devicePictures) {
            if (isPaused()) {
                break;
            }

            PortraitBean dbPicture = PortraitHelper.findMatchingPortrait(dbPictures, picture);
            if (dbPicture != null) {//缓存过的图
                if (dbPicture.getHasFace()) {
                    addedCount++;
                    if (visiblePictures != null) {
                        visiblePictures.add(picture);
                    }
                }
            } else {//新图
                if (isAcceptable(picture)) {
                    addedCount++;
                    if (visiblePictures != null) {
                        visiblePictures.add(picture);
                    }
                }
            }
            // Added only after a verdict, so after an interrupted pass scannedPictures holds
            // exactly the pictures that were judged.
            scannedPictures.add(picture);

            //执行回调
            if (addedCount >= 1) {
                long now = System.currentTimeMillis();
                if (Math.abs(now - lastCallbackTime) >= 500) {
                    lastCallbackTime = System.currentTimeMillis();
                    addedCount = 0;
                    callback.onBatch();
                }
            }
        }
        // A pause during the loop skips onComplete, so nothing is saved and loadFinished stays
        // false.
        if (!isPaused()) {
            callback.onComplete();
        } else {
            onPassStopped();
        }
    }

    /**
     * Any exception from face detection counts as no face.
     */
    private boolean isAcceptable(Picture picture) {
        try {
            return PortraitHelper.hasFace(picture);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 检查图片是否符合要求
     */
    public static boolean isBitmapValid(Bitmap bitmap) {
        // Static check on a bitmap; an exception during detection gives false.
        try {
            return PortraitHelper.hasFaceInBitmap(bitmap);
        } catch (Exception e) {
            return false;
        }
    }

    private List<Picture> queryDevicePictures() {
        long start = System.currentTimeMillis();
        //查询相机的图片
        Context context = CameraApp.getGlobalContext();
        // Pictures added since local midnight come first, minus those also found by the DCIM
        // query, followed by the full DCIM list; removeAll relies on Picture equality to drop the
        // duplicates.
        List<Picture> todayPictures = MediaUtils.getPicturesAddedSince(context, todayStartSeconds());
        ArrayList<Picture> pictures = MediaUtils.queryPictures(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_DCIM);
        List<Picture> devicePictureList = new ArrayList<>(todayPictures);
        devicePictureList.removeAll(pictures);
        devicePictureList.addAll(pictures);
        return devicePictureList;
    }

    /**
     * Saves the accepted pictures and the rejected rest (scanned minus visible) and records the
     * accepted count. Copies are taken first so later clears do not affect the write, and on the
     * main thread the write moves to a background task.
     */
    private void persistChanges() {
        if (visiblePictures == null || scannedPictures == null) {
            return;
        }
        ArrayList<Picture> invisiblePictures = new ArrayList<>(scannedPictures);
        ArrayList<Picture> items = new ArrayList<>(visiblePictures);
        invisiblePictures.removeAll(items);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Task.callInBackground(() -> syncDatabase(items, invisiblePictures));
        } else {
            PortraitHelper.savePortraits(items, invisiblePictures);
            PortraitHelper.setCacheFlag(items.size());
        }
    }

    private static Void syncDatabase(ArrayList<Picture> items, ArrayList<Picture> invisiblePictures) throws Exception {
        PortraitHelper.savePortraits(items, invisiblePictures);
        PortraitHelper.setCacheFlag(items.size());
        return null;
    }

    /**
     * 是否已暂停
     */
    private boolean isPaused() {
        // A missing flag counts as paused.
        return paused == null || paused.get();
    }

    /**
     * Called when a pass stops because of pause. Starts a new pass if resume came in meanwhile.
     */
    private void onPassStopped() {
        loading.set(false);
        if (!isPaused() && !loadFinished.get()) {
            refresh();
        }
    }

    /**
     * Epoch seconds of today's local midnight: a call at 14:30 zeroes the hour, minute, second and
     * millisecond fields, giving 00:00 of the same day, and the milliseconds are then divided by
     * 1000.
     */
    private long todayStartSeconds() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }
}
