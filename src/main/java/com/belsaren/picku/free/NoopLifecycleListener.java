package com.belsaren.picku.free;

import renmera.AppLifecycleHelper;

/**
 * Overrides nothing, so it keeps only the interface's default behaviour.
 */
public final class NoopLifecycleListener implements AppLifecycleHelper.Listener {
    NoopLifecycleListener() {
    }

}
