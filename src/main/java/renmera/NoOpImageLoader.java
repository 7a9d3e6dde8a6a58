package renmera;

import android.content.Context;

import com.nox.ImageLoader;

/**
 * The loader used when no image library is present: every load fails at once, so callers fall
 * back to showing the notice without its picture.
 */
public class NoOpImageLoader implements ImageLoader {

    @Override
    public void load(Context context, String url, ImageLoaderCallback callback) {
        if (callback != null) {
            callback.onFailure("no image loader");
        }
    }
}
