/*
 * Logs the four page lifecycle events of a KsAdSDK content page, namely enter, resume, pause and
 * leave, with the item position, through KsVideoFragment's shared logger. It only records and
 * changes no state. The package-private constructor limits creation to this package, where
 * KsVideoFragment attaches one to its page.
 */
package renmera;

import com.galmera.newhorizons.util.Logger;
import com.kwad.sdk.api.KsContentPage;

public final class PageListener implements KsContentPage.PageListener {

    PageListener() {
    }

    @Override
    public void onPageEnter(KsContentPage.ContentItem item) {
        // Messages take the form "[ContentPage] position: 3页面Enter" and differ only in the event
        // word.
        Logger.logInfo$default(KsVideoFragment.reportWatchTime(), "[ContentPage] position: " +
                item.position + "页面Enter", null, 2, null);
    }

    @Override
    public void onPageResume(KsContentPage.ContentItem item) {
        Logger.logInfo$default(KsVideoFragment.reportWatchTime(), "[ContentPage] position: " +
                item.position + "页面Resume", null, 2, null);
    }

    @Override
    public void onPagePause(KsContentPage.ContentItem item) {
        Logger.logInfo$default(KsVideoFragment.reportWatchTime(), "[ContentPage] position: " +
                item.position + "页面Pause", null, 2, null);
    }

    @Override
    public void onPageLeave(KsContentPage.ContentItem item) {
        Logger.logInfo$default(KsVideoFragment.reportWatchTime(), "[ContentPage] position: " +
                item.position + "页面Leave", null, 2, null);

    }
}
