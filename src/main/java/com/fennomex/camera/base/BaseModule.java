package com.fennomex.camera.base;

/**
 * Base of the process-wide module holders (one instance each, kept in a static field of the
 * subclass), so they can be handled as one kind.
 */
public abstract class BaseModule {

    protected BaseModule() {
    }
}
