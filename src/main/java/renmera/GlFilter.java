/*
 * Runs an OpenGL ES 2.0 shader program over a texture, either into whatever framebuffer is bound
 * (onDraw) or into its own offscreen texture (drawToTexture). All GL work must happen on the
 * thread that holds the current context: init compiles the program and looks up the locations of
 * position, inputTextureCoordinate and inputImageTexture, and destroy deletes the program and the
 * framebuffer. Uniform setters may be called from any thread; they queue GL calls that the next
 * draw runs right after binding this program. Subclasses supply their own shaders and use the
 * protected hooks around the draw call.
 */
package renmera;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.LinkedList;

public class GlFilter {
  /**
   * Guarded by its own monitor; runOnDraw fills it and runPendingTasks drains it in FIFO order
   * during each draw.
   */
  private final LinkedList<Runnable> pendingTasks;
  private final String vertexShader;
  private final String fragmentShader;
  /**
   * Set by initHandles. A location is -1 when the shader lacks that name, since that is what
   * glGetAttribLocation and glGetUniformLocation return.
   */
  protected int programHandle;
  protected int positionHandle;
  protected int textureUniform;
  protected int textureCoordHandle;
  protected FloatBuffer vertexBuffer;
  protected FloatBuffer textureBuffer;
  /**
   * destroy clears this, which lets a later init compile a fresh program.
   */
  protected boolean initialized;
  private String filterName;
  /**
   * The viewport that drawToTexture restores after drawing offscreen; it stays 0×0 until
   * setOutputSize is called.
   */
  protected int outputWidth;
  protected int outputHeight;
  /**
   * Only stored here by setFrameSize.
   */
  protected int frameWidth;
  protected int frameHeight;

  /**
   * One framebuffer and its color texture. Both are null until initFramebuffer runs, and null
   * again after destroyFramebuffers.
   */
  private int[] mFrameBuffers = null;
  private int[] mFrameBufferTextures = null;
  /**
   * -1 means no offscreen framebuffer; otherwise this is the viewport size drawToTexture uses.
   */
  protected int fbWidth = -1;
  protected int fbHeight = -1;

  /**
   * Runs right after init has set the handles, with the program compiled, so locations in this
   * program can be read here.
   */
  protected void onInitialized() {
  }

  /**
   * Runs after the attributes and texture are set and before the draw call, with this program in
   * use. The Post hook runs after the attributes are disabled but before the texture is unbound.
   */
  protected void onDrawArraysPre() {
  }

  protected void onDrawArraysPost() {
  }

  /**
   * Runs last in destroy, after the program and the framebuffer are released.
   */
  protected void onDestroyed() {
  }

  public GlFilter() {
    this(null);
  }

