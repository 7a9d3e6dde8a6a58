// Stand-in for the update library's panel listener (com.nox, not served by any registry): hears
// the user's choice on an update notice.
package com.nox;

public interface AdListener {
    void onInstallClick();

    void onDeepLinkClick();

    void onGooglePlayClick();

    /** The update's details and package finished loading. */
    void onUpdateLoaded();
}
