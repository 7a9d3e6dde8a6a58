/*
 * Adapts a failure callback so that invoking it hands the wrapped callback to
 * TaskExecutor.runOnMainThread instead of calling it directly. invoke returns Unit after the
 * hand-off.
 */
package com.galmera.newhorizons;

import com.galmera.newhorizons.util.TaskExecutor;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class MainThreadFailureCallback extends Lambda implements Function0 {
    final Function0 callback;

    @Override
    public Object invoke() {
        invokeOnMainThread();
        return Unit.INSTANCE;
    }

    public final void invokeOnMainThread() {
        TaskExecutor.INSTANCE.runOnMainThread(new Runnable() { @Override final public void run(){ callback.invoke(); }});
    }
    MainThreadFailureCallback(Function0 callback) {
        super(0);
        this.callback = callback;
    }
}