  public GlFilter(Context context) {
    // These are pass-through shaders: the vertex stage forwards the position and the xy texture
    // coordinate, and the fragment stage samples inputImageTexture unchanged. context is not used.
    this("NO_FILTER",
        "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
        "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
  }

  public GlFilter(String filterName, String vertexShader, String fragmentShader) {
    this.filterName = filterName;
    this.pendingTasks = new LinkedList();
    this.vertexShader = vertexShader;
    this.fragmentShader = fragmentShader;
    // Direct, native-order buffers of 4 bytes per float, as glVertexAttribPointer needs for
    // client-side arrays. position(0) rewinds after put so GL reads from the start.
    this.vertexBuffer = ByteBuffer.allocateDirect(VertexData.VERTEX_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    this.vertexBuffer.put(VertexData.VERTEX_COORDS).position(0);
    this.textureBuffer = ByteBuffer.allocateDirect(VertexData.TEXTURE_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    // The buffer is sized from TEXTURE_COORDS but filled from getTextureCoords, so put throws
    // BufferOverflowException if the latter is longer.
    this.textureBuffer.put(ImageUtils.getTextureCoords(Rotation.NORMAL, false, true)).position(0);
  }

  /**
   * Needs a current GL context on the calling thread.
   */
  public void init() {
    initHandles();
    this.initialized = true;
    onInitialized();
  }

  protected void initHandles() {
    // The guard makes repeat init calls keep the existing program instead of compiling another.
    if (!this.initialized) {
      this.programHandle = TextureUtils2.createProgram(this.vertexShader, this.fragmentShader);
      this.positionHandle = GLES20.glGetAttribLocation(this.programHandle, "position");
      this.textureUniform = GLES20.glGetUniformLocation(this.programHandle, "inputImageTexture");
      this.textureCoordHandle = GLES20.glGetAttribLocation(this.programHandle, "inputTextureCoordinate");
      this.initialized = true;
    }
  }

  public final void destroy() {
    this.initialized = false;
    // Reads back whether the program linked and deletes it only then. A program that never linked
    // leaves the buffer at 0 and skips the delete.
    IntBuffer intBuff = IntBuffer.wrap(new int[]{0});
    // 35714 = GL_LINK_STATUS
    GLES20.glGetProgramiv(this.programHandle, 35714, intBuff);
    if (intBuff.get() == 1) {
      GLES20.glDeleteProgram(this.programHandle);
    }
    destroyFramebuffers();
    onDestroyed();
  }

  public void setFrameSize(int width, int height) {
    this.frameWidth = width;
    this.frameHeight = height;
  }

  /**
   * Draws into the currently bound framebuffer and viewport, using the caller's buffers at two
   * floats per vertex for four vertices. Returns -1 when not initialized and 1 otherwise; pending
   * tasks run in both cases. A textureId of -1 skips binding a texture and leaves texture setup to
   * the hooks.
   */
  public int onDraw(int textureId, FloatBuffer cube, FloatBuffer textureBuffer) {
    GLES20.glUseProgram(this.programHandle);
    // Pending uniform updates must run after glUseProgram, because glUniform calls apply to the
    // program in use.
    runPendingTasks();
    if (!this.initialized) {
      return -1;
    }
    // Each buffer is rewound because glVertexAttribPointer reads from the buffer's current
    // position.
    cube.position(0);
    GLES20.glVertexAttribPointer(this.positionHandle, 2, 5126, false, 0, cube);
    GLES20.glEnableVertexAttribArray(this.positionHandle);
    textureBuffer.position(0);
    GLES20.glVertexAttribPointer(this.textureCoordHandle, 2, 5126, false, 0, textureBuffer);
    GLES20.glEnableVertexAttribArray(this.textureCoordHandle);
    if (textureId != -1) {
      GLES20.glActiveTexture(33984);
      GLES20.glBindTexture(3553, textureId);
      GLES20.glUniform1i(this.textureUniform, 0);
    }
    onDrawArraysPre();
    GLES20.glDrawArrays(5, 0, 4);
    GLES20.glDisableVertexAttribArray(this.positionHandle);
    GLES20.glDisableVertexAttribArray(this.textureCoordHandle);
    onDrawArraysPost();
    GLES20.glBindTexture(3553, 0);
    return 1;
  }

  /**
   * Keeps the existing framebuffer when the size is unchanged. Calling with 720×1280 twice builds
   * it once; a later call with 1080×1920 deletes the pair and builds a new one at that size.
   */
  public void initFramebuffer(int width, int height) {
    if (this.mFrameBuffers != null && (this.fbWidth != width || this.fbHeight != height)) {
      destroyFramebuffers();
    }
    if (this.mFrameBuffers == null) {
      this.fbWidth = width;
      this.fbHeight = height;
      this.mFrameBuffers = new int[1];
      this.mFrameBufferTextures = new int[1];
      checkGlError("initFrameBuffer");
      GLES20.glGenFramebuffers(1, this.mFrameBuffers, 0);
      checkGlError("glGenFramebuffers");

      GLES20.glGenTextures(1, this.mFrameBufferTextures, 0);
      checkGlError("glGenTextures");

      GLES20.glBindTexture(3553, this.mFrameBufferTextures[0]);
      // Allocates width×height texture storage with no initial data; rendering fills it.
      GLES20.glTexImage2D(3553, 0, 6408, width, height, 0, 6408, 5121, null);
      GLES20.glTexParameterf(3553, 10240, 9729.0f);
      GLES20.glTexParameterf(3553, 10241, 9729.0f);
      GLES20.glTexParameterf(3553, 10242, 33071.0f);
      GLES20.glTexParameterf(3553, 10243, 33071.0f);

      GLES20.glBindFramebuffer(36160, this.mFrameBuffers[0]);
      // Attaches the texture to the framebuffer, so drawing while it is bound writes into
      // mFrameBufferTextures[0].
      GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.mFrameBufferTextures[0], 0);

      // Unbinds both so later draws go to the default framebuffer.
      GLES20.glBindTexture(3553, 0);
      GLES20.glBindFramebuffer(36160, 0);

    }
  }

  /**
   * Performs the same draw as onDraw, but with this filter's own full-frame buffers and into the
   * offscreen framebuffer at fbWidth×fbHeight. Returns that framebuffer's texture id, or -1 when
   * initFramebuffer has not run or the filter is not initialized. On success and on the second -1
   * path, framebuffer 0 and the output viewport are restored.
   */
  public int drawToTexture(int textureId) {
    if (this.mFrameBuffers == null) {
      Log.e("jdoe", "jdoe onDrawToTexture mFrameBuffers == null");
      return -1;
    }

    // 设置固定Viewport
    GLES20.glViewport(0, 0, fbWidth, fbHeight);
    // 绑定FBO
    GLES20.glBindFramebuffer(36160, this.mFrameBuffers[0]);

    GLES20.glUseProgram(this.programHandle);
    runPendingTasks();
    if (!isInitialized()) {
      Log.e("jdoe", "jdoe onDrawToTexture !isInitialized() == null");
      GLES20.glBindFramebuffer(36160, 0);
      GLES20.glViewport(0, 0, this.outputWidth, this.outputHeight);
      return -1;
    }
    this.vertexBuffer.position(0);
    GLES20.glVertexAttribPointer(this.positionHandle, 2, 5126, false, 0, this.vertexBuffer);
    GLES20.glEnableVertexAttribArray(this.positionHandle);
    this.textureBuffer.position(0);
    GLES20.glVertexAttribPointer(this.textureCoordHandle, 2, 5126, false, 0, this.textureBuffer);
    GLES20.glEnableVertexAttribArray(this.textureCoordHandle);
    if (textureId != -1) {
      GLES20.glActiveTexture(33984);
      GLES20.glBindTexture(3553, textureId);
      GLES20.glUniform1i(this.textureUniform, 0);
    }
    onDrawArraysPre();
    GLES20.glDrawArrays(5, 0, 4);
    GLES20.glDisableVertexAttribArray(this.positionHandle);
    GLES20.glDisableVertexAttribArray(this.textureCoordHandle);
    onDrawArraysPost();
    GLES20.glBindTexture(3553, 0);

    // Restoring framebuffer 0 and the outputWidth×outputHeight viewport makes the caller's next
    // draw go to the default target at the output size.
    GLES20.glBindFramebuffer(36160, 0);

    GLES20.glViewport(0, 0, this.outputWidth, this.outputHeight);
    return this.mFrameBufferTextures[0];
  }

  /**
   * Draws textureId through this filter into its offscreen texture (initFramebuffer) and returns
   * that texture, as drawToTexture.
   */
  public int draw(int textureId) {
    return drawToTexture(textureId);
  }

  /** The offscreen framebuffer made by initFramebuffer, or 0 when there is none. */
  protected int getFrameBufferId() {
    return this.mFrameBuffers == null ? 0 : this.mFrameBuffers[0];
  }

  /** The texture of the offscreen framebuffer, or -1 when there is none. */
  protected int getFrameBufferTexture() {
    return this.mFrameBufferTextures == null ? -1 : this.mFrameBufferTextures[0];
  }

  /**
   * Each part is deleted only when present, so repeat calls do nothing more. Resetting the size to
   * -1 makes the next initFramebuffer build anew.
   */
  public void destroyFramebuffers() {
    if (this.mFrameBufferTextures != null) {
      GLES20.glDeleteTextures(1, mFrameBufferTextures, 0);
      this.mFrameBufferTextures = null;
    }
    if (this.mFrameBuffers != null) {
      GLES20.glDeleteFramebuffers(1, this.mFrameBuffers, 0);
      this.mFrameBuffers = null;
    }
    this.fbWidth = -1;
    this.fbHeight = -1;
  }

  /**
   * Each task runs while the queue lock is held, so runOnDraw on another thread waits until that
   * task ends. Tasks added during the loop also run before the draw continues.
   */
  protected void runPendingTasks() {
    while (!this.pendingTasks.isEmpty()) {
      synchronized (this.pendingTasks) {
        this.pendingTasks.removeFirst().run();
      }
    }
  }

  public boolean isInitialized() {
    return this.initialized;
  }

  public int getProgramHandle() {
    return this.programHandle;
  }

  private static void applyUniformInt(int location, int value) {
    GLES20.glUniform1i(location, value);
  }

  /**
   * Locations of -1 (uniform not in the program) are dropped. The value is captured now and sent
   * at the next draw.
   */
  public void setUniformInt(int location, int value) {
    if (location != -1) {
      runOnDraw(() -> applyUniformInt(location, value));
    }
  }

  private static void applyUniformFloat(int location, float value) {
    GLES20.glUniform1f(location, value);
  }

  public void setUniformFloat(int location, float value) {
    if (location != -1) {
      runOnDraw(() -> applyUniformFloat(location, value));
    }
  }

  /**
   * Sends one vec2, so only array[0] and array[1] are used. The array is wrapped, not copied, so
   * GL receives whatever it holds when the task runs.
   */
  private static void applyUniformFloatArray(int location, float[] array) {
    FloatBuffer floats = FloatBuffer.wrap(array);
    GLES20.glUniform2fv(location, 1, floats);
  }

  public void setUniformFloatArray(int location, float[] array) {
    if (location != -1) {
      runOnDraw(() -> applyUniformFloatArray(location, array));
    }
  }

  /**
   * The PointF is captured by reference, so its x and y are read when the task runs at the next
   * draw, not at this call.
   */
  public void setUniformPoint(int location, PointF point) {
    if (location != -1) {
      runOnDraw(() -> applyUniformPoint(point, location));
    }
  }

  private static void applyUniformPoint(PointF point, int location) {
    float[] array = {point.x, point.y};
    GLES20.glUniform2fv(location, 1, array, 0);
  }

  public void runOnDraw(Runnable runnable) {
    synchronized (this.pendingTasks) {
      this.pendingTasks.addLast(runnable);
    }
  }

  public void setOutputSize(int width, int height) {
    this.outputWidth = width;
    this.outputHeight = height;
  }

  /**
   * Only calls glGetError, which returns and clears one error flag; the result is dropped and op
   * is not used.
   */
  protected void checkGlError(String op) {
    GLES20.glGetError();
  }

  /**
   * Does nothing in this class; how intensity is used is left to overriding subclasses.
   */
  public void setIntensity(float intensity) {
  }
}
