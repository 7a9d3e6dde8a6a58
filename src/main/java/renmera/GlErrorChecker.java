package renmera;

import android.opengl.GLES31;
import android.util.Log;

/**
 * OpenGL ES 错误检查工具
 *
 */
public final class GlErrorChecker {
    public static final GlErrorChecker INSTANCE = new GlErrorChecker();
    private static final boolean DEBUG = false;

    private GlErrorChecker() {}

    /**
     * Default-argument bridge: bit 1 of i replaces str with "100", bit 2 forces z to false, and
     * obj is ignored.
     */
    public static /* synthetic */ void checkGlError$default(String str, boolean z, int i, Object obj) {
        if ((i & 1) != 0) {
            str = "100";
        }
        if ((i & 2) != 0) {
            z = false;
        }
        checkGlError(str, z);
    }


    /**
     * The code is used only as the log label.
     */
    public final void checkGlErrorCode(int i) {
        checkGlError("" + i, false);
    }

    /**
     * Reads one pending GL error per call, which also clears it. With DEBUG false nothing is
     * logged, and z true suppresses logging too.
     */
    public static final void checkGlError(String str, boolean z) {
        int glGetError = GLES31.glGetError();
        if (glGetError > 0 && !z) {
            if (DEBUG) {
                Log.e("haolin", "code " + str + " haolin gl error = " + glGetError);
                INSTANCE.logStackTrace();
            }
        }
    }

    private final void logStackTrace() {
        if (DEBUG) {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            int length = stackTrace.length - 1;
            for (int i = 0; i <= length; i++) {
                Log.i("stackTrace", "haolin " + stackTrace[i].getClassName() + " || " + stackTrace[i].getMethodName() + "," + stackTrace[i].getLineNumber());
            }
        }
    }
}
