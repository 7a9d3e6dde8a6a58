/*
 * Starts several Request2 instances together and calls Callback2 once. The callback receives one
 * result per request, in input order, after every request has either responded or used up its
 * retries. Per-request state lives in arrays indexed like the requests: a result slot and a retry
 * counter seeded from getRequestCount. remaining counts the requests not yet settled. Listener
 * callbacks are posted through the main-thread executor, so slot writes and retries run on the
 * main thread.
 */
package renmera;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Joins ads requests and delivers all the ads results at same time on Executor.
 *
 */
public final class ResponseJoiner {

    private final Request2<?, ?>[] requests;
    private final Object[] responses;
    private final AtomicInteger remaining;
    private final AtomicInteger[] pendingCounts;

    public ResponseJoiner(Request2<?, ?>... requests) {
        this.requests = requests;
        responses = new Object[this.requests.length];
        remaining = new AtomicInteger(this.requests.length);
        pendingCounts = new AtomicInteger[this.requests.length];
        for (int i = 0; i < pendingCounts.length; i++) {
            pendingCounts[i] = new AtomicInteger(this.requests[i].getRequestCount());
        }
    }

    public final void awaitAll(Callback2 callback) {
        for (int i = 0; i < this.requests.length; i++) {
            final Request2<?, ?> request = this.requests[i];
            final int index = i;
            // The captured index ties every callback, including callbacks from retries, to this
            // request's slot and counter.
            ExecutorListener<Object, Object> listener = new ExecutorListener<>(ThreadExecutor.mainThreadExecutor(),
                    new Listener<Object, Object>() {
                        @Override
                        public void onResponse(Request2<?, ?> request, Object ad) {
                            responses[index] = ad;
                            onOneFinished(callback);
                        }

                        @Override
                        public void onFailure(Request2<?, ?> request, Object ad) {
                            // getAndDecrement returns the value before the decrement. With a count
                            // of 2, the first two failures each retry through the delegate, and
                            // the third sees 0 and records the failure. A count that starts below
                            // zero neither retries nor records anything.
                            int count = pendingCounts[index].getAndDecrement();
                            if (count == 0) {
                                // The failure object goes into the same slot a response would
                                // fill, so the callback receives both kinds in one array.
                                responses[index] = ad;
                                onOneFinished(callback);
                            } else if (count > 0) {
                                // Retry through the request's delegate while attempts remain.
                                request.getDelegate().start(new ExecutorListener<>(ThreadExecutor.mainThreadExecutor(), this), true);
                            }
                        }
                    });
            // The first attempt passes false for startFromNetwork, while retries pass true.
            request.start(listener, false);
        }
    }

    private void onOneFinished(Callback2 callback) {
        // The callback fires only on the transition to zero. An empty request list never
        // decrements the counter, so it never calls back.
        if (remaining.decrementAndGet() == 0) {
            callback.onRespond(responses);
        }
    }


    public interface Callback2 {

        void onRespond(Object[] ads);
    }

    public interface Request2<ResponseT, FailureT> {

        Request2<? extends ResponseT, ? extends FailureT> getDelegate();

        void start(Listener<? super ResponseT, ? super FailureT> listener, boolean startFromNetwork);

        int getRequestCount();
    }

    /**
     * Re-dispatches each callback onto the given executor instead of running it on the thread that
     * reported it.
     */
    public static class ExecutorListener<ResponseT, FailureT> implements Listener<ResponseT, FailureT> {

        private final Executor executor;
        private final Listener<ResponseT, FailureT> listener;

        protected ExecutorListener(Executor executor, Listener<ResponseT, FailureT> listener) {
            this.executor = executor;
            this.listener = listener;
        }

        @Override
        public void onResponse(Request2<? extends ResponseT, ? extends FailureT> request, ResponseT response) {
            executor.execute(() -> listener.onResponse(request, response));
        }

        @Override
        public void onFailure(Request2<? extends ResponseT, ? extends FailureT> request, FailureT error) {
            executor.execute(() -> listener.onFailure(request, error));
        }
    }

    public interface Listener<ResponseT, FailureT> {

        void onResponse(Request2<? extends ResponseT, ? extends FailureT> request, ResponseT response);

        void onFailure(Request2<? extends ResponseT, ? extends FailureT> request, FailureT failure);
    }
}
