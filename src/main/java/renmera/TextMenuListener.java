/*
 * Callback type of TextMenuPanel; beyond Controllable, it adds only a reset.
 */
package renmera;

public interface TextMenuListener extends Controllable {
    void onReset();

}
