/*
 * Checks a video path in three steps: the path must be non-empty, then accessible through the
 * video directory helper for the given context, then valid as a file. The first step that fails
 * returns false.
 */
package renmera;

import android.content.Context;

import com.belsaren.picku.free.community.mp4trim.VideoDirectory;

import java.io.File;
import kotlin.jvm.internal.Intrinsics;

public final class Mp4Validator
{
    public static final Mp4Validator INSTANCE;
    
    static {
        INSTANCE = new Mp4Validator();
    }
    
    private Mp4Validator() {
    }
    
    public final boolean isValidVideo(final Context context, final String path) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (path == null || path.length() == 0) {
            return false;
        }
        if (!VideoDirectory.INSTANCE.isAccessible(context, path)) {
            return false;
        }
        final File file = new File(path);
        return VideoDirectory.INSTANCE.isValid(file);
    }
}
