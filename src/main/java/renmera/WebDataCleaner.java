package renmera;

import android.webkit.CookieManager;
import android.webkit.WebStorage;

/**
 * Clears what web pages opened in the app have left behind: their cookies and their web storage
 * (local storage, databases and the application cache of every origin).
 */
public final class WebDataCleaner {
    private static volatile WebDataCleaner instance;

    private WebDataCleaner() {
    }

    public static WebDataCleaner getInstance() {
        if (instance == null) {
            synchronized (WebDataCleaner.class) {
                if (instance == null) {
                    instance = new WebDataCleaner();
                }
            }
        }
        return instance;
    }

    /** Removes all cookies and all web storage; the cookie store is written out at once. */
    public void clear() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
        WebStorage.getInstance().deleteAllData();
    }
}
