/*
 * Declares a preview view role on PickerCallbacks.DataCallback that shows a title, pictures from
 * an index, mixed items, one updated picture, or an empty state.
 */
package renmera;

import com.belsaren.picku.gallery.model.Picture;

import java.util.ArrayList;
import java.util.List;

public interface PreviewViewContract {

    interface PreviewView extends PickerCallbacks.DataCallback { //预览视图

        void showTitle(String str);

        void showPictures(ArrayList<Picture> pictures, int index);


        void showItems(List<Object> objects);

        void updatePicture(Picture picture, int index);


        void showEmpty();
    }
}
