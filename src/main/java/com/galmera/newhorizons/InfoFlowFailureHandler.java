/*
 * Failure callback for the info-flow half of a paired initialization: it logs, marks the shared
 * info-flow cell FAILURE and asks the join to decide. InitJoin reads that same cell, so the write
 * has to come before tryComplete.
 */
package com.galmera.newhorizons;

import com.galmera.newhorizons.util.Logger;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.Unit;

final class InfoFlowFailureHandler extends Lambda implements Function0 {
    final Ref.ObjectRef infoFlowState;
    final InitJoin join;

    @Override
    public Object invoke() {
        handleInfoFlowFailure();
        return Unit.INSTANCE;
    }

    public final void handleInfoFlowFailure() {
        Logger.logError$default(new Logger("PangolinInitHelper"), "===> 信息流初始化失败", null, 2, null);
        this.infoFlowState.element = InitState.FAILURE;
        this.join.tryComplete();
    }

    InfoFlowFailureHandler(Ref.ObjectRef infoFlowState, InitJoin join) {
        super(0);
        this.infoFlowState = infoFlowState;
        this.join = join;
    }
}
