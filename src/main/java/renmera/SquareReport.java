package renmera;

import com.belsaren.picku.free.square.bean.Mission;
import com.fennomex.camera.lite.square.SquareManager;

/**
 * Wrappers over StatEvents. In each call the argument position decides which field a value lands
 * in and nulls leave a field empty, so keep the order exactly as written.
 */
public class SquareReport {
    public static void reportMomentUploadState(int state, String errorMsg) {
        StatEvents.logEvent("community_moment_upload_state", Integer.valueOf(state), errorMsg);
    }

    public static void reportReuseTemplate(String type, int pos, long articleId) {
        // articleId and pos are sent as strings, so pos 3 is logged as "3".
        StatEvents.logEvent("challenge_reuse_template", null, null, null, type, null, null, null, String.valueOf(articleId), null, null, null, null, null, String.valueOf(pos));
    }

    public static void reportReuseGuide(String onClick, String articleId) {
        // The casts on null choose which logEvent overload is called. Without them the call could
        // become ambiguous.
        StatEvents.logEvent("community_reuse_guide", (String) null, (String) null, articleId, (String) null, (String) null, (Long) null, onClick);
    }

    public static void reportReuseGuideExposure(String entrySource, String  isSuccess, String articleId) {
        StatEvents.logShow("community_reuse_guide", null, articleId, null, isSuccess, null, null, null, null, null, entrySource);
    }

    public static void reportUploadDialog(String state) {
        StatEvents.logEvent("upload_dialog", state);
    }

    public static void reportUploadDialogAction(String action, String click) {
        StatEvents.logAction("upload_dialog", click, action);
    }

    public static void reportPostUpload(String type, String url, String i, String detail, int artifactId, String loc, int msg, int error, String time) {
        // error and msg are widened to Long and artifactId becomes a string. The order differs
        // from the parameter list on purpose of position, not name.
        StatEvents.logEvent("post_upload", i, Long.valueOf(error), Long.valueOf(msg),
                url, type, loc, detail, time, String.valueOf(artifactId));
    }

    public static void reportFlowCardExposure(String click, String detail, String type,
                                              String recId, String category, String recommendId,
                                              String img, String total, String index) {
        StatEvents.logAction("flow_card", total, type, index, recommendId,
                null, detail, category, img, recId, click);
    }

    public static void reportFlowCardClick(String recId, String detail, String category,
                                           String img, String recommendId, String index,
                                           String total, String type) {
        // The last field is sent as an empty string rather than null.
        StatEvents.logClick("flow_card", total, detail, type,
                recommendId, null, recId, img, index,
                category, "");
    }

    public static void reportPageEvent(String from, String details, String pageName, String momentId) {
        StatEvents.logShow(from, null, null, null, momentId, null, details, null, null, null, pageName);
    }

    public static void reportEventFull(String from, String details, String pageName, String recommendId, String momentId, String req, String momentCategory, String position, String total, String group, String resId) {
        // Parameters are passed in a different order from their declaration. Only the call order
        // decides the field each one fills.
        StatEvents.logShow(from, total, recommendId, group, momentCategory, null, pageName, req, position, momentId, details, resId);
    }

    public static void reportEventDetail(String pageName, String details, String from, String group, String momentCategory, String momentId, String position, String recommendId, String req, String resId) {
        StatEvents.logClick(pageName, recommendId, from, req, momentId, null, details, momentCategory, position, group, resId);
    }

    public static void reportEventAlt(String from, String recommendId, String momentId, String req, String momentCategory) {
        // The casts select the logEvent overload, as in reportReuseGuide.
        StatEvents.logEvent(from, recommendId, (String) null, momentCategory, (String) null, momentId, (Long) null, req);
    }

    public static void reportEventExtra(String id, String from, String recommendId, String momentId, String originalId) {
        StatEvents.logShow(id, from, null, null, originalId, null, recommendId, null, null, null, momentId);
    }

    public static void reportEventThird(String recommendId, String momentId, String req, String momentCategory, String size) {
        StatEvents.logEvent(recommendId, null, null, null, null, null, null, null, req, momentId, null, null, momentCategory, size);
    }

    public static void reportEventSource(String from, String recommendId, String momentId, String req, String position) {
        StatEvents.logEvent(from, recommendId, position, req, null, momentId);
    }

    public static void reportEventCounts(String recommendId, int i, int i2) {
        StatEvents.logEvent(recommendId, Integer.valueOf(i), Integer.valueOf(i2));
    }

    public static void reportRefresh(String recommendId, String msg) {
        StatEvents.logEvent("flow_refresh", null, null, null,
                null, null, recommendId, null, null, null, null, null,
                null, msg);
    }

    public static void reportChallengeDetail(Mission mission, String pageName, String quest) {
        // Nothing is logged until the square environment is set.
        if (SquareManager.getEnvironment() == null) {
            return;
        }

        // A missing mission is logged with "-1" as both its id and its status.
        String questId = String.valueOf(mission == null ? -1 : mission.getId());
        StatEvents.logDetail("challenge_detail", quest, pageName, mission == null ?
                        String.valueOf(-1) : String.valueOf(mission.getState()),
                questId);
    }

    public static void reportChallengeListType(Mission mission, int type, String pageName) {
        // type becomes a string and is logged in the recommendId position.
        reportChallengeList(mission, String.valueOf(type), pageName);
    }

    public static void reportChallengeList(Mission mission, String recommendId, String pageName) {
        // A missing mission is logged with id "-1".
        StatEvents.logShow("challenge_list", pageName, null, null, String.valueOf(mission == null ? -1 : mission.getId()), null, null, null, null, null, recommendId);
    }
}
