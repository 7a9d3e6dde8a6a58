package com.fennomex.camera.lite.puzzle;

import android.content.Context;

import com.belsaren.picku.gallery.model.AlbumItem;

import java.util.ArrayList;
import java.util.List;

import renmera.MediaUtils;

/**
 * Data of the editor's gallery panel: the device's albums as categories and each album's pictures
 * as items. Both block on the media store, so callers run them in the background.
 */
public final class PuzzleRepository {

    private PuzzleRepository() {
    }

    public static List<PuzzleCategory> loadCategories(Context context) {
        List<PuzzleCategory> categories = new ArrayList<>();
        for (AlbumItem album : MediaUtils.getAlbums(context)) {
            categories.add(new PuzzleCategory(album.getBucketId(), album.getBucketName()));
        }
        return categories;
    }

    /** The pictures of one album, in the media store's order. */
    public static List<PuzzleItem> loadItems(Context context, long categoryId) {
        List<PuzzleItem> items = new ArrayList<>();
        for (String path : MediaUtils.getImagePathsInBucket(context, categoryId)) {
            items.add(new PuzzleItem(path));
        }
        return items;
    }
}
