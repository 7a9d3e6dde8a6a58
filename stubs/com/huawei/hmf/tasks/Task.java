// Stand-in for the task library's Task (com.huawei.hmf.tasks, not served by Maven Central): a result
// that arrives once; listeners added before or after it arrives are called once with it.
package com.huawei.hmf.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private boolean complete;
    private T result;
    private Exception exception;
    private final List<OnSuccessListener<? super T>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized T getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        boolean callNow;
        T r;
        synchronized (this) {
            callNow = complete && exception == null;
            r = result;
            if (!complete) {
                successListeners.add(listener);
            }
        }
        if (callNow) {
            listener.onSuccess(r);
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        boolean callNow;
        Exception e;
        synchronized (this) {
            callNow = complete && exception != null;
            e = exception;
            if (!complete) {
                failureListeners.add(listener);
            }
        }
        if (callNow) {
            listener.onFailure(e);
        }
        return this;
    }

    /**
     * Here the Task itself is completed by setResult and setException, whereas in the task library
     * a Task is completed through a TaskCompletionSource.
     */
    public void setResult(T value) {
        List<OnSuccessListener<? super T>> toCall;
        synchronized (this) {
            if (complete) {
                return;
            }
            complete = true;
            result = value;
            toCall = new ArrayList<>(successListeners);
            successListeners.clear();
            failureListeners.clear();
        }
        for (OnSuccessListener<? super T> l : toCall) {
            l.onSuccess(value);
        }
    }

    public void setException(Exception e) {
        List<OnFailureListener> toCall;
        synchronized (this) {
            if (complete) {
                return;
            }
            complete = true;
            exception = e;
            toCall = new ArrayList<>(failureListeners);
            successListeners.clear();
            failureListeners.clear();
        }
        for (OnFailureListener l : toCall) {
            l.onFailure(e);
        }
    }
}
