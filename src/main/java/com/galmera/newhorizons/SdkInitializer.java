/*
 * Contract for setting up an SDK: getClassName names the initializer, and initialize reports
 * through one of two Kotlin functions. SdkInitializerHelper.start calls CompatKt.ensureMainThread
 * first, then adapts an InitCallback to those two functions.
 */
package com.galmera.newhorizons;

import com.galmera.newhorizons.util.CompatKt;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public interface SdkInitializer {
    String getClassName();

    final class SdkInitializerHelper {
        public static void start(SdkInitializer sdkInitializer, InitCallback c) {
            CompatKt.ensureMainThread();
            sdkInitializer.initialize(() -> {
                c.onSuccess();
                return Unit.INSTANCE;
            }, () -> {
                c.onFailure();
                return Unit.INSTANCE;
            });
        }
    }

    void initialize(Function0<Unit> success, Function0<Unit> failure);
}
