/*
 * Pairs an album presenter, which is started and told the current selection, with a view that
 * lists pictures, opens crop with a result string, or previews a list from an index.
 */
package renmera;

import com.belsaren.picku.gallery.model.Picture;

import java.util.ArrayList;
import java.util.List;

/**
 * Album presenter and view. AlbumView also takes MvpView calls.
 */
public interface  AlbumContract {

    interface AlbumPresenter {

        void start();

        void setSelection(int selection);

    }


    interface AlbumView extends MvpView {

        void showPictureList(List<? extends Picture> list);

        void openCrop(String result);

        void showPictureAt(ArrayList<Picture> list, int index);
    }
}
