/*
 * Reads images and videos from the Android MediaStore into Picture, Video and AlbumItem objects or
 * plain path lists, and deletes or saves images while keeping the MediaStore in step. A query
 * helper opens a ContentResolver cursor over the external images or videos table, usually ordered
 * by getSortOrder, and reads columns by their position in its own projection. Many helpers filter
 * rows by MIME type through isImageMimeType, and some also filter by path or bucket. The cursor is
 * closed in a finally block. The query helpers catch exceptions and return what they gathered, so
 * a failure usually shows up as an empty or shorter result. Album listing also draws on
 * isOnSdCard, countImagesInBucket and an ordering list from GalleryHelper.
 */
package renmera;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.belsaren.picku.gallery.model.AlbumItem;
import com.belsaren.picku.gallery.model.Picture;
import com.belsaren.picku.gallery.model.Video;
import com.fennomex.camera.common.util.ImageSaveUtils;
import com.fennomex.camera.lite.utils.EventBus;
import com.fennomex.camera.lite.utils.LogUtils;
import com.fennomex.camera.lite.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Holds only static helpers and no fields. Every call works through the ContentResolver of the
 * Context it is given, so the methods need no setup or call order, but each query is a synchronous
 * provider call.
 */
public class MediaUtils {

    /**
     * Returns every video whose MIME type is one of the nine listed, ordered by getSortOrder. The
     * display name loses its extension, and the date comes from DATE_TAKEN or, when that is 0,
     * from DATE_ADDED. Any failure ends the scan and returns the videos read so far.
     */
    public static List<Video> getVideos(Context context) {
        List<Video> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The column order fixes the indexes read below (0 id, 2 path, 4 date taken, 6 MIME
            // type, 10 date added, 11 duration), so reordering entries means updating every cursor
            // index.
            final String[] VIDEO_PROJECTION = {
                    MediaStore.Video.Media._ID,
                    MediaStore.MediaColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.MediaColumns.DATE_TAKEN,
                    MediaStore.MediaColumns.SIZE,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.WIDTH,
                    MediaStore.MediaColumns.HEIGHT,
                    MediaStore.MediaColumns.BUCKET_ID,
                    MediaStore.MediaColumns.DATE_ADDED,
                    MediaStore.MediaColumns.DURATION,
            };

            // The nine placeholders pair one for one with the nine strings in SELECTION, so adding
            // a MIME type means adding both a string and a question mark.
            final String SELECTION_FORMAT = MediaStore.MediaColumns.MIME_TYPE + " IN(?,?,?,?,?,?,?,?,?)";
            final String[] SELECTION = {
                    "video/mpeg",
                    "video/mp4",
                    "video/quicktime",
                    "video/3gpp",
                    "video/3gpp2",
                    "video/x-matroska",
                    "video/webm",
                    "video/mp2ts",
                    "video/avi",
            };
            final Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            final String sortOrder = getSortOrder();
            cursor = context.getContentResolver().query(contentUri, VIDEO_PROJECTION,
                    SELECTION_FORMAT, SELECTION, sortOrder);
            // moveToFirst is false on an empty result, so no Video is built and the empty list is
            // returned.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(2);
                    String mimeType = cursor.getString(6);
                    long dateTaken = cursor.getLong(4);
                    long size = cursor.getLong(5);
                    Video v = new Video(context);
                    v.setId(cursor.getLong(0));
                    final String name = cursor.getString(1);
                    // Only the last dot is cut: "clip.final.mp4" gives lastDot 10 and the name
                    // "clip.final", while a name with no dot is kept whole.
                    final int lastDot = name.lastIndexOf(".");
                    if (lastDot > -1) {
                        v.setName(name.substring(0, lastDot));
                    } else {
                        v.setName(name);
                    }
                    v.setPath(path);
                    v.setBucketName(cursor.getString(3));
                    // DATE_TAKEN is in milliseconds but DATE_ADDED is in seconds, hence the
                    // factor: a DATE_ADDED of 1700000000 becomes 1700000000000 ms.
                    if (dateTaken == 0) {
                        v.setDate(new Date(cursor.getLong(10) * 1000L));
                    } else {
                        v.setDate(new Date(dateTaken));
                    }
                    v.setSize(size);
                    v.setMimeType(mimeType);
                    v.setWidth(cursor.getInt(7));
                    v.setHeight(cursor.getInt(8));
                    v.setBucketId(cursor.getLong(9));
                    // MediaStore reports DURATION in milliseconds, and it is stored unchanged.
                    v.setDuration(cursor.getLong(11));
                    result.add(v);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            //ignored
        } finally {
            // Closing is wrapped in its own try, so a failure while closing cannot replace the
            // list being returned.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    //ignored
                }
            }
        }
        return result;
    }

    /**
     * Reads the whole external images table but, through queryPictures, keeps only images whose
     * path lies under DCIM/Camera/.
     */
    public static ArrayList<Picture> getAllPictures(Context context) {
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        return queryPictures(context, contentUri);
    }

    /**
     * Environment.DIRECTORY_DCIM is the folder name "DCIM", so the default match string is
     * "DCIM/Camera/".
     */
    public static ArrayList<Picture> queryPictures(Context context, Uri uri) {
        String searchDir = Environment.DIRECTORY_DCIM
                + "/Camera/";
        return queryPictures(context, uri, searchDir);
    }

    /**
     * Reads every row of the given URI with no SQL selection. A row is kept only when its path
     * contains searchDir (case ignored) and its MIME type passes isImageMimeType. The remaining
     * columns are mapped as in getVideos, without duration.
     */
    public static ArrayList<Picture> queryPictures(Context context, Uri uri, String searchDir) {
        ArrayList<Picture> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            final String[] IMAGE_PROJECTION = {
                    MediaStore.Images.Media._ID,
                    MediaStore.MediaColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.MediaColumns.DATE_TAKEN,
                    MediaStore.MediaColumns.SIZE,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.WIDTH,
                    MediaStore.MediaColumns.HEIGHT,
                    MediaStore.MediaColumns.BUCKET_ID,
                    MediaStore.MediaColumns.DATE_ADDED
            };

            final Uri contentUri = uri;
            final String sortOrder = getSortOrder();
            cursor = context.getContentResolver().query(contentUri, IMAGE_PROJECTION, null, null,
                    sortOrder);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Example: ".../DCIM/Camera/IMG_1.jpg" passes the directory test below, while
                    // ".../DCIM/Camera2/a.jpg" fails because the search string ends with a slash.
                    String path = cursor.getString(2);
                    String mimeType = cursor.getString(6);
                    // only pick files inside the search directory
                    if (!path.toLowerCase().contains(searchDir.toLowerCase())) {
                        continue;
                    }
                    if (!isImageMimeType(mimeType)){
                        continue;
                    }

                    long dateTaken = cursor.getLong(4);
                    long size = cursor.getLong(5);
                    Picture p = new Picture(context);
                    p.setId(cursor.getLong(0));
                    final String name = cursor.getString(1);
                    final int lastDot = name.lastIndexOf(".");
                    if (lastDot > -1) {
                        p.setName(name.substring(0, lastDot));
                    } else {
                        p.setName(name);
                    }
                    p.setPath(path);
                    p.setBucketName(cursor.getString(3));
                    if (dateTaken == 0) {
                        p.setDate(new Date(cursor.getLong(10) * 1000L));
                    } else {
                        p.setDate(new Date(dateTaken));
                    }
                    p.setSize(size);
                    p.setMimeType(mimeType);
                    p.setWidth(cursor.getInt(7));
                    p.setHeight(cursor.getInt(8));
                    p.setBucketId(cursor.getLong(9));
                    result.add(p);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            //ignored
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    //ignored
                }
            }
        }
        return result;
    }


    /**
     * Works like getAllPictures, but keeps only images whose path contains DCIM/Sticker/, case
     * ignored.
     */
    public static ArrayList<Picture> getStickerPictures(Context context) {
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String searchDir = Environment.DIRECTORY_DCIM
                + "/Sticker/";
        return queryPictures(context, contentUri, searchDir);
    }

    /**
     * Accepts exactly three MIME strings, compared case-sensitively, so "image/webp", "IMAGE/JPEG"
     * and any video type return false. A null argument throws NullPointerException from the string
     * switch.
     */
    public static boolean isImageMimeType(String mimeType) {
        switch (mimeType) {
            case "image/jpeg":
            case "image/jpg":
            case "image/png":
                return true;
        }
        return false;
    }

    /**
     * Uses reflection to call StorageManager.getVolumeList and the StorageVolume methods getPath
     * and isRemovable. A removable volume's path is matched against filePath, case ignored.
     * Returns false when no removable volume has a path or when a reflection call fails. Each call
     * repeats the whole lookup.
     */
    private static boolean isOnSdCard(Context context, String filePath) {
        // 通过反射查找可移除存储卷，并判断路径是否位于其中
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Class<?> storageVolumeClass = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClass.getMethod("getPath");
            Method isRemovable = storageVolumeClass.getMethod("isRemovable");
            Object result = getVolumeList.invoke(storageManager);
            // Array.getLength and Array.get are used because the volume list arrives as an Object
            // whose array type is not known at compile time.
            for (int i = 0; i < Array.getLength(result); i++) {
                Object storageVolumeElement = Array.get(result, i);
                String path = (String) getPath.invoke(storageVolumeElement);
                Boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
                // The method returns at the first removable volume that reports a path, so later
                // volumes are never compared.
                if (removable && path != null) {
                    // Example: a volume path "/storage/ABCD-1234" matches
                    // "/storage/abcd-1234/DCIM/x.jpg" because both sides are lowercased before
                    // contains.
                    return filePath.toLowerCase().contains(path.toLowerCase());
                }
            }
        } catch (ClassNotFoundException e) {
            LogUtils.logException(e);
        } catch (InvocationTargetException e) {
            LogUtils.logException(e);
        } catch (NoSuchMethodException e) {
            LogUtils.logException(e);
        } catch (IllegalAccessException e) {
            LogUtils.logException(e);
        }
        return false;

    }

    /**
     * Lists the albums of JPEG and PNG images in the external images table via queryAlbums.
     */
    public static ArrayList<AlbumItem> getAlbums(Context context) {
        final Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        return queryAlbums(context, contentUri);
    }

    /**
     * Builds one AlbumItem per bucket. Rows arrive in getSortOrder order, so the first row seen
     * for a bucket id supplies the album's name, cover path and date, and the ids set skips that
     * bucket's later rows. Albums whose trimmed, lowercased name is in
     * GalleryHelper.INSTANCE.getAlbumNames() come first, sorted by their position in that list.
     * The rest follow in the order they were met.
     */
    public static ArrayList<AlbumItem> queryAlbums(Context context, Uri contentUri) {
        ArrayList<AlbumItem> albums = new ArrayList<>();
        List<AlbumItem> otherAlbums = new ArrayList<>();
        Set<Long> ids = new HashSet<>();
        Cursor cursor = null;
        try {
            String[] projection = {
                    MediaStore.Images.ImageColumns.BUCKET_ID,
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.DATE_MODIFIED,
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.MediaColumns.MIME_TYPE
            };
            // The literal mime_type column name and its three placeholders line up with the three
            // strings in SELECTION.
            String selection = "mime_type IN(?,?,?)";
            String[] SELECTION = {
                    "image/jpeg",
                    "image/png",
                    "image/jpg"
            };
            String sortOrder = getSortOrder();
            cursor = context.getContentResolver().query(contentUri, projection, selection, SELECTION,
                    sortOrder);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // A row with a null or empty bucket name never creates an album.
                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                    if (name == null || name.length() <= 0) {
                        continue;
                    }
                    // DATE_MODIFIED is in seconds, so it is multiplied by 1000 to give the
                    // milliseconds that Date expects.
                    long dateModified = cursor.getLong(2) * 1000L;
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
                    // The ids set makes each bucket id produce one album, even though the cursor
                    // holds one row per image.
                    if (!ids.contains(id)) {
                        ids.add(id);
                        final AlbumItem album = new AlbumItem();
                        album.setBucketName(name);
                        // An album whose cover path lies on a removable volume is shown as, for
                        // example, "Camera(SD)". The preference test below still uses the bare
                        // name, and compareAlbums strips the suffix again.
                        if (name != null && path != null) {
                            if (isOnSdCard(context, path)) {
                                album.setBucketName(name + "(SD)");
                            }
                        }
                        album.setBucketId(id);
                        album.setDate(new Date(dateModified));
                        album.setCoverPath(path);
                        // Each new bucket costs one more query, so the number of queries grows
                        // with the number of albums.
                        int imageCount = countImagesInBucket(context, id);
                        album.setImageCount(imageCount);
                        album.setType(272);
                        // The name is trimmed and lowercased with Locale.ROOT, the same form
                        // normalizeAlbumName gives when sorting.
                        if (GalleryHelper.INSTANCE.getAlbumNames().indexOf(name.trim().toLowerCase(Locale.ROOT)) > -1) {
                            albums.add(album);
                        } else {
                            otherAlbums.add(album);
                        }
                    }
                } while (cursor.moveToNext());
                    // Sorting runs only after every row is read, and only on the preferred albums.
                    // otherAlbums keep cursor order and are appended after them.
                    Collections.sort(albums, MediaUtils::compareAlbums);
                    albums.addAll(otherAlbums);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    //ignored
                }
            }
        }
        return albums;
    }

    /**
     * Orders two albums by the list index of their normalized names: with indexes 0 and 3 it
     * returns -3, putting the first album ahead. Both values are list positions, so the
     * subtraction cannot overflow.
     */
    private static int compareAlbums(AlbumItem album1, AlbumItem album2) {
        int index1 = GalleryHelper.INSTANCE.getAlbumNames().indexOf(normalizeAlbumName(album1.getBucketName()));
        int index2 = GalleryHelper.INSTANCE.getAlbumNames().indexOf(normalizeAlbumName(album2.getBucketName()));
        return index1 - index2;
    }

    /**
     * Cuts the name at the first "(SD)", then trims it and lowercases it with Locale.ROOT, so the
     * result does not depend on the device language. "Camera (SD)" becomes "camera", "
     * Screenshots" becomes "screenshots", and null stays null.
     */
    private static String normalizeAlbumName(String albumName) {
        if (albumName == null) return null;
        // 进行去除(sd)操作
        if (albumName.contains("(SD)")) {
            return albumName.substring(0, albumName.indexOf("(SD)")).trim().toLowerCase(Locale.ROOT);
        }
        return albumName.trim().toLowerCase(Locale.ROOT);
    }


    /**
     * 查询一个相册包含几张图片
     *
     * @param context  上下文
     * @param bucketId 相册ID
     * @return 返回相册内包含多少张图片
     */
    private static int countImagesInBucket(Context context, long bucketId) {
        Cursor cursor = null;
        int result = 0;
        try {
            // The SQL filter accepts the same three MIME types as isImageMimeType. Only getCount
            // is read, even though the null projection asks for all columns.
            String firstCond = MediaStore.MediaColumns.BUCKET_ID + "=? AND " + MediaStore.MediaColumns.MIME_TYPE + " IN(?,?,?)";
            String[] firstArgs = new String[]{String.valueOf(bucketId), "image/jpeg", "image/png", "image/jpg"};
            final Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            final String sortOrder = getSortOrder();
            cursor = context.getContentResolver().query(contentUri,
                    null, firstCond, firstArgs,
                    sortOrder);
            // An empty bucket, a null cursor and a failed query all leave the count at 0.
            if (cursor != null && cursor.getCount() > 0) {
                result = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    //ignored
                }
            }
        }
        return result;
    }


    /**
     * Returns the paths of one bucket's JPEG and PNG images in getSortOrder order. Unlike
     * countImagesInBucket, the MIME filter runs in Java, and rows with an empty path are dropped.
     */
    public static List<String> getImagePathsInBucket(Context context, long bucketId) {
        Cursor cursor = null;
        List<String> paths = new ArrayList<>();
        try {
            // 根据传入的bucketId进行过滤
            String mSelection = MediaStore.Images.Media.BUCKET_ID + " = ?";
            String[] mSelectionArgs = {String.valueOf(bucketId)};
            String[] projection = {
                    MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.Images.Media._ID,
            };
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    mSelection,
                    mSelectionArgs,
                    getSortOrder()
            );
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(0);
                    String mimeType = cursor.getString(1);
                    // The path is tested first, so a row with an empty path is skipped before its
                    // MIME type is examined.
                    if (path != null && path.length() > 0 && isImageMimeType(mimeType)) {
                        paths.add(path);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    //ignored
                }
            }
        }
        return paths;
    }

    /**
     * Filters like getImagePathsInBucket but returns Picture objects carrying path, MIME type, id,
     * bucket name and date. Name, size, width, height and bucket id are not set.
     */
    public static List<Picture> getPicturesInBucket(Context context, long bucketId) {
        Cursor cursor = null;
        List<Picture> images = new ArrayList<>();
        try {
            // 根据传入的bucketId进行过滤
            String mSelection = MediaStore.Images.Media.BUCKET_ID + " = ?";
            String[] mSelectionArgs = {String.valueOf(bucketId)};
            String[] projection = {
                    MediaStore.MediaColumns.DATA,           // 0: 图片路径
                    MediaStore.MediaColumns.MIME_TYPE,      // 1: MIME 类型
                    MediaStore.Images.Media._ID,            // 2: ID
                    MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, // 3: 相册名称
                    MediaStore.MediaColumns.DATE_TAKEN,     // 4: 拍摄日期
                    MediaStore.Images.Media.DATE_ADDED,     // 5: 添加日期
            };
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    mSelection,
                    mSelectionArgs,
                    getSortOrder()
            );
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(0);
                    String mimeType = cursor.getString(1);
                    if (path != null && path.length() > 0 && isImageMimeType(mimeType)) {
                        Picture image = new Picture(context);
                        image.setPath(path);
                        image.setMimeType(mimeType);
                        image.setId(cursor.getLong(2));
                        image.setBucketName(cursor.getString(3));
                        long dateTaken = cursor.getLong(4);
                        if (dateTaken == 0L) {
                            // 如果 DATE_TAKEN 为 0，使用 DATE_ADDED（秒级时间戳，需要乘以 1000 转为毫秒）
                            image.setDate(new Date(cursor.getLong(5) * 1000L));
                        } else {
                            // DATE_TAKEN 是毫秒级时间戳，直接转换
                            image.setDate(new Date(dateTaken));
                        }
                        images.add(image);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    //ignored
                }
            }
        }
        return images;
    }

    /**
     * Deletes MediaStore Files rows of any media type whose DATA column equals filePath exactly,
     * and reports whether at least one row was removed. There is no catch here, so a failure from
     * the resolver, such as a SecurityException, reaches the caller.
     */
    public static boolean deleteImageByPath(Context context, String filePath) {
        int count = context.getContentResolver().delete(
                MediaStore.Files.getContentUri("external"),
                MediaStore.MediaColumns.DATA + "=?",
                new String[]{filePath});
        return count > 0;
    }

    /**
     * With filtered false, returns every image path in sort order with no MIME check. With
     * filtered true, keeps only the JPEG and PNG paths under DCIM/Camera/, as queryPictures does.
     */
    public static List<String> getImagePaths(Context context, boolean filtered) {
        Cursor cursor = null;
        List<String> paths = null;
        try {
            String[] projection = {
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.MediaColumns.MIME_TYPE,
            };

            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null,
                    null,
                    getSortOrder()
            );
            // The list is created only after the query returns, so a query that throws makes this
            // method return null rather than an empty list.
            paths = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(1);
                    if (filtered) {
                        String mimeType = cursor.getString(2);
                        String searchDir = (Environment.DIRECTORY_DCIM
                                + "/Camera/").toLowerCase();
                        if (path.toLowerCase().contains(searchDir) && isImageMimeType(mimeType)) {
                            paths.add(path);
                        }
                    } else {
                        paths.add(path);
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            //ignored
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    //ignored
                }
            }
        }
        return paths;
    }

    /**
     * Looks up one image by an exact DATA match and builds a Picture from the first row. Returns
     * null when no row matches or anything fails. The stored path is the argument rather than the
     * column, and an empty or null display name becomes "".
     */
    public static Picture getPictureByPath(Context context, String path) {
        Picture picture = null;
        Cursor cursor = null;
        try {
            final String[] IMAGE_PROJECTION = {
                    MediaStore.Images.Media._ID,
                    MediaStore.MediaColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.MediaColumns.DATE_TAKEN,
                    MediaStore.MediaColumns.SIZE,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.WIDTH,
                    MediaStore.MediaColumns.HEIGHT,
                    MediaStore.MediaColumns.DATE_ADDED
            };

            final Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // No ordering is requested, so if several rows share the path, the provider decides
            // which comes first.
            final String sortOrder = null;
            String selection = MediaStore.MediaColumns.DATA + "=?";
            String[] args = {path};
            cursor = context.getContentResolver().query(contentUri, IMAGE_PROJECTION, selection, args,
                    sortOrder);
            if (cursor != null && cursor.moveToFirst()) {
                String mimeType = cursor.getString(6);
                long dateTaken = cursor.getLong(4);
                // The fallback turns DATE_ADDED seconds into milliseconds, so both branches feed
                // Date the same unit.
                if (dateTaken == 0) {
                    dateTaken = cursor.getLong(9) * 1000L;
                }
                long size = cursor.getLong(5);
                Picture newPicture = new Picture(context);
                newPicture.setId(cursor.getLong(0));
                final String name = cursor.getString(1);
                if (name == null || name.length() == 0) {
                    newPicture.setName("");
                } else {
                    final int lastDot = name.lastIndexOf(".");
                    if (lastDot > -1) {
                        newPicture.setName(name.substring(0, lastDot));
                    } else {
                        newPicture.setName(name);
                    }
                }

                newPicture.setPath(path);
                newPicture.setBucketName(cursor.getString(3));
                newPicture.setDate(new Date(dateTaken));
                newPicture.setSize(size);
                newPicture.setMimeType(mimeType);
                newPicture.setWidth(cursor.getInt(7));
                newPicture.setHeight(cursor.getInt(8));
                picture = newPicture;
            }

        } catch (Exception e) {
            //ignored
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    //ignored
                }
            }
        }
        return picture;
    }

    /**
     * 查询 DATE_ADDED 不早于给定时间的图片
     *
     * @param context                 上下文
     * @param dateAddedAfterInSeconds DATE_ADDED 字段的时间戳（单位：秒）
     * @return 符合条件的图片列表
     */
    public static List<Picture> getPicturesAddedSince(Context context, long dateAddedAfterInSeconds) {
        ArrayList<Picture> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            final String[] projection = {
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.MIME_TYPE
            };
            
            // The bound is inclusive and in seconds: with 1700000000, a picture added at exactly
            // 1700000000 is returned. The MIME check comes afterward in Java, so the query itself
            // still returns non-image rows.
            final String selection = MediaStore.Images.Media.DATE_ADDED + " >= \"" + dateAddedAfterInSeconds + "\"";
            final String[] args = null;
            final String sortOrder = getSortOrder();
            
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    args,
                    sortOrder
            );
            
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String mimeType = cursor.getString(4);
                    if (!isImageMimeType(mimeType)) {
                        continue;
                    }
                    
                    // Only id, path, date and bucket name are filled, and the date comes from
                    // DATE_ADDED, not DATE_TAKEN.
                    Picture picture = new Picture(context);
                    picture.setId(cursor.getLong(0));
                    picture.setPath(cursor.getString(1));
                    // DATE_ADDED 是秒级时间戳，需要乘以 1000 转为毫秒
                    picture.setDate(new Date(cursor.getLong(2) * 1000L));
                    picture.setBucketName(cursor.getString(3));
                    
                    result.add(picture);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            //ignored
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    //ignored
                }
            }
        }
        return result;
    }

    /**
     * 获取图片总数和排序后第一张图片的 DATE_ADDED
     *
     * @param context 上下文
     * @param result  长度至少为2的数组，用于存储结果：[0]=图片总数, [1]=第一张图片的 DATE_ADDED（毫秒）
     */
    public static void getImageCountAndLatestDate(Context context, long[] result) {
        // An array shorter than two is left untouched, and any slot not written below keeps the
        // value the caller put there.
        if (result.length < 2) {
            return;
        }
        
        Cursor cursor = null;
        try {
            // 查询图片总数和最新图片的 DATE_ADDED
            final String[] projection = {
                    MediaStore.Images.Media.DATE_ADDED
            };
            
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null,
                    null,
                    getSortOrder()
            );
            
            if (cursor != null) {
                // The count covers every row of the images table with no MIME filter, so it can
                // differ from the list sizes the other helpers return.
                result[0] = cursor.getCount();
                
                // The first row is the one ranked first by getSortOrder, which looks at
                // DATE_MODIFIED before DATE_ADDED, so it need not be the image added last. With no
                // rows, result[1] is not written.
                if (cursor.moveToFirst()) {
                    // 获取最新图片的 DATE_ADDED（秒级时间戳）
                    result[1] = cursor.getLong(0) * 1000L; // 转换为毫秒
                }
            }
        } catch (Exception e) {
            //ignored
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    //ignored
                }
            }
        }
    }

    /**
     * 查询 DATE_ADDED 在给定区间内的图片（单位：秒）
     *
     * @param context                  上下文
     * @param dateAddedAfterInSeconds  起始时间戳（单位：秒）
     * @param dateAddedBeforeInSeconds 结束时间戳（单位：秒）
     * @return 符合条件的图片列表
     */
    public static List<Picture> getPicturesAddedBetween(Context context, long dateAddedAfterInSeconds, long dateAddedBeforeInSeconds) {
        ArrayList<Picture> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            final String[] projection = {
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.MIME_TYPE
            };

            // Both bounds are inclusive and in seconds: with 100 and 200, DATE_ADDED values 100
            // through 200 match, and a start greater than the end matches nothing.
            final String selection = MediaStore.Images.Media.DATE_ADDED + " >= \"" + dateAddedAfterInSeconds + "\" AND " +
                    MediaStore.Images.Media.DATE_ADDED + "<= \"" + dateAddedBeforeInSeconds + "\"";
            final String[] args = null;
            final String sortOrder = getSortOrder();

            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    args,
                    sortOrder
            );

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String mimeType = cursor.getString(3);
                    if (!isImageMimeType(mimeType)) {
                        continue;
                    }

                    // Only path, date and bucket name are set, because this projection has no id
                    // column.
                    Picture picture = new Picture(context);
                    picture.setPath(cursor.getString(0));
                    // DATE_ADDED 是秒级时间戳，需要乘以 1000 转为毫秒
                    picture.setDate(new Date(cursor.getLong(1) * 1000L));
                    picture.setBucketName(cursor.getString(2));

                    result.add(picture);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            //ignored
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    //ignored
                }
            }
        }
        return result;
    }

    /**
     * 根据 MediaStore.Images.Media 查询最近的图片
     */
    public static List<Picture> getRecentPictures(Context context, int limit) {
        List<Picture> pictures = new ArrayList<>();
        Cursor cursor = null;
        try {
            String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.MIME_TYPE, MediaStore.MediaColumns.BUCKET_ID};
            // On API 29 and later, unless InputMethodUtil.isHarmonyOs() is true, the limit goes
            // through a query Bundle as QUERY_ARG_LIMIT. Otherwise it is appended to the sort
            // string as " LIMIT 0,n". Both branches exclude in SQL any bucket name containing
            // img_cache or picku_.
            if (Build.VERSION.SDK_INT >= 29 && !InputMethodUtil.isHarmonyOs()) {
                String queryString = "bucket_display_name NOT LIKE '%img_cache%' AND bucket_display_name NOT LIKE '%picku_%'";
                Bundle queryBundle = buildQueryBundle(queryString, null, getSortOrder(), limit);
                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, queryBundle, null);
            } else {
                String limitSortOrder = getSortOrder() + " LIMIT 0," + limit;
                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, "bucket_display_name NOT LIKE '%img_cache%' AND bucket_display_name NOT LIKE '%picku_%'", null, limitSortOrder);
            }
            // The limit applies before the MIME check, so with limit 20 and three non-image rows
            // among those 20, only 17 pictures come back.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String mime = cursor.getString(5);
                    String path = cursor.getString(0);
                    if (isImageMimeType(mime)) {
                        Picture image = new Picture(context);
                        image.setPath(path);
                        // The date here comes from DATE_MODIFIED, which is in seconds and is
                        // converted to milliseconds.
                        image.setDate(new Date(cursor.getLong(1) * 1000L));
                        String tmpName = cursor.getString(2);
                        // Repeats the SQL exclusion in Java. String.contains is case-sensitive,
                        // while SQLite's LIKE ignores ASCII case.
                        if (tmpName.contains("img_cache") || tmpName.contains("picku_")) {
                            continue;
                        }
                        image.setBucketName(tmpName);
                        // A picture on a removable volume gets "(SD)" appended to its bucket name,
                        // and each picture repeats the reflective lookup in isOnSdCard.
                        if (path != null) {
                            if (isOnSdCard(context, path)) {
                                image.setBucketName(tmpName + "(SD)");
                            }
                        }
                        image.setId(cursor.getLong(3));
                        image.setName(cursor.getString(4));
                        image.setMimeType(cursor.getString(5));
                        image.setBucketId(cursor.getLong(6));
                        pictures.add(image);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    //ignored
                }
            }
        }
        return pictures;
    }

    /**
     * Packs selection, selection arguments and sort order into the Bundle keys that
     * ContentResolver.query accepts. Returns null when all three are null, even with a positive
     * limit. A positive limit also adds offset 0: ("a>?", {"1"}, "x DESC", 5) yields five keys,
     * while limit 0 leaves paging out.
     */
    public static Bundle buildQueryBundle(String selectionFormat, String[] selection, String sql, int limit) {
        if (selectionFormat == null && selection == null && sql == null) {
            return null;
        }
        Bundle queryArgs = new Bundle();
        if (selectionFormat != null) {
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selectionFormat);
        }
        if (selection != null) {
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selection);
        }
        if (sql != null) {
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sql);
        }
        if (limit > 0) {
            queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, 0);
            queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, limit);
        }
        return queryArgs;
    }

    /**
     * Returns images with DATE_ADDED at or after startFromSecond, mapped like getRecentPictures
     * but dated by DATE_ADDED. With recentOnly true, the query is capped at one row in the same
     * two ways as getRecentPictures, so the result holds at most one picture. That result is empty
     * when the row fails the MIME or bucket-name check. A null recentOnly throws on unboxing
     * inside the try and yields an empty list.
     */
    public static List<Picture> getPicturesAddedAfter(Context context, long startFromSecond, Boolean recentOnly) {
        ArrayList<Picture> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            final String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.MIME_TYPE, MediaStore.MediaColumns.BUCKET_ID};
            // Unlike getPicturesAddedSince, the number is not quoted: with 1700000000 the clause
            // reads date_added >= 1700000000.
            final String selection = MediaStore.Images.Media.DATE_ADDED + " >= " + startFromSecond;
            String sortOrder = getSortOrder();
            if (recentOnly && Build.VERSION.SDK_INT >= 29 && !InputMethodUtil.isHarmonyOs()) {
                Bundle queryBundle = buildQueryBundle(selection, null, sortOrder, 1);
                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, queryBundle, null);
            } else {
                if (recentOnly) {
                    sortOrder = getSortOrder() + " LIMIT 0,1";
                }
                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, selection, null, sortOrder);
            }
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String mime = cursor.getString(5);
                    String path = cursor.getString(0);
                    if (isImageMimeType(mime)) {
                        Picture image = new Picture(context);
                        image.setPath(path);
                        image.setDate(new Date(cursor.getLong(1) * 1000L));
                        String tmpName = cursor.getString(2);
                        // Thanks to the null check, a row without a bucket name is kept, with a
                        // null bucket name.
                        if (tmpName != null && (tmpName.contains("img_cache") || tmpName.contains("picku_"))) {
                            continue;
                        }
                        image.setBucketName(tmpName);
                        if (tmpName != null && path != null) {
                            if (isOnSdCard(context, path)) {
                                image.setBucketName(tmpName + "(SD)");
                            }
                        }
                        image.setId(cursor.getLong(3));
                        image.setName(cursor.getString(4));
                        image.setMimeType(cursor.getString(5));
                        image.setBucketId(cursor.getLong(6));
                        result.add(image);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            //ignored
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    //ignored
                }
            }
        }
        return result;
    }

    /**
     * Returns every JPEG or PNG in the external images table with id, path, bucket name, MIME
     * type, date and the display name without its extension. There is no directory filter, and a
     * row with an empty display name leaves the name unset.
     */
    public static ArrayList<Picture> getPicturesWithDetails(Context context) {
        ArrayList<Picture> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                    MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.MediaColumns.DATE_ADDED}, null, null, getSortOrder());
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(2);
                    String mimeType = cursor.getString(5);
                    if (isImageMimeType(mimeType)) {
                        long dateTaken = cursor.getLong(4);
                        // A DATE_TAKEN of 0 is replaced by DATE_ADDED times 1000, so both sources
                        // yield milliseconds.
                        if (dateTaken == 0) {
                            dateTaken = cursor.getLong(6) * 1000L;
                        }
                        Picture image = new Picture(context);
                        image.setId(cursor.getLong(0));
                        String name = cursor.getString(1);
                        if (name != null && name.length() > 0) {
                            int endIndex = name.lastIndexOf(".");
                            if (endIndex > -1) {
                                image.setName(name.substring(0, endIndex));
                            } else {
                                image.setName(name);
                            }
                        }
                        image.setPath(path);
                        image.setBucketName(cursor.getString(3));
                        image.setDate(new Date(dateTaken));
                        image.setMimeType(mimeType);
                        result.add(image);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            //ignored
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    //ignored
                }
            }
        }

        return result;
    }

    /**
     * Walks images in getSortOrder order and returns the first path under DCIM/Camera/ that has an
     * image MIME type and whose file still exists on disk, so rows for vanished files are passed
     * over. Returns null when no row qualifies, and also when the cursor is null or empty, because
     * the resulting exception is caught.
     */
    public static String getLatestCameraPhotoPath(Context context) {
        String result = null;
        Cursor cursor = null;
        try {
            final String[] IMAGE_PROJECTION = {
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.MediaColumns.MIME_TYPE
            };
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    IMAGE_PROJECTION,
                    null,
                    null,
                    getSortOrder()
            );
            cursor.moveToFirst();
            // The loop ends through break, either on the first match or when moveToNext reports no
            // further row.
            while (true) {
                String path = cursor.getString(1);
                String mimeType = cursor.getString(2);
                String searchDir = (Environment.DIRECTORY_DCIM
                        + "/Camera/").toLowerCase();
                if (path.toLowerCase().contains(searchDir) && isImageMimeType(mimeType)) {
                    // File.exists costs one disk check per matching row until a file is found.
                    File file = new File(path);
                    if (file.exists()) {
                        result = path;
                        break;
                    }
                }
                if (cursor.moveToNext()) {
                    continue;
                }
                break;
            }
        } catch (Exception e) {
            //ignored
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    //ignored
                }
            }
        }
        return result;
    }


    /**
     * Asks StorageUtils for a new .jpg path and, when one comes back, writes the bitmap there
     * through ImageSaveUtils.saveBitmap. The boolean reflects only whether a non-empty path was
     * obtained, because the result of the write is not inspected.
     */
    public static boolean saveBitmapToGallery(Context context, Bitmap bitmap) {
        boolean isSaved = true;
        String savedFilePath = StorageUtils.createFilePath(context.getApplicationContext(), ".jpg");
        if (savedFilePath == null) {
            savedFilePath = "";
        }

        if (!TextUtils.isEmpty(savedFilePath)) {
            ImageSaveUtils.saveBitmap(context, bitmap, savedFilePath, true, 100);
        } else {
            isSaved = false;
        }
        return isSaved;
    }

    /**
     * Deletes the file through StorageUtils.deleteFile and, only if that succeeds, removes its
     * MediaStore row and posts EventBus event 11 with the path. Returns false for a null context,
     * an empty path, a failed delete or any exception, including one raised during the cleanup
     * after the file is gone.
     */
    public static boolean deleteImageFile(Context context, String imagePath) {
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(imagePath) || imagePath.length() == 0) {
            return false;
        }

        File file = new File(imagePath);
        try {
            boolean result = false;
            // The MediaStore row and the event follow the file deletion, so listeners hear only
            // about files that StorageUtils reported as deleted.
            if (StorageUtils.deleteFile(context, imagePath)) {
                removeFromMediaStore(context, file);
                EventBus.post(new EventBus.Event(11, imagePath));
                result = true;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 从多媒体库中移除文件记录并发送删除事件
     */
    public static void removeImageAndNotify(Context context, String imagePath) {
        // Unlike deleteImageFile, this never calls StorageUtils.deleteFile, and it posts event 11
        // whether or not a MediaStore row matched, as long as no exception occurs first.
        try {
            File file = new File(imagePath);
            removeFromMediaStore(context, file);
            EventBus.post(new EventBus.Event(11, imagePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the Files row whose DATA equals the file's canonical path, and if none matched and
     * the absolute path differs, tries the absolute path as well. For "/a/b/../c.jpg" the
     * canonical form is "/a/c.jpg", so the row is found in whichever of the two forms MediaStore
     * recorded it.
     */
    private static void removeFromMediaStore(Context context, File imageFile) {
        final ContentResolver resolver = context.getContentResolver();
        String canonicalPath;
        try {
            canonicalPath = imageFile.getCanonicalPath();
        } catch (IOException e) {
            // When canonicalization fails, the absolute path is used for the first attempt, and
            // the retry below is then skipped because both strings are equal.
            canonicalPath = imageFile.getAbsolutePath();
        }
        final Uri uri =  MediaStore.Files.getContentUri("external");
        final int result = resolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        if (result == 0) {
            final String absolutePath = imageFile.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                resolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    // 按 date_modified、datetaken、date_added 中第一个非空值降序排序
    public static String getSortOrder() {
        // Every query helper here except getPictureByPath passes this string, so changing it
        // reorders all lists and changes which row counts as first for album covers,
        // getImageCountAndLatestDate and getLatestCameraPhotoPath. It must stay a bare ordering
        // expression, because getRecentPictures and getPicturesAddedAfter may append a LIMIT
        // clause to it.
        return "COALESCE(" + MediaStore.MediaColumns.DATE_MODIFIED + "," + MediaStore.MediaColumns.DATE_TAKEN + "," +
                MediaStore.MediaColumns.DATE_ADDED + ") DESC";
    }

}
