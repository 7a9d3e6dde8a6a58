/*
 * Opens the share screen through ShareActivity.ShareBuilder for a mission or an artifact, choosing
 * the link, image and text to hand over. Share text is the SquareConfig description template
 * filled with a mission title and a creator name, then the app description, a space and the
 * configured share link. buildShareText holds this recipe and falls back to a bundled string
 * resource when formatting throws. shareArtifact picks one of three builder setups from its mode
 * argument.
 */
package renmera;

import android.content.Context;
import android.text.TextUtils;

import com.belsaren.picku.free.square.bean.Artifact;
import com.belsaren.picku.free.square.bean.Mission;
import com.fennomex.camera.lite.square.R;

public class SquareShareHelper {
    public static void shareMission(final Context context, Mission mission) {
        String shareLink;
        // The mission's own URL wins, and the configured link is used only when that URL is empty.
        // When both are empty, the method returns without sharing.
        if (!TextUtils.isEmpty(mission.getShareUrl())) {
            shareLink = mission.getShareUrl();
        } else {
            shareLink = SquareConfig.getShareLink();
        }
        if (TextUtils.isEmpty(shareLink)) {
            return;
        }
        // Passes an empty creator name, so the template's second slot is filled with an empty
        // string.
        String buildShareText = buildShareText(context, mission.getName(), "");
        String shareText = context.getString(R.string.mission_share_text, mission.getName(), shareLink);
        ShareActivity.ShareBuilder.create("community_activity_detail").setText(shareText).setImagePath(mission.getHighDensityUrl()).setShareLink(shareLink).setExtraArg2("com.whatsapp").setExtraTag(buildShareText).setPicPriority(false).setFromSource(String.valueOf(mission.getId())).startActivity(context);
    }

    public static String buildShareText(Context context, String missionName, String creatorName) {
        String shareText;
        String squareShareTextTemplate = SquareConfig.getSquareDescription(context);
        try {
            // Empty or null inputs become "", so an empty template yields just the app
            // description, a space and the link. If the template's specifiers don't fit two string
            // arguments, for example %d, String.format throws and the catch branch runs.
            shareText = ((String.format(TextUtils.isEmpty(squareShareTextTemplate) ? "" : squareShareTextTemplate, TextUtils.isEmpty(missionName) ? "" : missionName, TextUtils.isEmpty(creatorName) ? "" : creatorName) + SquareConfig.getAppDescription(context)) + " ") + SquareConfig.getShareLink();
        } catch (Exception e) {
            // The fallback uses the bundled template with the same two arguments and the same
            // suffix.
            String fallbackTemplate = context.getString(R.string.square_text);
            Object[] formatArgs = new Object[2];
            formatArgs[0] = TextUtils.isEmpty(missionName) ? "" : missionName;
            formatArgs[1] = TextUtils.isEmpty(creatorName) ? "" : creatorName;
            shareText = ((String.format(fallbackTemplate, formatArgs) + SquareConfig.getAppDescription(context)) + " ") + SquareConfig.getShareLink();
        }
        return shareText;
    }

    public static void shareArtifact(final Context context, final Artifact artifact, int mode) {
        // Nothing is shared without an image URL, whatever the mode.
        if (TextUtils.isEmpty(artifact.getImageUrl())) {
            return;
        }
        // Mode 0 passes only the image and source. Mode 1 tags the share with the app description
        // and the link. Mode 2 builds the full template text. Any other mode starts nothing.
        if (mode != 0) {
            if (mode == 1) {
                ShareActivity.ShareBuilder.create("community_production_card").setFromSource(String.valueOf(artifact.getId())).setImagePath(artifact.getImageUrl()).setExtraArg2("com.whatsapp").setExtraTag(SquareConfig.getAppDescription(context) + " " + SquareConfig.getShareLink()).startActivity(context);
            } else if (mode == 2) {
                String squareShareTextTemplate = SquareConfig.getSquareDescription(context);
                String shareText = ((String.format(TextUtils.isEmpty(squareShareTextTemplate) ? "" : squareShareTextTemplate, TextUtils.isEmpty(artifact.getMissionTitle()) ? "" : artifact.getMissionTitle(), TextUtils.isEmpty(artifact.getCreatorName()) ? "" : artifact.getCreatorName()) + SquareConfig.getAppDescription(context)) + " ") + SquareConfig.getShareLink();
                ShareActivity.ShareBuilder.create("community_production_card").setFromSource(String.valueOf(artifact.getId())).setImagePath(artifact.getImageUrl()).setExtraArg2("com.whatsapp").setExtraTag(shareText).startActivity(context);
            }
        } else {
            ShareActivity.ShareBuilder.create("community_production_card").setImagePath(artifact.getImageUrl()).setFromSource(String.valueOf(artifact.getId())).startActivity(context);
        }
    }
}
