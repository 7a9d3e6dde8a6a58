/*
 * Fetches up to two bitmaps with Glide, one after the other, and reports them together through one
 * callback. The first URL is loaded, then the second, and the callback receives both results. Null
 * stands in for any image that failed or was skipped. The second request starts only after the
 * first has succeeded or failed, and each success or failure path ends in a callback call.
 */
package renmera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class BitmapLoader {
    public interface BitmapCallback {
        void onBitmapsLoaded(@Nullable Bitmap bitmap1, @Nullable Bitmap bitmap2);
    }

    public static void loadBitmap(final Context context, String imageUrl1, final String imageUrl2, final BitmapCallback callBack) {
        // A CustomTarget built without size arguments requests the image at its original size.
        Glide.with(context).asBitmap().load(imageUrl1).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap1, Transition<? super Bitmap> transition) {
                // When the second URL is empty, the first bitmap is reported alone and no second
                // request is made.
                if (TextUtils.isEmpty(imageUrl2)) {
                    callBack.onBitmapsLoaded(bitmap1, null);
                    return;
                }
                loadAndPairBitmap(context, bitmap1, imageUrl2, callBack);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // A failed first image does not stop the second load, which is tried even when
                // imageUrl2 is empty. The callback then receives (null, bitmap2) or (null, null).
                loadAndPairBitmap(context, null, imageUrl2, callBack);
            }
        });
    }

    public static void loadAndPairBitmap(Context context, Bitmap bitmap1, String imageUrl, final BitmapCallback callBack) {
        final Bitmap firstBitmap = bitmap1;
        Glide.with(context).asBitmap().load(imageUrl).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap2, Transition<? super Bitmap> transition) {
                callBack.onBitmapsLoaded(firstBitmap, bitmap2);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }

            @Override
            public void onLoadFailed(Drawable placeholder) {
                super.onLoadFailed(placeholder);
                // The first bitmap, which may itself be null, is still delivered when the second
                // load fails.
                callBack.onBitmapsLoaded(firstBitmap, null);
            }
        });
    }
}
