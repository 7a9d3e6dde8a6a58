/*
 * Holds one GL program's id and ready flag, and builds the program from shader source that
 * subclasses supply by overriding the getters. Their private fields of the same names do not
 * replace these fields. ShaderManager calls load, then reads isReady, getKey and getProgramId, and
 * later calls release.
 */
package renmera;

import android.util.Log;

public class ShaderProgram2 {
    private final String tag = "lanwei";
    private final String name = getClass().getSimpleName();
    private final String vertexShader = "";
    private final String fragmentShader = "";
    // -2 means no linked program
    private int programId = -2;
    private final String key = "none";
    /**
     * Set only by load, when the id is positive; release clears it.
     */
    private boolean ready;

    private boolean debug;

    public ShaderProgram2() {
    }

    public String getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }

    public String getVertexShader() {
        return vertexShader;
    }

    public String getFragmentShader() {
        return fragmentShader;
    }

    public void setProgramId(int programId) {
        this.programId = programId;
    }

    public int getProgramId() {
        return programId;
    }

    public String getKey() {
        return key;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }

    public void load() {
        setProgramId(ShaderUtils.INSTANCE.createProgram(getVertexShader(), getFragmentShader()));

        final String result = getProgramId() > 0 ? "ok" : "not ok";
        if (debug) Log.w(getTag(), "lanwei " + getName() + " shader program: " + getProgramId() + ", " + result);

        if (getProgramId() > 0) {
            setReady(true);
        }
    }

    public void release() {
        ShaderUtils.INSTANCE.deleteProgram(getProgramId());
        // Resets the id to -2, so it no longer refers to the deleted program and load can run
        // again.
        setProgramId(-2);
        setReady(false);
    }
}
