/*
 * Starts MaterialUploadActivity from any Context, passing the source, two classification ids, a
 * topic id and a topic name as extras.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import kotlin.jvm.internal.Intrinsics;

public final class TopicLauncher {

    /**
     * Fills in defaults chosen by bits in mask. Bit 4 sets classifyOne to 800000; bits 8 and 16
     * set classifyTwo and topicId to -1; bit 32 sets topicName to null.
     */
    public static void launch$default(Context context, String formSource, long classifyOne, long classifyTwo, long topicId, String topicName, int mask, Object marker) {
        if ((mask & 4) != 0) {
            classifyOne = 800000;
        }
        if ((mask & 8) != 0) {
            classifyTwo = -1;
        }
        if ((mask & 16) != 0) {
            topicId = -1;
        }
        if ((mask & 32) != 0) {
            topicName = null;
        }
        launch(context, formSource, classifyOne, classifyTwo, topicId, topicName);
    }

    public static final void launch(Context context, String formSource, long classifyOne, long classifyTwo, long topicId, String topicName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intent intent = new Intent(context, MaterialUploadActivity.class);
        if (!((Object) intent instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("classify_one", classifyOne);
        intent.putExtra("classify_two", classifyTwo);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("topic_name", topicName);
        intent.putExtra("form_source", formSource);
        context.startActivity(intent);
    }

    public static final void launch(Context context, String formSource, long classifyOne) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Mask 56 is 8+16+32. The zeros and null passed here therefore become -1, -1 and null,
        // while classifyOne is kept as given.
        launch$default(context, formSource, classifyOne, 0L, 0L, null, 56, null);
    }
}
