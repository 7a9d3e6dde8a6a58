/*
 * Shows a single Picture, passed serialized through the arguments, in a zoomable SmoothImageView.
 * Paths starting with "http" load through Glide with a thumbnail and a progress bar, while local
 * paths are scaled to a size computed for the activity. The image view's callbacks darken the
 * backgrounds as its alpha changes, send single taps to the host activity, which must implement
 * PreviewActionListener, and close the activity when the transform-out finishes. The host can call
 * resetImageView to undo zoom.
 */
package com.belsaren.picku.gallery.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belsaren.picku.gallery.R;
import com.belsaren.picku.gallery.listener.PreviewActionListener;
import com.belsaren.picku.gallery.model.Picture;
import com.belsaren.picku.gallery.widget.SmoothImageView;

import renmera.ImageSizeUtils;
import renmera.ScaleMode;
import renmera.ZoomableView;

public class PicturePreviewFragment extends Fragment {

    private ProgressBar mProgressBar;
    private PreviewActionListener mListener;

    /**
     * The item is stored under "args_item", the key onViewCreated reads back.
     */
    public static PicturePreviewFragment newInstance(Picture item) {
        PicturePreviewFragment f = new PicturePreviewFragment();
        Bundle args = new Bundle();
        args.putSerializable("args_item", item);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preview_item, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments or an item, the inflated layout stays empty and no image callbacks are
        // attached.
        if (getArguments() == null) {
            return;
        }
        Picture item = (Picture) getArguments().getSerializable("args_item");
        if (item == null) {
            return;
        }

        final FrameLayout rootView = view.findViewById(R.id.fl_root_view);
        SmoothImageView imageView = view.findViewById(R.id.image_view);
        mProgressBar = view.findViewById(R.id.pb_loading);
        imageView.setDisplayType(ScaleMode.Type.FIT_TO_SCREEN);
        // The callbacks are attached before the path check, so alpha, tap and exit still work when
        // the path is null.
        imageView.setAlphaChangeListener(alphaValue -> updateBackgroundAlpha(view, rootView, alphaValue));
        imageView.setSingleTapListener(() -> onSingleTap());
        imageView.setTransformOutListener(this::exitActivity);

        String imagePath = item.path;
        if (imagePath == null) {
            return;
        }
        RequestOptions options;
        if (imagePath.startsWith("http")) {
            // Remote images are sized from the item's own width and height, and only the
            // transformed resource is kept in the disk cache.
            options = new RequestOptions().override(item.getWidth(), item.getHeight()).priority(Priority.HIGH).fitCenter().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        } else {
            // Local sizing uses getFilePath, while the load below uses the path.
            Point bitmapSize = ImageSizeUtils.computeScaledSize(item.getPath(), getActivity());
            options = new RequestOptions().override(bitmapSize.x, bitmapSize.y).priority(Priority.HIGH).fitCenter();
        }

        // Remote images show the thumbnail and a progress bar until the full image arrives
        if (imagePath.startsWith("http")) {
            // The full image is first fetched into a custom target; once it is ready, the drawable
            // is loaded again into the image view with the same options.
            Glide.with(view.getContext()).load(imagePath).apply(options).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    mProgressBar.setVisibility(View.GONE);
                    Glide.with(view.getContext()).load(resource).apply(options).into(imageView);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    mProgressBar.setVisibility(View.VISIBLE);
                    // While the full image downloads, the thumbnail fills the view.
                    Glide.with(view.getContext()).load(item.getThumbnail()).into(imageView);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    // On failure only the bar is hidden, so the thumbnail stays on screen.
                    mProgressBar.setVisibility(View.GONE);
                }
            });
        }else {
            Glide.with(view.getContext()).load(item.path).apply(options).into(imageView);
        }
    }

    // 更新展示背景
    private void updateBackgroundAlpha(View view, FrameLayout rootView, int alphaValue) {
        // An alpha of 255 gives percent 1.0 and opaque black; 0 gives a fully transparent
        // background.
        float alphaPercent = alphaValue / 255f;
        view.setBackgroundColor(alphaToColor(alphaPercent));
        rootView.setBackgroundColor(alphaToColor(alphaPercent));
    }

    // 单指touch事件监听
    private void onSingleTap() {
        if (mListener != null) {
            mListener.onImageTap();
        }
    }

    private void exitActivity() {
        try {
            // onBackPressed closes the screen and overridePendingTransition(0, 0) removes the exit
            // animation; any exception is only printed.
            Activity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
                activity.overridePendingTransition(0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int alphaToColor(float percent) {
        // The value is clamped to 0..255 and shifted into the alpha byte with RGB zero, so the
        // result is always black. 255 << 24 becomes a negative int, which is the correct ARGB
        // value for opaque black.
        return (Math.min(255, Math.max(0, (int) (percent * 255))) << 24) + 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time with a
        // RuntimeException.
        if (context instanceof PreviewActionListener) {
            mListener = (PreviewActionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that taps arriving after detach do nothing.
        mListener = null;
    }

    public void resetImageView() {
        // Does nothing before the view is created or after it is destroyed.
        if (getView() != null) {
            ZoomableView imageView = getView().findViewById(R.id.image_view);
            imageView.reset();
        }
    }
}
