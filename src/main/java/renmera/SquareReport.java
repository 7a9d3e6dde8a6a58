/*
 * Turns screen and feed events into StatEvents calls, fixing each event's name and the order of
 * its fields. Most methods put their arguments into positional slots and fill the rest with null,
 * some after converting numbers to strings or Longs. reportChallengeDetail is the only method that
 * returns early, when SquareManager has no environment. The challenge methods log -1 for a missing
 * mission.
 */
package renmera;

import com.belsaren.picku.free.square.bean.Mission;
import com.fennomex.camera.lite.square.SquareManager;

public class SquareReport {
    public static void reportMomentUploadState(int state, String errorMsg) {
        StatEvents.logResultCodeEvent("community_moment_upload_state", Integer.valueOf(state), errorMsg);
    }

    public static void reportReuseTemplate(String type, int pos, long articleId) {
        // Counting the event name as the first argument, the article id goes ninth and the
        // position fifteenth and last, both as strings.
        StatEvents.logResultFieldEvent("challenge_reuse_template", null, null, null, type, null, null, null, String.valueOf(articleId), null, null, null, null, null, String.valueOf(pos));
    }

    public static void reportReuseGuide(String onClick, String articleId) {
        // The casts on null give each slot its field's type; the seventh is the Long duration.
        StatEvents.logTimedFieldEvent("community_reuse_guide", null, null, articleId, null, null, null, onClick);
    }

    public static void reportReuseGuideExposure(String entrySource, String  isSuccess, String articleId) {
        // articleId goes third, isSuccess fifth, and entrySource eleventh and last.
        StatEvents.logTimedEvent("community_reuse_guide", null, articleId, null, isSuccess, null, null, null, null, null, entrySource);
    }

    public static void reportUploadDialog(String state) {
        StatEvents.logNamedEvent("upload_dialog", state);
    }

    public static void reportUploadDialogAction(String action, String click) {
        // click is passed before action, the reverse of this method's parameter order.
        StatEvents.logTripleEventB("upload_dialog", click, action);
    }

    public static void reportPostUpload(String type, String url, String i, String detail, int artifactId, String loc, int msg, int error, String time) {
        // error and msg are widened to Long and passed in that order, error first; artifactId is
        // passed last as a string.
        StatEvents.logDurationEvent("post_upload", i, Long.valueOf(error), Long.valueOf(msg),
                url, type, loc, detail, time, String.valueOf(artifactId));
    }

    public static void reportFlowCardExposure(String click, String detail, String type,
                                              String recId, String category, String recommendId,
                                              String img, String total, String index) {
        // The parameters are reordered: total comes right after the event name, the sixth slot is
        // null, and click is last.
        StatEvents.logElevenFieldEventE("flow_card", total, type, index, recommendId,
                null, detail, category, img, recId, click);
    }

    public static void reportFlowCardClick(String recId, String detail, String category,
                                           String img, String recommendId, String index,
                                           String total, String type) {
        // The slot order differs from reportFlowCardExposure's, and the last of the eleven slots
        // gets an empty string.
        StatEvents.logElevenFieldEvent("flow_card", total, detail, type,
                recommendId, null, recId, img, index,
                category, "");
    }

    public static void reportPageEvent(String from, String details, String pageName, String momentId) {
        // from serves as the event name, with momentId fifth, details seventh and pageName
        // eleventh.
        StatEvents.logElevenFieldEvent(from, null, null, null, momentId, null, details, null, null, null, pageName);
    }

    public static void reportEventFull(String from, String details, String pageName, String recommendId, String momentId, String req, String momentCategory, String position, String total, String group, String resId) {
        // from is the event name; total, recommendId and group fill slots two to four, and resId
        // is twelfth and last.
        StatEvents.logTwelveFieldEventB(from, total, recommendId, group, momentCategory, null, pageName, req, position, momentId, details, resId);
    }

    public static void reportEventDetail(String pageName, String details, String from, String group, String momentCategory, String momentId, String position, String recommendId, String req, String resId) {
        // pageName, not from, is the event name here, and from takes the third slot.
        StatEvents.logElevenFieldEvent(pageName, recommendId, from, req, momentId, null, details, momentCategory, position, group, resId);
    }

    public static void reportEventAlt(String from, String recommendId, String momentId, String req, String momentCategory) {
        // The casts give each null its field's type, as in reportReuseGuide.
        StatEvents.logTimedFieldEvent(from, recommendId, null, momentCategory, null, momentId, null, req);
    }

