/*
 * Compiles a vertex and a fragment shader and attaches them to a new program, leaving linking to
 * the caller so that attribute slots can be bound first. bindAttribute gives each distinct name
 * the next index in attributeNames and binds it, link checks the status and marks the program
 * linked, and use activates it. The build order is constructor, bindAttribute calls, link, then
 * getUniformLocation and use.
 */
package renmera;

import android.opengl.GLES20;
import android.util.Log;

import java.util.ArrayList;

import com.core.graphics.GraphicsFlag;
import kotlin.jvm.internal.Intrinsics;

public final class ShaderProgram {
    /**
     * A name's position in this list is that attribute's location.
     */
    private ArrayList<String> attributeNames;
    private boolean linked;
    private int programId;
    private int vertexShaderId;
    private int fragmentShaderId;

    public final boolean isLinked() {
        return this.linked;
    }

    public ShaderProgram(String vShaderString, String fShaderString) {
        Intrinsics.checkNotNullParameter((Object)vShaderString, "vShaderString");
        Intrinsics.checkNotNullParameter((Object)fShaderString, "fShaderString");
        this.attributeNames = new ArrayList<>();
        this.initShaders(vShaderString, fShaderString);
    }

    /**
     * A repeated name returns its existing index without rebinding; for example, binding
     * a_Position, then a_TexCoord, then a_Position again returns 0, 1 and 0.
     */
    public final int bindAttribute(String attributeName) {
        Intrinsics.checkNotNullParameter((Object)attributeName, "attributeName");
        if (!this.attributeNames.contains(attributeName)) {
            this.attributeNames.add(attributeName);
            int index = this.attributeNames.indexOf(attributeName);
            GLES20.glBindAttribLocation((int)this.programId, (int)index, (String)attributeName);
            return index;
        }
        return this.attributeNames.indexOf(attributeName);
    }

    /**
     * GL returns -1 for names the linked program does not have.
     */
    public final int getUniformLocation(String uniformName) {
        Intrinsics.checkNotNullParameter((Object)uniformName, "uniformName");
        return GLES20.glGetUniformLocation((int)this.programId, (String)uniformName);
    }

    /**
     * Returns the shader id, or 0 after deleting the shader when compilation fails; the info log
     * is written only when the graphics flag is on.
     */
    public final int compileShader(String strSource, int iType) {
        Intrinsics.checkNotNullParameter((Object)strSource, (String)"strSource");
        int[] compiled = new int[1];
        int iShader = GLES20.glCreateShader((int)iType);
        GLES20.glShaderSource((int)iShader, (String)strSource);
        GLES20.glCompileShader((int)iShader);
        GLES20.glGetShaderiv((int)iShader, (int)35713, (int[])compiled, (int)0);
        if (compiled[0] == 0) {
            if (GraphicsFlag.INSTANCE.isEnabled()) {
                Log.d("test", Intrinsics.stringPlus("Compilation\n", GLES20.glGetShaderInfoLog(iShader)));
            }
            GLES20.glDeleteShader((int)iShader);
            return 0;
        }
        return iShader;
    }

    public final void initShaders(String strVSource, String strFSource) {
        Intrinsics.checkNotNullParameter((Object)strVSource, (String)"strVSource");
        Intrinsics.checkNotNullParameter((Object)strFSource, (String)"strFSource");
        // A failed compile only logs and leaves the id at 0.
        this.vertexShaderId = this.compileShader(strVSource, 35633);
        if (this.vertexShaderId == 0) {
            if (GraphicsFlag.INSTANCE.isEnabled()) {
                Log.d("test", "Vertex Shader Failed");
            }
        } else if (GraphicsFlag.INSTANCE.isEnabled()) {
            Log.d("test", "Vertex Shader Success");
        }
        this.fragmentShaderId = this.compileShader(strFSource, 35632);
        if (this.fragmentShaderId == 0) {
            if (GraphicsFlag.INSTANCE.isEnabled()) {
                Log.d("test", "Fragment Shader Failed");
            }
        } else if (GraphicsFlag.INSTANCE.isEnabled()) {
            Log.d("test", "Fragment Shader Success");
        }
        this.programId = GLES20.glCreateProgram();
        GLES20.glAttachShader((int)this.programId, (int)this.vertexShaderId);
        GLES20.glAttachShader((int)this.programId, (int)this.fragmentShaderId);
    }

    /**
     * On failure linked stays false and the shaders are kept; on success they are flagged for
     * deletion, which GL defers while they remain attached.
     */
    public final boolean link() {
        int[] linkerResult = new int[1];
        GLES20.glLinkProgram((int)this.programId);
        GLES20.glGetProgramiv((int)this.programId, (int)35714, (int[])linkerResult, (int)0);
        if (linkerResult[0] <= 0) {
            if (GraphicsFlag.INSTANCE.isEnabled()) {
                Log.d("test", "Linking Failed");
            }
            return false;
        }
        GLES20.glDeleteShader((int)this.vertexShaderId);
        GLES20.glDeleteShader((int)this.fragmentShaderId);
        this.linked = true;
        return true;
    }

    public final void use() {
        // A program id of 0 is skipped, leaving the previously active program in use.
        if (this.programId != 0) {
            GLES20.glUseProgram((int)this.programId);
        }
    }
}
