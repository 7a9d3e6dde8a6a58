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
     * Default-argument bridge: bit 1 of mask replaces label with "100", bit 2 forces quiet to false, and
     * marker is ignored.
     */
    public static /* synthetic */ void checkGlError$default(String label, boolean quiet, int mask, Object marker) {
        if ((mask & 1) != 0) {
            label = "100";
        }
        if ((mask & 2) != 0) {
            quiet = false;
        }
        checkGlError(label, quiet);
    }


    /**
     * The code is used only as the log label.
     */
    public final void checkGlErrorCode(int mask) {
        checkGlError("" + mask, false);
    }

    /**
     * Reads one pending GL error per call, which also clears it. With DEBUG false nothing is
     * logged, and quiet true suppresses logging too.
     */
    public static final void checkGlError(String label, boolean quiet) {
        int glGetError = GLES31.glGetError();
        if (glGetError > 0 && !quiet) {
            if (DEBUG) {
                Log.e("haolin", "code " + label + " haolin gl error = " + glGetError);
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
