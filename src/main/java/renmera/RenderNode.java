/*
 * Base of the node hierarchy. init stores the ShaderManager that later setup reads, and render,
 * update, destroy and onSizeChanged are no-op hooks for subclasses. render$default fills in
 * omitted render arguments, and the caller helpers pick a stack frame for log messages.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

public class RenderNode {
    private boolean debug;
    public final boolean isDebug(){
        return debug;
    }
    private String simpleName = getClass().getSimpleName() ;
    public String getSimpleName(){
        return simpleName;
    }
    private String className =getClass().getName();
    private String shaderKey = "";
    public String getShaderKey(){
        return shaderKey;
    }
    public ShaderManager shaderManager;
    public ShaderManager getShaderManager(){
        // Reading this before init or setShaderManager throws an uninitialized-property exception
        // instead of returning null.
        if (shaderManager == null ) {
            Intrinsics.throwUninitializedPropertyAccessException("shaderManager");
        }

        return shaderManager;
    }
    public void setShaderManager(ShaderManager shaderManager){
        Intrinsics.checkNotNullParameter(shaderManager, "<set-?>");
        this.shaderManager = shaderManager;
    }
    public void init(ShaderManager shaderManager) {
        Intrinsics.checkNotNullParameter(shaderManager, "shaderManager");
        this.setShaderManager(shaderManager);
    }
    /**
     * Each mask bit replaces one argument: bit 1 sets inputTexID to {-1, -1}, bit 2 sets the
     * framebuffer to 0 and bit 4 sets the target texture id to -1. Mask 7 replaces all three. A
     * non-null handler always throws.
     */
    static public void render$default(RenderNode node, int[] inputTexID, int targetFrameBuffer, int targetFrameBufferTexID, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: render");
        } else {
            if ((mask & 1) != 0) {
                inputTexID = new int[]{-1, -1};
            }

            if ((mask & 2) != 0) {
                targetFrameBuffer = 0;
            }

            if ((mask & 4) != 0) {
                targetFrameBufferTexID = -1;
            }

            node.render(inputTexID, targetFrameBuffer, targetFrameBufferTexID);
        }
    }

    public void render(int[] inputTexID, int targetFrameBuffer, int targetFrameBufferTexID) {
        Intrinsics.checkNotNullParameter(inputTexID, "inputTexID");

    }
    public void update(float deltaSecond) {}
    public  void destroy() {}
    public String getCallerName() {
        // Index 3 is a fixed depth in the current thread's stack. Which method it names depends on
        // how many frames the runtime and calls such as ShaderNode.log add, and a shorter stack
        // makes the array access throw.
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        int stackTraceIndex = 3;
        String callerName = elements[stackTraceIndex].getMethodName();
        return callerName;
    }
    public int getCallerLine() {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        int stackTraceIndex = 3;
        int callerLine = elements[stackTraceIndex].getLineNumber();
        return callerLine;
    }
    public void onSizeChanged(int width, int height) {
    }
}
