/*
 * Subclasses the library's base service helper without adding any behaviour.
 */
package renmera;

import com.apollo.downloadlibrary.BaseDownloadServiceHelper;

public class DownloadServiceHelper extends BaseDownloadServiceHelper {
}
