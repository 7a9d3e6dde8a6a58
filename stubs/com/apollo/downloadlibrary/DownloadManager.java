// Stand-in for the download library's manager (com.apollo.downloadlibrary, not served by any
// registry): the shape of Android's DownloadManager, downloading in this process with OkHttp 3 on
// worker threads, reporting to DownloadListeners on the main thread and answering queries with a
// cursor of the columns _id, status, reason, local_uri, uri, title, total_size, bytes_so_far.
package com.apollo.downloadlibrary;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.okdownload.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Runs downloads for the process-wide instance from getInstance: enqueue gives each Request a Task
 * with a new id, keeps it in the tasks map (reads and writes synchronize on that map), and hands
 * it to one of three worker threads. A Task whose allowed network types are not met ends as
 * paused, with reason WAIT_NO_NETWORK, and resumeWaiting starts it again. Otherwise it streams the
 * OkHttp response body to its file. Each state change reaches every DownloadListener on the main
 * thread as the snapshot from info.copy(). remove sets canceled, deletes the file and drops the
 * Task. query lists the tasks still held as rows of a MatrixCursor.
 */
public final class DownloadManager {
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_SUCCESSFUL = 8;
    public static final int STATUS_FAILED = 16;
    public static final int NETWORK_MOBILE = 1;
    public static final int NETWORK_WIFI = 2;
    public static final int WAIT_NO_NETWORK = 1;

    private static volatile DownloadManager instance;

