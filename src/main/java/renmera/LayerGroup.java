package renmera;

import java.util.List;

/**
 * I represent an action which contains multiple layers
 */
public class LayerGroup {
    /**
     * Only createGroupNode sets before and after; other group nodes leave them null.
     */
    public ElementState before;
    public ElementState after;
    public List<LayerState> layers;

    @Override
    public String toString() {
        return super.toString();
    }
}
