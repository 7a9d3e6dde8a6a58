package com.galmera.newhorizons.util;

import android.view.View;

import renmera.dac;
import renmera.dbm;

public final class RetryClickListener extends DebouncedClickListener {
    final dac retry;

    public RetryClickListener(dac retry) {
        super();
        this.retry = retry;
    }

    /**
     * Runs only while the shared debounce gate is open, so rapid taps trigger one retry.
     */
    @Override
    public void onDebouncedClick(View v) {
        dbm.c(v, "v");
        retry.invoke();
    }
}
