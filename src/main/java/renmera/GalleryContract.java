/*
 * Pairs a gallery presenter, which loads albums, handles item selection and clicks, refreshes,
 * merges album and picture results and deletes paths, with a view that shows albums, album
 * pictures, paths, a video or a file. The view also reports operation results, toggles refreshing,
 * opens the camera or shows the video list.
 */
package renmera;

import com.belsaren.picku.gallery.model.AlbumItem;
import com.belsaren.picku.gallery.model.Picture;
import com.belsaren.picku.gallery.model.Video;

import java.io.File;
import java.util.List;

public interface GalleryContract {


    interface GalleryPresenter {


        void selectItem(int position);


        void loadAlbums();

        void showSelectedFile();


        void refresh();

        boolean removeItem(long index);

        void onItemClick(Object itemObject);

        /**
         * The album and picture lists are typed loosely, along with the item object that the merge
         * is for.
         */
        void mergeResults(List<? extends Object> albums, List<? extends Object> pictures, Object itemObject);

        void deletePaths(List<String> paths);




        void handleEvent(Object obj, Object obj2);
    }


    /**
     * The gallery view also takes the loading calls declared by MvpView.
     */
    interface GalleryView extends MvpView {

        void showAlbums(List<? extends AlbumItem> list);  //显示目录


        void showPaths(List<String> paths);

        void showResult(boolean success, String message);


        void setRefreshing(boolean isRefreshing);


        void showVideo(Video video);


        void showFile(File file);



        void showVideoList();

        void openCamera();

        void showAlbumPictures(AlbumItem albumItem, List<? extends Picture> list); //显示目录下图片


    }
}
