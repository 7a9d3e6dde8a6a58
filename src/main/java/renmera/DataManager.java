/*
 * Caches gallery data read from MediaStore through MediaUtils and loads it on one background
 * HandlerThread. The data covers all pictures, videos, albums, the image paths of one album and
 * recent pictures. Each load is reported to tag-keyed listeners on the main thread. requestLoad
 * either notifies at once from a non-empty cache or sends a message; handleMessage turns that
 * message into a query followed by notifyOnMainThread. A ContentObserver on the external image and
 * video collections feeds a debounce (scheduleRefresh, refreshTask) that ends in a full reload
 * through loadAll, and a first full load is posted 200 ms after the worker starts.
 */
package renmera;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.ArrayMap;

import com.didiglobal.booster.instrument.ShadowHandlerThread;
import com.didiglobal.booster.instrument.ShadowThread;
import com.belsaren.picku.free.CameraApp;
import com.belsaren.picku.gallery.listener.GalleryDataListener;
import com.belsaren.picku.gallery.model.AlbumItem;
import com.belsaren.picku.gallery.model.MediaType2;
import com.belsaren.picku.gallery.model.Picture;
import com.belsaren.picku.gallery.model.Video;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DataManager implements Handler.Callback {

	private static final Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	private static final Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

	/**
	 * Read once when the singleton is built and used as the row limit for
	 * MediaUtils.getRecentPictures.
	 */
	private final int pageLimit = PickupFeatureFlags.getUploadChunkSize();// 最近照片查询数量上限

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile DataManager instance = null;

	/**
	 * Codes 1 to 5, 8 and 9 are handled in handleMessage itself; 6 and 7 reach loadForMessage
	 * through its default branch.
	 */
	private static final int MSG_LOAD_PHOTO = 0x00001;
	private static final int MSG_LOAD_ALBUMSET = 0x00002;
	private static final int MSG_LOAD_ALBUMITEM = 0x00003;
	private static final int MSG_UPDATE = 0x00004;
	private static final int MSG_LOAD_RECENT = 0x00005;
	private static final int MSG_LOAD_ALBUM = 0x00006;
	private static final int MSG_LOAD_ALLPHOTOS = 0x00007;
	private static final int MSG_INIT_LOAD = 0x00008;
	private static final int MSG_LOAD_VIDEO = 0x00009;

	private MediaObserver observer;
	private Context context;

	private HandlerThread imageThread;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Bound to imageThread's looper, so every message it carries is processed by handleMessage on
	 * that thread, one at a time.
	 */
	private Handler workerHandler;

	/**
	 * One listener per tag; registering an existing tag replaces the earlier listener.
	 */
	private ArrayMap<String, GalleryDataListener> listeners;

	/**
	 * Zero means no album chosen: loadAll then skips the album path query and an ALL notification
	 * omits ALBUMITEM. requestLoad sets it on the caller's thread and the worker reads it.
	 */
	private long albumId = 0;// 当前浏览的相册ID

	/**
	 * These lists are assigned on the worker thread and read by the getters on the caller's
	 * thread; each load replaces a whole list.
	 */
	private List<Picture> photoList = null;
	private List<Video> videoList = null;
	private List<AlbumItem> albumSetList = null;
	private List<AlbumItem> albumList = null;

	private List<String> albumItemPaths  = null;
	private List<Picture> recentPhotoList = null;
	private List<Picture> albumPictureList = null;
	private List<Picture> allPhotoList = null;

	/**
	 * startWorkerThread runs first so workerHandler exists before the observer can call
	 * scheduleRefresh; context, which every load passes to MediaUtils, is only set by
	 * registerObserver.
	 */
	private DataManager() {
		startWorkerThread();
		listeners = new ArrayMap<>();
		registerObserver();
	}

	public static DataManager getInstance() {
		if (instance == null) {
			synchronized (DataManager.class) {
				if (instance == null) {
					instance = new DataManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 注册回调监听
	 */
	public void registerListener(String tag, GalleryDataListener listener) {
		// A null listener or empty tag is ignored; a null tag throws NullPointerException.
		if (listener == null || tag.isEmpty()) {
			return;
		}
		listeners.put(tag, listener);
	}

	/**
	 * 取消注册回调
	 */
	public void unregisterListener(String tag) {
		if (tag.isEmpty()) {
			return;
		}
		listeners.remove(tag);
	}

	private void startWorkerThread() {
		// Also called from MediaObserver when the old thread has died; imageThread and
		// workerHandler are then replaced and a new full load follows.
		imageThread = new ShadowHandlerThread("gallery", "\u200bcom.xpro.camera.lite.gallery.model.DataManager");
		ShadowThread.setThreadName(imageThread, "\u200bcom.xpro.camera.lite.gallery.model.DataManager").start();
		// HandlerThread.getLooper blocks until the started thread has prepared its looper, so the
		// handler can be bound right after start.
		workerHandler = new Handler(imageThread.getLooper(), this);
		mainHandler.postDelayed(()-> postReload(), 200);// 发送全部加载
	}

	private void postReload() {
		Message message = workerHandler.obtainMessage(MSG_INIT_LOAD);
		workerHandler.sendMessage(message);
	}

	private long lastChangeTime = 0L;

	/**
	 * 调用所有的listener进行回调，会进行过滤，相册item能用到相册页和相册列表页
	 */
	private void notifyListeners(MediaType2 type) {
		// ALL expands into five callbacks per listener, and VIDEO is among them. ALBUMITEM is
		// sent only once an album id has been set.
		for (Map.Entry<String, GalleryDataListener> entry : listeners.entrySet()) {
			if (type == MediaType2.ALL) {
				entry.getValue().onDataLoaded(MediaType2.PHOTO);
				entry.getValue().onDataLoaded(MediaType2.ALBUMSET);
				if (albumId != 0) {
					entry.getValue().onDataLoaded(MediaType2.ALBUMITEM);
				}
				entry.getValue().onDataLoaded(MediaType2.RECENTPHOTOS);
				entry.getValue().onDataLoaded(MediaType2.VIDEO);

			} else {
				entry.getValue().onDataLoaded(type);
			}
		}
	}

	/**
	 * Off the main thread the callback is posted to mainHandler. On the main thread, listeners run
	 * at once. So a main-thread requestLoad with cached data calls them before it returns, while
	 * still holding this object's lock.
	 */
	private synchronized void notifyOnMainThread(final MediaType2 type) {
		if (Looper.getMainLooper() != Looper.myLooper()) {
			mainHandler.post(() -> dispatchNotify(type));
		} else {
			notifyListeners(type);
		}
	}

	private void dispatchNotify(final MediaType2 type) {
		notifyListeners(type);
	}
	/**
	 * True while a refreshTask is pending, so a burst of changes keeps at most one task queued.
	 */
	private boolean refreshScheduled = false;
	// 媒体库连续变化时去抖：600ms 内没有新的变化才重新加载
	private Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			// Example: a change at t=0 posts this for t=600; another at t=500 moves
			// lastChangeTime, so at t=600 the gap is 100 and it re-checks at t=900 (gap 400) and
			// t=1200 (gap 700), where MSG_UPDATE is sent.
			if (new Date().getTime() - lastChangeTime < 600) {
				workerHandler.postDelayed(refreshTask, 300);
			} else {
				Message message = workerHandler.obtainMessage(MSG_UPDATE);
				workerHandler.sendMessage(message);
				refreshScheduled = false;
			}
		}
	};

	private void scheduleRefresh() {
		lastChangeTime = new Date().getTime();
		if (!refreshScheduled) {
			workerHandler.postDelayed(refreshTask, 600);
			refreshScheduled = true;
		}
	}

	/**
	 * Calendar is lenient: January minus one rolls into December of the year before, and a day the
	 * previous month lacks overflows, so March 31 becomes February 31, read back as early March.
	 */
	private long getMonthAgoMillis() {
		Date date= new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
		Date monthAgoDate = calendar.getTime();
		return monthAgoDate.getTime();
	}


	/**
	 * Any code other than these two does nothing here, and handleMessage still reports it handled.
	 */
	private void loadForMessage(Message msg) {
		switch (msg.what) {
			case MSG_LOAD_ALBUM:// 获取相册里图片
				if (msg.getData() != null) {
					// getLong gives 0 when the bundle has no albumID key.
					long id = msg.getData().getLong("albumID");
					albumPictureList = MediaUtils.getPicturesInBucket(context, id);
					notifyOnMainThread(MediaType2.ALBUMEPICTURE);
				}
				break;
			case MSG_LOAD_ALLPHOTOS: //所有的照片
				allPhotoList = MediaUtils.getPicturesWithDetails(context);
				notifyOnMainThread(MediaType2.ALLPHOTOS);
				break;
		}
	}

	/**
	 * Runs on imageThread: each single-type case replaces one cached field with a fresh MediaUtils
	 * query and then notifies that type. A null message returns false, everything else true.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg == null) {
			return false;
		}
		switch (msg.what) {
			case MSG_LOAD_PHOTO: // 加载所有图片
				photoList = MediaUtils.getAllPictures(context);
				notifyOnMainThread(MediaType2.PHOTO);
				break;
			case MSG_LOAD_ALBUMSET://加载相册所有封面
				albumSetList = MediaUtils.getAlbums(context);
				// Both fields now point to one list, so getAlbums and getAlbumSets copy identical
				// data.
				albumList = albumSetList;
				notifyOnMainThread(MediaType2.ALBUMSET);
				break;
			case MSG_LOAD_VIDEO:
				videoList = MediaUtils.getVideos(context);
				notifyOnMainThread(MediaType2.VIDEO);
				break;
			case MSG_LOAD_ALBUMITEM:// 相册里的图片的所有路径
				albumItemPaths = MediaUtils.getImagePathsInBucket(context, albumId);
				notifyOnMainThread(MediaType2.ALBUMITEM);
				break;
			case MSG_LOAD_RECENT:
				long monthAgoMillis = getMonthAgoMillis() / 1000;
				recentPhotoList = MediaUtils.getRecentPictures(context, pageLimit);
				notifyOnMainThread(MediaType2.RECENTPHOTOS);
				break;
			case MSG_UPDATE:// 图片/视频 更新回调
				// Reached only through the debounced refreshTask; the worker looper is handed to
				// ScreenshotNotifier before the reload.
				ScreenshotNotifier.getInstance().onMediaChanged(getWorkerLooper());
				loadAll();
				break;
			case MSG_INIT_LOAD:// 首次全部加载
				ScreenshotNotifier.getInstance().checkScreenshots(getWorkerLooper());
				loadAll();
				break;
			default:
				loadForMessage(msg);
		}
		return true;
	}

	/**
	 * Reloads the cached lists in turn, lets NewPhotoNotifier refresh, then sends a single ALL
	 * notification. allPhotoList and albumPictureList are not reloaded here.
	 */
	private void loadAll() {
		photoList = MediaUtils.getAllPictures(context);
		albumSetList = MediaUtils.getAlbums(context);
		albumList = albumSetList;
		videoList = MediaUtils.getVideos(context);
		if (albumId != 0) {
			albumItemPaths = MediaUtils.getImagePathsInBucket(context, albumId);
		}
		long monthAgoMillis = getMonthAgoMillis() / 1000;
		recentPhotoList = MediaUtils.getRecentPictures(context, pageLimit);
		// NewPhotoNotifier's media query runs on this worker thread; its listener callback is
		// posted to the UI thread.
		releaseLooper(DataManager.getInstance().getWorkerLooper());
		notifyOnMainThread(MediaType2.ALL);
	}


	/**
	 * 数据请求
	 *
	 * @param type 数据类型
	 * @param id   相册ID
	 */
	public synchronized void requestLoad(MediaType2 type, long id) {
		if (workerHandler == null) {
			workerHandler = new Handler(imageThread.getLooper(), this);
		}
		Message msg;
		// For PHOTO, VIDEO, ALBUMSET and RECENTPHOTOS a non-empty cache is reported at once; a
		// null or empty one sends a load, so a query that found nothing is repeated on each
		// request. Unlisted types are ignored.
		switch (type) {
			case PHOTO:// 加载所有图片
				if (isEmpty(photoList)) {
					msg = workerHandler.obtainMessage(MSG_LOAD_PHOTO);
					workerHandler.sendMessage(msg);
				} else {
					notifyOnMainThread(MediaType2.PHOTO);
				}
				break;
			case VIDEO:
				if (isEmpty(videoList)) {
					msg = workerHandler.obtainMessage(MSG_LOAD_VIDEO);
					workerHandler.sendMessage(msg);
				} else {
					notifyOnMainThread(MediaType2.VIDEO);
				}
				break;
			case ALBUMSET:// 查询相册列表信息
				if (isEmpty(albumSetList)) {
					msg = workerHandler.obtainMessage(MSG_LOAD_ALBUMSET);
					workerHandler.sendMessage(msg);
				} else {
					notifyOnMainThread(MediaType2.ALBUMSET);
				}
				break;

			// No cache check: every request queries again.
			case ALLPHOTOS:
				msg = workerHandler.obtainMessage(MSG_LOAD_ALLPHOTOS);
				workerHandler.sendMessage(msg);
				break;
			case ALBUMITEM: // 查询相册/合集 具体内容
				// Example: with albumId 7, a request for 12 sets albumId to 12 and reloads paths;
				// a second request for 12 with non-empty paths is answered from the cache.
				if (isEmpty(albumItemPaths) || albumId != id) {
					// 相册已切换或尚未加载，查询相册里所有内容
					albumId = id;
					msg = workerHandler.obtainMessage(MSG_LOAD_ALBUMITEM);
					workerHandler.sendMessage(msg);
				} else {
					// 相册没变
					notifyOnMainThread(MediaType2.ALBUMITEM);
				}
				break;

			// Always queries; the id travels in the message bundle and albumId is updated too, so
			// the next loadAll also reloads image paths for this album.
			case ALBUMEPICTURE:// 查询相册/合集 具体内容
			// 查询相册里所有内容
					albumId = id;
					msg = workerHandler.obtainMessage(MSG_LOAD_ALBUM);
					Bundle data = new Bundle();
					data.putLong("albumID", id);
					msg.setData(data);
					workerHandler.sendMessage(msg);
				break;

			case RECENTPHOTOS:
				if (isEmpty(recentPhotoList)) {
					msg = workerHandler.obtainMessage(MSG_LOAD_RECENT);
					workerHandler.sendMessage(msg);
				} else {
					notifyOnMainThread(MediaType2.RECENTPHOTOS);
				}
				break;
			default:
				break;
		}
	}

	private boolean isEmpty(Collection c) {
		return c == null || c.isEmpty();
	}

	/**
	 * @return 获取所有视频列表
	 */
	public List<Video> getVideos() {
		// Never returns null: an empty list when nothing is cached, otherwise a new list of each
		// item's copy(), so changing the returned list leaves the cache alone.
		List<Video> videos;
		if (isEmpty(videoList)) {
			videos = new ArrayList<>();
		} else {
			videos = new ArrayList<>(videoList.size());
			for (Video temp : videoList) {
				videos.add(temp.copy());
			}
		}
		return videos;
	}

	/**
	 * @return 获取相册封面
	 */
	public List<AlbumItem> getAlbumSets() {
		List<AlbumItem> albums;
		if (isEmpty(albumSetList)) {
			albums = new ArrayList<>();
		} else {
			albums = new ArrayList<>(albumSetList.size());
			for (AlbumItem tm : albumSetList) {
				AlbumItem a = tm.copy();
				albums.add(a);
			}
		}
		return albums;
	}
	/**
	 * @return 获取相册列表
	 */
	public List<AlbumItem> getAlbums() {
		List<AlbumItem> albums;
		if (isEmpty(albumList)) {
			albums = new ArrayList<>();
		} else {
			albums = new ArrayList<>(albumList.size());
			for (AlbumItem tm : albumList) {
				AlbumItem a = tm.copy();
				albums.add(a);
			}
		}
		return albums;
	}

	/**
	 * @return 获取最近照片
	 */
	public List<Picture> getRecentPhotos() {
		List<Picture> newPhotos;
		if (isEmpty(recentPhotoList)) {
			newPhotos = new ArrayList<>();
		} else {
			newPhotos = new ArrayList<>(recentPhotoList.size());
			for (Picture temp : recentPhotoList) {
				// sortDate is set on the cached picture itself before it is copied.
				temp.setSortDate(temp.getDate());
				newPhotos.add(temp.copy());
			}
		}
		return newPhotos;
	}

	/**
	 * @return 获取相册中图集
	 */
	public List<Picture> getAlbumPictures() {
		// Returns the cached list itself, not a copy; null until the first ALBUMEPICTURE load
		// finishes.
		return albumPictureList;
	}

	/**
	 * 获取当前media
	 * @param path 媒体文件路径
	 * @return 获取当前media
	 */
	public Picture getPicture(String path) {
		// Queries MediaUtils directly on the caller's thread; no cache is read or updated.
		return MediaUtils.getPictureByPath(context, path);
	}

	private void releaseLooper(final Looper looper) {
		NewPhotoNotifier.getInstance().notifyListener();
	}

	/**
	 * Holds the manager weakly and is built with no Handler; a change either restarts a dead
	 * worker, which brings a full load, or schedules the debounced refresh.
	 */
	private static class MediaObserver extends ContentObserver {

		private WeakReference<DataManager> manager;

		MediaObserver(DataManager obj) {
			super(null);
			manager = new WeakReference<>(obj);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			if (manager.get() == null) {
				return;
			}
			DataManager mng = manager.get();
			if (!mng.imageThread.isAlive()) {
				mng.startWorkerThread();
			} else {
				mng.scheduleRefresh();
			}
		}
	}

	/**
	 * Refreshes context from the global context on each call. observer is assigned before the
	 * context and resolver checks, so only the first call can register and later calls only update
	 * context.
	 */
	public void registerObserver() {
		try {
			if (context != CameraApp.getGlobalContext()) {
				context = CameraApp.getGlobalContext();
			}
			if (observer == null) {
				observer = new MediaObserver(this);
				if (context == null) {
					return;
				}
				ContentResolver cr = context.getContentResolver();
				if (cr == null) {
					return;
				}
				// notifyForDescendants is true, so changes to single item Uris under these
				// collections also reach onChange.
				cr.registerContentObserver(imageUri, true, observer);
				cr.registerContentObserver(videoUri, true, observer);
			}

		} catch (Exception e) {
			// Failures are printed and not rethrown.
			e.printStackTrace();
		}
	}

	/**
	 * Null when no worker thread has been created.
	 */
	Looper getWorkerLooper() {
		return imageThread != null ? imageThread.getLooper() : null;
	}
}
