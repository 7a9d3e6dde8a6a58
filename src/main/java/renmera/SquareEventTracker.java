/*
 * Implements SquareEventSink by forwarding each call to a static reporter in EventLogger,
 * StatEvents or ReportHelper2. The wide StatEvents methods take positional slots, so each method
 * places its arguments in specific slots and fills the rest with null; int fields are widened to
 * long. Changing the slot order changes which field a value is reported under.
 */
package renmera;

public class SquareEventTracker implements SquareEventSink {

    @Override
    public void logEvent(String eventName) {
        // The one-field form goes to EventLogger rather than StatEvents.
        EventLogger.logEvent(eventName);
    }

    @Override
    public void logEvent(String eventName, String positionId) {
        StatEvents.logNameSourceEvent(eventName, positionId);
    }

    @Override
    public void logEvent(String eventName, String action, String fromSource, String type) {
        // action fills the category slot.
        StatEvents.logQuadEventB(eventName, fromSource, action, type);
    }

    @Override
    public void logTaggedEvent(String eventName, String positionId, String detailParams) {
        // The interface names the third parameter involve; the value passes through unchanged.
        ReportHelper2.reportEvent(eventName, positionId, detailParams);
    }

    @Override
    public void logIntEvent(String eventName, String positionId, String involve, int mediaType, String mediaId) {
        // positionId goes to the second slot, involve to the seventh and mediaId to the tenth,
        // with mediaType widened to long in the last slot.
        StatEvents.logPositionEvent(eventName, positionId, null, null, null, null, involve, null, null,
                mediaId, null, null, null, null, (long) mediaType);
    }

    @Override
    public void logTimedEvent(String eventName, String positionId, String involve, long detailParams, String mediaId, String mediaType) {
        // Unlike logIntEvent, positionId goes to the sixth slot. mediaId goes seventh, involve
        // ninth and mediaType fourteenth, and the long startTime, named detailParams here, goes
        // last.
        StatEvents.logPositionEvent(eventName, null, null, null, null, positionId, mediaId, null, involve,
                null, null, null, null, mediaType, detailParams);
    }

    @Override
    public void logDurationEvent(String eventName, String mediaType, String mediaId, long averageDuration, String duration, String positionName, String positionId, String from, String mediaUnit) {
        ReportHelper2.reportDuration(eventName, mediaType, mediaId, averageDuration, duration, positionName, positionId, from, mediaUnit);
    }

    @Override
    public void logSourceEvent(String eventName, String eventSource, String involve, String mediaId) {
        // involve fills the second slot and eventSource the last, with mediaId just before it.
        StatEvents.logElevenFieldEventC(eventName, involve, null, null, null, null,
                null, null, null, mediaId, eventSource);
    }

    @Override
    public void logCountEvent(String eventName, String mediaType, String involve, String mediaId, int mediaUnit, String extraInfo, String positionId) {
        // The count is widened to long; slots five and six stay null.
        StatEvents.logTimedFieldEventB(eventName, mediaType, positionId, mediaId, null, null,
                (long) mediaUnit, extraInfo, involve);
    }

    @Override
    public void logCountEventTagged(String eventName, String mediaType, String involve, String mediaId, int mediaUnit, String source, String positionId, String from) {
        // The same call as logCountEvent, except that slot six carries from and source takes the
        // place of extraInfo.
        StatEvents.logTimedFieldEventB(eventName, mediaType, positionId, mediaId, null, from,
                (long) mediaUnit, source, involve);
    }

    @Override
    public void logGroupEvent(String eventName, String mediaType, String detailParams, String positionId, String byName) {
        ReportHelper2.reportGroup(eventName, mediaType, detailParams, positionId, byName);
    }

    @Override
    public void logFullSix(String eventName, String eventSource, String eventValue, String eventUnit, String eventType, String eventAction) {
        ReportHelper2.reportFullSix(eventName, eventSource, eventValue, eventUnit, eventType, eventAction);
    }

    @Override
    public void logUserAction(String actionName, String content) {
        ReportHelper2.reportOpen(actionName, content);
    }

    @Override
    public void logPermissionEvent(String permission, String action, String fromSource, String type) {
        // The step names the event; the permission fills the category slot.
        StatEvents.logQuadEventB(action, fromSource, permission, type);
    }

    @Override
    public void logSingleEvent(String eventName, String extraInfo, String commonInfo) {
        ReportHelper2.reportSingle(eventName, extraInfo, commonInfo);
    }

    @Override
    public void logSimpleEvent(String eventName, String category, String extraInfo, String commonInfo) {
        ReportHelper2.reportSimpleEvent(eventName, category, extraInfo, commonInfo);
    }

    @Override
    public void logExtendedSix(String eventName, String mediaType, String positionName, String positionId, String address, String involve) {
        ReportHelper2.reportExtendedSix(eventName, mediaType, positionName, positionId, address, involve);
    }

    @Override
    public void logExposure(String eventName, String detailParams, String sessionId, String positionId) {
        // detailParams goes second, sessionId fifth and positionId last.
        StatEvents.logSixFieldEvent(eventName, detailParams, null, null, sessionId, null, positionId);
    }

    @Override
    public void logSixFieldsEvent(String eventName, String collectionId, String positionId, String interactiveId, String address, String webpageId) {
        // webpageId takes the fourth slot, ahead of interactiveId, and address takes the last.
        StatEvents.logNineFieldEvent(eventName, collectionId, positionId, webpageId, interactiveId, null, null,
                null, null, address);
    }

    @Override
    public void logClick(String eventName, String mediaUnit, String serialId, String involve) {
        // logClick, logShare and logError share this eleven-slot call. Each puts its final
        // argument (involve, extraInfo or background) in the last slot.
        StatEvents.logElevenFieldEventC(eventName, null, mediaUnit, null, null, null,
                serialId, null, null, null, involve);
    }


    @Override
    public void logShare(String eventName, String source, String extraInfo, String serialId) {
        // source goes second and serialId ninth.
        StatEvents.logElevenFieldEventC(eventName, source, null, null, null, null,
                null, null, serialId, null, extraInfo);
    }

    @Override
    public void logError(String eventName, String errorCode, String background, String serialId) {
        // errorCode goes second and serialId tenth.
        StatEvents.logElevenFieldEventC(eventName, errorCode, null, null, null, null,
                null, null, null, serialId, background);
    }
}
