package com.belsaren.picku.gallery.listener;

import com.belsaren.picku.gallery.model.AlbumItem;
import com.belsaren.picku.gallery.model.MediaType2;
import com.belsaren.picku.gallery.model.Picture;
import com.belsaren.picku.gallery.model.Video;

import java.util.List;

/**
 * The gallery's media, loaded in the background; listeners registered under a tag hear when a part
 * is ready and then read it here.
 */
public interface GalleryDataProvider {
    void registerListener(String tag, GalleryDataListener listener);

    void unregisterListener(String tag);

    /** Starts loading one part; albumId names the album for the album parts. */
    void requestLoad(MediaType2 mediaType, long albumId);

    List<AlbumItem> getAlbums();

    List<Picture> getAlbumPictures();

    List<Picture> getRecentPhotos();

    List<Video> getVideos();
}
