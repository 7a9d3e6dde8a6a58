/*
 * Fills the bounds quad with a solid tile color, optionally into a given framebuffer. init looks
 * the program up by shader key in ShaderManager, then resolves the aPosition attribute and the
 * uTileColor0 uniform, then builds direct vertex and index buffers; that order matters because
 * both lookups query the program id. render binds the framebuffer and skips drawing unless the
 * renderer is ready. It then sets up blending, uploads the color, draws six indices and undoes
 * each state change in reverse. After GL steps, traceStep passes a numeric code to GlErrorChecker,
 * so a reported error names the step where it surfaced.
 */
package renmera;

import android.opengl.GLES31;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public class GroundTileRenderer extends RenderNode {
    @Override
    public String getSimpleName() {
        return this.simpleName;
    }

    private String simpleName;
    private String qualifiedName;
    /**
     * Log tag for debug output; logTag prefixes it to the class's simple name.
     */
    private String tag = "devlog";
    public String getTag() {
        return this.tag;
    }
    public String getLogTag() {
        return this.logTag;
    }
    private String logTag;
    private String displayName;
    @Override
    public String getShaderKey() {
        return this.displayName;
    }
    /**
     * -1 before init, and -2 when the shader manager has no program for the key or after
     * resetBindings; only a value above 0 lets the renderer become ready.
     */
    private int programId;
    public void setProgramId(int programId) {
        this.programId = programId;
    }
    public int getProgramId() {
        return this.programId;
    }

    /**
     * onSizeChanged stores the surface width in A and the height in B.
     */
    private int attribLocationA;
    private int attribLocationB;
    private int positionLocation;
    public void setPositionLocation(int positionLocation) {
        this.positionLocation = positionLocation;
    }
    public int getPositionLocation() {
        return this.positionLocation;
    }

    private FloatBuffer vertexBuffer;
    public void setVertexBuffer(FloatBuffer vertexBuffer) {
        this.vertexBuffer = vertexBuffer;
    }
    public FloatBuffer getVertexBuffer() {
        return this.vertexBuffer;
    }

    private ShortBuffer indexBuffer;
    public void setIndexBuffer(ShortBuffer indexBuffer) {
        this.indexBuffer = indexBuffer;
    }
    public ShortBuffer getIndexBuffer() {
        return this.indexBuffer;
    }

    private int tileColorLocation;
    public void setTileColorLocation(int tileColorLocation) {
        this.tileColorLocation = tileColorLocation;
    }
    public int getTileColorLocation() {
        return this.tileColorLocation;
    }

    private ColorRgba tileColor;
    public ColorRgba getTileColor() {
        return this.tileColor;
    }
    private int secondaryColorLocation;
    private ColorRgba secondaryColor;
    private float lineWidth;
    public void setAttribLocationA(int attribLocationA) {
        this.attribLocationA = attribLocationA;
    }

    public void setAttribLocationB(int attribLocationB) {
        this.attribLocationB = attribLocationB;
    }

    /**
     * Gate for render: raised by bindProgram only when the program id is positive, and lowered by
     * resetBindings.
     */
    private boolean ready;
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return this.ready;
    }

    /**
     * Quad drawn by render; the 15 mask is Kotlin's default-argument bitmask, taking defaults for
     * the four corner parameters.
     */
    private Quad bounds = new Quad(null, null, null, null, 15, null);
    public Quad getBounds() {
        return this.bounds;
    }
    /**
     * Callers set this after the bounds change; render then rebuilds only the vertex buffer and
     * clears the flag.
     */
    private boolean needsBufferUpdate;
    public void setNeedsBufferUpdate(boolean needsBufferUpdate) {
        this.needsBufferUpdate = needsBufferUpdate;
    }
    public boolean needsBufferUpdate() {
        return this.needsBufferUpdate;
    }

    public void bindProgram(ShaderManager shaderManager) {
        Intrinsics.checkNotNullParameter(shaderManager, "shaderManager");
        // Program ids are keyed by getShaderKey, "GroundTile" here; a missing key maps to -2, so
        // the id is always overwritten.
        Integer storedId = shaderManager.getProgramIds().get(this.getShaderKey());
        int resolvedId = -2;
        if (storedId != null) {
            resolvedId = storedId;
        }
        this.setProgramId(resolvedId);
        boolean programOk;
        if (this.getProgramId() > 0) {
            programOk = true;
        } else {
            programOk = false;
        }

        String status;
        if (programOk) {
            status = "ok";
        } else {
            status = "not ok";
        }

        if (this.isDebug()) {
            Log.w(this.getTag(), "devlog " + this.getSimpleName() + " shader program: " + this.getProgramId() + ", " + status);
        }

        // Readiness is only ever raised here: a failed lookup leaves an earlier true in place, and
        // only resetBindings clears it.
        if (this.getProgramId() > 0) {
            this.setReady(true);
        }

    }

    public void bindPositionAttribute() {
        // Must follow bindProgram, since the attribute is looked up in the current program id; GL
        // returns -1 when the program has no such active attribute.
        this.setPositionLocation(GLES31.glGetAttribLocation(this.getProgramId(), "aPosition"));
    }

    public void bindTileColorUniform() {
        this.setTileColorLocation(GLES31.glGetUniformLocation(this.getProgramId(), "uTileColor0"));
        this.traceStep(134);
        if (this.isDebug()) {
            Log.d(this.getTag(), this.getLogTag() + " + " + this.getCallerName() + " tileColor0Loc = " + this.getTileColorLocation());
        }

    }

    public void createBuffers() {
        float[] vertices = this.getBounds().toVertexArray();
        // Allocates four bytes per float in native byte order, the layout GL expects when it reads
        // a direct buffer.
        ByteBuffer vertexBytes = ByteBuffer.allocateDirect(vertices.length * 4);
        vertexBytes.order(ByteOrder.nativeOrder());
        this.setVertexBuffer(vertexBytes.asFloatBuffer());
        FloatBuffer filledVertices = this.getVertexBuffer();
        if (filledVertices != null) {
            filledVertices.put(vertices);
        }

        FloatBuffer rewoundVertices = this.getVertexBuffer();
        // Rewinding to position 0 is needed because the attribute pointer reads from the buffer's
        // current position, which put leaves at the end.
        if (rewoundVertices != null) {
            ((Buffer) rewoundVertices).position(0);
        }

        // Six shorts (12 bytes) form two index triples over four corners that share corners 1 and
        // 2; this array never changes, so render reuses it.
        short[] indices = new short[]{(short)0, (short)1, (short)2, (short)1, (short)2, (short)3};
        ByteBuffer indexBytes = ByteBuffer.allocateDirect(indices.length * 2);
        indexBytes.order(ByteOrder.nativeOrder());
        this.setIndexBuffer(indexBytes.asShortBuffer());
        ShortBuffer filledIndices = this.getIndexBuffer();
        if (filledIndices != null) {
            filledIndices.put(indices);
        }

        ShortBuffer rewoundIndices = this.getIndexBuffer();
        if (rewoundIndices != null) {
            ((Buffer) rewoundIndices).position(0);
        }

    }

    @Override
    public void init(ShaderManager shaderManager) {
        Intrinsics.checkNotNullParameter(shaderManager, "shaderManager");
        super.init(shaderManager);
        // The subclass hooks onPrepareGeometry and onPrepareUniforms run before any lookup, so
        // anything they set on the bounds is in place before createBuffers reads it.
        this.onPrepareGeometry();
        this.onPrepareUniforms();
        this.bindProgram(shaderManager);
        this.bindPositionAttribute();
        this.bindTileColorUniform();
        this.createBuffers();
    }

    public void uploadTileColor() {
        // Packs red, green, blue and alpha into one vec4 upload with count 1; this must run while
        // the program is in use, because glUniform writes to the current program.
        float[] color = new float[]{this.getTileColor().getRed(), this.getTileColor().getGreen(), this.getTileColor().getBlue(), this.getTileColor().getAlpha()};
        FloatBuffer colorBuffer = FloatBuffer.wrap(color);
        GLES31.glUniform4fv(this.getTileColorLocation(), 1, colorBuffer);
        this.traceStep(32);
    }

    @Override
    public void render(int[] inputTexID, int framebufferId, int textureUnit) {
        Intrinsics.checkNotNullParameter(inputTexID, "inputTexID");
        // A non-positive id leaves whatever framebuffer is bound in place; getCallerLine supplies
        // the trace code for this bind.
        if (framebufferId > 0) {
            this.runGlCall((Function0)(new BindFramebufferCall(framebufferId)), this.getCallerLine());
        }

        if (!this.isReady()) {
            if (this.isDebug()) {
                Log.e("devlog", "devlog " + this.getSimpleName() + " shader is not ok");
            }
            // When the renderer is not ready, the framebuffer bound above is released before
            // returning, so later drawing is not redirected into it.
            if (framebufferId > 0) {
                GLES31.glBindFramebuffer(36160, 0);
            }
            return;
        }

        // Local function object, so that glUseProgram runs through runGlCall and is traced with
        // code 16.
        final class UseProgramCall extends Lambda implements Function0 {
            public final void use() {
                GLES31.glUseProgram(GroundTileRenderer.this.getProgramId());
            }

            @Override
            public Object invoke() {
                this.use();
                return Unit.INSTANCE;
            }

            UseProgramCall() {
                super(0);
            }
        }

        this.runGlCall((Function0)(new UseProgramCall()), 16);
        // Blending is switched on only for this draw and switched off again after it.
        GLES31.glEnable(3042);
        this.traceStep(28);
        GLES31.glBlendFunc(1, 771);
        this.traceStep(30);
        this.uploadTileColor();
        GLES31.glEnableVertexAttribArray(this.getPositionLocation());
        this.traceStep(32);
        // Rebuilds only the vertex data from the current bounds; the index buffer stays as it was
        // built in createBuffers.
        if (this.needsBufferUpdate()) {
            float[] vertices = this.getBounds().toVertexArray();
            ByteBuffer vertexBytes = ByteBuffer.allocateDirect(vertices.length * 4);
            vertexBytes.order(ByteOrder.nativeOrder());
            this.setVertexBuffer(vertexBytes.asFloatBuffer());
            FloatBuffer filledVertices = this.getVertexBuffer();
            if (filledVertices != null) {
                filledVertices.put(vertices);
            }

            FloatBuffer rewoundVertices = this.getVertexBuffer();
            if (rewoundVertices != null) {
                ((Buffer) rewoundVertices).position(0);
            }

            this.setNeedsBufferUpdate(false);
        }

        // Reads two floats per vertex with an 8-byte stride, that is, tightly packed x,y pairs of
        // 4-byte floats.
        GLES31.glVertexAttribPointer(this.getPositionLocation(), 2, GLES31.GL_FLOAT, false, 8, (Buffer)this.getVertexBuffer());
        this.traceStep(36);
        GLES31.glDrawElements(4, 6, GLES31.GL_UNSIGNED_SHORT, (Buffer)this.getIndexBuffer());
        this.traceStep(39);
        // Teardown undoes the setup in reverse: the attribute array, blending, the program, and
        // then the framebuffer when one was bound.
        GLES31.glDisableVertexAttribArray(this.getPositionLocation());
        this.traceStep(50);
        GLES31.glDisable(3042);
        this.traceStep(55);
        GLES31.glUseProgram(0);
        this.traceStep(65);
        if (framebufferId > 0) {
            GLES31.glBindFramebuffer(36160, 0);
            this.traceStep(66);
        }
    }

    @Override
    public void destroy() {
        if (this.isDebug()) {
            Log.d(this.getTag(), Intrinsics.stringPlus(this.getLogTag(), (Object)this.getCallerName()));
        }

        // Bindings are reset before the subclass hooks and the parent's destroy, so ready is
        // already false from this point on.
        this.resetBindings();
        this.onResetTextures();
        this.onResetBuffers();
        this.onResetUniforms();
        super.destroy();
    }
    public void onPrepareGeometry() {
    }

    public void onPrepareUniforms() {
    }

    @Override
    public void update(float deltaTime) {
    }

    public void resetBindings() {
        this.setProgramId(-2);
        this.setReady(false);
    }

    public void onResetTextures() {
    }
    public void onResetBuffers() {
    }

    public void onResetUniforms() {
    }
    @Override
    public void onSizeChanged(int width, int height) {
        this.setAttribLocationA(width);
        this.setAttribLocationB(height);
    }
    public void traceStep(int step) {
        // Each trace goes through logStageDefault with mask 2, so forceErrorCheck is always false
        // for these steps.
        logStageDefault(this, String.valueOf(step), false, 2, null);
    }

    // Default-argument bridge: bit 2 of the mask selects false for forceErrorCheck.
    public static void logStageDefault(GroundTileRenderer renderer, String code, boolean forceErrorCheck, int defaultsMask, Object marker) {
        if (marker != null) {
            // A non-null marker is rejected, in line with Kotlin's rule that super calls cannot
            // use default arguments.
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: check");
        }
        renderer.logStage(code, (defaultsMask & 2) != 0 ? false : forceErrorCheck);
    }

    public void logStage(String code, boolean forceErrorCheck) {
        Intrinsics.checkNotNullParameter(code, "code");
        GlErrorChecker errorChecker = GlErrorChecker.INSTANCE;
        // For this class, step 32 gives the message "devlog GroundTileRenderer + <caller> 32",
        // since logTag is the tag plus the simple name.
        String message = this.getLogTag() + " + " + this.getCallerName() + " " + code;
        GlErrorChecker.checkGlError(message, forceErrorCheck);
    }

    public void runGlCall(Function0<Unit> glFun, int step) {
        Intrinsics.checkNotNullParameter(glFun, "glFun");
        // The call runs first and is traced after, so an error it raises is reported under the
        // given step.
        glFun.invoke();
        this.traceStep(step);
    }

    public GroundTileRenderer() {
        String name = this.getClass().getSimpleName();
        Intrinsics.checkNotNullExpressionValue(name, "javaClass.simpleName");
        this.simpleName = name;
        name = this.getClass().getName();
        Intrinsics.checkNotNullExpressionValue(name, "javaClass.name");
        this.qualifiedName = name;
        this.tag = "devlog";
        // Built after tag and simpleName are assigned, since both feed the string; a subclass gets
        // its own simple name from getClass.
        this.logTag = this.getTag() + " " + this.getSimpleName();
        this.displayName = "GroundTile";
        this.programId = -1;
        this.positionLocation = -1;
        this.tileColorLocation = -1;
        this.tileColor = new ColorRgba(0.972549F, 0.972549F, 0.972549F, 1.0F);
        this.secondaryColorLocation = -1;
        this.secondaryColor = new ColorRgba(0.85490197F, 0.85490197F, 0.85490197F, 1.0F);
        this.lineWidth = 12.0F;
        this.bounds = new Quad(null, null, null, null, 15, null);
    }
}
