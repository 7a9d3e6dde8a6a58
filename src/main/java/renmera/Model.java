/*
 * Pairs a replaceable FilterParams shader with a GeometryRenderer built once from the given
 * MeshData. draw sets the texture id on the shader and runs its release step. The renderer then
 * binds attributes and draws.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

public class Model {
    private String name;
    private final GeometryRenderer renderer;
    private FilterParams shader;

    public final FilterParams getShader() {
        return this.shader;
    }

    public final void setShader(FilterParams filterParams) {
        Intrinsics.checkNotNullParameter(filterParams, "<set-?>");
        this.shader = filterParams;
    }

    public final MeshData getGeometry() {
        return this.renderer.getGeometry();
    }

    public Model(String name, FilterParams shader, MeshData geometry) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(shader, "shader");
        Intrinsics.checkNotNullParameter(geometry, "geometry");
        this.name = name;
        this.shader = shader;
        // Building the renderer issues GL calls, so a Model needs a current GL context when it is
        // constructed.
        this.renderer = new GeometryRenderer(geometry);
    }

    public final void draw(int texture) {
        this.shader.setTextureId(texture);
        this.shader.release();
        this.renderer.draw(this.shader);
    }
}
