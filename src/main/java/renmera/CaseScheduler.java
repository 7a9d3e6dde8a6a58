/*
 * Runs use cases on a cached worker pool and hands their results back through a Handler, so caller
 * callbacks run on the handler's thread instead of the worker. submit fills the use case with its
 * request, a ForwardingCallback and the parser, then queues execute on the pool. The use case
 * reports to ForwardingCallback, which reposts each result through postCached, postResponse or
 * postError. One scheduler is created lazily by Holder and shared through the volatile instance
 * field.
 */
package renmera;

import android.os.Handler;

import com.didiglobal.booster.instrument.ShadowExecutors;

import java.util.concurrent.ThreadPoolExecutor;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CaseScheduler {
  /**
   * Volatile so that the double-checked creation in Holder publishes a fully built scheduler to
   * other threads.
   */
  private static volatile CaseScheduler instance;

  public static final Holder Companion = new Holder(null);
  /**
   * Created with no Looper argument, so it binds to the thread that first builds the scheduler;
   * that thread must have a Looper or the Handler constructor throws, and every posted callback
   * later runs there.
   */
  private Handler handler = new Handler();
  private ThreadPoolExecutor executor =
          (ThreadPoolExecutor)
                  ShadowExecutors.newCachedThreadPool(
                          "\u200bcom.xpro.camera.lite.store.kotlin.schedule.SolidCaseScheduler");

  public static final CaseScheduler peekInstance() {
    return instance;
  }

  /** 外部接口 */
  public final <Q extends UseCase.Request2, P extends UseCase.Response2> void submit(
          UseCase<Q, P> useCase,
          Q value,
          JsonListParser parser,
          UseCase.UseCaseCallback<P> caseCallback) {
    Intrinsics.checkNotNullParameter(value, "value");
    Intrinsics.checkNotNullParameter(caseCallback, "caseCallback");

    // With a null use case nothing is wired and the queued task does nothing, so caseCallback is
    // never called.
    if (useCase != null) {
      useCase.setRequest(value);
    }
    if (useCase != null) {
      useCase.setCallback(new ForwardingCallback(this, caseCallback));
    }
    if (useCase != null) {
      useCase.setDispatcher(parser);
    }
    ThreadPoolExecutor threadPool = executor;
    if (threadPool != null) {
      // Request, callback and dispatcher are all set before the task is queued; handing the task
      // to the executor makes those writes visible to the worker thread that calls execute.
      threadPool.execute(() -> runCase(useCase));
    }
  }

  private static final void runCase(UseCase useCase) {
    if (useCase != null) {
      useCase.execute();
    }
  }

  /**
   * Feeds onUpdate; postCached feeds onSuccess and postError feeds onError. A null callback is
   * allowed and the posted task then does nothing.
   */
  public final <P extends UseCase.Response2> void postResponse(
          P response, UseCase.UseCaseCallback<P> callback) {
    Intrinsics.checkNotNullParameter(response, "response");
    handler.post(() -> dispatchResponse(callback, response));
  }

  private static final void dispatchResponse(
          UseCase.UseCaseCallback callback,
          UseCase.Response2 response) {
    Intrinsics.checkNotNullParameter(response, "$response");
    if (callback != null) {
      callback.onUpdate(response);
    }
  }

  public final <P extends UseCase.Response2> void postCached(
          P response, UseCase.UseCaseCallback<P> callback) {
    Intrinsics.checkNotNullParameter(response, "response");
    handler.post(() -> dispatchCached(callback, response));
  }

  private static final void dispatchCached(
          UseCase.UseCaseCallback callback,
          UseCase.Response2 response) {
    Intrinsics.checkNotNullParameter(response, "$response");
    if (callback != null) {
      callback.onSuccess(response);
    }
  }

  public final <P extends UseCase.Response2> void postError(
          ResultCode errorCode, UseCase.UseCaseCallback<P> callback) {
    Intrinsics.checkNotNullParameter(errorCode, "errorCode");
    handler.post(() -> dispatchError(callback, errorCode));
  }

  private static final void dispatchError(
          UseCase.UseCaseCallback callback,
          ResultCode errorCode) {
    Intrinsics.checkNotNullParameter(errorCode, "$errorCode");
    if (callback != null) {
      callback.onError(errorCode);
    }
  }

  private CaseScheduler() {}

  public CaseScheduler(DefaultConstructorMarker marker) {
    this();
  }

  public static final CaseScheduler getInstance() {
    return CaseScheduler.Companion.getInstance();
  }

  public static final class Holder {
    private Holder() {
    }

    public final CaseScheduler getInstance() {
      // Checked once without the lock and again inside it, so two racing first callers still
      // create only one scheduler.
      if (CaseScheduler.peekInstance() == null) {
        synchronized (CaseScheduler.class) {
          if (CaseScheduler.peekInstance() == null) {
            CaseScheduler.instance = new CaseScheduler((DefaultConstructorMarker) null);
          }

          Unit unit = Unit.INSTANCE;
        }
      }

      CaseScheduler scheduler = CaseScheduler.peekInstance();
      // Cannot fail here because the block above has assigned the field.
      Intrinsics.checkNotNull(scheduler);
      return scheduler;
    }

    public Holder(DefaultConstructorMarker marker) {
      this();
    }
  }

  /**
   * Receives results on whatever thread the use case reports from and only reposts them to the
   * scheduler's Handler, so the caller's callback never runs on the worker thread.
   */
  public static final class ForwardingCallback<P extends UseCase.Response2> implements UseCase.UseCaseCallback<P> {
    private CaseScheduler scheduler;
    private UseCase.UseCaseCallback<P> callback;

    @Override
    public void onSuccess(P response) {
      Intrinsics.checkNotNullParameter(response, "response");
      CaseScheduler caseScheduler = this.scheduler;
      if (caseScheduler != null) {
        caseScheduler.postCached(response, this.callback);
      }

    }

    @Override
    public void onUpdate(P response) {
      Intrinsics.checkNotNullParameter(response, "response");
      CaseScheduler caseScheduler = this.scheduler;
      if (caseScheduler != null) {
        caseScheduler.postResponse(response, this.callback);
      }

    }

    @Override
    public void onError(ResultCode errorCode) {
      Intrinsics.checkNotNullParameter(errorCode, "errorCode");
      CaseScheduler caseScheduler = this.scheduler;
      if (caseScheduler != null) {
        caseScheduler.postError(errorCode, this.callback);
      }

    }

    public ForwardingCallback(CaseScheduler caseHandler, UseCase.UseCaseCallback<P> callback) {
      // The scheduler must be non-null, while the caller's callback is stored as given and may be
      // null.
      Intrinsics.checkNotNullParameter(caseHandler, "caseHandler");
      this.scheduler = caseHandler;
      this.callback = callback;
    }
  }
}
