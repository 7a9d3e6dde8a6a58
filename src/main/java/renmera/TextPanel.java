/*
 * Adds a text string that subclasses can set and read.
 */
package renmera;

public abstract class TextPanel<T> extends BasePanel<T> {
    protected String text;
    public void setText(String text) {
        this.text = text;
    }
}
