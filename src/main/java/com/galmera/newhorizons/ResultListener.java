/*
 * Callback contract that reports an operation's outcome as a single boolean.
 */
package com.galmera.newhorizons;

public interface ResultListener {
    void onResult(boolean success);
}
