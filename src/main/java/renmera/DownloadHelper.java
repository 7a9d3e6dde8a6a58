/*
 * Subclasses the download library's base helper without adding any behaviour.
 */
package renmera;

import com.apollo.downloadlibrary.BaseDownloadHelper;

public class DownloadHelper extends BaseDownloadHelper {
}
