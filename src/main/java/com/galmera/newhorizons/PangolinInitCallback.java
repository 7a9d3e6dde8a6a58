/*
 * Receives the TTAdSdk init result for PangolinInitializer. It records the result in the shared
 * ad-state cell and then calls the join's tryComplete, which combines it with the info-flow
 * result.
 */
package com.galmera.newhorizons;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.galmera.newhorizons.util.Logger;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class PangolinInitCallback implements TTAdSdk.InitCallback {
    final Ref.ObjectRef initState;
    final InitJoin join;

    PangolinInitCallback(Ref.ObjectRef initState, InitJoin join) {
        this.initState = initState;
        this.join = join;
    }
    @Override
    public void success() {
        Logger.logInfo$default(new Logger("PangolinInitHelper"), "Pangolin AD 初始化成功", null, 2, null);
        this.initState.element = InitState.SUCCESS;
        this.join.tryComplete();
    }

    @Override
    public void fail(int code, String reason) {
        // A null reason makes this check throw before the state is written, so tryComplete is not
        // reached on that path.
        Intrinsics.checkParameterIsNotNull(reason, "reason");
        Logger.logError$default(new Logger("PangolinInitHelper"), "Pangolin AD 初始化失败，Code: " + code + ", Reason: " + reason, null, 2, null);
        this.initState.element = InitState.FAILURE;
        this.join.tryComplete();
    }
}
