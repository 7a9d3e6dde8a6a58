package renmera;

/**
 * The geometry pass of a multi-pass effect: draws a region of its input (the texture
 * coordinates) onto a quad of the output (the vertices, in normalized device coordinates), so a
 * piece of the picture can be moved or scaled to another place. The rest of the output is left as
 * the framebuffer was.
 */
public class GeometryFilter extends OneInputFilter {

    /**
     * The quad drawn into, in normalized device coordinates (Quad.toNdc).
     */
    public void setVertices(Quad vertices) {
        setCoordinates(vertices);
    }

    /**
     * Eight floats, (s, t) per corner in the vertex order of Quad.toVertexArray: left bottom,
     * right bottom, left top, right top. Other lengths are ignored, as by setTexCoords.
     */
    public void setTextureCoords(float[] coords) {
        setTexCoords(coords);
        if (coords.length == 8) {
            setTextureCoords(new Quad(new Vec2(coords[4], coords[5]), new Vec2(coords[6], coords[7]),
                    new Vec2(coords[0], coords[1]), new Vec2(coords[2], coords[3])));
        }
    }
}
