/*
 * Resolves content and file Uris to filesystem paths, and writes bitmaps to files and the system
 * image store. getFilePath picks a strategy from the Uri kind. Document Uris are handled by
 * provider authority, other content Uris through the "_data" column read by getDataColumn, and
 * file Uris by their path. A photos content-provider Uri is instead decoded and copied into the
 * gallery through getPathFromInputStream and insertImage, so the string returned is then a new
 * content Uri rather than a path. saveBitmap writes through ExifWriter and, when asked, registers
 * the file with addImageToGallery plus a media-scan broadcast.
 */
package com.fennomex.camera.common.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.fennomex.camera.lite.utils.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import renmera.ExifWriter;

public class MediaUtils {
    /**
     * Each authority check compares a literal against the Uri's authority, so a Uri with no
     * authority yields false instead of throwing.
     */
    private static boolean isLocalStorageDocument(Uri uri) {
        return "com.ianhanniballake.localstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    private static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    public static boolean isGooglePhotosContentProviderUri(Uri uri) {
        return "com.google.android.apps.photos.contentprovider".equals(uri.getAuthority());
    }

    /**
     * Queries only the one column and reads the first row; an empty or null cursor, or any
     * exception, gives null, and the cursor is closed in every case.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = "_data";
        String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // For Uris under the gallery3d authority the "_display_name" column is read
                // instead of "_data".
                if (uri.toString().startsWith("content://com.google.android.gallery3d")) {
                    column = "_display_name";
                }
                int column_index = cursor.getColumnIndex(column);
                return cursor.getString(column_index);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    public static String getFilePath(Context context, Uri uri) {
        String type;
        String[] split;
        Uri contentUri;

        // Document Uris are handled only from KitKat on, where DocumentsContract is available;
        // older releases fall through to the scheme checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && DocumentsContract.isDocumentUri(context, uri)) {

            if (isLocalStorageDocument(uri)) {
                // For this provider the document id itself is returned as the path.
                return DocumentsContract.getDocumentId(uri);
            }
            if (isExternalStorageDocument(uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                // The id has the form "volume:relative/path", e.g. "primary:DCIM/a.jpg" gives the
                // external storage directory plus "/DCIM/a.jpg"; any other volume falls through to
                // the final null.
                split = docId.split(":");

                String ret = split[0];
                if ("primary".equalsIgnoreCase(ret)) {

                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                String id = DocumentsContract.getDocumentId(uri);

                // The downloads document id must be numeric, since Long.valueOf parses it as the
                // row id appended to the public downloads table.
                Uri downloadUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                return getDataColumn(context, downloadUri, null, null);
            } else if (isMediaDocument(uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                // A media id such as "image:42" gives type "image" and row 42, which is looked up
                // by _id in the matching MediaStore table.
                split = docId.split(":");
                type = split[0];

                contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                String selection = "_id=?";
                String[] selectionArgs = new String[]{split[1]};
                return getDataColumn(context, contentUri, selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // For this authority the last path segment is returned as the path.
            if (isGooglePhotosUri(uri)) {
                return uri.getLastPathSegment();
            }
            if (isGooglePhotosContentProviderUri(uri)) {
                // This branch returns the string of a newly inserted gallery Uri, not a file path.
                return getPathFromInputStream(context, uri);
            }

            // Any other content Uri is resolved through its "_data" column.
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }


    /**
     * Decodes the stream and inserts the bitmap into the gallery, returning the new entry's Uri
     * string. Returns null when the Uri has no authority, cannot be opened or decoded, or the insert
     * fails. The stream is always closed.
     */
    public static String getPathFromInputStream(Context context, Uri uri) {
        String authority = uri.getAuthority();
        if (authority != null) {
            InputStream is = null;
            try {
                is = context.getContentResolver().openInputStream(uri);
                Bitmap bmp = BitmapFactory.decodeStream(is);
                return insertImage(context, bmp).toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 将Bitmap插入系统图库
     *
     * @param context 上下文
     * @param bitmap  源bitmap
     * @return uri
     */
    public static Uri insertImage(Context context, Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // MediaStore stores the bitmap under the title "temp_img" and returns the new row's Uri as
        // a string, which is parsed back into a Uri.
        Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "temp_img", null));
        return uri;
    }

    /**
     * Writes the bitmap with the given orientation through ExifWriter into the stream StorageUtils
     * opens. The stream is flushed, then closed even when writing throws, and any exception is
     * only printed, so callers cannot tell a failed save.
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String filePath, boolean isScan, int orientation) {
        try {
            File file = new File(filePath);
            FileOutputStream stream = StorageUtils.openOutputStream(context, filePath);
            try {
                ExifWriter.write(bitmap, stream, 0, bitmap.getWidth(), bitmap.getHeight(), orientation);
                stream.flush();
            } finally {
                stream.close();
            }
            // When scanning is requested, the file is inserted into MediaStore with orientation 0
            // and also announced by a media-scan broadcast.
            if (isScan) {
                addImageToGallery(file, context, bitmap.getWidth(), bitmap.getHeight(), 0);
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts one MediaStore row with the canonical path as DATA, an "image/png" MIME type, the
     * given orientation and the size columns filled by StorageUtils; exceptions are dropped
     * silently.
     */
    public static void addImageToGallery(final File f, Context context, int width, int height, int orientation) {
        try {
            String canonicalPath = f.getCanonicalPath();
            ContentResolver cr = context.getContentResolver();
            ContentValues values = new ContentValues(9);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
            values.put(MediaStore.Images.ImageColumns.DATA, canonicalPath);
            StorageUtils.putSizeValues(values, width, height);
            cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
        }
    }
}
