/*
 * Hook supplied by the host app that provides card actions by type and opens link targets from
 * notification clicks.
 */
package renmera;

public interface PushLinkHandler {
    NotifyAction getCardAction(int actionType);

    void openLink(String targetType, String targetValue, boolean deeplinkFlag, String sid);
}
