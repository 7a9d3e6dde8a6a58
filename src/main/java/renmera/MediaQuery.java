/*
 * Reads file paths of PNG, JPG, JPEG and BMP images from the external MediaStore images
 * collection, newest first by date_added, keeping only paths whose file still exists.
 */
package renmera;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class MediaQuery {

    private static final Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    public static List getRecentImagePaths$default(Context context, int limit, int defaultsMask, Object marker) {
        // Bit 2 in defaultsMask means no limit was given, so 10 is used; marker is ignored.
        if ((defaultsMask & 2) != 0) {
            limit = 10;
        }
        return getRecentImagePaths(context, limit);
    }

    public static final List<String> getRecentImagePaths(Context context, int limit) {
        ArrayList<String> paths = new ArrayList<>();
        Cursor query = null;
        try {
            String[] projection = new String[2];
            projection[0] = "_id";
            projection[1] = "_data";
            String[] mimeTypes = {"image/png", "image/jpg", "image/jpeg", "image/bmp"};
            // One placeholder per entry of mimeTypes, matched in the same order.
            String selection = "mime_type = ? or mime_type = ? or mime_type = ? or mime_type = ?";
            StringBuilder sortOrder = new StringBuilder().append("date_added DESC ");
            Object limitClause = "";
            // -1 leaves the order without a limit; limit 5 gives "date_added DESC limit 5".
            if (limit != -1) {
                limitClause = "limit " + limit;
            }
            String order = sortOrder.append(limitClause).toString();
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = IMAGE_URI;
            query = contentResolver.query(uri, projection, selection, mimeTypes, order);
            while (query != null && query.moveToNext()) {
                String path = query.getString(1);
                // Null paths and files missing on disk are skipped, so fewer paths than limit can
                // come back.
                if (!(path == null || new File(path).exists() == false)) {
                    paths.add(path);
                }
            }
        } catch (Exception e) {
        } finally {
            if (query != null) {
                query.close();
            }
        }
        // Never null; an exception ends the query quietly, keeping the paths gathered so far.
        return paths;
    }
}
