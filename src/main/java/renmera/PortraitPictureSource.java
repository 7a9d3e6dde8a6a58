/*
 * Offers face-filtered device pictures as a PictureSource by forwarding each call to its own
 * PictureManager.
 */
package renmera;

import com.belsaren.picku.gallery.listener.PictureLoadListener;
import com.belsaren.picku.gallery.listener.PictureSource;
import com.belsaren.picku.gallery.model.Picture;
import com.fennomex.camera.lite.R;

import java.util.List;

/**
 * 人像图片来源
 */
public final class PortraitPictureSource implements PictureSource {

    /**
     * One manager per source, so scan results and listeners last as long as this instance.
     */
    private final PictureManager manager = new PictureManager();

    @Override
    public void addListener(PictureLoadListener callback) {
        manager.addListener(callback);
    }

    @Override
    public void removeListener(PictureLoadListener callback) {
        manager.removeListener(callback);
    }

    @Override
    public void load() {
        // Starts a scan or, after one has finished, only notifies listeners again.
        manager.refresh();
    }

    @Override
    public boolean removePicture(String path) {
        return manager.removePicture(path);
    }

    @Override
    public List<Picture> getPictures() {
        return manager.getVisiblePictures();
    }

    @Override
    public void resume() {
        manager.resume();
    }

    @Override
    public void pause() {
        manager.pause();
    }

    @Override
    public int getAnimationRes() {
        return R.raw.walking_lantern_portrait;
    }
}
