/*
 * Draws a quad with a shader program that it looks up by key in the ShaderManager. It also gives
 * subclasses helpers for locations, uniforms and vertex attributes. init runs a fixed sequence:
 * the texture and prepare hooks, program lookup, attribute and uniform lookups that need the
 * program, then buffer filling. render binds an optional framebuffer, enables blending, applies
 * uniforms, re-uploads vertices when they are marked dirty, draws six indices and restores state.
 * Its steps are followed by error checks through log, tagged by number or code, and destroy
 * invalidates the program before calling the release hooks.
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
import kotlin.jvm.internal.Lambda;

public class ShaderNode  extends RenderNode {
    private String simpleName = getClass().getSimpleName() ;
    public String getSimpleName(){
        return simpleName;
    }
    private String className2 =getClass().getName();
    private String logTag= "hanlu";
    public String getLogTag(){
        return logTag;
    }
    /**
     * Each class in the hierarchy keeps its own key and overrides getShaderKey, so loadProgram
     * looks up the most derived class's key.
     */
    private String shaderKey = "NoInput";
    public String getShaderKey(){
        return shaderKey;
    }
    /**
     * Holds -1 before loadProgram runs, and -2 when the key is missing or after resetProgram. Only
     * values above 0 count as usable.
     */
    private int program = -1;
    public void setProgram(int value){
         program = value;
    }
    public int getProgram(){
        return  program;
    }
    private int positionLocation =  -1;
    public void setPositionLocation(int value){
        positionLocation=value;
    }
    public int getPositionLocation(){
        return positionLocation;
    }
    /**
     * Sized for 8 floats, four 2D vertices, but left zeroed until initBuffers, setCoordinates or
     * uploadVertices fills it.
     */
    private FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(8 * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer();

    public void setVertexBuffer(FloatBuffer value){
        vertexBuffer=value;
    }
    public FloatBuffer getVertexBuffer(){
        return vertexBuffer;
    }
     /**
      * Vertices 0, 1 and 2 form the first triangle and 1, 2 and 3 the second, so the two share the
      * 1-2 edge.
      */
     private short[] indices = new short[]{0, 1, 2, 1, 2, 3,};
     public short[] getIndices(){
        return indices;
     }
    //indices把顶点坐标index 拿来用，先把哪些点连接成两个三角形，用ShortBuff 封装一下
    private ShortBuffer indexBuffer= ByteBuffer.allocateDirect(2 * 6)
            .order(ByteOrder.nativeOrder())
            .asShortBuffer();
    public void setIndexBuffer(ShortBuffer indexBuffer){
        this.indexBuffer=indexBuffer;
    }
    public ShortBuffer getIndexBuffer(){
        return indexBuffer;
    }

    /**
     * Defaults to true. applyUniforms sends true as 1 and false as -1.
     */
    private boolean upDownFlip = true;
    public boolean isUpDownFlip(){
        return  upDownFlip;
    }
    public void setUpDownFlip(  boolean value){
        upDownFlip = value;
    }
    private int upDownFlipLocation = -1;
    public void setUpDownFlipLocation(int value){
        upDownFlipLocation = value;
    }
    public int getUpDownFlipLocation(){
        return upDownFlipLocation;
    }
    private int leftRightFlipLocation = -1;
    public void setLeftRightFlipLocation(int value){
        leftRightFlipLocation = value;
    }
    public  int getLeftRightFlipLocation(){
        return leftRightFlipLocation;
    }
    /**
     * Filled by onSizeChanged and 0 before that; subclasses read it when they set size uniforms.
     */
    private int width ;
    public void setWidth(int value){
        width = value;
    }
    public int getWidth(){
        return width;
    }
    private int height ;
    public void setHeight(int value){
        height= value;
    }
    public int getHeight(){
        return height;
    }
    private boolean leftRightFlip ;
    public void setLeftRightFlip(boolean value){
        leftRightFlip = value;
    }
    public boolean isLeftRightFlip(){
        return leftRightFlip;
    }

    /**
     * Becomes true only when loadProgram finds an id above 0; while it is false, render draws
     * nothing.
     */
    private boolean programValid ;
    public boolean isProgramValid(){
        return programValid;
    }
    public void setProgramValid(boolean value){
        programValid =value;
    }
    /**
     * Takes the id stored under getShaderKey() in the manager's map, and a missing key gives -2.
     * Example: "MotionBlur" mapped to 7 sets program 7 and programValid true, while a stored 0
     * would leave it invalid.
     */
    public void loadProgram(ShaderManager shaderManager){
        Integer val = (Integer)shaderManager.getProgramIds().get(getShaderKey());
        setProgram ( val== null ? -2 : val);
        if(isDebug()) {
            val = getProgram();
            String info = val > 0 ?  "ok": "not ok";
            Log.w(getLogTag(), getLogTag()+" "+ getSimpleName() + " shader program: "+getProgram()+", "+info);
        }
        setProgramValid(getProgram() > 0);
    }
    private Quad coordinates= new Quad(null,null,null,null,15,null);
    public Quad getCoordinates(){
        return coordinates;
    }
    /**
     * Stores a copy so later edits to the argument do not change the node, then rebuilds the
     * vertex buffer at once. The 32-byte buffer holds 8 floats, so a longer vertex array makes put
     * throw BufferOverflowException.
     */
    public void setCoordinates(Quad value){
        coordinates = value.copy();
        this.setVertexBuffer(ByteBuffer.allocateDirect(32).order(ByteOrder
            .nativeOrder()).asFloatBuffer());
        FloatBuffer buffer = this.getVertexBuffer();
        buffer.put(this.coordinates.toVertexArray());
        buffer.position(0);
    }
    public void initPositionLocation(){
        setPositionLocation(getAttribLocation("aPosition"));
    }
    public void initUniforms() {
        setUpDownFlipLocation(getUniformLocation( "uUpDownFlip"));
        setLeftRightFlipLocation(getUniformLocation( "uLeftRightFlip"));
    }
    /**
     * Runs last in init. The vertex buffer is rebuilt from the current coordinates. The index
     * buffer is sized from indices (6 shorts, 12 bytes) and rewound so GL reads from the start.
     */
    public  void initBuffers() {
        setVertexBuffer(ByteBuffer.allocateDirect(32).order(ByteOrder
                .nativeOrder()).asFloatBuffer());
        getVertexBuffer().put(getCoordinates().toVertexArray());
        getVertexBuffer().position(0);
        setIndexBuffer(ByteBuffer.allocateDirect(getIndices().length * 2).order(ByteOrder
                .nativeOrder()).asShortBuffer());
        getIndexBuffer().put(getIndices()).position(0);
    }
    /**
     * When true, the next render rebuilds the vertex buffer from getCoordinates() through
     * uploadVertices and then clears the flag.
     */
    private boolean vertexDirty ;
    public boolean isVertexDirty(){
        return vertexDirty;
    }
    public void setVertexDirty( boolean value){
        vertexDirty = value;
    }
    private Quad textureCoords= new Quad(null,null,null,null,15,null);

    /**
     * Keeps the given Quad itself, without the copy that setCoordinates makes.
     */
    public void setTextureCoords(Quad t) {
        this.textureCoords = t;
    }
    public  Quad getTextureCoords() {
        return this.textureCoords;
    }

    /**
     * loadProgram must set the program before the location lookups query it, and initBuffers comes
     * last. createTexture and prepare are hooks that run before the program is known.
     */
    @Override
    public void init(ShaderManager shaderManager) {
        super.init(shaderManager);
        createTexture();//初始化输入纹理
        prepare();
        loadProgram(shaderManager);//加载本类 指定的shader
        initPositionLocation();//获取Shader aPosition 的 handle
        initUniforms(); //shader中有哪些 uniform
        initBuffers();
    }

    public  void createTexture(){};
    public  void prepare(){};

    /**
     * A location that was not found is negative, and setUniform1i then skips the GL call.
     * Subclasses call super first and then set their own uniforms.
     */
    public void applyUniforms() {
        setUniform1i$default(this, getUpDownFlipLocation(), this.isUpDownFlip() ? 1 : -1, null, 4, null);
        setUniform1i$default(this, getLeftRightFlipLocation(), this.isLeftRightFlip() ? 1 : -1, null, 4, null);
    }
    /**
     * The new buffer is sized from the vertex array's actual length, so unlike setCoordinates it
     * fits however many floats the Quad returns.
     */
    public void uploadVertices(){
       // 从 Quad 对象中获取顶点数据数组
        float[] vertexData = getCoordinates().toVertexArray();

        // 创建一个 FloatBuffer，用于存储顶点数据
        FloatBuffer vertexBuffer = ByteBuffer
                .allocateDirect(vertexData.length * Float.BYTES)  // 为 FloatBuffer 分配内存
                .order(ByteOrder.nativeOrder())                   // 将字节顺序设置为本地平台的字节顺序
                .asFloatBuffer();                                 // 创建 FloatBuffer 对象

        // 将顶点数据复制到 FloatBuffer 中
        vertexBuffer.put(vertexData);

        // 重设 FloatBuffer 的位置，确保数据从第一个位置开始读取
        vertexBuffer.position(0);

        setVertexBuffer(vertexBuffer);
    }
    /**
     * A target framebuffer of 0 or below leaves the current binding in place. Without a valid
     * program nothing is drawn, and a bound target framebuffer is released again.
     */
    @Override
    public void render(int[] inputTexID, int targetFrameBuffer, int targetFrameBufferTexID) {
        if (targetFrameBuffer > 0) {
            this.runGl(new BindFramebufferAction(targetFrameBuffer), 111);
        }
        if (!this.isProgramValid()) {
            if(isDebug()) Log.e(getLogTag(),getLogTag()+" "+ getClass().getName() + " shader is not ok");
            if (targetFrameBuffer > 0) {
                GLES31.glBindFramebuffer(GLES31.GL_FRAMEBUFFER, 0);
            }
        } else {
            this.runGl(new UseProgramAction( ),16);

            // glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA) adds source color unscaled, which
            // assumes premultiplied alpha.
            GLES31.glEnable(GLES31.GL_BLEND);

            this.logStep(28);
            GLES31.glBlendFunc(GLES31.GL_ONE, GLES31.GL_ONE_MINUS_SRC_ALPHA);
            this.logStep(30);

            // Uniforms are set after the program is put in use because glUniform calls apply to
            // the program in use.
            applyUniforms();
            if(this.isVertexDirty()) {
                uploadVertices();
                setVertexDirty(false);
            }

            // Mask 8 sets the check code to "2fP", and the position attribute is enabled and
            // pointed at the vertex buffer.
            setVertexAttribPointer$default(this, true, getPositionLocation(), (Buffer) getVertexBuffer(), null, 8, null);
            this.logStep(36);
            // It draws 6 indices from the index buffer.
            GLES31.glDrawElements(GLES31.GL_TRIANGLES, 6, GLES31.GL_UNSIGNED_SHORT, (Buffer) getIndexBuffer());
            this.logStep(39);
            // Cleanup reverses the setup, so later nodes start with the attribute disabled,
            // blending off, no program in use and the default framebuffer bound if one was
            // switched.
            GLES31.glDisableVertexAttribArray(getPositionLocation());
            this.logStep(50);
            GLES31.glDisable(GLES31.GL_BLEND);
            this.logStep(55);



            GLES31.glUseProgram(0);
            this.logStep(65);
            if (targetFrameBuffer > 0) {
                GLES31.glBindFramebuffer(GLES31.GL_FRAMEBUFFER, 0);
                this.logStep(66);
            }

        }
    }


    @Override
    public void update(float deltaSecond) {}

    /**
     * Invalidates the program before releasing, so a render after destroy draws nothing;
     * releaseResources and releaseBuffers are hooks for subclasses.
     */
    @Override
    public void destroy() {
        if(isDebug())Log.d(getLogTag(),getLogTag()+" "+ getSimpleName() + " " + getCallerName());
        resetProgram();
        releaseResources();
        releaseBuffers();
        super.destroy();
    }

    /**
     * The value -2 matches what loadProgram stores for a missing key.
     */
    public void resetProgram() {
        setProgram( -2);
        setProgramValid( false);
    }

    public void releaseBuffers(){}
    public void releaseResources(){
    }
    /**
     * Stores the new size, which MotionBlurFilter reads in applyUniforms.
     */
    @Override
    public void onSizeChanged(int width, int height) {
        setWidth(width);
        setHeight(height);
    }
    /**
     * Mask bit 2 forces isTargetError to false, and a non-null handler throws.
     */
    static public void log$default(ShaderNode filter, String code, boolean isTargetError, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: check");
        } else {
            if ((mask & 2) != 0) {
                isTargetError = false;
            }

            filter.log(code, isTargetError);
        }
    }
    /**
     * The step number becomes the code string, and the check is never flagged as a target error.
     */
    public void logStep(int line) {
        log$default(this, String.valueOf(line), false, 2, null);
    }
   /**
    * Builds a message from the log tag, class name, caller name and code, then passes it with the
    * flag to GlErrorChecker.
    */
   public void log(String code, boolean isTargetError) {
       GlErrorChecker.checkGlError(getLogTag()+" "+ getClass().getName() + " " + getCallerName() + " " + code, isTargetError);
   }
    /**
     * Invokes the GL action first and then checks errors under the given number, so the check
     * covers that action.
     */
    public void runGl( Function0<Unit> glFun, int line) {
        glFun.invoke();
        this.logStep(line);
    }
    public final int getAttribLocation(String name) {
        return getAttribLocation(getProgram(), name);
    }
    /**
     * glGetAttribLocation returns -1 for a name that is not an active attribute. In debug mode the
     * error state is checked and a negative result is logged, and the value is returned either
     * way.
     */
    public final int getAttribLocation(int program, String name) {
        int vPosLoc = GLES31.glGetAttribLocation(program, name);
        if(isDebug()) {
            this.log(name, false);
            if (vPosLoc < 0) {
                Log.e(getLogTag(), getLogTag() + " " + getSimpleName() + " ALoc " + name + " = " + vPosLoc);
            }

        }
        return vPosLoc;

    }
   /**
    * Updates the given ShaderLocation in place with the uniform location of its name in the
    * current program.
    */
   public final void resolveLocation(ShaderLocation shaderLocation){
       shaderLocation.setLocation(getUniformLocation(getProgram(),shaderLocation.getName()));
   }
    public final int getUniformLocation( String name) {
        int location = getUniformLocation(getProgram(), name);
        return location;
    }

    /**
     * Returns the location even when it is negative; the setters below then skip the GL call for
     * it.
     */
    public final int getUniformLocation(int program, String name) {
        int location = GLES31.glGetUniformLocation(program, name);
        if(isDebug()){
            this.log(name, false);
            if (location < 0) {
                Log.e(getLogTag(), getLogTag() + " " + getSimpleName() + " ULoc " + name + " = " + location + ", shader = " + program);
            }
        }

        return location;
    }



    /**
     * The uniform's name also serves as the error-check code.
     */
    public final void applyIntUniform(IntUniform intUniform) {
        setUniform1i(intUniform.getLocation(), intUniform.getValue(), intUniform.getName());
    }
    public final void setUniform1i(int location, int value, int code) {
        setUniform1i(location, value, String.valueOf(code));
    }
    /**
     * Mask bit 4 sets the code to "1i"; applyUniforms passes mask 4 with a null code.
     */
    static public void setUniform1i$default(ShaderNode filter, int location, int value, String code, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setU1i");
        } else {
            if ((mask & 4) != 0) {
                code = "1i";
            }

            filter.setUniform1i(location, value, code);
        }
    }
    /**
     * A negative location skips glUniform1i, but the error check still runs.
     */
    public final void setUniform1i(int location, int value, String code) {
        if (location >= 0) {
            GLES31.glUniform1i(location, value);
        }
        this.log(code, false);
    }

    public final void applyFloatUniform(FloatUniform floatUniform) {
        setUniform1f(floatUniform.getLocation(), floatUniform.getValue(), floatUniform.getName());
    }
    static public void setUniform1f$default(ShaderNode filter, int location, float value, String code, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setU1f");
        } else {
            if ((mask & 4) != 0) {
                code = "1f";
            }

            filter.setUniform1f(location, value, code);
        }
    }
   /**
    * Unlike setUniform1i, the error check runs only when the GL call is made.
    */
   public final void setUniform1f(int location, float value, String code) {
        if (location >= 0) {
            GLES31.glUniform1f(location, value);
            this.log(code, false);
        }
   }
    /**
     * The int and double variants cast to float and reuse the float path, with mask bit 4 again
     * supplying "1f".
     */
    static public void setUniform1f$default(ShaderNode filter, int location, int value, String code, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setU1f");
        } else {
            if ((mask & 4) != 0) {
                code = "1f";
            }

            filter.setUniform1f(location, value, code);
        }
    }
    public final void setUniform1f(int location, int value, String code) {
        this.setUniform1f(location, (float)value, code);
    }
    static public void setUniform1f$default(ShaderNode filter, int location, double value, String code, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setU1f");
        } else {
            if ((mask & 4) != 0) {
                code = "1f";
            }

            filter.setUniform1f(location, value, code);
        }
    }
    public final void setUniform1f(int location, double value, String code) {
        this.setUniform1f(location, (float)value, code);
    }
    static public void setVertexAttribPointer$default(ShaderNode filter, boolean enable, int location, Buffer buffer, String code, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setVA2fP");
        } else {
            if ((mask & 8) != 0) {
                code = "2fP";
            }

            filter.setVertexAttribPointer(enable, location, buffer, code);
        }
    }

    /**
     * A negative location skips both the enable and the pointer. Each vertex is 2 floats, not
     * normalized, with a stride of 8 bytes (2 × 4).
     */
    public final void setVertexAttribPointer(boolean enable, int location, java.nio.Buffer buffer,String code) {
        if (location >= 0) {
            if (enable) {
                GLES31.glEnableVertexAttribArray(location);
                this.log(code + "En", false);
            }

            GLES31.glVertexAttribPointer(location, 2, GLES31.GL_FLOAT, false, 8, buffer);
            this.log(code, false);
        }
    }
  /**
   * Pairs a uniform name with its location; resolveLocation can refresh the location later.
   */
  static public class ShaderLocation {
        private String name;
      public String getName(){
          return name;
      }
        private int location;
      public void setLocation(int lo){
          this.location = lo;
       }
      public  int getLocation(){
          return location;
       }
        public ShaderLocation(String name, int location) {
        this.name = name;
        this.location = location;
       }
     }
    /**
     * Adds the int value that applyIntUniform sends, under this uniform's location and name.
     */
    public static final class IntUniform extends ShaderLocation {
         private  int value;
        public final void setValue(int value) {
            this.value = value;
        }
        public final int getValue() {
            return value;
        }

        public IntUniform(String name, int location, int value) {
            super(name, location);
            this.value = value;
        }
    }
    public  static final class FloatUniform extends ShaderLocation {
        private float value;
        public final void setValue(float value) {
            this.value = value;
        }
        public final float getValue() {
            return value;
        }

        public FloatUniform(String name, int location, float value) {
            super(name, location);
            this.value = value;
        }
    }
  /**
   * Captures the framebuffer id at construction, so runGl can bind it and then check errors under
   * tag 111.
   */
  static final class BindFramebufferAction extends Lambda implements Function0 {
        final int framebuffer;

        public final void bindFramebuffer() {
            GLES31.glBindFramebuffer(GLES31.GL_FRAMEBUFFER, this.framebuffer);
        }

        @Override
        public Object invoke() {
            bindFramebuffer();
            return Unit.INSTANCE;
        }

        BindFramebufferAction(int framebuffer) {
            super(0);
            this.framebuffer = framebuffer;
        }
    }
  /**
   * An inner class with no fields of its own, so it reads the enclosing node's program when
   * invoked, not when constructed.
   */
  final class UseProgramAction extends Lambda implements Function0 {

        public final void useProgram() {
            GLES31.glUseProgram(getProgram());
        }

        @Override
        public Object invoke() {
            useProgram();
            return Unit.INSTANCE;
        }

        UseProgramAction( ) {
            super(0);

        }
    }
}
