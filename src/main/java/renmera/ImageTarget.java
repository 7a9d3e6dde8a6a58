/*
 * Glide CustomTarget that writes load results into one ImageView and reports them to an optional
 * callback. The callback gets false when loading starts and when it fails, and true when the
 * drawable is ready, before the view is updated.
 */
package renmera;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ImageTarget extends CustomTarget {

    final Function1<Boolean, Unit> callback;

    final ImageView view;

    ImageTarget(Function1<? super Boolean, Unit> callback, ImageView view) {
        super();
        // Unchecked cast. It is harmless here because this class only ever invokes the callback
        // with Boolean values.
        this.callback = (Function1<Boolean, Unit>) callback;
        this.view = view;
    }

    /**
     * Nothing is done on clear, so the view keeps whatever drawable it last showed.
     */
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }

    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
        // Assumes Glide delivers a Drawable. Any other resource type would throw
        // ClassCastException on this cast.
        showResource((Drawable) resource, transition);
    }

    public void onLoadStarted(@Nullable Drawable placeholder) {
        Function1<Boolean, Unit> function1 = callback;
        if (function1 != null) {
            function1.invoke(false);
        }
        // A null placeholder clears the view's current image while the load runs.
        view.setImageDrawable(placeholder);
    }

    public void showResource(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        Intrinsics.checkNotNullParameter(resource, "resource");
        Function1<Boolean, Unit> function1 = callback;
        if (function1 != null) {
            function1.invoke(true);
        }
        view.setImageDrawable(resource);
    }

    /**
     * On failure the view is not touched, so it keeps the placeholder set in onLoadStarted.
     */
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        Function1<Boolean, Unit> function1 = callback;
        if (function1 != null) {
            function1.invoke(false);
        }
    }
}
