/*
 * A read-only view of an ad request's options: readiness, timeout, cache time, enabled and
 * clickable flags, size, count and priority.
 */
package org.lorvaria.mediation.core;

import renmera.AdSize;

public interface AdInfo {
    boolean isReady();

    long getTimeout();

    long getCacheTime();

    boolean isEnabled();

    boolean isClickable();

    AdSize getAdSource();

    int getAdCount();

    int getPriority();
}
