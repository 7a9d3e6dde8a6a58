/*
 * Initializes KsAdSDK synchronously on the calling thread, using values captured in the
 * constructor, and reports the outcome through one of the two callbacks. initialize builds a
 * SdkConfig and treats a false return from KsAdSDK.init as an error. Any thrown error is captured
 * as a kotlin Result failure, so the choice of callback is made after the try block ends.
 */
package com.galmera.newhorizons;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

public final class KsInitializer implements SdkInitializer {
    private final Context appContext;
    private final String appId;
    private final String appName;
    private final String appKey;
    private final String appWebKey;
    private final boolean showNotification;
    private final boolean debug;
    private final String initializerName;


    public KsInitializer(final Context context, String appId, String appName, String appKey, String appWebKey, boolean showNotification, boolean debug) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.appId = appId;
        this.appName = appName;
        this.appKey = appKey;
        this.appWebKey = appWebKey;
        this.showNotification = showNotification;
        this.debug = debug;
        // Stores the application context rather than the passed one, matching the other
        // initializers.
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(applicationContext, "context.applicationContext");
        appContext = applicationContext;
        initializerName = "com.galmera.newhorizons.KsInitializer";
    }


    @Override
    public String getClassName() {
        return initializerName;
    }

    @Override
    public void initialize(Function0<Unit> onSuccess, Function0<Unit> onFailure) {
        Intrinsics.checkParameterIsNotNull(onSuccess, "onSuccess");
        Intrinsics.checkParameterIsNotNull(onFailure, "onFailure");
        Object ksState = null;
        try {
            Result.Companion companion2 = Result.Companion;
            SdkConfig sdkConfig = new SdkConfig.Builder().appId(appId).appName(appName).appKey(appKey).appWebKey(appWebKey).showNotification(showNotification).debug(debug).build();
            // A false return becomes an exception so that it takes the same path as an error
            // thrown by the builder or the SDK.
            if (!KsAdSDK.init(appContext, sdkConfig)) throw new IllegalArgumentException("KsAdSDK init failure.".toString());
            ksState = Unit.INSTANCE;
        } catch (final Throwable error) {
            Result.Companion companion = Result.Companion;
            ksState = ResultKt.createFailure(error);
        }
        // Both callbacks run outside the try, so an exception thrown by onSuccess propagates to
        // the caller instead of triggering onFailure.
        if (!(ksState instanceof Result.Failure)) {
            Unit unused = (Unit) ksState;
            onSuccess.invoke();
        }
        if (ksState instanceof Result.Failure) onFailure.invoke();
    }
}
