/*
 * Receives a service's binder in onServiceConnected and passes it through a shared thread pool
 * into a one-slot queue. A consumer can take the binder from binderQueue, waiting if it has not
 * arrived yet.
 */
package renmera;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.didiglobal.booster.instrument.ShadowThreadPoolExecutor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class BinderConnection implements ServiceConnection {
    /**
     * Static, so all instances share it. It has no core threads, at most three, and idle threads
     * exit after 60 seconds. DiscardPolicy drops extra tasks silently instead of throwing.
     */
    public static final ThreadPoolExecutor executor = new ShadowThreadPoolExecutor(0, 3, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(2048), new ThreadPoolExecutor.DiscardPolicy(), "\u200bXI.kM.XI.XI.XI.XI", false);
    public boolean connected = false;
    /**
     * Capacity one. While a binder waits untaken, offer returns false and a later binder is
     * dropped.
     */
    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName className, IBinder binder) {
        executor.execute(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                try {
                    System.currentTimeMillis();
                    // offer never blocks, so the pool thread cannot hang on a full queue.
                    BinderConnection.this.binderQueue.offer(binder);
                } catch (Throwable t) {
                    t.getClass().getSimpleName();
                }
            }
        });
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName className) {
        System.currentTimeMillis();
    }
}