    private final Context context;
    private final Map<Long, Task> tasks = new LinkedHashMap<>();
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService workers = Executors.newFixedThreadPool(3);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final AtomicLong nextId = new AtomicLong(System.currentTimeMillis() % 100000 * 10);
    private final OkHttpClient client = new OkHttpClient();

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(context);
                }
            }
        }
        return instance;
    }

    public void addListener(DownloadListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeListener(DownloadListener l) {
        listeners.remove(l);
    }

    /** What to download and where to. */
    public static class Request {
        final Uri uri;
        File dir;
        String fileName;
        String title;
        String mimeType;
        boolean visibleInDownloadsUi = true;
        int notificationVisibility;
        int allowedNetworkTypes = -1;

        public Request(Uri uri) {
            this.uri = uri;
        }

        public Request setDestination(File dir, String fileName) {
            this.dir = dir;
            this.fileName = fileName;
            return this;
        }

        public Request setVisibleInDownloadsUi(boolean visible) {
            this.visibleInDownloadsUi = visible;
            return this;
        }

        public Request setNotificationVisibility(int visibility) {
            this.notificationVisibility = visibility;
            return this;
        }

        /** NETWORK_MOBILE | NETWORK_WIFI bits; -1 for any network. */
        public Request setAllowedNetworkTypes(int types) {
            this.allowedNetworkTypes = types;
            return this;
        }

        public Request setTitle(String title) {
            this.title = title;
            return this;
        }

        public Request setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }
    }

    /** Which downloads a query returns (all when no id is set). */
    public static class Query {
        long[] ids;

        public Query setFilterById(long... ids) {
            this.ids = ids;
            return this;
        }
    }

    private final class Task implements Runnable {
        final DownloadInfo info = new DownloadInfo();
        final Request request;
        volatile boolean canceled;

        Task(long id, Request request) {
            this.request = request;
            info.id = id;
            info.url = request.uri.toString();
            File dir = request.dir != null ? request.dir : context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
            String name = request.fileName != null ? request.fileName : request.uri.getLastPathSegment();
            info.filePath = new File(dir, name == null ? ("download_" + id) : name).getAbsolutePath();
            info.status = STATUS_PENDING;
        }

        @Override
        public void run() {
            if (canceled) {
                return;
            }
            if (!networkAllowed(request.allowedNetworkTypes)) {
                info.status = STATUS_PAUSED;
                info.waitReason = WAIT_NO_NETWORK;
                post(0, this);
                return;
            }
            info.status = STATUS_RUNNING;
            post(1, this);
            File out = new File(info.filePath);
            File parent = out.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            okhttp3.Request req = new okhttp3.Request.Builder().url(info.url).build();
            try (Response response = client.newCall(req).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    fail(response.code());
                    return;
                }
                info.totalBytes = response.body().contentLength();
                long lastReport = 0;
                try (InputStream in = response.body().byteStream(); OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[16 * 1024];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        if (canceled) {
                            out.delete();
                            return;
                        }
                        os.write(buf, 0, n);
                        info.currentBytes += n;
                        long now = System.currentTimeMillis();
                        if (now - lastReport > 300) {
                            lastReport = now;
                            post(2, this);
                        }
                    }
                }
                if (info.totalBytes <= 0) {
                    info.totalBytes = info.currentBytes;
                }
                info.status = STATUS_SUCCESSFUL;
                post(3, this);
            } catch (IOException e) {
                fail(-1);
            }
        }

        private void fail(int reason) {
            info.status = STATUS_FAILED;
            info.failReason = reason;
            post(4, this);
        }
    }

    private boolean networkAllowed(int types) {
        if (types == -1) {
            return true;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
            if (ni == null || !ni.isConnected()) {
                return false;
            }
            int bit = ni.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
            return (types & bit) != 0;
        } catch (RuntimeException e) {
            return true;
        }
    }

    /** kind: 0 waiting, 1 started, 2 progress, 3 success, 4 failed, 5 created, 6 canceled. */
    private void post(final int kind, final Task task) {
        final DownloadInfo snapshot = task.info.copy();
        main.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener l : listeners) {
                    switch (kind) {
                        case 0: l.onWaiting(snapshot); break;
                        case 1: l.onStarted(snapshot.id); break;
                        case 2: l.onProgress(snapshot); break;
                        case 3: l.onSuccess(snapshot); break;
                        case 4: l.onFailed(snapshot); break;
                        case 5: l.onCreated(snapshot.id); break;
                        default: l.onCanceled(snapshot.id); break;
                    }
                }
            }
        });
    }

    public long enqueue(Request request) {
        long id = nextId.incrementAndGet();
        Task task = new Task(id, request);
        synchronized (tasks) {
            tasks.put(id, task);
        }
        post(5, task);
        workers.execute(task);
        return id;
    }

    /** Starts again every download waiting for a network. */
    public void resumeWaiting() {
        List<Task> waiting = new ArrayList<>();
        synchronized (tasks) {
            for (Task t : tasks.values()) {
                if (t.info.status == STATUS_PAUSED && !t.canceled) {
                    waiting.add(t);
                }
            }
        }
        for (Task t : waiting) {
            t.info.status = STATUS_PENDING;
            workers.execute(t);
        }
    }

    /** Stops and forgets the downloads and deletes their files; answers how many were removed. */
    public int remove(long... ids) {
        int removed = 0;
        for (long id : ids) {
            Task t;
            synchronized (tasks) {
                t = tasks.remove(id);
            }
            if (t != null) {
                t.canceled = true;
                new File(t.info.filePath).delete();
                post(6, t);
                removed++;
            }
        }
        return removed;
    }

    public Cursor query(Query query) {
        MatrixCursor c = new MatrixCursor(new String[]{"_id", "status", "reason", "local_uri", "uri", "title",
                "total_size", "bytes_so_far"});
        synchronized (tasks) {
            for (Task t : tasks.values()) {
                if (query != null && query.ids != null && !contains(query.ids, t.info.id)) {
                    continue;
                }
                DownloadInfo i = t.info;
                int reason = i.status == STATUS_FAILED ? i.failReason : i.status == STATUS_PAUSED ? i.waitReason : 0;
                c.addRow(new Object[]{i.id, i.status, reason, Uri.fromFile(new File(i.filePath)).toString(), i.url,
                        t.request.title, i.totalBytes, i.currentBytes});
            }
        }
        return c;
    }

    private static boolean contains(long[] ids, long id) {
        for (long x : ids) {
            if (x == id) {
                return true;
            }
        }
        return false;
    }
}
