/*
 * Shows video items from a VideoTimelinePresenter in a three-column grid in which timeline header
 * rows span the full width. The constructor builds the VideoTimelineAdapter and wires its
 * camera-tile and item clicks to two callbacks the host can set; each callback is read at click
 * time and throttled by ClickUtils. onCreate creates and registers the presenter, which is told
 * onConfirm on resume and onCancel on pause. The presenter sends rows back through onDataChanged,
 * which either fills the adapter or shows the no-video layout. onDestroyView empties the adapter
 * and drops both callbacks.
 */
package com.belsaren.picku.gallery.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belsaren.picku.gallery.R;
import com.belsaren.picku.gallery.model.Video;
import com.fennomex.camera.base.DensityUtils;
import com.fennomex.camera.lite.utils.ClickUtils;

import java.util.List;

import renmera.BaseFragment2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import renmera.ImageContract;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import renmera.VideoTimelineAdapter;
import renmera.VideoTimelinePresenter;
import renmera.ViewLifecycleListener;
import kotlin.collections.CollectionsKt;

/**
 * Video grid grouped under timeline headers. onDataChanged receives mixed rows of headers and
 * Video items.
 */
public final class AlbumVideoFragment extends BaseFragment2 implements ImageContract.ImageView2 {
   /**
    * Static and shared by every instance; while it is true, no-video taps and data changes are
    * written to logcat.
    */
   private static boolean debug;
   public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
   /**
    * Receives the Video under a tapped grid cell; onDestroyView clears it.
    */
   private Function1<? super Video, Unit> videoClickListener;
   /**
    * Invoked when the adapter's camera tile is tapped; onDestroyView clears it.
    */
   private Function0<Unit> emptyListener;
   private VideoTimelinePresenter presenter;
   /**
    * Final and created once per fragment instance, so it outlives view recreation; onDestroyView
    * only clears its contents.
    */
   private final VideoTimelineAdapter adapter;

   public AlbumVideoFragment() {
      VideoTimelineAdapter timelineAdapter = new VideoTimelineAdapter();

      // Handles taps on the camera tile: ClickUtils.isAllowed blocks rapid repeat taps, and the
      // listener is fetched at call time, so one set after construction is still used.
      final class CameraClickHandler extends Lambda implements Function0 {
         CameraClickHandler() {
            super(0);
         }

         @Override
         public Object invoke() {
            this.handleClick();
            return Unit.INSTANCE;
         }

         public final void handleClick() {
            if (ClickUtils.isAllowed()) {
               Function0<Unit> listener = AlbumVideoFragment.this.getEmptyListener();
               if (listener != null) {
                  listener.invoke();
               }
            }
         }
      }

      timelineAdapter.setOnCameraClick((Function0)(new CameraClickHandler()));
      // Item clicks go through VideoItemClickHandler, which looks the row up in this same adapter
      // and passes on only Video rows.
      timelineAdapter.setOnItemClick((Function1)(new VideoItemClickHandler(timelineAdapter, this)));
      this.adapter = timelineAdapter;
   }

   public final Function1<Video, Unit> getVideoClickListener() {
      // Unchecked cast from the wildcard type; the only caller shown invokes it with a Video.
      return (Function1<Video, Unit>)this.videoClickListener;
   }

   public final void setVideoClickListener(Function1<? super Video, Unit> listener) {
      this.videoClickListener = listener;
   }

   public final void setEmptyListener(Function0<Unit> listener) {
      this.emptyListener = listener;
   }

