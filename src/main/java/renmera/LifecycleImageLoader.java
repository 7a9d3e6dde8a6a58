/*
 * Loads images into views with Glide, taking the RequestManager from the view's own context so
 * requests follow that Activity's lifecycle. getRequestManager unwraps ContextWrapper layers until
 * it reaches an Application, an Activity or another context. It gives up on a destroyed Activity,
 * so no load starts for it. The view-loading methods catch and print any exception.
 */
package renmera;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class LifecycleImageLoader {

    /**
     * The manager comes from imageView's context, not from the context argument; DATA caches the
     * original downloaded data on disk.
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        try {
            com.google.common.base.Optional<RequestManager> optional = getRequestManager(imageView.getContext());
            if(optional.isPresent()){
                RequestManager requestManager = optional.get();
                requestManager.load(url).diskCacheStrategy(DiskCacheStrategy.DATA).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup as loadImage, but scales with fitCenter and leaves Glide's default disk caching.
     */
    public static void loadImageFitCenter(Context context, String url, ImageView imageView) {
        try {

            com.google.common.base.Optional<RequestManager> optional = getRequestManager(imageView.getContext());
            if(optional.isPresent()){
                RequestManager requestManager = optional.get();
                requestManager.load(url).fitCenter().into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the application context, so the preload is not tied to any screen; exceptions here are
     * not caught.
     */
    public static void preloadImage(Context context, String url) {
        Glide.with(context.getApplicationContext()).load(url).diskCacheStrategy(DiskCacheStrategy.DATA).preload();
    }



    public static void releaseView(Context context, View view) {
    }

    /**
     * The order matters. FragmentActivity is tested before Activity because it is a subclass, and
     * Activity before ContextWrapper because an Activity is itself a ContextWrapper.
     */
    private static com.google.common.base.Optional<RequestManager> getRequestManager(Context context) {
        while (context != null) {
            if (context instanceof Application) {
                return com.google.common.base.Optional.of(Glide.with(context));
            }
            if (context instanceof FragmentActivity) {
                FragmentActivity fragmentActivity = (FragmentActivity) context;
                if (fragmentActivity.isDestroyed()) {
                    return com.google.common.base.Optional.absent();
                }
                return com.google.common.base.Optional.of(Glide.with(fragmentActivity));
            } else if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isDestroyed()) {
                    return com.google.common.base.Optional.absent();
                }
                return com.google.common.base.Optional.of(Glide.with(activity));
            } else if (context instanceof ContextWrapper) {
                ContextWrapper contextWrapper = (ContextWrapper) context;
                context = contextWrapper.getBaseContext();
            } else {
                return com.google.common.base.Optional.of(Glide.with(context.getApplicationContext()));
            }
        }
        // Reached only when unwrapping yields a null base context.
        return com.google.common.base.Optional.absent();
    }


}
