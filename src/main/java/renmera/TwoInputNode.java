/*
 * Draws a quad that samples two textures. The first comes from inputTexID[0] or the node's own
 * texture. The second comes from inputTexID[1] or from a texture that this class creates and
 * deletes. render relies on the second texture-coordinate attribute and its buffer, which
 * initPositionLocation and initBuffers set up. Subclasses add their uniforms through
 * applyUniforms, which render calls after binding both textures and before drawing. The version
 * here is empty, so subclass super calls add nothing.
 */
package renmera;

import android.opengl.GLES31;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import kotlin.jvm.internal.Intrinsics;

public class TwoInputNode extends OneInputFilter {

    private String simpleName;
    private String className;
    private String displayName;
    /**
     * Location of the aTextureCoord1 attribute. It stays -1 until initPositionLocation runs.
     */
    private int texCoordLocation;
    private int texture1Location;
    private float[] vertexCoords;
    private FloatBuffer vertexBuffer2;
    private int textureId1;

    public TwoInputNode() {
        String simpleName = this.getClass().getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "javaClass.simpleName");
        this.simpleName = simpleName;
        String name = this.getClass().getName();
        Intrinsics.checkNotNullExpressionValue(name, "javaClass.name");
        this.className = name;
        this.displayName = "TwoInput";
        this.texCoordLocation = -1;
        this.texture1Location = -1;
        // Four (u, v) pairs cover the unit square, with corners (0,0), (1,0), (0,1) and (1,1).
        // They feed the second texture-coordinate attribute.
        this.vertexCoords = new float[]{0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
        // 8 floats times 4 bytes gives 32 bytes, allocated direct and in native order as GL vertex
        // pointers require. The buffer stays empty until initBuffers fills it.
        FloatBuffer asFloatBuffer = ByteBuffer.allocateDirect(this.vertexCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.vertexBuffer2 = asFloatBuffer;
        // -1 means there is no second texture yet. createTexture checks for a negative id.
        this.textureId1 = -1;
    }

    @Override
    public String getSimpleName() {
        return this.simpleName;
    }

    @Override
    public String getShaderKey() {
        return this.displayName;
    }

    public void setTexCoordLocation(int texCoordLocation) {
        this.texCoordLocation = texCoordLocation;
    }

    public int getTexCoordLocation() {
        return this.texCoordLocation;
    }

    public void setTexture1Location(int texture1Location) {
        this.texture1Location = texture1Location;
    }

    public float[] getVertexCoords() {
        return this.vertexCoords;
    }

    public FloatBuffer getVertexBuffer2() {
        return this.vertexBuffer2;
    }

    public int getTextureId1() {
        return this.textureId1;
    }

    public void setTextureId1(int textureId1) {
        this.textureId1 = textureId1;
    }

    @Override
    public void createTexture() {
        super.createTexture();
        // A texture is made only while the id is negative, so repeated calls keep the same texture
        // until releaseResources resets the id.
        if (getTextureId1() < 0) {
            setTextureId1(TextureUtils.INSTANCE.createTexture());
            if (isDebug()) {
                Log.d(getLogTag(), getLogTag() + " " + getSimpleName() + "  + " + getCallerName() + " initTexture mTexID1: " + getTextureId1());
            }
        }
    }

    @Override
    public void initPositionLocation() {
        super.initPositionLocation();
        // The superclass sets the first attributes, and this adds the second texture-coordinate
        // attribute that render uses with vertexBuffer2.
        setTexCoordLocation(getAttribLocation("aTextureCoord1"));
    }

    @Override
    public void initUniforms() {
        // Does not call the superclass version, so only the two sampler locations are set here.
        // Subclasses look up the rest after calling this.
        setTextureLocation(getUniformLocation("uTexture0"));
        setTexture1Location(getUniformLocation("uTexture1"));
    }

    @Override
    public void initBuffers() {
        super.initBuffers();
        getVertexBuffer2().put(getVertexCoords());
        // After put, the position is at the end, 8. Rewinding to 0 lets GL read from the first
        // float.
        getVertexBuffer2().position(0);
    }

    // Binds the first input to texture unit 0 and the second (or the own texture) to unit 1
    @Override
    public void render(int[] inputTexID, int frameBufferId, int frameIndex) {
        Intrinsics.checkNotNullParameter(inputTexID, "inputTexID");
        if (frameBufferId > 0) {
            GLES31.glBindFramebuffer(GLES31.GL_FRAMEBUFFER, frameBufferId);
        }
        // An invalid program, such as a NormalBlendNode whose mode has no shader id, ends the call
        // before any drawing.
        if (!isProgramValid()) {
            return;
        }
        GLES31.glUseProgram(getProgram());
        // With mask 2, the default-argument helper uses the default for log's second parameter, so
        // the false passed here is not used. Only the later direct log call passes true.
        ShaderNode.log$default(this, getLogTag() + getSimpleName() + getCallerName() + "16", false, 2, null);
        // The blend func below is GL_ONE, GL_ONE_MINUS_SRC_ALPHA, which expects source colours
        // with premultiplied alpha.
        GLES31.glEnable(GLES31.GL_BLEND);
        ShaderNode.log$default(this, getLogTag() + getSimpleName() + getCallerName() + "28", false, 2, null);
        GLES31.glBlendFunc(GLES31.GL_ONE, GLES31.GL_ONE_MINUS_SRC_ALPHA);
        ShaderNode.log$default(this, getLogTag() + getSimpleName() + getCallerName() + "30", false, 2, null);
        // inputTexID must have at least one element, and an id of 0 or less falls back to
        // getTexId().
        GLES31.glActiveTexture(GLES31.GL_TEXTURE0);
        ShaderNode.log$default(this, getLogTag() + getSimpleName() + getCallerName() + "200", false, 2, null);
        GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, inputTexID[0] > 0 ? inputTexID[0] : getTexId());
        ShaderNode.log$default(this, getLogTag() + getSimpleName() + getCallerName() + "201", false, 2, null);
        // Points the uTexture0 sampler at unit 0, where the first input was just bound.
        setUniform1i(getUniformLocation("uTexture0"), 0, 202);
        GLES31.glActiveTexture(GLES31.GL_TEXTURE1);
        ShaderNode.log$default(this, getLogTag() + getSimpleName() + getCallerName() + "200", false, 2, null);
        // With a one-element array, unit 1 gets textureId1 from createTexture. With two or more
        // elements, inputTexID[1] is bound as given, with no check on its value.
        GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, inputTexID.length >= 2 ? inputTexID[1] : getTextureId1());
        ShaderNode.log$default(this, getLogTag() + getSimpleName() + getCallerName() + "201", false, 2, null);
        setUniform1i(getUniformLocation("uTexture1"), 1, 202);
        // Subclass uniform uploads must come after glUseProgram, because glUniform calls apply to
        // the program currently in use.
        applyUniforms();
        setVertexAttribPointer(true, getPositionLocation(), getVertexBuffer(), "36");
        setVertexAttribPointer(true, getTextureCoordLocation(), getTexCoordBuffer(), "380");
        // The second texture-coordinate attribute reads vertexBuffer2, which initBuffers filled
        // with the unit-square coordinates.
        setVertexAttribPointer(true, getTexCoordLocation(), getVertexBuffer2(), "381");
        // The six indices draw the quad as two triangles.
        GLES31.glDrawElements(GLES31.GL_TRIANGLES, 6, GLES31.GL_UNSIGNED_SHORT, getIndexBuffer());
        ShaderNode.log$default(this, getLogTag() + getSimpleName() + getCallerName() + "39", false, 2, null);
        // The three attribute arrays are disabled after the draw so that they do not stay enabled
        // for the next program's draw.
        GLES31.glDisableVertexAttribArray(getPositionLocation());
        ShaderNode.log$default(this, getLogTag() + getSimpleName() + getCallerName() + "50", false, 2, null);
        GLES31.glDisableVertexAttribArray(getTextureCoordLocation());
        ShaderNode.log$default(this, getLogTag() + getSimpleName() + getCallerName() + "51", false, 2, null);
        GLES31.glDisableVertexAttribArray(getTexCoordLocation());
        log(getLogTag() + getSimpleName() + getCallerName() + "52", true);
        GLES31.glDisable(GLES31.GL_BLEND);
        ShaderNode.log$default(this, getLogTag() + getSimpleName() + getCallerName() + "55", false, 2, null);
        // GL_TEXTURE1 is still the active unit, so only unit 1's binding is cleared and unit 0
        // keeps the first input bound.
        GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, 0);
        ShaderNode.log$default(this, getLogTag() + getSimpleName() + getCallerName() + "60", false, 2, null);
        GLES31.glUseProgram(0);
        ShaderNode.log$default(this, getLogTag() + getSimpleName() + getCallerName() + "65", false, 2, null);
        if (frameBufferId > 0) {
            GLES31.glBindFramebuffer(GLES31.GL_FRAMEBUFFER, 0);
        }
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        // Resetting the id to -1 lets a later createTexture make a new second texture.
        TextureUtils.INSTANCE.deleteTexture(getTextureId1());
        setTextureId1(-1);
    }

    @Override
    public void applyUniforms() {}
}
