/*
 * Applies a three-dimensional color lookup table to one input. loadLutData copies the raw LUT
 * bytes into a direct buffer and flags an upload, and createTexture makes the 3D texture once.
 * render binds the input image on one texture unit and the LUT on another. onTextureBound then
 * uploads any pending bytes into whichever 3D texture is bound. An intensity float is sent through
 * applyUniforms, alongside fixed load and status uniforms set in render.
 */
package renmera;

import android.opengl.GLES31;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import kotlin.jvm.internal.Intrinsics;

public class Lut3dFilter extends OneInputFilter {
    @Override
    public String getSimpleName() {
        return this.simpleName;
    }

    private String simpleName;

    @Override
    public String getShaderKey() {
        return this.title;
    }
    private String qualifiedName;
    private String title;
    private float intensity;
    public final void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    private int intensityLocation;
    /**
     * Edge length of the cube in texels; 8 until loadLutData derives it from the data.
     */
    private int lutSize;

    private int lutTextureLocation;
    public void setLutTextureLocation(int lutTextureLocation) {
        this.lutTextureLocation = lutTextureLocation;
    }

    private int texture1Location;
    public void setTexture1Location(int texture1Location) {
        this.texture1Location = texture1Location;
    }

    private int lutTextureId;
    public void setLutTextureId(int lutTextureId) {
        this.lutTextureId = lutTextureId;
    }
    public int getLutTextureId() {
        return this.lutTextureId;
    }

    /**
     * True from construction and after each loadLutData; it is cleared once the bytes are
     * uploaded, so each load is uploaded once.
     */
    private boolean needsUpload;
    public void setNeedsUpload(boolean needsUpload) {
        this.needsUpload = needsUpload;
    }
    public boolean isNeedsUpload() {
        return this.needsUpload;
    }
    private ByteBuffer lutBuffer;
    public void setLutBuffer(ByteBuffer lutBuffer) {
        this.lutBuffer = lutBuffer;
    }
    public ByteBuffer getLutBuffer() {
        return this.lutBuffer;
    }
    // RGB bytes of a cubic LUT; the edge size is the cube root of the texel count.
    public void loadLutData(byte[] lutData) {
        this.lutData = lutData;
        // A null array only clears the stored reference; the size, buffer and upload flag keep
        // their previous values.
        if (lutData != null) {
            int length = lutData.length;
            // length / 3 counts RGB texels, and the cast truncates the cube root: 1536 bytes give
            // 512 texels and an edge of 8.
            this.setLutSize((int)Math.cbrt((double)(length / 3)));
            // The direct buffer is allocated at four bytes per input byte; the LUT bytes are
            // written from its start, and the position is rewound so the upload reads from byte 0.
            this.setLutBuffer(ByteBuffer.allocateDirect(length * 4).order(ByteOrder.nativeOrder()));
            ByteBuffer buffer = this.getLutBuffer();
            if (buffer != null) {
                buffer.put(this.lutData);
            }

            buffer = this.getLutBuffer();
            if (buffer != null) {
                ((Buffer) buffer).position(0);
            }

            this.setNeedsUpload(true);
        }

    }
    public void setLutSize(int lutSize) {
        this.lutSize = lutSize;
    }

    public int getLutSize() {
        return this.lutSize;
    }
    @Override
    public void createTexture() {
        super.createTexture();
        // Creates the LUT texture only while the id is below 0, so repeated createTexture calls
        // reuse the first id.
        if (this.getLutTextureId() < 0) {
            this.setLutTextureId(TextureUtils.INSTANCE.create3DTexture());
            if (this.isDebug()) {
                Log.d(this.getLogTag(), this.getLogTag() + " " + this.getSimpleName() + "  + " + this.getCallerName() + " initTexture mTexID1: " + this.getLutTextureId());
            }
        }

    }

    @Override
    public void initPositionLocation() {
        super.initPositionLocation();
        this.setLutTextureLocation(this.getAttribLocation("aTextureCoord1"));
    }

    @Override
    public void initUniforms() {
        // Does not call the parent's initUniforms; it resolves the two sampler uniforms and
        // uIntensity itself.
        this.setTextureLocation(this.getUniformLocation("uTexture0"));
        this.setTexture1Location(this.getUniformLocation("uTexture1"));
        this.intensityLocation = this.getUniformLocation("uIntensity");
    }

    @Override
    public void initBuffers() {
        super.initBuffers();
    }

    private byte[] lutData;
    @Override
    public void onTextureBound(int textureId) {
        if (this.isNeedsUpload()) {
            // Uploads a full cube, lutSize texels on each side, into the 3D texture currently
            // bound, then clears the flag so later frames skip the upload.
            GLES31.glTexImage3D(32879, 0, 6407, this.getLutSize(), this.getLutSize(), this.getLutSize(), 0, 6407, 5121, (Buffer)this.getLutBuffer());
            this.setNeedsUpload(false);
        }

    }

    @Override
    public void applyUniforms() {
        super.applyUniforms();
        this.setUniform1f(this.intensityLocation, this.intensity, "1f");
    }

