/*
 * Zero-argument Kotlin function used as a lazy initializer: each invoke returns a new
 * PageStateController, so every fragment's lazy value gets its own controller.
 */
package com.galmera.newhorizons;

import com.galmera.newhorizons.util.PageStateController;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class HelperFactory extends Lambda implements Function0 {
    public static final HelperFactory INSTANCE = new HelperFactory();

    public final PageStateController createHelper() {
        return new PageStateController();
    }

    HelperFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return createHelper();
    }
}
