/*
 * Success callback for the info-flow half of a paired initialization: it logs, marks the shared
 * info-flow cell SUCCESS and then calls tryComplete. The join reads that same cell, so the state
 * is written first.
 */
package com.galmera.newhorizons;

import com.galmera.newhorizons.util.Logger;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.Unit;

final class InfoFlowSuccessHandler extends Lambda implements Function0 {
    final Ref.ObjectRef infoFlowState;
    final InitJoin join;

    @Override
    public Object invoke() {
        handleInfoFlowSuccess();
        return Unit.INSTANCE;
    }

    public final void handleInfoFlowSuccess() {
        Logger.logError$default(new Logger("PangolinInitHelper"), "===> 信息流初始化成功", null, 2, null);
        this.infoFlowState.element = InitState.SUCCESS;
        this.join.tryComplete();
    }

    InfoFlowSuccessHandler(Ref.ObjectRef infoFlowState, InitJoin join) {
        super(0);
        this.infoFlowState = infoFlowState;
        this.join = join;
    }
}
