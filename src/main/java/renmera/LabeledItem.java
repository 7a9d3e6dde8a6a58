package renmera;

/**
 * Panel carrying a label: the source the screen was opened from, which the panel's events report.
 */
public abstract class LabeledItem<T> extends BasePanel<T> {
    protected String label;

    public void setFormSource(String label) {
        this.label = label;
    }
}
