/*
 * A singleton zero-argument Kotlin lambda whose invoke returns a new, empty android.graphics.Path,
 * serving as the initializer that a lazy delegate calls on first access.
 */
package com.abc.camera.text.widget;

import android.graphics.Path;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the lazily created background path.
 */
final class BackgroundPathFactory extends Lambda implements Function0 {
    public static final BackgroundPathFactory INSTANCE = new BackgroundPathFactory();

    BackgroundPathFactory() {
        super(0);
    }

    public final Path createPath() {
        return new Path();
    }

    @Override
    public Object invoke() {
        return this.createPath();
    }
}
