/*
 * Runs a retry function on click, subject to the shared debounce of DebouncedClickListener.
 */
package com.galmera.newhorizons.util;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class RetryClickListener extends DebouncedClickListener {
    final Function0 retry;

    public RetryClickListener(Function0 retry) {
        super();
        this.retry = retry;
    }

    @Override
    public void onDebouncedClick(View v) {
        // A null view throws before retry runs.
        Intrinsics.checkParameterIsNotNull(v, "v");
        retry.invoke();
    }
}
