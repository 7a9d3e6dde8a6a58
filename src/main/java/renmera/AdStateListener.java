/*
 * Declares five parameterless callbacks, onStateA through onStateE, carrying no data.
 */
package renmera;

public interface AdStateListener {
    void onStateA();
    void onStateB();
    void onStateC();
    void onStateD();
    void onStateE();
}
