/*
 * Receives text strings through onText and a finishing signal through onDone.
 */
package renmera;

public interface TextListener {

    void onText(String text);

    void onDone();
}
