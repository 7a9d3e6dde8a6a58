/*
 * Subclasses the library's base task helper without adding any behaviour.
 */
package renmera;

import com.apollo.downloadlibrary.BaseDownloadTaskHelper;

public class DownloadTaskHelper extends BaseDownloadTaskHelper {
}
