/*
 * Pairs a view that shows a video list with a callback marking video loading done.
 */
package renmera;

import com.belsaren.picku.gallery.model.Video;

import java.util.List;

public interface VideoContract {

    interface VideoView2 extends MvpView {
        void showVideos(List<? extends Video> videos);
    }

    interface VideoCallback {
        void onVideoLoadDone();
    }
}
