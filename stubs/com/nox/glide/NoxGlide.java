// Stand-in for the update library's Glide image loader (com.nox.glide, not served by any registry):
// loads the notice images with Glide (on the class path).
package com.nox.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nox.ImageLoader;

public final class NoxGlide implements ImageLoader {
    private static final NoxGlide INSTANCE = new NoxGlide();

    private NoxGlide() {
    }

    public static NoxGlide getInstance() {
        return INSTANCE;
    }

    @Override
    public void load(Context context, String url, final ImageLoaderCallback callback) {
        if (url == null || url.isEmpty()) {
            callback.onFailure("no url");
            return;
        }
        Glide.with(context.getApplicationContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                callback.onSuccess(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                callback.onFailure("load failed: " + url);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
