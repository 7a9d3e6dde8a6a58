/*
 * Builds a flat grid mesh spanning -1..1 on both position axes and 0..1 in texture space, then
 * hands it to MeshData. The constructor's first argument becomes widthSegments and its second
 * heightSegments in buildGrid. Vertices are stored row by row from the top, and each grid cell is
 * covered by two triangles.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PlaneGeometry extends MeshData {
    public static final Companion Companion = new Companion(null);
    private final int columns;
    private final int rows;

    public PlaneGeometry(int rows, int columns) {
        super(Companion.buildGrid(Companion, rows, columns));
        this.rows = rows;
        this.columns = columns;
    }

    public static final class Companion {
        public static final GeometryParameter buildGrid(Companion companion, int widthSegments, int heightSegments) {
            return companion.buildGridInternal(widthSegments, heightSegments);
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        private final GeometryParameter buildGridInternal(int widthSegments, int heightSegments) {
            // Segment counts plus one give vertex counts per axis; a 1 by 1 grid has 2 by 2 = 4
            // vertices and 2 faces.
            int widthSegments2 = widthSegments + 1;
            int heightSegments2 = heightSegments + 1;
            int vertexCount = widthSegments2 * heightSegments2;
            CGPoint[] vertices = new CGPoint[vertexCount];
            // Placeholders fill each slot so the arrays hold no nulls until the loops below
            // replace them.
            for (int i = 0; i < vertexCount; i++) {
                vertices[i] = new CGPoint(0.0f, 0.0f);
            }
            CGPoint[] uvs = new CGPoint[vertexCount];
            for (int i2 = 0; i2 < vertexCount; i2++) {
                uvs[i2] = new CGPoint(0.0f, 0.0f);
            }
            int faceCount = widthSegments * heightSegments * 2;
            Face[] faces = new Face[faceCount];
            for (int i3 = 0; i3 < faceCount; i3++) {
                faces[i3] = new Face(0, 0, 0);
            }
            float col = widthSegments2;
            float row_size = heightSegments2;
            if (heightSegments2 > 0) {
                int y = 0;
                while (true) {
                    int y2 = y + 1;
                    if (widthSegments2 > 0) {
                        int x = 0;
                        while (true) {
                            int x2 = x + 1;
                            float x_t = x;
                            float y_t = y;
                            // The index is row-major, y * widthSegments2 + x. x maps to -1..1 left
                            // to right and y to 1..-1 top to bottom, while UVs run 0..1 with v = 1
                            // at the top. With widthSegments 2, x = 1 gives position 0 and u 0.5.
                            // A zero segment count makes col - 1 or row_size - 1 zero, so that
                            // axis comes out NaN.
                            vertices[(widthSegments2 * y) + x] = new CGPoint((2 / (col - 1)) * x_t + (-1), 1 - ((2 / (row_size - 1)) * y_t));
                            uvs[(widthSegments2 * y) + x] = new CGPoint(x_t / (col - 1), 1 - (y_t / (row_size - 1)));
                            if (x2 >= widthSegments2) {
                                break;
                            }
                            x = x2;
                        }
                    }
                    if (y2 >= heightSegments2) {
                        break;
                    }
                    y = y2;
                }
            }
            // Quad rows run y = 0..heightSegments - 1, each joining vertex row y to row y3 = y +
            // 1. In a row, column x adds triangle (x,y),(x+1,y),(x,y+1) unless it is the last
            // column, and (x,y),(x,y+1),(x-1,y+1) unless it is the first. Each cell between
            // columns x - 1 and x is therefore split along its diagonal from (x,y) to (x-1,y+1),
            // and each row yields 2 * widthSegments faces.
            if (heightSegments > 0) {
                int y = 0;
                int triangle_index = 0;
                while (true) {
                    int y3 = y + 1;
                    if (widthSegments2 > 0) {
                        int x = 0;
                        while (true) {
                            int x3 = x + 1;
                            // Odd rows emit the two triangles of an inner quad in reverse order
                            if (y % 2 == 0) {
                                if (x == 0) {
                                    int idx0 = (y * widthSegments2) + x;
                                    // For the 1 by 1 grid this gives Face(0, 1, 2), then x = 1
                                    // gives Face(1, 3, 2); both wind clockwise in position space.
                                    faces[triangle_index] = new Face(idx0, idx0 + 1, (y3 * widthSegments2) + x);
                                } else if (x == widthSegments) {
                                    int idx1 = (y3 * widthSegments2) + x;
                                    faces[triangle_index] = new Face((y * widthSegments2) + x, idx1, idx1 - 1);
                                } else {
                                    int idx0 = (y * widthSegments2) + x;
                                    int idx1 = (y3 * widthSegments2) + x;
                                    faces[triangle_index] = new Face(idx0, idx0 + 1, idx1);
                                    // An inner column writes two faces, so the index advances here
                                    // as well as after the branch.
                                    triangle_index++;
                                    faces[triangle_index] = new Face(idx0, idx1, idx1 - 1);
                                }
                            } else if (x == 0) {
                                int idx0 = (y * widthSegments2) + x;
                                faces[triangle_index] = new Face(idx0, idx0 + 1, (y3 * widthSegments2) + x);
                            } else if (x == widthSegments) {
                                int idx1 = (y3 * widthSegments2) + x;
                                faces[triangle_index] = new Face((y * widthSegments2) + x, idx1, idx1 - 1);
                            } else {
                                int idx0 = (y * widthSegments2) + x;
                                int idx1 = (y3 * widthSegments2) + x;
                                faces[triangle_index] = new Face(idx0, idx1, idx1 - 1);
                                triangle_index++;
                                faces[triangle_index] = new Face(idx0, idx0 + 1, idx1);
                            }
                            triangle_index++;
                            if (x3 >= widthSegments2) {
                                break;
                            }
                            x = x3;
                        }
                    }
                    if (y3 >= heightSegments) {
                        break;
                    }
                    y = y3;
                }
            }
            return new GeometryParameter(vertices, uvs, faces);
        }
    }
}
