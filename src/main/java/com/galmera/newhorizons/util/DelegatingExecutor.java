/*
 * Adapts a Kotlin function to Executor by passing each runnable to it.
 */
package com.galmera.newhorizons.util;

import java.util.concurrent.Executor;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

final class DelegatingExecutor implements Executor {

    private final Function1 callback;

    DelegatingExecutor(final Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void execute(final Runnable runnable) {
        // The non-null check throws if the callback returns null; TaskExecutor's callbacks return
        // Unit.INSTANCE.
        Intrinsics.checkExpressionValueIsNotNull(this.callback.invoke(runnable), "invoke(...)");
    }
}
