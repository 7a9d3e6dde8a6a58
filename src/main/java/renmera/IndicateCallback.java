/*
 * Single-method callback that the crop-failed flow calls to show the indicate step.
 */
package renmera;

public interface IndicateCallback {
    void onShowIndicate();
}
