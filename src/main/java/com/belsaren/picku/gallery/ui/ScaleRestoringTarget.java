/*
 * Implements a Glide target that shows placeholder, error and cleared drawables fit-centered. When
 * the real image arrives, it restores the scale type the ImageView had when the target was built.
 */
package com.belsaren.picku.gallery.ui;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class ScaleRestoringTarget extends CustomTarget<Drawable> {

  @NotNull
  private final ImageView view;
  /**
   * Captured once at construction, so every loaded image is shown with the scale type the view had
   * before loading began.
   */
  private final ScaleType originalScaleType;

  ScaleRestoringTarget(@NotNull ImageView view) {
    this.view = view;
    this.originalScaleType = view.getScaleType();
  }

  @Override
  public void onResourceReady(@NotNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
    showDrawable(resource, transition);
  }

  @Override
  public void onLoadStarted(@Nullable final Drawable placeholder) {
    this.view.setScaleType(ScaleType.FIT_CENTER);
    this.view.setImageDrawable(placeholder);
  }

  @Override
  public void onLoadFailed(@Nullable final Drawable errorDrawable) {
    this.view.setScaleType(ScaleType.FIT_CENTER);
    this.view.setImageDrawable(errorDrawable);
  }

  @Override
  public void onLoadCleared(@Nullable final Drawable placeholder) {
    this.view.setScaleType(ScaleType.FIT_CENTER);
    this.view.setImageDrawable(placeholder);
  }

  /**
   * The transition is ignored, so the image appears without animation, using the scale type saved
   * at construction.
   */
  public void showDrawable(@NotNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
    Intrinsics.checkNotNullParameter((Object)resource, "resource");
    this.view.setScaleType(this.originalScaleType);
    this.view.setImageDrawable(resource);
  }
}
