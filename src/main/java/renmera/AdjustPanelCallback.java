/*
 * Lets an adjust panel read, preview, reset and commit ColorAdjust values.
 */
package renmera;

public interface AdjustPanelCallback extends Controllable {
    void setParams(ColorAdjust param);
    void reset();
    ColorAdjust getParams();
    void commit();
}
