/*
 * Shows album pictures in a three-column grid and relays selection events between an
 * AlbumPhotoAdapter and a PictureListener that the host supplies. The constructor builds the
 * adapter and gives it this fragment as its SelectionListener. onCreate creates a
 * PicturePresenter, registers it for lifecycle events, and every onResume starts it. The presenter
 * calls back through the AlbumView methods, and showPictureList loads the selected ids from
 * GalleryStateHolder into the adapter before handing over the rows. While the grid scrolls, Glide
 * requests are paused and resumed, and the optional AlbumScrollCallback is told about flings and
 * idle states.
 */
package com.belsaren.picku.gallery.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.belsaren.picku.gallery.R;
import com.belsaren.picku.gallery.listener.PictureListener;
import com.belsaren.picku.gallery.model.Picture;

import java.util.ArrayList;
import java.util.List;

import renmera.AlbumContract;
import renmera.AlbumPhotoAdapter;
import renmera.BaseFragment2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import renmera.GalleryStateHolder;
import kotlin.jvm.internal.Intrinsics;
import renmera.PicturePresenter;
import renmera.PictureSelectionManager;
import renmera.SelectionListener;
import renmera.ViewLifecycleListener;
import kotlin.collections.CollectionsKt;

public final class AlbumPicturesFragment extends BaseFragment2 implements SelectionListener, AlbumContract.AlbumView {
   public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
   /**
    * Null until onCreate; every use checks for null, so calls that arrive before it are dropped.
    */
   private AlbumContract.AlbumPresenter presenter;
   /**
    * Set by the host and optional; each forwarding method below does nothing while it is null.
    */
   private PictureListener listener;
   private AlbumScrollCallback pageListener;
   private AlbumPhotoAdapter adapter;

   /**
    * The adapter exists from construction, before any view, so refreshSelection and
    * updateSelection can reach it even when no RecyclerView is attached.
    */
   public AlbumPicturesFragment() {
      this.adapter = new AlbumPhotoAdapter((SelectionListener)this);
   }

   public final void setListener(PictureListener listener) {
      this.listener = listener;
   }

   public final void setPageListener(AlbumScrollCallback listener) {
      this.pageListener = listener;
   }

