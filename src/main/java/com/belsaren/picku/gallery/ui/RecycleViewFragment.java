/*
 * Lets the user pick pictures from one album in a list backed by AlbumSelectAdapter and
 * coordinated by a ComposePicturePresenter. restoreSelection stores the album id, the selected
 * pictures and the selected paths, then asks the presenter to load, and onResume repeats this with
 * copies of the stored state. The presenter answers through the PictureView methods, which feed
 * rows and selection data into the adapter and pass results to the host's GalleryCallback. Select
 * events from the adapter go to the presenter and are logged, a limit event shows a toast, and
 * scrolling pauses and resumes Glide.
 */
package com.belsaren.picku.gallery.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belsaren.picku.gallery.R;
import com.belsaren.picku.gallery.model.Picture;
import com.belsaren.picku.gallery.widget.GalleryToast;
import com.fennomex.camera.base.LayoutFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import renmera.AlbumSelectAdapter;
import renmera.ComposePicturePresenter;
import renmera.ExceptionLayout;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import renmera.PictureContract;
import renmera.StatEvents;
import kotlin.Unit;
import renmera.ViewLifecycleListener;
import kotlin.collections.CollectionsKt;

public final class RecycleViewFragment extends LayoutFragment implements PictureContract.PictureView {
   /**
    * Stays -1 until restoreSelection supplies an album; onResume passes whatever is stored, even
    * -1.
    */
   private long albumId = -1L;
   private PictureContract.PictureCallback presenter;
   /**
    * This fragment owns both lists; restoreSelection refills them in place and never replaces
    * them.
    */
   private ArrayList<Picture> selectedPictures = new ArrayList<>();
   private ArrayList<String> selectedPaths = new ArrayList<>();
   private AlbumSelectAdapter adapter;
   private GalleryCallback listener;
   /**
    * Attached to selection log events; null until restoreSelection sets it.
    */
   private String selectionTag;

   public final void setListener(GalleryCallback listener) {
      this.listener = listener;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ComposePicturePresenter picturePresenter = new ComposePicturePresenter();
      this.addListener2((ViewLifecycleListener)picturePresenter);
      this.presenter = (PictureContract.PictureCallback)picturePresenter;
   }

   @Override
   protected void initViews(Bundle savedInstanceState) {
      super.initViews(savedInstanceState);
      // The layout is set through LayoutFragment during initViews, and rv_list and
      // page_load_state_view are looked up in it afterwards.
      this.setRootLayout(R.layout.fragment_recycle_view);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(view, "view");
      super.onViewCreated(view, savedInstanceState);
      this.setupAdapter();
   }

