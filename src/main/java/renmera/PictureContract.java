package renmera;

import com.belsaren.picku.gallery.model.Picture;

import java.util.List;

/**
 * Groups the picture view and callback interfaces; PictureView also gets the loading methods of
 * MvpView.
 */
public interface PictureContract {

    interface PictureView extends MvpView {
        void showPicturePair(Picture selectedTrimap, Picture selectedHdMode);

        void showPictureChange(Picture pictures);

        void showPictureGroups(List<? extends Picture> trimapPictures, List<? extends Picture> hdModePictures, List<? extends Picture> filterPictures);
    }

    interface PictureCallback {
        void onAlbumPicturesLoaded(long bucketId, List<? extends Picture> pictures);

        void onPictureSelected(boolean fromAlbumSelect, Picture selected2);

        void onPictureDeleted(String path);
    }
}
