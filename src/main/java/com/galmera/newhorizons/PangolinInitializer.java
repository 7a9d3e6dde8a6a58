/*
 * Starts two SDKs and reports one combined result. TTAdSdk is started through PangolinManager, and
 * the DP content SDK through a shared SourceRepository. Both results land in Ref.ObjectRef cells
 * read by an InitJoin, whose tryComplete fires onSuccess or onFailure once both cells are
 * terminal, with the info-flow result deciding which.
 */
package com.galmera.newhorizons;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.Unit;

public final class PangolinInitializer implements SdkInitializer {
    private final Context appContext;
    private final String appId;
    private final String appName;
    private final String appKey;
    private final String appWebKey;
    private final String initializerName;

    public PangolinInitializer(final Context context, String appId, String appName, String appKey, String appWebKey) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.appId = appId;
        this.appName = appName;
        this.appKey = appKey;
        this.appWebKey = appWebKey;
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(applicationContext, "context.applicationContext");
        appContext = applicationContext;
        initializerName = "com.galmera.newhorizons.PangolinInitializer";
    }

    @Override
    public String getClassName() {
        return initializerName;
    }

    @Override
    public void initialize(Function0<Unit> onSuccess, Function0<Unit> onFailure) {
        Intrinsics.checkParameterIsNotNull(onSuccess, "onSuccess");
        Intrinsics.checkParameterIsNotNull(onFailure, "onFailure");
        // Both cells start at INITIALIZING so the join waits until each side's callback has
        // written a terminal state.
        Ref.ObjectRef<InitState> pangolinState = new Ref.ObjectRef<>();
        pangolinState.element = InitState.INITIALIZING;
        Ref.ObjectRef<InitState> infoFlowState = new Ref.ObjectRef<>();
        infoFlowState.element = InitState.INITIALIZING;
        final InitJoin join = new InitJoin(pangolinState, infoFlowState, onSuccess, onFailure);
        PangolinManager.getInstance().init(appContext, appId, new PangolinInitCallback(pangolinState, join));
        // Arguments map by position: appName becomes the DP appId, appWebKey its secureKey and
        // appKey its partner. Mask 48 forces debug and needInitAppLog to false.
        DPSdkInitializer.DPSdkOptions dpsdkInstance = new DPSdkInitializer.DPSdkOptions(appContext, appName, appWebKey, appKey, false, false, 48, null);
        // getOrCreate keys by getClassName, which is fixed for DPSdkOptions. A later call
        // therefore reuses the first wrapper with its original options, and does not run an
        // initialization that has already succeeded a second time.
        SourceRepository mSdkInitializerSingleInstance = SourceRepository.registry.getOrCreate(dpsdkInstance);
        Function0 success = new InfoFlowSuccessHandler(infoFlowState, join);
        Function0 failure = new InfoFlowFailureHandler(infoFlowState, join);
        mSdkInitializerSingleInstance.initialize(success, failure);
    }
}
