/*
 * Receives orientation values passed on by OrientationWatcher.
 */
package renmera;

public interface OrientationListener {

    void setOrientation(int orientation);
}
