// Stand-in for the download library's provider (com.apollo.downloadlibrary, not served by any
// registry): lets other components read the downloads table (read only) through a ContentResolver.
package com.apollo.downloadlibrary;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class BaseDownloadRequestManager extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    /** The last path segment, when numeric, picks one download. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        DownloadManager.Query q = new DownloadManager.Query();
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            q.setFilterById(Long.parseLong(last));
        }
        return DownloadManager.getInstance(getContext()).query(q);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/download";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            return DownloadManager.getInstance(getContext()).remove(Long.parseLong(last));
        }
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
