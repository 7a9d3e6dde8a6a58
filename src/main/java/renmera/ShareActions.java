package renmera;

/**
 * What the saved page asks of its presenter when the user shares or leaves: the picture to share
 * and the logging of each click.
 */
public interface ShareActions {

    /**
     * The path of the picture to share. compress asks for a copy fit for sending where the
     * presenter keeps one.
     */
    String getImagePath(boolean compress);

    /**
     * Logs a click on the page: category names the control, content what it led to (null when
     * there is nothing more to say).
     */
    void reportClick(String category, String content);

    /**
     * Default arguments for Java callers: bit 0 of mask gives compress false, bit 1 gives content
     * null.
     */
    final class ShareActionsDefaults {
        private ShareActionsDefaults() {
        }

        public static String getImagePath(ShareActions actions, boolean compress, int mask, Object unused) {
            return actions.getImagePath((mask & 1) != 0 ? false : compress);
        }

        public static void reportClick(ShareActions actions, String category, String content, int mask, Object unused) {
            actions.reportClick(category, (mask & 2) != 0 ? null : content);
        }
    }
}
