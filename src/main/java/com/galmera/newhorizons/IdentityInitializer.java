/*
 * Decorates another initializer so that getClassName reports a caller-chosen identity, letting a
 * registry keyed by that name hold separate entries for the same underlying initializer.
 * initialize forwards to the wrapped initializer, with each callback wrapped so that it is handed
 * to TaskExecutor.runOnMainThread.
 */
package com.galmera.newhorizons;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class IdentityInitializer implements SdkInitializer {
    private final SdkInitializer realInitializer;
    private final String identity;

    public IdentityInitializer(SdkInitializer realInitializer, String identity) {
        Intrinsics.checkParameterIsNotNull(realInitializer, "realInitializer");
        Intrinsics.checkParameterIsNotNull(identity, "identity");
        this.realInitializer = realInitializer;
        this.identity = identity;
    }

    @Override
    public String getClassName() {
        return identity;
    }

    @Override
    public void initialize(Function0<Unit> onSuccess, Function0<Unit> onFailure) {
        Intrinsics.checkParameterIsNotNull(onSuccess, "onSuccess");
        Intrinsics.checkParameterIsNotNull(onFailure, "onFailure");
        realInitializer.initialize(new MainThreadSuccessCallback(onSuccess), new MainThreadFailureCallback(onFailure));
    }

}
