/*
 * Declares the analytics calls the square feature makes; each takes an event name plus a fixed set
 * of string or numeric fields. SquareEventTracker maps each call onto a positional reporter call.
 * The logEvent overloads differ only in how many fields they carry.
 */
package renmera;

public interface SquareEventSink {

    void logEvent(String eventName);

    /**
     * positionId is the only field besides the name.
     */
    void logEvent(String eventName, String positionId);

    /**
     * An ad manager's step at a position (the event name), e.g. "use_cache" or "cache_expired",
     * with two optional details.
     */
    void logEvent(String eventName, String action, String fromSource, String type);

    void logTaggedEvent(String eventName, String positionId, String involve);

    /**
     * mediaType is an int here; the tracker widens it to long.
     */
    void logIntEvent(String eventName, String positionId, String involve, int mediaType, String mediaId);

    /**
     * startTime is the one long field among the strings.
     */
    void logTimedEvent(String eventName, String positionId, String involve, long startTime, String mediaId, String mediaType);

    /**
     * averageDuration is numeric, while duration is passed as a string.
     */
    void logDurationEvent(String eventName, String mediaType, String mediaId, long averageDuration, String duration, String positionName,
                          String positionId, String from, String mediaUnit);

    void logSourceEvent(String eventName, String eventSource, String involve, String mediaId);

    /**
     * The tagged variant below adds a from field and names the extra field source.
     */
    void logCountEvent(String eventName, String mediaType, String involve, String mediaId,
                       int mediaUnit, String extraInfo, String positionId);

    void logCountEventTagged(String eventName, String mediaType, String involve, String mediaId,
                             int mediaUnit, String source, String positionId, String from);

    void logGroupEvent(String eventName, String mediaType, String detailParams, String positionId, String byName);

    void logFullSix(String eventName, String eventSource, String eventValue, String eventUnit, String eventType, String eventAction);

    /**
     * Takes no event name; the action name itself identifies the event.
     */
    void logUserAction(String actionName, String content);

    /**
     * A step of a permission request (action, e.g. "permission_action_denied") for one
     * permission, with where it was asked from and an optional detail.
     */
    void logPermissionEvent(String permission, String action, String fromSource, String type);

    /**
     * logSingleEvent and logSimpleEvent differ only by the category field.
     */
    void logSingleEvent(String eventName, String extraInfo, String commonInfo);

    void logSimpleEvent(String eventName, String category, String extraInfo, String commonInfo);

    void logExtendedSix(String eventName, String mediaType, String positionName, String positionId, String address, String involve);

    void logExposure(String eventName, String detailParams, String sessionId, String positionId);

    void logSixFieldsEvent(String eventName, String collectionId, String positionId, String interactiveId, String address, String webpageId);

    void logClick(String eventName, String mediaUnit, String serialId, String involve);

    void logShare(String eventName, String source, String extraInfo, String serialId);

    void logError(String eventName, String errorCode, String background, String serialId);
}
