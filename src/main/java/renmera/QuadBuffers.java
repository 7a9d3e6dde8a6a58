/*
 * Holds a fixed quad covering -1..1 in x and y, with two texture-coordinate sets, one the vertical
 * mirror of the other. The constructor wraps the static arrays in NIO buffers, records their byte
 * sizes and uploads all four into static-draw buffer objects. draw binds the client-side buffers
 * to the three attribute locations the shader reports, draws the quad's two triangles, then
 * unbinds and disables them.
 */
package renmera;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class QuadBuffers {
    public static final Companion Companion = new Companion(null);
    private static final float[] flippedTexCoordData;
    private static final short[] indexData;
    private static final float[] positionData;
    private static final float[] texCoordData;
    private FloatBuffer flippedTexCoordBuffer;
    private int flippedTexCoordBytes;
    private int flippedTexCoordVbo;
    private ShortBuffer indexBuffer;
    private int indexBytes;
    private int indexVbo;
    private FloatBuffer positionBuffer;
    private int positionBytes;
    private FloatBuffer texCoordBuffer;
    private int texCoordBytes;
    private int texCoordVbo;
    private int vertexVbo;

    public QuadBuffers() {
        this.positionBuffer = GlHelper.INSTANCE.toFloatBuffer(positionData);
        this.texCoordBuffer = GlHelper.INSTANCE.toFloatBuffer(texCoordData);
        this.flippedTexCoordBuffer = GlHelper.INSTANCE.toFloatBuffer(flippedTexCoordData);
        this.indexBuffer = GlHelper.INSTANCE.toShortBuffer(indexData);
        // Byte sizes for glBufferData: 4 bytes per float and 2 per short.
        this.positionBytes = this.positionBuffer.capacity() * 4;
        this.texCoordBytes = this.texCoordBuffer.capacity() * 4;
        this.flippedTexCoordBytes = this.flippedTexCoordBuffer.capacity() * 4;
        this.indexBytes = this.indexBuffer.capacity() * 2;
        uploadBuffers();
    }

    private final void uploadBuffers() {
        int[] buffers = new int[4];
        // Names go to positions, texture coordinates, flipped texture coordinates and indices, in
        // that order.
        GLES20.glGenBuffers(4, buffers, 0);
        int i = 0 + 1;
        this.vertexVbo = buffers[0];
        int i2 = i + 1;
        this.texCoordVbo = buffers[i];
        int i3 = i2 + 1;
        this.flippedTexCoordVbo = buffers[i2];
        this.indexVbo = buffers[i3];
        GLES20.glBindBuffer(34962, this.vertexVbo);
        GLES20.glBufferData(34962, this.positionBytes, this.positionBuffer, 35044);
        GLES20.glBindBuffer(34962, this.texCoordVbo);
        GLES20.glBufferData(34962, this.texCoordBytes, this.texCoordBuffer, 35044);
        GLES20.glBindBuffer(34962, this.flippedTexCoordVbo);
        GLES20.glBufferData(34962, this.flippedTexCoordBytes, this.flippedTexCoordBuffer, 35044);
        GLES20.glBindBuffer(34963, this.indexVbo);
        GLES20.glBufferData(34963, this.indexBytes, this.indexBuffer, 35044);
        // Unbinding leaves no buffer bound, so draw's client-side pointers are read as memory
        // rather than as offsets.
        GLES20.glBindBuffer(34962, 0);
        GLES20.glBindBuffer(34963, 0);
    }

    public final void draw(Counted shader) {
        Intrinsics.checkNotNullParameter(shader, "shader");
        // The shader's reset step runs before any of its attribute locations is used.
        shader.reset();
        this.positionBuffer.position(0);
        GLES20.glEnableVertexAttribArray(shader.getType());
        // getType gives the location for three-float positions, getCount the one for UVs and
        // getIndex the one for flipped UVs; 5126 is GL_FLOAT.
        GLES20.glVertexAttribPointer(shader.getType(), 3, 5126, false, 0, this.positionBuffer);
        this.texCoordBuffer.position(0);
        GLES20.glEnableVertexAttribArray(shader.getCount());
        GLES20.glVertexAttribPointer(shader.getCount(), 2, 5126, false, 0, this.texCoordBuffer);
        this.flippedTexCoordBuffer.position(0);
        GLES20.glEnableVertexAttribArray(shader.getIndex());
        GLES20.glVertexAttribPointer(shader.getIndex(), 2, 5126, false, 0, this.flippedTexCoordBuffer);
        this.indexBuffer.position(0);
        // The whole index buffer is drawn as triangles, with 4 = GL_TRIANGLES and 5123 =
        // GL_UNSIGNED_SHORT.
        GLES20.glDrawElements(4, this.indexBuffer.capacity(), 5123, this.indexBuffer);
        GLES20.glBindBuffer(34962, 0);
        GLES20.glBindBuffer(34963, 0);
        GLES20.glDisableVertexAttribArray(shader.getType());
        GLES20.glDisableVertexAttribArray(shader.getCount());
        GLES20.glDisableVertexAttribArray(shader.getIndex());
        // 3553 is GL_TEXTURE_2D; this unbinds the texture on the active unit.
        GLES20.glBindTexture(3553, 0);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    static {
        // Corners in the order top-left, top-right, bottom-left, bottom-right, as x, y, z with z =
        // 0.
        float[] fArr = {-1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, -1.0f, -1.0f, 0.0f, 1.0f, -1.0f, 0.0f};
        positionData = fArr;
        // Top corners map to v = 1 here and to v = 0 in flippedTexCoordData.
        float[] fArr2 = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};
        texCoordData = fArr2;
        float[] fArr3 = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
        flippedTexCoordData = fArr3;
        // Triangles 0-1-2 and 1-2-3 share the top-right to bottom-left edge.
        indexData = new short[]{0, 1, 2, 1, 2, 3};
    }
}
