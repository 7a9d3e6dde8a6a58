package com.fennomex.camera.lite.puzzle;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.belsaren.picku.gallery.model.AlbumItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import renmera.MediaUtils;

/**
 * Reads the device's pictures for the collage picker: loadPhotos gives one Photo per album (its
 * folder as path), load gives the pictures directly inside one folder, newest first. Both block,
 * so callers run them off the UI thread.
 */
public final class PhotoLoader {

    private PhotoLoader() {
    }

    /** One tab per album, in the order MediaUtils ranks them; albums without a cover path are left out. */
    public static List<Photo> loadPhotos(Context context) {
        List<Photo> tabs = new ArrayList<>();
        for (AlbumItem album : MediaUtils.getAlbums(context)) {
            String cover = album.getCoverPath();
            if (cover == null) {
                continue;
            }
            File folder = new File(cover).getParentFile();
            if (folder == null) {
                continue;
            }
            tabs.add(new Photo(album.getBucketName(), folder.getAbsolutePath()));
        }
        return tabs;
    }

    /**
     * The pictures (JPEG and PNG) whose file lies directly in folder; pictures of sub folders
     * belong to their own album. The list is mutable: the picker inserts ads into it.
     */
    public static List<Object> load(Context context, String folder) {
        List<Object> photos = new ArrayList<>();
        if (folder == null) {
            return photos;
        }
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE};
        String selection = MediaStore.MediaColumns.DATA + " LIKE ?";
        String[] args = {folder + File.separator + "%"};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, args, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor == null) {
            return photos;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                String mimeType = cursor.getString(1);
                if (path == null || mimeType == null || !MediaUtils.isImageMimeType(mimeType)) {
                    continue;
                }
                File file = new File(path);
                if (!folder.equals(file.getParent()) || !file.exists()) {
                    continue;
                }
                photos.add(new Photo(file.getName(), path));
            }
        } finally {
            cursor.close();
        }
        return photos;
    }
}