   private final void setupAdapter() {
      View root = this.getView();
      // Without rv_list no adapter is created, and the adapter calls in showPictureGroups are then
      // skipped.
      RecyclerView recyclerView = root == null ? null : (RecyclerView)root.findViewById(R.id.rv_list);
      if (recyclerView != null) {
         AlbumSelectAdapter selectAdapter = new AlbumSelectAdapter();

         final class SelectionHandler extends Lambda implements Function2 {
            SelectionHandler() {
               super(2);
            }

            @Override
            public Object invoke(Object selected, Object picture) {
               this.onPictureSelected((Boolean)selected, (Picture)picture);
               return Unit.INSTANCE;
            }

            /**
             * The presenter hears both selects and deselects, but only a select is logged, tagged
             * with the current selectionTag.
             */
            public final void onPictureSelected(boolean selected, Picture picture) {
               Intrinsics.checkNotNullParameter(picture, "picture");
               PictureContract.PictureCallback callback = RecycleViewFragment.this.presenter;
               if (callback != null) {
                  callback.onPictureSelected(selected, picture);
               }

               if (selected) {
                  StatEvents.logClickEvent$default("publish_selection_page", null, "selection", null, null, null, null, null, null, null, RecycleViewFragment.this.selectionTag, null, null, null, null, null, null, 130042, null);
               }

            }
         }

         selectAdapter.setOnSelectChanged((Function2)(new SelectionHandler()));

         final class LimitTipHandler extends Lambda implements Function0 {
            LimitTipHandler() {
               super(0);
            }

            @Override
            public Object invoke() {
               return this.showMaxTip();
            }

            /**
             * Shows the maximum-selection tip formatted with 3. With no activity it shows no toast
             * and returns null instead of Unit.
             */
            public final Unit showMaxTip() {
               FragmentActivity activity = RecycleViewFragment.this.getActivity();
               Unit result;
               if (activity == null) {
                  result = null;
               } else {
                  GalleryToast.makeText((Context)activity, RecycleViewFragment.this.getString(R.string.tips_album_select_maximun, Integer.valueOf(3)), 0, 0).show();
                  result = Unit.INSTANCE;
               }

               return result;
            }
         }

         selectAdapter.setOnLimitReached((Function0)(new LimitTipHandler()));
         this.adapter = selectAdapter;
         recyclerView.setAdapter((RecyclerView.Adapter)selectAdapter);
         // Pauses Glide on settle and resumes it on idle, as the other grids do, but with no host
         // callbacks.
         recyclerView.addOnScrollListener((RecyclerView.OnScrollListener)(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
               Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
               super.onScrollStateChanged(recyclerView, newState);
               FragmentActivity activity = RecycleViewFragment.this.getActivity();
               if (activity == null) {
                  return;
               }

               if (!activity.isFinishing() && !activity.isDestroyed() && RecycleViewFragment.this.isAdded()) {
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
      }

   }

   /**
    * Clears each field before adding to it, so passing the fields themselves would empty them;
    * callers must pass separate lists, as onResume does. The presenter receives the field list,
    * not the argument.
    */
   public final void restoreSelection(long albumId, List<? extends Picture> already, List<String> path, String tag) {
      Intrinsics.checkNotNullParameter(already, "already");
      Intrinsics.checkNotNullParameter(path, "path");
      this.albumId = albumId;
      this.selectedPaths.clear();
      this.selectedPaths.addAll((Collection)path);
      this.selectedPictures.clear();
      this.selectedPictures.addAll((Collection)already);
      PictureContract.PictureCallback callback = this.presenter;
      if (callback != null) {
         callback.onAlbumPicturesLoaded(albumId, (List)this.selectedPictures);
      }

      // The tag is stored only after the presenter call returns.
      this.selectionTag = tag;
   }

   @Override
   public void onResume() {
      super.onResume();
      // Copies are taken because restoreSelection clears the fields before refilling them from its
      // arguments.
      List<Picture> already = new ArrayList<>();
      already.addAll((Collection)this.selectedPictures);
      List<String> path = new ArrayList<>();
      path.addAll((Collection)this.selectedPaths);
      this.restoreSelection(this.albumId, already, path, this.selectionTag);
   }

   @Override
   public void showPictureGroups(List<? extends Picture> data, List<? extends Picture> already, List<? extends Picture> res) {
      Intrinsics.checkNotNullParameter(data, "data");
      Intrinsics.checkNotNullParameter(already, "already");
      Intrinsics.checkNotNullParameter(res, "res");
      // Any loading or empty state is hidden once the groups arrive.
      View root = this.getView();
      ExceptionLayout stateView = root == null ? null : (ExceptionLayout)root.findViewById(R.id.page_load_state_view);
      if (stateView != null) {
         stateView.setVisibility(View.GONE);
      }

      AlbumSelectAdapter selectAdapter = this.adapter;
      if (selectAdapter != null) {
         // The selection lists and stored paths are handed over before setData supplies the rows.
         selectAdapter.updateData(already, res, (List)this.selectedPaths);
         selectAdapter.setData(data);
      }

      GalleryCallback callback = this.listener;
      if (callback != null) {
         // toList gives the host its own copy of data.
         callback.onSelectionUpdated(already, res, CollectionsKt.toList(data));
      }

   }

   @Override
   public void showPictureChange(Picture res) {
      Intrinsics.checkNotNullParameter(res, "res");
      GalleryCallback callback = this.listener;
      if (callback != null) {
         // Forwards the presenter's single result to the host; this fragment shows nothing for it.
         callback.onResultReady(res);
      }

   }

   @Override
   public void showPicturePair(Picture res, Picture picture) {
      Intrinsics.checkNotNullParameter(res, "res");
      GalleryCallback callback = this.listener;
      if (callback != null) {
         callback.onResultReadyWithExtra(res, picture);
      }

   }

   @Override
   public void showLoading() {
      View root = this.getView();
      ExceptionLayout stateView = root == null ? null : (ExceptionLayout)root.findViewById(R.id.page_load_state_view);
      if (stateView != null) {
         // Shows the state view over the list in LOADING state; showPictureGroups hides it again.
         stateView.setVisibility(View.VISIBLE);
         stateView.setLayoutState(ExceptionLayout.LayoutState.LOADING);
      }

   }

   @Override
   public void onEnter() {
      View root = this.getView();
      ExceptionLayout stateView = root == null ? null : (ExceptionLayout)root.findViewById(R.id.page_load_state_view);
      if (stateView != null) {
         stateView.setVisibility(View.VISIBLE);
         // Shows the same state view, but as an empty state without a retry option.
         stateView.setLayoutState(ExceptionLayout.LayoutState.EMPTY_NO_TRY);
      }

   }

   public final void notifyPathSelected(String path) {
      Intrinsics.checkNotNullParameter(path, "path");
      PictureContract.PictureCallback callback = this.presenter;
      if (callback != null) {
         // The path goes to the presenter's onPictureDeleted; this fragment's own selectedPaths
         // list is left as it is.
         callback.onPictureDeleted(path);
      }

   }
}
