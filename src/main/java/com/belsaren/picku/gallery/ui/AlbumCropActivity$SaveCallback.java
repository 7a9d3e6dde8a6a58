/*
 * Bolts continuation that passes a finished task's string result to an optional Kotlin callback on
 * the executor it is scheduled with, then returns null.
 */
package com.belsaren.picku.gallery.ui;

import bolts.Continuation;
import bolts.Task;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

final class AlbumCropActivity$SaveCallback<TTaskResult, TContinuationResult> implements Continuation {
  final Function1<String, Unit> callback;

  @Override
  public Object then(Task task) {
    return handleResult(task);
  }

  public final Void handleResult(Task<String> task) {
    Intrinsics.checkNotNullParameter(task, "task");
    Function1<String, Unit> callback = this.callback;
    // A null callback skips delivery, and a null result throws in the not-null check before the
    // callback runs.
    if (callback != null) {
      String result = task.getResult();
      Intrinsics.checkNotNullExpressionValue(result, "task.result");
      callback.invoke(result);
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  AlbumCropActivity$SaveCallback(Function1<? super String, Unit> callback) {
    this.callback = (Function1<String, Unit>) callback;
  }
}
