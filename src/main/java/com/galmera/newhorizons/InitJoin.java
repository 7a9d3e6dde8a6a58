/*
 * Combines two asynchronous results held in shared Ref.ObjectRef cells, the ad SDK state and the
 * info-flow state, and picks the final callback only once both are terminal. Each side writes its
 * cell and then calls tryComplete, so whichever side finishes second triggers the outcome.
 */
package com.galmera.newhorizons;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.Unit;

final class InitJoin extends Lambda implements Function0 {
    final Ref.ObjectRef pangolinState;
    final Ref.ObjectRef infoFlowState;
    final Function0 onSuccess;
    final Function0 onFailure;

    @Override
    public Object invoke() {
        tryComplete();
        return Unit.INSTANCE;
    }

    // Waits until the ad SDK has finished either way; the info flow result decides the outcome.
    public final void tryComplete() {
        // While either cell is still INITIALIZING nothing fires. For example, ad FAILURE with
        // info-flow SUCCESS still calls onSuccess.
        if ((InitState) pangolinState.element == InitState.FAILURE || (InitState) pangolinState.element == InitState.SUCCESS) {
            if ((InitState) infoFlowState.element == InitState.SUCCESS) {
                onSuccess.invoke();
            } else if ((InitState) infoFlowState.element == InitState.FAILURE) {
                onFailure.invoke();
            }
        }
    }

    InitJoin(Ref.ObjectRef pangolinState, Ref.ObjectRef infoFlowState, Function0 onSuccess, Function0 onFailure) {
        super(0);
        this.pangolinState = pangolinState;
        this.infoFlowState = infoFlowState;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }
}
