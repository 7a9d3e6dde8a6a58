/*
 * Handles taps on rows of a VideoTimelineAdapter for an AlbumVideoFragment. The boxed position is
 * unboxed, ClickUtils throttles rapid repeats, and the row reaches the fragment's video listener
 * only when it is a Video, so header rows do nothing.
 */
package com.belsaren.picku.gallery.ui;

import com.belsaren.picku.gallery.model.Video;
import com.fennomex.camera.lite.utils.ClickUtils;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import renmera.VideoTimelineAdapter;

final class VideoItemClickHandler extends Lambda implements Function1 {
   final VideoTimelineAdapter adapter;
   final AlbumVideoFragment fragment;

   VideoItemClickHandler(VideoTimelineAdapter adapter, AlbumVideoFragment fragment) {
      super(1);
      this.adapter = adapter;
      this.fragment = fragment;
   }

   @Override
   public Object invoke(Object position) {
      this.handleItemClick(((Number)position).intValue());
      return Unit.INSTANCE;
   }

   public final void handleItemClick(int position) {
      if (ClickUtils.isAllowed()) {
         Object item = this.adapter.getItem(position);
         if (item instanceof Video) {
            // The listener is read at tap time, so it is null after the fragment's onDestroyView.
            Function1 listener = this.fragment.getVideoClickListener();
            if (listener != null) {
               listener.invoke(item);
            }
         }
      }
   }
}
