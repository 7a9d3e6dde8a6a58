/*
 * Singleton that loads an image URL into an ImageView through Glide and reports progress to an
 * optional Boolean callback via ImageTarget. The load is skipped when the view is null, or when
 * its context is not an Activity. A context one ContextWrapper level away from an Activity is
 * accepted. The load is also skipped when that Activity is finishing or destroyed.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ImageLoader {

    public static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public final void loadImage(String url, ImageView imageView, Function1<? super Boolean, Unit> callback) {
        Intrinsics.checkNotNullParameter(url, "url");
        // A null view leaves context null and ends the call before any Glide work.
        Context context = imageView == null ? null : imageView.getContext();
        Activity activity = null;
        if (context == null) return;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            Context baseActivityContext = ((ContextWrapper) context).getBaseContext();
            if (baseActivityContext instanceof Activity) {
                activity = (Activity) baseActivityContext;
            }
        }
        // This guard means no request starts for an Activity that is closing. In that case the
        // callback is never invoked.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        // The result goes to ImageTarget rather than straight into the view, so callers are told
        // about start, success and failure.
        Glide.with(context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .centerCrop()
                .dontAnimate()
                .into(new ImageTarget(callback, imageView));
    }

    /**
     * Kotlin default-argument bridge. Bit 4 of i11 means the callback was omitted and becomes
     * null. obj is not read.
     */
    public static void loadImage$default(ImageLoader imageLoader, String str, ImageView imageView, Function1 function1, int i11, Object obj) {
        if ((i11 & 4) != 0) {
            function1 = null;
        }
        imageLoader.loadImage(str, imageView, function1);
    }
}
