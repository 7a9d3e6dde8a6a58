/*
 * Mutable holder for one blur swatch: an int level, which the adapter paints as a color, and a
 * selected flag.
 */
package renmera;

public final class BlurItem {
    private int level;

    private boolean selected;

    public final int getLevel() {
        return this.level;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean isSelected() {
        return this.selected;
    }
}
