/*
 * Controllable contract for reading, showing, clearing and applying a color adjustment item.
 */
package renmera;

public interface ColorAdjustItemCallback extends Controllable {

    ColorAdjust getItem();
    void applyRequest(LayoutNode node);
    void showItem(ColorAdjust item);
    void clear();

}
