package com.abc.camera.text.widget;

import android.graphics.Path;

import renmera.dac;
import renmera.dbn;

/**
 * Supplies the lazily created background path.
 */
final class BackgroundPathFactory extends dbn implements dac {
    public static final BackgroundPathFactory INSTANCE = new BackgroundPathFactory();

    BackgroundPathFactory() {
        super(0);
    }

    /**
     * Each call returns a new, empty Path.
     */
    public final Path createPath() {
        return new Path();
    }

    @Override
    public Object invoke() {
        return this.createPath();
    }
}
