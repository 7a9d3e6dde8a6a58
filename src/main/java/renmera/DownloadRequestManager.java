/*
 * Subclasses the library's base request manager without adding any behaviour.
 */
package renmera;

import com.apollo.downloadlibrary.BaseDownloadRequestManager;

public final class DownloadRequestManager extends BaseDownloadRequestManager {
}
