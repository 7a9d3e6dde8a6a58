/*
 * Contract for a precondition check that tells whether a feature is supported for a given Context.
 */
package renmera;

import android.content.Context;

/**
 * 是否前置支持检查
 */
public interface SupportChecker {

    boolean isSupported(Context context);
}