   public final Function0<Unit> getEmptyListener() {
      return this.emptyListener;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      VideoTimelinePresenter timelinePresenter = new VideoTimelinePresenter();
      this.addListener2((ViewLifecycleListener)timelinePresenter);
      this.presenter = timelinePresenter;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      return inflater.inflate(R.layout.fragment_album_video, container, false);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(view, "view");
      super.onViewCreated(view, savedInstanceState);
      // The whole view setup is skipped when the fragment is detached or its activity is gone or
      // finishing, which leaves the list with no layout manager or adapter.
      FragmentActivity activity = this.getActivity();
      if (activity == null) {
         return;
      }

      if (this.isAdded() && !activity.isDestroyed() && !activity.isFinishing()) {
         GridLayoutManager gridLayoutManager = new GridLayoutManager((Context)activity, 3);
         // Timeline headers span the whole row
         gridLayoutManager.setSpanSizeLookup((GridLayoutManager.SpanSizeLookup)(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
               // Example: a header at position 0 returns 3 and fills its row, and each video after
               // it takes one span. This 3 must match the span count passed to the
               // GridLayoutManager above.
               if (AlbumVideoFragment.this.adapter.isTimelineHeader(position)) {
                  return 3;
               }

               return 1;
            }
         }));
         View root = this.getView();
         RecyclerView recyclerView = root == null ? null : (RecyclerView)root.findViewById(R.id.recyclerView);
         if (recyclerView != null) {
            recyclerView.setLayoutManager((RecyclerView.LayoutManager)gridLayoutManager);
            recyclerView.setAdapter((RecyclerView.Adapter)this.adapter);
            // This listener checks the activity captured when the view was created, and unlike the
            // picture grid it reports no fling or idle callbacks.
            recyclerView.addOnScrollListener((RecyclerView.OnScrollListener)(new RecyclerView.OnScrollListener() {
               @Override
               public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                  Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                  super.onScrollStateChanged(recyclerView, newState);
                  if (AlbumVideoFragment.this.isAdded() && !activity.isFinishing() && !activity.isDestroyed()) {
                     if (newState != 0) {
                        if (newState == 2) {
                           Glide.with(activity).pauseRequests();
                        }
                     } else {
                        Glide.with(activity).resumeRequests();
                     }
                  }
               }
            }));
            recyclerView.addItemDecoration((RecyclerView.ItemDecoration)(new RecyclerView.ItemDecoration() {
               @Override
               public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                  Intrinsics.checkNotNullParameter(outRect, "outRect");
                  Intrinsics.checkNotNullParameter(view, "view");
                  Intrinsics.checkNotNullParameter(parent, "parent");
                  Intrinsics.checkNotNullParameter(state, "state");
                  // The layout position counts header rows too, so setItemOffsets picks the column
                  // from the raw position.
                  int position = parent.getChildLayoutPosition(view);
                  Context context = recyclerView.getContext();
                  Intrinsics.checkNotNullExpressionValue(context, "context");
                  AlbumVideoFragment.this.setItemOffsets(context, outRect, position);
               }
            }));
         }

         View rootView = this.getView();
         LinearLayout noVideoLayout = rootView == null ? null : (LinearLayout)rootView.findViewById(R.id.no_video_layout);
         if (noVideoLayout != null) {
            noVideoLayout.setOnClickListener(AlbumVideoFragment::onNoVideoClick);
         }
      }
   }

   private static void onNoVideoClick(View it) {
      if (AlbumVideoFragment.debug) {
         Log.d("AlbumVideoFragment", "no_video_layout->initViewListener() called ");
      }

      ClickUtils.isAllowed();
   }

   /**
    * Splits the gutters by position % 3: the left column gets 2dp on its right, the middle column
    * 1dp on each side, and the right column 2dp on its left, so each cell gives up 2dp in total.
    * Example: position 4 gives 4 % 3 = 1, the middle case. Every item gets a 3dp bottom gap.
    * NO_POSITION (-1) matches no case, so such an item gets only the bottom gap.
    */
   private final void setItemOffsets(Context context, Rect outRect, int position) {
      switch(position % 3) {
      case 0:
         outRect.right = DensityUtils.dpToPx(context, 2.0F);
         outRect.left = 0;
         break;
      case 1:
         outRect.right = DensityUtils.dpToPx(context, 1.0F);
         outRect.left = DensityUtils.dpToPx(context, 1.0F);
         break;
      case 2:
         outRect.left = DensityUtils.dpToPx(context, 2.0F);
         outRect.right = 0;
      }

      outRect.bottom = DensityUtils.dpToPx(context, 3.0F);
   }

   @Override
   public void onResume() {
      super.onResume();
      FragmentActivity activity = this.getActivity();
      if (activity == null) {
         return;
      }

      if (this.isAdded() && !activity.isDestroyed() && !activity.isFinishing()) {
         // Only while attached to a live activity does each resume send onConfirm to the
         // presenter.
         VideoTimelinePresenter timelinePresenter = this.presenter;
         if (timelinePresenter != null) {
            timelinePresenter.onConfirm();
         }
      }
   }

   @Override
   public void onPause() {
      super.onPause();
      VideoTimelinePresenter timelinePresenter = this.presenter;
      if (timelinePresenter != null) {
         // onCancel is sent on every pause, without the activity checks used on resume.
         timelinePresenter.onCancel();
      }
   }

   @Override
   public void onDataChanged(List<? extends Object> data) {
      Intrinsics.checkNotNullParameter(data, "data");
      FragmentActivity activity = this.getActivity();
      if (activity == null) {
         return;
      }

      // Rows that arrive after detachment are dropped, so the adapter keeps its previous list.
      if (this.isAdded() && !activity.isDestroyed() && !activity.isFinishing()) {
         if (debug) {
            Log.d("AlbumVideoFragment", "onDataChanged() called  with: data = [" + data + "]");
         }

         // A non-empty list hides the no-video layout before the rows go in; an empty list clears
         // the adapter and shows that layout instead.
         if (!data.isEmpty()) {
            View root = this.getView();
            LinearLayout noVideoLayout = root == null ? null : (LinearLayout)root.findViewById(R.id.no_video_layout);
            if (noVideoLayout != null) {
               noVideoLayout.setVisibility(View.GONE);
            }

            this.adapter.setDataList(data);
         } else {
            this.adapter.setDataList(CollectionsKt.emptyList());
            this.showEmptyView();
         }
      }
   }

   @Override
   public void onDestroyView() {
      // The listeners are dropped along with the view, so a host that keeps this instance must set
      // them again once a new view is created.
      this.adapter.clear();
      this.emptyListener = null;
      this.videoClickListener = null;
      super.onDestroyView();
   }

   private final void showEmptyView() {
      FragmentActivity activity = this.getActivity();
      if (activity == null) {
         return;
      }

      // Uses the same guard as the other methods, so nothing is shown while detached.
      if (this.isAdded() && !activity.isDestroyed() && !activity.isFinishing()) {
         View root = this.getView();
         LinearLayout noVideoLayout = root == null ? null : (LinearLayout)root.findViewById(R.id.no_video_layout);
         if (noVideoLayout != null) {
            noVideoLayout.setVisibility(View.VISIBLE);
         }
      }
   }

   public static final class Companion {
      private Companion() {
      }

      /**
       * A plain constructor call; no arguments are placed in a Bundle.
       */
      public final AlbumVideoFragment newInstance() {
         return new AlbumVideoFragment();
      }

      public Companion(DefaultConstructorMarker constructorMarker) {
         this();
      }
   }
}