   public final AlbumScrollCallback getPageListener() {
      return this.pageListener;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      PicturePresenter picturePresenter = new PicturePresenter();
      this.addListener2((ViewLifecycleListener)picturePresenter);
      this.presenter = (AlbumContract.AlbumPresenter)picturePresenter;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      return inflater.inflate(R.layout.fragment_album_media, container, false);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(view, "view");
      super.onViewCreated(view, savedInstanceState);
      // getView() returns the root inflated in onCreateView here, so a layout without the
      // recyclerView id leaves the grid unconfigured instead of failing.
      View root = this.getView();
      RecyclerView recyclerView = root == null ? null : (RecyclerView)root.findViewById(R.id.recyclerView);
      if (recyclerView != null) {
         recyclerView.setAdapter((RecyclerView.Adapter)this.adapter);
         // Three columns, and every item takes one span because no SpanSizeLookup is set.
         recyclerView.setLayoutManager((RecyclerView.LayoutManager)(new GridLayoutManager(this.getContext(), 3)));
         RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
         SimpleItemAnimator simpleAnimator = null;
         if (itemAnimator instanceof SimpleItemAnimator) {
            simpleAnimator = (SimpleItemAnimator)itemAnimator;
         }

         if (simpleAnimator != null) {
            // Turning off change animations stops items that are changed in place from
            // cross-fading between their old and new content.
            simpleAnimator.setSupportsChangeAnimations(false);
         }

         // Pause image loading while flinging, resume when the list is idle
         recyclerView.addOnScrollListener((RecyclerView.OnScrollListener)(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
               Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
               super.onScrollStateChanged(recyclerView, newState);
               // Glide.with rejects a destroyed activity, so the callback returns early when the
               // fragment is detached or its activity is gone or finishing.
               FragmentActivity activity = AlbumPicturesFragment.this.getActivity();
               if (activity == null) {
                  return;
               }

               if (AlbumPicturesFragment.this.isAdded() && !activity.isDestroyed() && !activity.isFinishing()) {
                  // RecyclerView states are 0 for idle, 1 for dragging and 2 for settling after a
                  // fling. Dragging matches neither branch, so requests paused by a fling stay
                  // paused until the list next becomes idle.
                  if (newState != 0) {
                     if (newState == 2) {
                        Glide.with(activity).pauseRequests();
                        // The page callback is read on each event, so a listener that is set or
                        // cleared after the view is built still takes effect.
                        AlbumScrollCallback pageListener = AlbumPicturesFragment.this.getPageListener();
                        if (pageListener != null) {
                           pageListener.onFlingStarted();
                        }
                     }
                  } else {
                     Glide.with(activity).resumeRequests();
                     AlbumScrollCallback pageListener = AlbumPicturesFragment.this.getPageListener();
                     if (pageListener != null) {
                        pageListener.onScrollIdle();
                     }
                  }
               }
            }
         }));
      }

   }

   /**
    * Replaces the adapter's selected ids and rebinds every row; it suits changes that may touch
    * many selections at once.
    */
   public final void refreshSelection(List<Long> selectedIds) {
      Intrinsics.checkNotNullParameter(selectedIds, "d");
      this.adapter.replaceSelectedIds(selectedIds);
      this.adapter.notifyDataSetChanged();
   }

   public final void updateSelection(List<Long> selectedIds, Picture picture) {
      Intrinsics.checkNotNullParameter(selectedIds, "d");
      Intrinsics.checkNotNullParameter(picture, "picture");
      this.adapter.replaceSelectedIds(selectedIds);
      // Unlike refreshSelection, there is no full rebind: after the ids are swapped, only the
      // given picture is passed to clearSelection.
      this.adapter.clearSelection(picture);
   }

   @Override
   public void onResume() {
      super.onResume();
      AlbumContract.AlbumPresenter albumPresenter = this.presenter;
      if (albumPresenter != null) {
         // start() runs on every resume, not only the first, so each return to this fragment asks
         // the presenter again.
         albumPresenter.start();
      }

   }

   @Override
   public void showPictureList(List<? extends Picture> data) {
      Intrinsics.checkNotNullParameter(data, "data");
      // The selection manager and its id list may each be null, and both cases give an empty
      // selection. The ids are set before setData, so the adapter already holds the current
      // selection when it gets the rows.
      PictureSelectionManager selectionManager = GalleryStateHolder.INSTANCE.getFirstItem();
      List<Long> selectedIds;
      if (selectionManager == null) {
         selectedIds = null;
      } else {
         selectedIds = selectionManager.getSelectedIds();
      }

      this.adapter.replaceSelectedIds(selectedIds == null ? CollectionsKt.emptyList() : selectedIds);
      this.adapter.setData(data);
   }

   @Override
   public void showPictureAt(ArrayList<Picture> data, int index) {
      Intrinsics.checkNotNullParameter(data, "data");
      PictureListener pictureListener = this.listener;
      if (pictureListener != null) {
         // The title passed to the host is the sticker string resource; the Kotlin intrinsic
         // asserts it is not null.
         String title = this.getString(R.string.sticker);
         Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.sticker)");
         pictureListener.onPicturesSelected(data, index, title);
      }

   }

   @Override
   public void openCrop(String path) {
      Intrinsics.checkNotNullParameter(path, "path");
      FragmentActivity activity = this.getActivity();
      if (activity == null) {
         return;
      }

      // The crop screen is launched from the activity, not the fragment, so the result with
      // request code 5000 reaches the activity's onActivityResult. A detached fragment opens
      // nothing.
      Intent intent = new Intent((Context)activity, AlbumCropActivity.class);
      intent.putExtra("image_path", path);
      activity.startActivityForResult(intent, 5000);
   }

   @Override
   public Context getHostContext() {
      // Null while the fragment is not attached to a context.
      return this.getContext();
   }

   /**
    * The adapter's selection callbacks each go to one host listener method: selected goes to
    * onPictureRemoved, deselected to onPictureClick, cleared to onDismiss and limit reached to
    * onConfirm. The index is not forwarded.
    */
   @Override
   public void onPictureSelected(Picture picture, int index) {
      Intrinsics.checkNotNullParameter(picture, "picture");
      PictureListener pictureListener = this.listener;
      if (pictureListener != null) {
         pictureListener.onPictureRemoved(picture);
      }

   }

   @Override
   public void onPictureDeselected(Picture picture, int index) {
      Intrinsics.checkNotNullParameter(picture, "picture");
      PictureListener pictureListener = this.listener;
      if (pictureListener != null) {
         pictureListener.onPictureClick(picture);
      }

   }

   @Override
   public void onSelectionCleared() {
      PictureListener pictureListener = this.listener;
      if (pictureListener != null) {
         pictureListener.onDismiss();
      }

   }

   @Override
   public void onSelectionLimitReached() {
      PictureListener pictureListener = this.listener;
      if (pictureListener != null) {
         pictureListener.onConfirm();
      }

   }

   @Override
   public void onPreviewRequested(ArrayList<Picture> list, int index) {
      Intrinsics.checkNotNullParameter(list, "list");
      AlbumContract.AlbumPresenter albumPresenter = this.presenter;
      if (albumPresenter != null) {
         // Only the index reaches the presenter; the list is checked for null but otherwise not
         // used.
         albumPresenter.setSelection(index);
      }

   }

   @Override
   public boolean isMultiSelect() {
      PictureListener pictureListener = this.listener;
      // Without a listener the answer is false; otherwise it is whatever the listener's
      // isMaxSelected returns.
      return pictureListener == null ? false : pictureListener.isMaxSelected();
   }

   /**
    * Has no members beyond its constructors; the DefaultConstructorMarker overload only delegates
    * to the private one.
    */
   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker constructorMarker) {
         this();
      }
   }
}
