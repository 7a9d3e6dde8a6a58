/*
 * Implements GalleryDataProvider by forwarding each call, arguments and results unchanged, to the
 * DataManager singleton, so listeners, cached lists and load requests are shared with every other
 * DataManager user.
 */
package renmera;

import com.belsaren.picku.gallery.listener.GalleryDataListener;
import com.belsaren.picku.gallery.listener.GalleryDataProvider;
import com.belsaren.picku.gallery.model.AlbumItem;
import com.belsaren.picku.gallery.model.MediaType2;
import com.belsaren.picku.gallery.model.Picture;
import com.belsaren.picku.gallery.model.Video;

import java.util.List;

public final class GalleryDataSource implements GalleryDataProvider {
    /**
     * Taken at construction, so building this source creates the singleton, with its worker
     * thread, observer and first load, if nothing has yet.
     */
    private final DataManager dataManager = DataManager.getInstance();

    @Override
    public void unregisterListener(String tag) {
        dataManager.unregisterListener(tag);
    }

    @Override
    public List<AlbumItem> getAlbums() {
        List<AlbumItem> albums = dataManager.getAlbums();
        return albums;
    }

    @Override
    public void requestLoad(MediaType2 mediaType, long albumId) {
        dataManager.requestLoad(mediaType, albumId);
    }

    @Override
    public void registerListener(String tag, GalleryDataListener listener) {
        dataManager.registerListener(tag, listener);
    }

    @Override
    public List<Picture> getAlbumPictures() {
        List<Picture> pictures = dataManager.getAlbumPictures();
        return pictures;
    }

    @Override
    public List<Picture> getRecentPhotos() {
        List<Picture> photos = dataManager.getRecentPhotos();
        return photos;
    }

    @Override
    public List<Video> getVideos() {
        List<Video> videos = dataManager.getVideos();
        return videos;
    }
}
