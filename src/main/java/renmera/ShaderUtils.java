/*
 * Compiles a vertex and fragment shader pair and links them into a program, and reports a failure
 * as id 0 rather than as an exception. compileShader returns 0 when creating or compiling the
 * shader fails, and createProgram returns 0 when creating or linking the program fails. Each call
 * needs a GL context current on the calling thread.
 */
package renmera;

import android.opengl.GLES31;
import android.util.Log;

/**
 * Shader 工具
 */
public final class ShaderUtils {
    public static final ShaderUtils INSTANCE = new ShaderUtils();
    private static final boolean DEBUG = false;

    private ShaderUtils() {
    }

    public final int createProgram(String vertexSource, String fragmentSource) {
        int compileShader = compileShader(GLES31.GL_VERTEX_SHADER, vertexSource);
        int compileShader2 = compileShader(GLES31.GL_FRAGMENT_SHADER, fragmentSource);
        int glCreateProgram = GLES31.glCreateProgram();
        if (DEBUG) {
            Log.d("haolin", "haolin PUGLShaderUtils glCreateProgram: " + glCreateProgram);
        }
        if (glCreateProgram != 0) {
            GLES31.glAttachShader(glCreateProgram, compileShader);
            GLES31.glAttachShader(glCreateProgram, compileShader2);
            GLES31.glLinkProgram(glCreateProgram);
            int[] iArr = new int[1];
            // glGetProgramiv writes its result through an int array and offset, hence the
            // one-element array.
            GLES31.glGetProgramiv(glCreateProgram, GLES31.GL_LINK_STATUS, iArr, 0);
            // Any status other than GL_TRUE deletes the program and returns 0.
            if (iArr[0] != GLES31.GL_TRUE) {
                if (DEBUG) {
                    Log.e("haolin", "haolin PUGLShaderUtils Could not link program: ");
                }
                GLES31.glDeleteProgram(glCreateProgram);
                glCreateProgram = 0;
            } else if (DEBUG) {
                Log.w("haolin", "haolin PUGLShaderUtils link program ok");
            }
        } else if (DEBUG) {
            Log.e("haolin", "haolin PUGLShaderUtils glCreateProgram id = 0, failed ");
        }
        // Both shaders are deleted on every path; GL keeps attached shaders alive until their
        // program is deleted, so callers only track the program id and free it with deleteProgram.
        GLES31.glDeleteShader(compileShader);
        GLES31.glDeleteShader(compileShader2);
        return glCreateProgram;
    }

    public final void deleteProgram(int program) {
        GLES31.glDeleteProgram(program);
    }

    private final int compileShader(int type, String source) {
        int glCreateShader = GLES31.glCreateShader(type);
        if (glCreateShader != 0) {
            GLES31.glShaderSource(glCreateShader, source);
            GLES31.glCompileShader(glCreateShader);
            int[] iArr = new int[1];
            GLES31.glGetShaderiv(glCreateShader, GLES31.GL_COMPILE_STATUS, iArr, 0);
            // A status of 0 means compilation failed; the shader is then deleted and 0 is returned
            // instead of its id.
            if (iArr[0] == 0) {
                if (DEBUG) {
                    Log.e("haolin", "haolin shader compile error");
                    Log.e("haolin", "haolin shader compile log:" + GLES31.glGetShaderInfoLog(glCreateShader));
                }
                GLES31.glDeleteShader(glCreateShader);
                glCreateShader = 0;
            } else if (DEBUG) {
                Log.w("haolin", "haolin shader compile ok = " + glCreateShader);
            }
        } else if (DEBUG) {
            Log.e("haolin", "haolin shader glCreateShader error = 0");
        }

        return glCreateShader;
    }
}
