/*
 * Model named Plane: a ShaderFilter over a one-segment PlaneGeometry.
 */
package renmera;

public final class PlaneModel extends Model {
    public PlaneModel() {
        super("Plane", new ShaderFilter(null, null, null, 7, null), new PlaneGeometry(1, 1));
    }
}
