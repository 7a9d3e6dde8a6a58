/*
 * Mutable pair of a FilterEffect and a flag; set replaces both together.
 */
package renmera;

public class EditSelection {
    public EditSelection() {}

    public FilterEffect effect;
    public boolean flag;

    public void set(FilterEffect effect, boolean flag) {
        this.effect = effect;
        this.flag = flag;
    }
}
