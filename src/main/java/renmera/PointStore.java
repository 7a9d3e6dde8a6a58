/*
 * Holds a list of points. copyFrom clears it and adds the other store's PointF objects, which are
 * then shared, not duplicated.
 */
package renmera;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class PointStore {

    private final boolean enabled = false;

    private final String label;

    public List<PointF> points;

    public PointStore() {
        this.label = "";
        this.points = new ArrayList<>();
    }

    public void copyFrom(PointStore store) {
        points.clear();
        points.addAll(store.points);
    }
}
