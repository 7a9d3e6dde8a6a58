/*
 * Shows Glide loads in a single ImageView and changes its scale type by load state. Placeholder,
 * error and cleared images are center-cropped, while the finished resource is fit-centered.
 * onResourceReady casts the resource to Drawable and passes it to showResource, which ignores the
 * transition, so the image is swapped in without animation.
 */
package com.belsaren.picku.free.template;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class CardImageTarget extends CustomTarget {
    final ImageView view;

    CardImageTarget(ImageView view) {
        super();
        this.view = view;
    }

    @Override
    public void onResourceReady(@NonNull Object resource, Transition transition) {
        showResource((Drawable) resource, transition);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageDrawable(placeholder);
    }

    /**
     * Any Glide request using this target must produce a Drawable; otherwise the cast in
     * onResourceReady fails before this runs.
     */
    public void showResource(Drawable resource, Transition<? super Drawable> transition) {
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setImageDrawable(resource);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageDrawable(errorDrawable);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageDrawable(placeholder);
    }
}
