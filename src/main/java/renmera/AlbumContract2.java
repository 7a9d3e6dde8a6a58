package renmera;

import com.belsaren.picku.gallery.model.AlbumItem;

import java.util.List;

/**
 * Groups the album view and callback interfaces; AlbumView also gets the loading methods of
 * MvpView.
 */
public interface AlbumContract2 {

    interface AlbumView extends MvpView {
        void showAlbumItem(AlbumItem album);

        void removeAlbumItem(AlbumItem album);

        void showAlbumItems(List<? extends AlbumItem> items);

        void showEmptyState();

        void hideProgress();

        void showProgress();

        void showError();

        void showPermissionHint();

        void refreshAlbums();

        void enableSelection();

        void disableSelection();

        void clearSelection();

        /** Marks album as the chosen one in the album list and shows its pictures. */
        void selectAlbumItem(AlbumItem album);

        /** Recent pictures were found; the view may offer them. */
        void onPicturesLoaded();
    }

    /**
     * Callbacks take no album data; onAlbumSelected passes only the list index.
     */
    interface AlbumCallback {
        void onAlbumSelected(int index);

        void onAlbumExit();

        void onAlbumRefresh();

        void onAlbumScroll();

        void onAlbumCreate();

        void onAlbumDelete();
    }
}
