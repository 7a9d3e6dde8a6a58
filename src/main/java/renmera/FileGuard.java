package renmera;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

/**
 * A lock file (dir/name) that lets one process at a time handle an update broadcast: tryLock
 * takes it without waiting, unlock gives it back.
 */
public final class FileGuard {
    private final File file;
    private RandomAccessFile raf;
    private FileLock lock;

    public FileGuard(Context context, String dir, String name) {
        this.file = new File(dir, name);
    }

    public synchronized boolean tryLock() {
        try {
            raf = new RandomAccessFile(file, "rw");
            lock = raf.getChannel().tryLock();
            if (lock == null) {
                raf.close();
                raf = null;
            }
            return lock != null;
        } catch (Exception e) {
            unlock();
            return false;
        }
    }

    public synchronized void unlock() {
        try {
            if (lock != null) {
                lock.release();
            }
        } catch (Exception ignored) {
        }
        try {
            if (raf != null) {
                raf.close();
            }
        } catch (Exception ignored) {
        }
        lock = null;
        raf = null;
    }

    /** Another process holds the lock: this broadcast is left to it. */
    public void onLockFailed() {
        Log.i("FileGuard", "busy, skipped: " + file.getName());
    }
}
