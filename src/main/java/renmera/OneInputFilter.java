/*
 * Draws one input texture through a shader onto a quad. It adds a texture-coordinate attribute, a
 * sampler uniform and a fallback texture to ShaderNode's position-only setup. ShaderNode.init
 * drives setup in order: createTexture makes the fallback texture once, then the attribute,
 * uniform and buffer steps extend the parent's. render binds the optional target framebuffer, uses
 * the program, binds the input or fallback texture, applies uniforms, draws six indices and then
 * unbinds what it set. releaseResources deletes the fallback texture so a later createTexture
 * makes a new one.
 */
package renmera;

import android.opengl.GLES31;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public class OneInputFilter extends ShaderNode {
    private String simpleName = getClass().getSimpleName() ;
    public String getSimpleName(){
        return  simpleName;
    }
    private String className3 =getClass().getName();
    private String logTag= "hanlu";
    public String getLogTag(){
        return logTag;
    }
    private String shaderKey = "OneInput";
    public String getShaderKey(){
        return shaderKey;
    }
    private int textureCoordLocation = -1;
    public int getTextureCoordLocation(){
        return textureCoordLocation;
    }
    public void setTextureCoordLocation( int value){
        textureCoordLocation =value;
    }
    private int textureLocation= -1;
    public int getTextureLocation(){
        return textureLocation;
    }
    public void setTextureLocation(int value){
        textureLocation=value;
    }

    /**
     * Eight floats, one (s, t) pair for each of the vertices 0 to 3 that the index buffer refers
     * to.
     */
    private float[] texCoords= new float[]{0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F}  ;
    public float[] getTexCoords(){
        return texCoords;
    }
    public void setTexCoords(float[] value){
        Intrinsics.checkNotNullParameter(value, "value");
        // Arrays of any other length are ignored without error. The array is cloned so that later
        // edits by the caller do not reach the buffer. A fresh 32-byte direct buffer is then
        // filled and rewound.
        if (8 == value.length) {
            texCoords =  value.clone();
            setTexCoordBuffer(ByteBuffer.allocateDirect(texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer());
            getTexCoordBuffer().put(texCoords);
            getTexCoordBuffer().position(0);
        }
    }

    private FloatBuffer texCoordBuffer= ByteBuffer.allocateDirect(8 * 4).order(ByteOrder
            .nativeOrder()).asFloatBuffer();
    public void setTexCoordBuffer(FloatBuffer value){
        texCoordBuffer=value;
    }
    public FloatBuffer getTexCoordBuffer(){
        return texCoordBuffer;
    }
    private int texId = -1;
    public int getTexId(){
        return texId;
    }
    public void setTexId(int value){
        texId = value;
    }
    @Override
    public void createTexture(){
        // A negative id means no texture exists yet, so a repeated init keeps the current texture
        // and does not replace it.
        if (getTexId() <0) {
            setTexId(TextureUtils.INSTANCE.createTexture());
            if(isDebug())Log.d(getLogTag(),getLogTag()+" " + getSimpleName()+" "+getCallerName()+" initTexture mTexID0: " + getTexId());
        }

    }

    public void initPositionLocation(){
        super.initPositionLocation();
        setTextureCoordLocation(getAttribLocation("aTextureCoord0"));
    }
    public void initUniforms(){
        super.initUniforms();
        setTextureLocation( getUniformLocation( "uTexture0"));
    }
    public void initBuffers(){
        super.initBuffers();
        setTexCoordBuffer(ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer());
        // Rebuilt from texCoords, so values given to setTexCoords before init are kept.
        getTexCoordBuffer().put(getTexCoords()).position(0);
    }
    /**
     * Hook that render calls with the chosen texture id, right after binding it and before
     * applyUniforms.
     */
    public void onTextureBound(int textureId) {
    }
    @Override
    public void render(int[] inputTexID, int targetFrameBuffer, int targetFrameBufferTexID){
        if (targetFrameBuffer > 0) {
            this.runGl(new BindFramebufferTask(targetFrameBuffer), 111);
        }
        if (!this.isProgramValid()) {
            if(isDebug())Log.e("hanlu","hanlu2 "+ this.getClass().getName() + " shader is not ok");
        } else {
            this.runGl(new UseProgramAction( ), 16);

            GLES31.glEnable(3042);
            this.logStep(28);
            GLES31.glBlendFunc(1, 771);
            this.logStep(30);

            GLES31.glActiveTexture(33984);
            this.logStep(200);

            // 没有输入纹理时使用本类创建的纹理
            int textureId = inputTexID[0] > 0 ? inputTexID[0] : getTexId();
            // The id comes from inputTexID[0] when that is above 0. Otherwise, as with the {-1,
            // -1} default from RenderNode.render$default, the texture from createTexture is used.
            // inputTexID must have at least one element.
            GLES31.glBindTexture(3553, textureId);
            this.logStep(201);

            // Sets the sampler uniform to texture unit 0; 202 only tags the error check.
            setUniform1i(getTextureLocation(), 0, 202);

            onTextureBound(textureId);

            applyUniforms();

            // Position and texture coordinates are enabled together; the quoted codes only label
            // the error checks.
            setVertexAttribPointer(true, getPositionLocation(),getVertexBuffer(), "36");
            setVertexAttribPointer(true, getTextureCoordLocation(), (Buffer)getTexCoordBuffer(), "38");

            // Draws the six indices, two triangles, from ShaderNode's index buffer. Each following
            // logStep checks for GL errors under its number.
            GLES31.glDrawElements(4, 6, 5123, (Buffer)getIndexBuffer());
            this.logStep(39);

            // Teardown undoes the setup so the next node starts with both attributes disabled, no
            // texture bound, no program in use and, if one was bound, the default framebuffer
            // again.
            GLES31.glDisableVertexAttribArray(getPositionLocation());
            this.logStep(50);
            GLES31.glDisableVertexAttribArray(getTextureCoordLocation());
            this.logStep(51);
            GLES31.glDisable(3042);
            this.logStep(55);

            GLES31.glBindTexture(3553, 0);
            this.logStep(60);

            GLES31.glUseProgram(0);
            this.logStep(65);

            if (targetFrameBuffer > 0) {
                GLES31.glBindFramebuffer(36160, 0);
                this.logStep(66);
            }


        }
    }
    @Override
    public  void  releaseResources() {
        // Resetting the id to -1 lets a later createTexture allocate a new texture.
        TextureUtils.INSTANCE.deleteTexture(getTexId());
        setTexId(-1);
    }
    /**
     * Wraps the framebuffer bind as a no-argument function, so runGl can run it and then check
     * errors under tag 111.
     */
    static final class BindFramebufferTask extends Lambda implements Function0 {
        final int targetFrameBuffer;

        public final void bindFramebuffer() {
            GLES31.glBindFramebuffer(36160, this.targetFrameBuffer);
        }

        @Override
        public Object invoke() {
            bindFramebuffer();
            return Unit.INSTANCE;
        }

        BindFramebufferTask(int targetFrameBuffer) {
            super(0);
            this.targetFrameBuffer = targetFrameBuffer;
        }
    }

};
