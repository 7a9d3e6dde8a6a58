/*
 * Starts the square detail screen for one artifact, passing either the whole artifact as a
 * Parcelable or only its numeric id, plus two source strings. Both entry points build the same
 * explicit intent and differ only in the extra that identifies the item. The $default variant
 * fills an omitted fromPosition with null and then delegates.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.belsaren.picku.free.square.bean.Artifact;

public final class ArtifactNavKt {

    public static final void openArtifact(
            Context context,
            Artifact artifact,
            String formSource,
            String fromPosition
    ) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(artifact, "artifact");
        Intent intent = new Intent(context, SquareDetailActivity.class);
        // A non-Activity context has no task to launch into, so the new-task flag is added. An
        // Activity context keeps the detail screen in its current task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("extra_artifact", (Parcelable) artifact);
        intent.putExtra("form_source", formSource);
        intent.putExtra("from_position", fromPosition);
        context.startActivity(intent);
    }

    public static void openArtifactById$default(
            Context context,
            long id,
            String formSource,
            String fromPosition,
            int mask,
            Object marker
    ) {
        // Bit 8 of mask marks fromPosition as omitted, so it becomes null; no other bit is
        // examined and formSource passes through as given.
        if ((mask & 8) != 0) {
            fromPosition = null;
        }
        openArtifactById(context, id, formSource, fromPosition);
    }

    public static final void openArtifactById(
            Context context,
            long id,
            String formSource,
            String fromPosition
    ) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        Intent intent = new Intent(context, SquareDetailActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Only the id travels here, under extra_m_id rather than openArtifact's extra_artifact
        // key.
        intent.putExtra("extra_m_id", id);
        intent.putExtra("form_source", formSource);
        intent.putExtra("from_position", fromPosition);
        context.startActivity(intent);
    }
}
