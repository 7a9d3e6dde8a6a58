// Stand-in for the update library's image loader (com.nox, not served by any registry).
package com.nox;

import android.content.Context;
import android.graphics.Bitmap;

public interface ImageLoader {
    interface ImageLoaderCallback {
        void onSuccess(Bitmap bitmap);

        void onFailure(String message);
    }

    void load(Context context, String url, ImageLoaderCallback callback);
}
