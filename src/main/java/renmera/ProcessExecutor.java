/*
 * Provides an ExecutorService backed by a fixed-size thread pool with a four-slot queue, whose
 * threads come from DefaultThreadFactory and report task failures to a chosen UncaughtHandler.
 * Every ExecutorService call is forwarded unchanged to the wrapped pool, so shutdown, submission
 * and rejection follow that pool's rules. DefaultThreadFactory names and creates the FactoryThread
 * instances, which read its handler and strictMode fields when they run. UncaughtHandler offers
 * ignoring, logging and rethrowing strategies, with logging as the default.
 */
package renmera;

import android.util.Log;

import com.didiglobal.booster.instrument.ShadowThreadPoolExecutor;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ProcessExecutor implements ExecutorService {
  /**
   * The pool that receives every forwarded call; this class keeps no state of its own.
   */
  private final ExecutorService delegate;

  public static ProcessExecutor create(
      UncaughtHandler uncaughtHandler) {
    // One thread, with names starting "source-thread-".
    return create(1, "source", uncaughtHandler);
  }

  /**
   * strictMode is always false here, so threads from this factory never install the StrictMode
   * policy.
   */
  public static ProcessExecutor create(int poolSize, String threadName, UncaughtHandler uncaughtHandler) {
    // Core and max size are both poolSize, so the pool never grows past poolSize threads. The queue holds 4, so
    // with poolSize = 1 at most 1 task runs and 4 wait; further submissions meet the pool's rejection
    // policy.
    return new ProcessExecutor(new ShadowThreadPoolExecutor(poolSize, poolSize, 10, TimeUnit.MILLISECONDS, new ArrayBlockingQueue(4), new DefaultThreadFactory(threadName, uncaughtHandler, false), "\u200bcom.abc.camera.executor.ProcessExecutor", false));
  }

  /**
   * Package-private, so outside code obtains instances only through create.
   */
  ProcessExecutor(ExecutorService executorService) {
    this.delegate = executorService;
  }

  @Override
  public void execute(Runnable runnable) {
    this.delegate.execute(runnable);
  }

  @Override
  public Future<?> submit(Runnable runnable) {
    return this.delegate.submit(runnable);
  }

  @Override
  public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
    return this.delegate.invokeAll(tasks);
  }

  @Override
  public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException {
    return this.delegate.invokeAll(tasks, timeout, unit);
  }

  @Override
  public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
    return this.delegate.invokeAny(tasks);
  }

  @Override
  public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
    return this.delegate.invokeAny(tasks, timeout, unit);
  }

  @Override
  public <T> Future<T> submit(Runnable runnable, T result) {
    return this.delegate.submit(runnable, result);
  }

  @Override
  public <T> Future<T> submit(Callable<T> callable) {
    return this.delegate.submit(callable);
  }

  @Override
  public void shutdown() {
    this.delegate.shutdown();
  }

  @Override
  public List<Runnable> shutdownNow() {
    return this.delegate.shutdownNow();
  }

  @Override
  public boolean isShutdown() {
    return this.delegate.isShutdown();
  }

  @Override
  public boolean isTerminated() {
    return this.delegate.isTerminated();
  }

  @Override
  public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
    return this.delegate.awaitTermination(timeout, unit);
  }

  @Override
  public String toString() {
    return this.delegate.toString();
  }

  static final class DefaultThreadFactory implements ThreadFactory {
    /**
     * Guarded by the synchronized newThread; it starts at 0 and is never reset, so names keep
     * rising for the factory's whole life.
     */
    private int threadCount;
    /**
     * Read by each FactoryThread when its task throws.
     */
    final UncaughtHandler handler;
    private final String namePrefix;
    /**
     * When true, each FactoryThread turns on network detection with penaltyDeath before running
     * its task.
     */
    final boolean strictMode;

    DefaultThreadFactory(String namePrefix, UncaughtHandler uncaughtHandler, boolean strictMode) {
      this.namePrefix = namePrefix;
      this.handler = uncaughtHandler;
      this.strictMode = strictMode;
    }

    @Override
    public synchronized Thread newThread(Runnable runnable) {
      FactoryThread thread;
      // With prefix "source", the first two threads get "source-thread-0" and "source-thread-1",
      // which FactoryThread then passes through ShadowThread.makeThreadName.
      thread = new FactoryThread(this, runnable, this.namePrefix + "-thread-" + this.threadCount);
      this.threadCount++;
      return thread;
    }
  }

  public interface UncaughtHandler {
    /**
     * Discards the throwable, so failures vanish without a trace.
     */
    UncaughtHandler IGNORE = new UncaughtHandler() {
      @Override
      public void handleThrowable(Throwable th) {
      }
    };
    UncaughtHandler LOG = new UncaughtHandler() {
      @Override
      public void handleThrowable(Throwable th) {
        // Level 6 is Log.ERROR; nothing is logged for null or when that level is disabled for the
        // tag.
        if (th != null && Log.isLoggable("ProcessExecutor", 6)) {
          Log.e("ProcessExecutor", "Request threw uncaught throwable", th);
        }
      }
    };
    UncaughtHandler THROW = new UncaughtHandler() {
      @Override
      public void handleThrowable(Throwable th) {
        if (th != null) {
          // Thrown from inside FactoryThread.run, so the failure leaves the worker thread wrapped
          // in a RuntimeException.
          throw new RuntimeException("Request threw uncaught throwable", th);
        }
      }
    };
    UncaughtHandler DEFAULT = LOG;

    /**
     * Receives whatever a pool thread's task threw; each implementation here ignores null.
     */
    void handleThrowable(Throwable th);
  }
}
