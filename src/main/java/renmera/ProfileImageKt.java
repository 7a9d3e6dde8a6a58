/*
 * Loads a profile photo URL into an ImageView, rewritten through GlideImageLoader.toWebpUrl. A
 * null or blank URL sets the placeholder directly without Glide, and the same placeholder covers
 * both loading and failure.
 */
package renmera;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.square.R;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ProfileImageKt {
    public static final void loadProfileImage(ImageView imageView, String url) {
        Intrinsics.checkNotNullParameter(imageView, "<this>");
        // isBlank treats a whitespace-only string such as "  " as empty.
        if (url == null || StringsKt.isBlank(url)) {
            imageView.setImageResource(R.drawable.profile_photo_place_holder);
        } else {
            Glide.with(imageView.getContext()).load(GlideImageLoader.toWebpUrl(url)).dontAnimate()
                    .placeholder(R.drawable.profile_photo_place_holder)
                    .error(R.drawable.profile_photo_place_holder)
                    .into(imageView);
        }
    }
}
