/*
 * Sends a JSON body as a POST through the shared HttpSuit2 and hands the outcome to a listener.
 * The dispatcher holds no state of its own. One instance is created lazily by Holder.getInstance
 * under a lock on that Holder and can be replaced through setInstance.
 */
package renmera;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class RequestDispatcher {
  private static  RequestDispatcher instance;

  public static final RequestDispatcher.Holder Companion = new RequestDispatcher.Holder((DefaultConstructorMarker)null);

  public static final  RequestDispatcher getInstance() {
    return instance;
  }

  public static final void setInstance(RequestDispatcher dispatcher) {
    instance = dispatcher;
  }

  /**
   * Calls the listener exactly once on the calling thread after post returns. The result is null
   * when HttpSuit2 has no instance.
   */
  public final void sendRequest(String url, String requestJson, HttpSuit2.ResponseListener listener, int retryCount) {
    Intrinsics.checkNotNullParameter(url, "url");
    Intrinsics.checkNotNullParameter(requestJson, "requestJson");
    Intrinsics.checkNotNullParameter(listener, "listener");
    HttpSuit2 httpSuit = HttpSuit2.getInstance();

    // The JSON string is encoded as UTF-8 bytes and retryCount is passed to post unchanged;
    // sendRequest does not return until post has returned and the listener has run.
    HttpSuit2.HttpResult result = httpSuit == null ? null : httpSuit.post(url, requestJson.getBytes(Charsets.UTF_8),retryCount);
    listener.onResult(result);
  }

  public static final class Holder {
    public final RequestDispatcher getInstance() {
      if(RequestDispatcher.getInstance() == null) {
        synchronized(this) {
          // Rechecked under the lock so racing first callers create only one dispatcher.
          if(RequestDispatcher.getInstance() == null) {
            RequestDispatcher.Holder companion = RequestDispatcher.Companion;
            RequestDispatcher.setInstance(new RequestDispatcher());
          }

          Unit unit = Unit.INSTANCE;
        }
      }

      RequestDispatcher dispatcher = RequestDispatcher.getInstance();
      Intrinsics.checkNotNull(dispatcher);
      return dispatcher;
    }

    private Holder() {
    }

    public Holder(DefaultConstructorMarker marker) {
      this();
    }
  }
}
