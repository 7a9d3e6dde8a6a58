/*
 * Pairs a preview fragment view that takes a title, pictures with a start index and refresh
 * requests, with a presenter that reports editability and takes the position.
 */
package renmera;

import com.belsaren.picku.gallery.model.Picture;

import java.util.ArrayList;

public interface PreviewFragmentContract {

    interface PreviewFragmentView extends PickerCallbacks.DataCallback {

        void setTitle(String title);

        void showPictures(ArrayList<Picture> list, int index);

        void refreshView();
    }

    interface PreviewFragmentPresenter extends PickerCallbacks.ActionCallback {

        boolean isEditable();

        void setPosition(int position);

    }
}
