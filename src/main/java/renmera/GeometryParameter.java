/*
 * Carries the three arrays of a triangle mesh: vertex positions, matching texture coordinates, and
 * faces that index into them; PlaneGeometry builds one for MeshData. The constructor keeps the
 * caller's arrays as given without copying, so later edits to them show through.
 */
package renmera;

import java.util.Arrays;
import kotlin.jvm.internal.Intrinsics;

public final class GeometryParameter {
    private final Face[] indices;
    private final CGPoint[] uvs;
    private final CGPoint[] vertices;

    public GeometryParameter(CGPoint[] vertices, CGPoint[] uvs, Face[] indices) {
        Intrinsics.checkNotNullParameter(vertices, "vertices");
        Intrinsics.checkNotNullParameter(uvs, "");
        Intrinsics.checkNotNullParameter(indices, "indices");
        this.vertices = vertices;
        this.uvs = uvs;
        this.indices = indices;
    }

    public final CGPoint[] getVertices() {
        return this.vertices;
    }

    public final CGPoint[] getUvs() {
        return this.uvs;
    }

    public final Face[] getIndices() {
        return this.indices;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GeometryParameter)) {
            return false;
        }
        GeometryParameter o = (GeometryParameter) other;
        // Intrinsics.areEqual falls back to the arrays' own equals, which is identity, so two
        // instances are equal only when they share the same array objects.
        if (!Intrinsics.areEqual(this.vertices, o.vertices)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.uvs, o.uvs)) {
            return false;
        }
        return Intrinsics.areEqual(this.indices, o.indices);
    }

    @Override
    public int hashCode() {
        // Usual 31-multiplier combination of content-based array hashes: (hashVertices * 31 +
        // hashUvs) * 31 + hashIndices.
        return (((Arrays.hashCode(this.vertices) * 31) + Arrays.hashCode(this.uvs)) * 31) + Arrays.hashCode(this.indices);
    }

    @Override
    public String toString() {
        return "GLGeometryParameter(vertices=" + Arrays.toString(this.vertices) + "" + Arrays.toString(this.uvs) + ", indices=" + Arrays.toString(this.indices) + ')';
    }
}
