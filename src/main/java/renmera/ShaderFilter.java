/*
 * Wraps a compiled shader program together with the state it needs for each draw: input texture
 * id, alpha, a position and a texture affine transform, and named extra uniforms. The constructor
 * compiles, binds attribute slots, links and looks up uniform locations. The setters only record
 * values, and release uploads them all to GL in one pass. Subclasses can supply a mask texture and
 * its uniform location by overriding two hooks. A second constructor uses a bit mask to swap in a
 * built-in pass-through shader pair or to drop the uniforms.
 */
package renmera;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class ShaderFilter implements FilterParams, UniformSource {
    public static final Companion Companion = new Companion(null);
    /**
     * Each uniform location stays -1 when linking fails or when the shader does not declare that
     * uniform.
     */
    private int positionTransformLoc;
    private int textureTransformLoc;
    private int textureUniformLoc;
    private int alphaLoc;
    /**
     * -1 means no input texture is set, and release then uploads nothing.
     */
    private int textureId;
    private float alpha;
    private  Matrix2D positionTransform;
    private  Matrix2D textureTransform;
    /**
     * Only uniforms found in the linked program are kept, in the iteration order of the map given
     * to the constructor.
     */
    private Map<String, ShaderAttribute> uniforms;
    private final ShaderProgram shaderProgram;
    /**
     * Attribute indices from bindAttribute: a_Position is bound first so it gets 0, and a_TexCoord
     * gets 1.
     */
    private int positionAttrib;
    private int texCoordAttrib;

    @Override
    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public int getTextureId() {
        return this.textureId;
    }

    @Override
    public void setAlpha( float alpha) {
        this.alpha = alpha;
    }

    public float getAlpha() {
        return this.alpha;
    }

    @Override
    public void setPositionTransform(Matrix2D positionTransform) {
        Intrinsics.checkNotNullParameter((Object)positionTransform, "<set-?>");
        this.positionTransform = positionTransform;
    }

    public Matrix2D getPositionTransform() {
        return this.positionTransform;
    }

    @Override
    public void setTextureTransform(Matrix2D textureTransform) {
        Intrinsics.checkNotNullParameter((Object)textureTransform, "<set-?>");
        this.textureTransform = textureTransform;
    }

    public Matrix2D getTextureTransform() {
        return this.textureTransform;
    }

    @Override
    public final Map<String, ShaderAttribute> getUniforms() {
        return this.uniforms;
    }

     public final ShaderProgram getShaderProgram() {
        return this.shaderProgram;
    }

    @Override
    public  final int getWidth() {
        return this.positionAttrib;
    }

    @Override
    public final int getHeight() {
        return this.texCoordAttrib;
    }

    /**
     * Only keys already in the map are updated; an unknown key, including one whose location was
     * not found at link time, is silently ignored.
     */
    @Override
    public void setUniform(Object value, String key) {
        Intrinsics.checkNotNullParameter((Object)value, "value");
        Intrinsics.checkNotNullParameter((Object)key, "key");
        ShaderAttribute attr = this.uniforms.get(key);
        if (attr != null) {
            attr.setValue(value);
        }

    }

    @Override
    public void release() {
        // With the default texture id of -1, nothing is bound or uploaded.
        if (this.getTextureId() != -1) {
            this.shaderProgram.use();
            // The input texture uses unit 1 and a mask uses unit 3, and each sampler uniform is
            // pointed at its unit.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.getTextureId());
            GLES20.glUniform1i(this.textureUniformLoc, 1);
            Texture maskTexture = this.getMaskTexture();
            Integer maskLocation = this.getMaskUniformLocation();
            // Both hooks must return non-null for the mask to be bound; the base class returns
            // null from each.
            if (maskTexture != null && maskLocation != null) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture.getTextureId());
                GLES20.glUniform1i(maskLocation, 3);
            }

            // The transforms are sent as 3x3 matrices without transposing, matching the mat3
            // uniforms in the built-in vertex shader.
            FloatBuffer positionBuffer = GlHelper.INSTANCE.toFloatBuffer(this.getPositionTransform().toArray());
            GLES20.glUniformMatrix3fv(this.positionTransformLoc, 1, false, positionBuffer);
            FloatBuffer textureBuffer = GlHelper.INSTANCE.toFloatBuffer(this.getTextureTransform().toArray());
            GLES20.glUniformMatrix3fv(this.textureTransformLoc, 1, false, textureBuffer);
            // A custom shader may not declare u_alpha, and in that case the upload is skipped at
            // -1.
            if (this.alphaLoc != -1) {
                GLES20.glUniform1f(this.alphaLoc, this.getAlpha());
            }

            // Custom uniforms are applied last, after the program is in use.
            ShaderUniforms.applyUniforms((UniformSource)this);
        }
    }

    /**
     * Subclass hook; returning null here disables mask binding.
     */
    public Integer getMaskUniformLocation() {return null;}

    public Texture getMaskTexture() {return null;}

    public ShaderFilter(String vertexShader, String fragmentShader,  HashMap<String, Object> uniforms) {
        Intrinsics.checkNotNullParameter((Object)vertexShader, "vertexShader");
        Intrinsics.checkNotNullParameter((Object)fragmentShader, "fragmentShader");
        this.positionTransformLoc = -1;
        this.textureTransformLoc = -1;
        this.textureUniformLoc = -1;
        this.alphaLoc = -1;
        this.textureId = -1;
        this.alpha = 1.0F;
        this.positionTransform = Matrix2D.IDENTITY;
        this.textureTransform = Matrix2D.IDENTITY;
        this.uniforms = new LinkedHashMap<>();
        this.shaderProgram = new ShaderProgram(vertexShader, fragmentShader);
        // The program has just been created and is not linked yet; attribute locations must be
        // bound before linking for them to take effect.
        if (!this.shaderProgram.isLinked()) {

            this.positionAttrib = this.shaderProgram.bindAttribute("a_Position");
            this.texCoordAttrib = this.shaderProgram.bindAttribute("a_TexCoord");

            if (this.shaderProgram.link()) {
                this.positionTransformLoc = this.shaderProgram.getUniformLocation("u_PositionAffineTransform");
                this.textureTransformLoc = this.shaderProgram.getUniformLocation("u_TextureAffineTransform");
                this.textureUniformLoc = this.shaderProgram.getUniformLocation("inputImageTexture");
                this.alphaLoc = this.shaderProgram.getUniformLocation("u_alpha");
                if (uniforms != null) {
                    for (Map.Entry<String, Object> entry : uniforms.entrySet()) {
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        // Names the program lacks return -1 and are dropped; for example, {paramA:
                        // 0.5} for a shader without paramA leaves the map empty.
                        int location = this.shaderProgram.getUniformLocation(key);
                        if (location >= 0) {
                            this.uniforms.put(key, new ShaderAttribute(location, value));
                        }
                    }
                }
            }

        }

    }

    /**
     * Bit 1 swaps in the built-in vertex shader, bit 2 the built-in fragment shader, and bit 4
     * replaces uniforms with null; for example, mask 3 uses both built-ins and keeps the given
     * uniforms.
     */
    public ShaderFilter(String vertexShader, String fragmentShader, HashMap uniforms, int mask,  DefaultConstructorMarker marker) {
        // The built-in vertex shader applies u_PositionAffineTransform to the position and
        // u_TextureAffineTransform to the texture coordinate, and the built-in fragment shader
        // samples inputImageTexture and multiplies its alpha by u_alpha.
        this((mask & 1) != 0 ? "\n                attribute vec4 a_Position;\n                attribute mediump vec2 a_TexCoord;\n\n                varying mediump vec2 textureCoordinate;\n\n                uniform mediump mat3 u_PositionAffineTransform;\n                uniform mediump mat3 u_TextureAffineTransform;\n\n                void main()\n                {\n                    gl_Position = vec4((u_PositionAffineTransform * a_Position.xyz), 1);\n                    textureCoordinate = (u_TextureAffineTransform * vec3(a_TexCoord.xy, 1)).xy;\n                }\n                " : vertexShader, (mask & 2) != 0 ? "\n                uniform sampler2D inputImageTexture;\n                uniform lowp float u_alpha;\n\n                varying mediump vec2 textureCoordinate;\n\n                void main()\n                {\n                    lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n                    gl_FragColor = vec4(base.rgb, base.a * u_alpha);\n                }\n                " : fragmentShader, (mask & 4) != 0 ? null : uniforms);
    }

    /**
     * Empty holder with no members.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion( DefaultConstructorMarker marker) {
            this();
        }
    }
}
