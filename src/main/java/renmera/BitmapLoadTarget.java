/*
 * Adapts a Glide target to a Kotlin callback. When Glide finishes a load, the resource is cast to
 * a Bitmap and passed to the stored function, and the transition is ignored.
 */
package renmera;

import android.graphics.Bitmap;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class BitmapLoadTarget extends SimpleTarget {

  /**
   * This may be null, in which case deliverBitmap drops each loaded bitmap without error.
   */
  final Function1<Bitmap, Unit> callback;

  BitmapLoadTarget(Function1<? super Bitmap, Unit> callback) {
    this.callback = (Function1<Bitmap, Unit>) callback;
  }

  @Override
  public void onResourceReady(Object resource, Transition transition) {
    // Glide calls this untyped override. The cast throws ClassCastException unless the request was
    // built to produce a Bitmap, as asBitmap does.
    deliverBitmap((Bitmap) resource, (Transition<? super Bitmap>) transition);
  }

  public void deliverBitmap(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
    Intrinsics.checkNotNullParameter(resource, "resource");
    Function1<Bitmap, Unit> callback = this.callback;
    if (callback != null) {
      callback.invoke(resource);
    }
  }
}