    public static void reportEventExtra(String id, String from, String recommendId, String momentId, String originalId) {
        // id is the event name, originalId goes fifth and momentId eleventh.
        StatEvents.logElevenFieldEvent(id, from, null, null, originalId, null, recommendId, null, null, null, momentId);
    }

    public static void reportEventThird(String recommendId, String momentId, String req, String momentCategory, String size) {
        // recommendId is used as the event name, and size fills the fourteenth and last slot.
        StatEvents.logTwelveFieldEvent(recommendId, null, null, null, null, null, null, null, req, momentId, null, null, momentCategory, size);
    }

    public static void reportEventSource(String from, String recommendId, String momentId, String req, String position) {
        // from is the name; position is third and momentId sixth and last.
        StatEvents.logSixFieldEventA(from, recommendId, position, req, null, momentId);
    }

    public static void reportEventCounts(String recommendId, int x, int y) {
        StatEvents.logCoordinates(recommendId, Integer.valueOf(x), Integer.valueOf(y));
    }

    public static void reportRefresh(String recommendId, String msg) {
        // This overload fixes the name to flow_refresh; recommendId takes the seventh slot and msg
        // the fourteenth.
        StatEvents.logTwelveFieldEvent("flow_refresh", null, null, null,
                null, null, recommendId, null, null, null, null, null,
                null, msg);
    }

    /**
     * A feed load's outcome: the refresh kind goes in type, the result ("ok", "error", "no more")
     * in flag and an error code in result_code.
     */
    public static void reportRefresh(String name, String refreshType, String result, String errorCode, String container) {
        // refreshType, errorCode and result take the seventh, ninth and tenth slots, and container
        // the fourteenth.
        StatEvents.logTwelveFieldEvent(name, null, null, null,
                null, null, refreshType, null, errorCode, result, null, null,
                null, container);
    }

    /**
     * One feed item seen on screen, once per list: the source object, the item id, its kind and
     * tag, its position, the request that served it, the page it shows on and its strategy info.
     */
    public static void reportItemShow(String objectId, String itemId, String type, String tag, String position,
                                      String requestId, String container, String extraInfo) {
        // container comes right after the event name, and objectId goes twelfth of thirteen.
        StatEvents.logSessionEvent("flow_card_show", container, itemId, tag, position, null, requestId, null,
                extraInfo, type, null, objectId, null);
    }

    /**
     * An entrance (such as an operation banner) shown on a page, with its name as text.
     */
    public static void reportEntranceShow(String name, String fromSource, String type, String container, String text) {
        // name is the event name, and container fills the eighth and last slot.
        StatEvents.logTimedFieldEvent(name, fromSource, type, text, null, null, null, container);
    }

    /**
     * A page shown: where it was opened from and at which entry, the content it shows and an
     * optional type. The entry position goes in the flag field (show events have no position).
     */
    public static void reportPageShow(String pageName, String fromSource, String fromPosition, String contentId, String type) {
        StatEvents.logTimedEvent(pageName, fromSource, type, null, null, null, null, null, fromPosition, null, contentId);
    }

    public static void reportChallengeDetail(Mission mission, String pageName, String quest) {
        // Without an environment from SquareManager, nothing is logged.
        if (SquareManager.getEnvironment() == null) {
            return;
        }

        // A null mission logs -1 for both the id and the state; otherwise the mission's id and
        // state are logged as strings.
        String questId = String.valueOf(mission == null ? -1 : mission.getId());
        StatEvents.logFiveFieldEvent("challenge_detail", quest, pageName, mission == null ?
                        String.valueOf(-1) : String.valueOf(mission.getState()),
                questId);
    }

    public static void reportChallengeListType(Mission mission, int type, String pageName) {
        // The numeric type is sent as reportChallengeList's recommendId value.
        reportChallengeList(mission, String.valueOf(type), pageName);
    }

    public static void reportChallengeList(Mission mission, String recommendId, String pageName) {
        // pageName follows the event name, the mission id (or -1) goes fifth, and recommendId is
        // eleventh.
        StatEvents.logTimedEvent("challenge_list", pageName, null, null, String.valueOf(mission == null ? -1 : mission.getId()), null, null, null, null, null, recommendId);
    }
}
