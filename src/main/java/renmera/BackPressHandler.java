/*
 * Callback contract for a component that may react to a back press and return a boolean result.
 */
package renmera;

public interface BackPressHandler {
    boolean handleBackPress();
}
