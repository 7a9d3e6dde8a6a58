/*
 * Abstract panel that stores a text label for subclasses to read.
 */
package renmera;

public abstract class LabeledBase<T> extends BasePanel<T> {
    protected String label;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPosition(int position) {
    }
}
