package com.galmera.newhorizons;

import renmera.Function0;
import renmera.Intrinsics;
import renmera.Unit;

/**
 * Wraps another initializer under a caller-chosen key, so the same underlying initializer can be
 * registered separately in SourceRepository.
 */
public final class IdentityInitializer implements SdkInitializer {
    private final SdkInitializer realInitializer;
    private final String identity;

    public IdentityInitializer(SdkInitializer realInitializer, String identity) {
        Intrinsics.c(realInitializer, "realInitializer");
        Intrinsics.c(identity, "identity");
        this.realInitializer = realInitializer;
        this.identity = identity;
    }

    @Override
    public String getClassName() {
        return identity;
    }

    @Override
    public void initialize(Function0<Unit> onSuccess, Function0<Unit> onFailure) {
        Intrinsics.c(onSuccess, "onSuccess");
        Intrinsics.c(onFailure, "onFailure");
        // The callbacks are wrapped so both outcomes are delivered through
        // TaskExecutor.runOnMainThread.
        realInitializer.initialize(new MainThreadSuccessCallback(onSuccess), new MainThreadFailureCallback(onFailure));
    }

}