    @Override
    public void render(int[] inputTexID, int framebufferId, int textureUnit) {
        Intrinsics.checkNotNullParameter(inputTexID, "inputTexID");

        if (framebufferId > 0) {
            GLES31.glBindFramebuffer(36160, framebufferId);
        }

        // Stops before any program or texture state is touched when the program is not valid.
        if (!this.isProgramValid()) {
            return;
        }

        GLES31.glUseProgram(this.getProgram());
        ShaderNode.log$default(this, getLogTag() + getSimpleName() + getCallerName() + "16", false, 2, null);
        GLES31.glEnable(3042);
        ShaderNode.log$default(this, getLogTag() + getSimpleName() + getCallerName() + "28", false, 2, null);
        GLES31.glBlendFunc(1, 771);

        ShaderNode.log$default(this, getLogTag() + getSimpleName() + getCallerName() + "30", false, 2, null);


        GLES31.glActiveTexture(33984);
        ShaderNode.log$default(this, getLogTag() + getSimpleName() + getCallerName() + "200", false, 2, null);
        // A positive first input id is used; otherwise the filter's own texture is sampled.
        GLES31.glBindTexture(3553, inputTexID[0] > 0 ? inputTexID[0] : this.getTexId());

        ShaderNode.log$default(this, getLogTag() + getSimpleName() + getCallerName() + "201", false, 2, null);
        // Sampler locations are looked up by name on every render; uTexture0 gets 0 here and
        // uTexture1 gets 1 below, one for each unit activated before it.
        this.setUniform1i(this.getUniformLocation("uTexture0"), 0, 202);
        GLES31.glActiveTexture(33985);
        ShaderNode.log$default(this, getLogTag() + getSimpleName() + getCallerName() + "200", false, 2, null);
        int textureId2;
        // A second input id, when one is given, replaces the filter's own LUT texture; it is not
        // checked for being positive.
        if (inputTexID.length >= 2) {
            textureId2 = inputTexID[1];
        } else {
            textureId2 = this.getLutTextureId();
        }

        GLES31.glBindTexture(32879, textureId2);

        ShaderNode.log$default(this, getLogTag() + getSimpleName() + getCallerName() + "201", false, 2, null);
        this.setUniform1i(this.getUniformLocation("uTexture1"), 1, 202);



        // Called after the LUT is bound, so a pending upload lands in textureId2, which is a
        // caller-supplied texture when inputTexID has two entries.
        onTextureBound(textureId2);

        this.setUniform1i(this.getUniformLocation("uLoadFinished"), 1, "1i");
        this.setUniform1i(this.getUniformLocation("uStatus"), 0, "1i");
        // Runs after the texture setup, so the parent's uniforms and uIntensity go to the program
        // now in use.
        this.applyUniforms();
        // Position and texture-coordinate attributes are pointed at the parent's vertex and
        // texture-coordinate buffers before the six indices are drawn.
        this.setVertexAttribPointer(true, this.getPositionLocation(), this.getVertexBuffer(), "36");
        this.setVertexAttribPointer(true, this.getTextureCoordLocation(), this.getTexCoordBuffer(), "380");
        GLES31.glDrawElements(4, 6, 5123, this.getIndexBuffer());
        ShaderNode.log$default(this, this.getLogTag() + this.getSimpleName() + this.getCallerName() + "39", false, 2, null);
        // Teardown disables both attribute arrays and blending, clears the input image's texture
        // binding and the program, then unbinds the framebuffer if one was bound.
        GLES31.glDisableVertexAttribArray(this.getPositionLocation());
        ShaderNode.log$default(this, this.getLogTag() + this.getSimpleName() + this.getCallerName() + "50", false, 2, null);
        GLES31.glDisableVertexAttribArray(this.getTextureCoordLocation());
        ShaderNode.log$default(this, this.getLogTag() + this.getSimpleName() + this.getCallerName() + "51", false, 2, null);
        GLES31.glDisable(3042);
        ShaderNode.log$default(this, this.getLogTag() + this.getSimpleName() + this.getCallerName() + "55", false, 2, null);
        GLES31.glBindTexture(3553, 0);
        ShaderNode.log$default(this, this.getLogTag() + this.getSimpleName() + this.getCallerName() + "60", false, 2, null);
        GLES31.glUseProgram(0);
        ShaderNode.log$default(this, this.getLogTag() + this.getSimpleName() + this.getCallerName() + "65", false, 2, null);
        if (framebufferId > 0) {
            GLES31.glBindFramebuffer(36160, 0);
        }

    }

    public Lut3dFilter() {
        String name = this.getClass().getSimpleName();
        Intrinsics.checkNotNullExpressionValue(name, "javaClass.simpleName");
        this.simpleName = name;
        name = this.getClass().getName();
        Intrinsics.checkNotNullExpressionValue(name, "javaClass.name");
        this.qualifiedName = name;
        this.title = "LUT3D";
        this.intensity = 1.0F;
        this.intensityLocation = -1;
        this.lutSize = 8;
        this.lutTextureLocation = -1;
        this.texture1Location = -1;
        this.lutTextureId = -1;
        this.needsUpload = true;
    }
}
