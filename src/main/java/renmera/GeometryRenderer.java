/*
 * Draws a MeshData mesh with OpenGL ES 2.0. Construction uploads the vertex, UV and index arrays
 * into three buffer objects. Each draw then feeds the geometry's client-side buffers to the
 * shader's attribute locations, taken from getWidth for positions and getHeight for UVs. It issues
 * one indexed triangle draw, then unbinds and disables everything it touched.
 */
package renmera;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import kotlin.jvm.internal.Intrinsics;

public class GeometryRenderer {
    private MeshData geometry;
    private ShortBuffer indexBuffer;
    private int indexVbo;
    private int uvVbo;
    private FloatBuffer uvBuffer;
    private FloatBuffer vertexBuffer;
    private int vbo;

    public final MeshData getGeometry() {
        return this.geometry;
    }

    public GeometryRenderer(MeshData geometry) {
        Intrinsics.checkNotNullParameter(geometry, "geometry");
        this.geometry = geometry;
        uploadBuffers();
    }

    private final void uploadBuffers() {
        int[] buffers = new int[3];
        // Names come back in the order vertices, UVs, indices; 34962 is GL_ARRAY_BUFFER, 34963
        // GL_ELEMENT_ARRAY_BUFFER and 35044 GL_STATIC_DRAW.
        GLES20.glGenBuffers(3, buffers, 0);
        int i = 0 + 1;
        this.vbo = buffers[0];
        int i2 = i + 1;
        this.uvVbo = buffers[i];
        this.indexVbo = buffers[i2];
        GLES20.glBindBuffer(34962, this.vbo);
        GLES20.glBufferData(34962, this.geometry.getVertexBufferSize(), this.geometry.getVertexBuffer(), 35044);
        GLES20.glBindBuffer(34962, this.uvVbo);
        GLES20.glBufferData(34962, this.geometry.getUvBufferSize(), this.geometry.getUvBuffer(), 35044);
        GLES20.glBindBuffer(34963, this.indexVbo);
        GLES20.glBufferData(34963, this.geometry.getIndexBufferSize(), this.geometry.getIndexBuffer(), 35044);
        // Unbinding matters because glVertexAttribPointer and glDrawElements treat the pointer as
        // an offset into any bound buffer instead of client memory.
        GLES20.glBindBuffer(34962, 0);
        GLES20.glBindBuffer(34963, 0);
        // draw reads the geometry's own buffers, so the GL copies are freed here
        GLES20.glDeleteBuffers(3, buffers, 0);
    }

    public final void draw(Sized shader) {
        Intrinsics.checkNotNullParameter(shader, "shader");
        // These are read again on every draw, so the buffers MeshData returns at that moment are
        // the ones used.
        this.vertexBuffer = this.geometry.getVertexBuffer();
        this.uvBuffer = this.geometry.getUvBuffer();
        this.indexBuffer = this.geometry.getIndexBuffer();
        shader.release();
        FloatBuffer floatBuffer = this.vertexBuffer;
        Intrinsics.checkNotNull(floatBuffer);
        // GL reads from the buffer's current position, so each buffer is rewound first.
        floatBuffer.position(0);
        GLES20.glEnableVertexAttribArray(shader.getWidth());
        int width = shader.getWidth();
        FloatBuffer floatBuffer2 = this.vertexBuffer;
        Intrinsics.checkNotNull(floatBuffer2);
        GLES20.glVertexAttribPointer(width, 3, 5126, false, 0, floatBuffer2);
        FloatBuffer floatBuffer3 = this.uvBuffer;
        Intrinsics.checkNotNull(floatBuffer3);
        floatBuffer3.position(0);
        GLES20.glEnableVertexAttribArray(shader.getHeight());
        int height = shader.getHeight();
        FloatBuffer floatBuffer4 = this.uvBuffer;
        Intrinsics.checkNotNull(floatBuffer4);
        GLES20.glVertexAttribPointer(height, 2, 5126, false, 0, floatBuffer4);
        ShortBuffer shortBuffer = this.indexBuffer;
        Intrinsics.checkNotNull(shortBuffer);
        shortBuffer.position(0);
        // Each Face holds three indices, so two faces give six.
        int indicesCount = this.geometry.getIndices().length * 3;
        ShortBuffer shortBuffer2 = this.indexBuffer;
        Intrinsics.checkNotNull(shortBuffer2);
        // 4 is GL_TRIANGLES and 5123 GL_UNSIGNED_SHORT, so vertex indices must stay within
        // 0..65535.
        GLES20.glDrawElements(4, indicesCount, 5123, shortBuffer2);
        GLES20.glBindBuffer(34962, 0);
        GLES20.glBindBuffer(34963, 0);
        // Disabling the arrays keeps later draws from reading these client pointers.
        GLES20.glDisableVertexAttribArray(shader.getWidth());
        GLES20.glDisableVertexAttribArray(shader.getHeight());
        GLES20.glBindTexture(3553, 0);
    }
}
