/*
 * Plain data holder for one effect entry: an index, label, type and visible and enabled flags.
 * Each is read and written through its own getter and setter, with no validation and no defaults
 * beyond Java's zero, null and false.
 */
package renmera;

public class EffectItem {
    private int index;
    private String label;
    private boolean visible;
    private boolean enabled;

    private int type;
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
