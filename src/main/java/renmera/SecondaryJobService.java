package renmera;

import com.apollo.downloadlibrary.BaseDownloadServiceHelper;

/**
 * The second job service of the download library, scheduled beside DownloadServiceHelper: its
 * job starts again the downloads that wait for a network.
 */
public class SecondaryJobService extends BaseDownloadServiceHelper {
}
