package renmera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.belsaren.picku.free.activity.PrivacyAgreement;
import com.belsaren.picku.free.square.bean.Artifact;
import com.belsaren.picku.free.square.bean.Mission;
import com.fennomex.camera.lite.square.SquareManager;

/**
 * The app's side of the square (community) screens, set on SquareManager at start: it opens the
 * app's own pages for them (a material, a user, the square's main page, a mission, a web page, the
 * template a post was made from) and shares a mission through the share helper.
 */
public class SquareShareHandler implements SquareManager.ShareHandler, SquareManager.ShareEnvironment {

    /** The item's own link, or the configured square link when it has none. */
    @Override
    public String buildShareLink(Context context, String link) {
        return TextUtils.isEmpty(link) ? SquareConfig.getShareLink() : link;
    }

    /** Opens a material's detail page; the position goes along as its entry point. */
    @Override
    public void shareContent(Context context, String materialId, String fromSource, String fromPosition) {
        MaterialDetailLauncher.launch(context, materialId, fromSource, fromPosition);
    }

    @Override
    public void shareMission(Activity activity, Mission mission) {
        SquareShareHelper.shareMission(activity, mission);
    }

    /**
     * Opens the template a post was made from, to make one like it: its reuse data names the
     * template ("serial_id") and the template's category ("extra").
     */
    @Override
    public void shareMissionResult(Context context, String fromSource, String fromPosition, String reuseData, long artifactId, Mission mission) {
        Artifact artifact = new Artifact(artifactId);
        artifact.setReuseData(reuseData);
        artifact.restoreReuseData();
        if (artifact.getSerialId() != null) {
            TemplateNavigator.openRoute(context, artifact.getSerialId(), artifact.reuseExtra, null);
        }
    }

    /** Opens the square's main page. */
    @Override
    public void shareText(Activity activity, String fromSource) {
        activity.startActivity(new Intent(activity, ChallengeActivity.class).putExtra("form_source", fromSource));
    }

    /** Opens the profile of the user with this supa number. */
    @Override
    public void shareWithTitle(Activity activity, String supaNo, String fromSource) {
        UserProfileActivity.open(activity, supaNo, fromSource);
    }

    /** Plays the animation asset of that name (under assets/). */
    @Override
    public void playAnimation(LottieAnimationView view, String assetName) {
        view.setAnimation(assetName);
        view.playAnimation();
    }

    @Override
    public void openWebPage(Activity activity, String url, String title) {
        PrivacyAgreement.openWebPage(activity, title, url);
    }

    @Override
    public void openMission(Activity activity, Mission mission) {
        CommentNavigator.start(activity, mission.getId(), mission.getType(), null, null);
    }
}
