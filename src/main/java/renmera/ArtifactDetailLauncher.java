/*
 * Starts ReportActivity for one artifact, passing artId and actId as long extras and launching
 * with custom animation options built from the calling activity.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.ActivityOptionsCompat;

public final class ArtifactDetailLauncher {
    public static final void openArtifactDetail(Activity activity, long artId, long actId) {
        Intent it = new Intent((Context) activity, ReportActivity.class);
        it.putExtra("extra_a_id", artId);
        it.putExtra("extra_m_id", actId);
        activity.startActivity(it, ActivityOptionsCompat.makeCustomAnimation((Context) activity, -1, -1).toBundle());
    }
}
