/*
 * Holds one filter choice as id, type and strength (progress); copy returns a new instance with
 * the same three values so later edits stay apart.
 */
package renmera;

public class FilterEffect {
    public int id;
    public int type;
    public float progress;

    public FilterEffect() {
    }

    public FilterEffect copy() {
        FilterEffect copy = new FilterEffect();
        copy.id = id;
        copy.type = type;
        copy.progress = progress;
        return copy;
    }

    @Override
    public String toString() {
        return "[ id:" + id + ";type" + type + ";progress" + progress + "]";
    }
}
