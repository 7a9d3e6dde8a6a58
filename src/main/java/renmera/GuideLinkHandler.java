package renmera;

import android.content.Context;

/**
 * Opens the link of a guide banner the user tapped; registered in CallbackHolder by the host.
 */
public interface GuideLinkHandler {

    /**
     * @param link          the banner's link, never empty
     * @param operationType how the link opens (BannerInfo.getLinkExtra), may be null
     */
    void openLink(Context context, String link, Integer operationType);
}
