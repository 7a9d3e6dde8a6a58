/*
 * Shows a flat list of artifacts as tiles with a banner image, the author's avatar and the
 * author's name, and reports taps through an optional two-argument callback. setArtifacts swaps in
 * a new list and refreshes every row. Each bind attaches a click listener that looks up the
 * artifact by position only when tapped. MomentViewHolder loads images with Glide and switches the
 * banner's scale type from its load listener, so a placeholder is drawn uncropped and a loaded
 * image is cropped.
 */
package renmera;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belsaren.picku.free.square.bean.Artifact;
import com.belsaren.picku.ugc.bean.User;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.square.R;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class MomentAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Receives the tapped artifact, which may be null, and its position. While it is unset, taps
     * do nothing.
     */
    private Function2<? super Artifact, ? super Integer, Unit> onItemClick;
    private List<Artifact> artifacts;

    /**
     * The stored function accepts supertypes of Artifact and Integer, so the cast to the exact
     * types is harmless after generic erasure.
     */
    public final Function2<Artifact, Integer, Unit> getOnItemClick() {
        return (Function2<Artifact, Integer, Unit>) onItemClick;
    }

    public final void setOnItemClick(Function2<? super Artifact, ? super Integer, Unit> listener) {
        onItemClick = listener;
    }

    /**
     * Keeps the given list object itself; a null list throws at once through the Kotlin null
     * check.
     */
    public final void setArtifacts(List<Artifact> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.artifacts = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        LayoutInflater layoutInflaterFrom = LayoutInflater.from(viewGroup.getContext());
        // attachToRoot is false, so the parent only supplies layout params and RecyclerView adds
        // the view itself.
        Object objInflate = layoutInflaterFrom.inflate(R.layout.squart_item_moment_template, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(objInflate, "from(parent.context).inflate(\n                R.layout.squart_item_moment_template,\n                parent,\n                false\n            )");
        return new MomentViewHolder((View) objInflate);
    }

    @Override
    public int getItemCount() {
        List<Artifact> list = this.artifacts;
        // A list that was never set counts as empty.
        return list == null ? 0 : list.size();
    }

    /**
     * Bounds-checked lookup that returns null outside 0 through size - 1. It is used at click
     * time, when the list may have changed since binding.
     */
    private final Artifact getArtifact(int position) {
        List<Artifact> list;
        if (position >= 0 && position < getItemCount() && (list = this.artifacts) != null) {
            return list.get(position);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        if (viewHolder instanceof MomentViewHolder) {
            List<Artifact> list = this.artifacts;
            if (list == null) {
                return;
            }
            Artifact artifact = list.get(position);
            // A null entry returns early, leaving the recycled view as it was from its previous
            // bind.
            if (artifact == null) {
                return;
            }
            ((MomentViewHolder) viewHolder).bind(artifact);
            // The listener captures the position from this bind, and the artifact is looked up
            // again only when the tap happens.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    MomentAdapter2.handleItemClick(MomentAdapter2.this, position, view);
                }
            });
        }
    }

    /**
     * Does nothing without a callback. Otherwise it passes getArtifact(i), which is null if i is
     * no longer inside the list.
     */
    private static final void handleItemClick(MomentAdapter2 momentAdapter2, int i, View view) {
        Intrinsics.checkNotNullParameter(momentAdapter2, "this$0");
        Function2<Artifact, Integer, Unit> onItemClick = momentAdapter2.getOnItemClick();
        if (onItemClick != null) {
            onItemClick.invoke(momentAdapter2.getArtifact(i), Integer.valueOf(i));
        }
    }

    public static final class MomentViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView bannerView;
        private ImageView authorPhoto;
        private TextView authorName;
        /**
         * Shared by every banner request of this holder. Both callbacks return false, so Glide
         * still puts the loaded image or the error drawable into the view.
         */
        private final RequestListener<Drawable> glideListener;

        public MomentViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.bannerView = view.findViewById(R.id.material_banner_view);
            this.authorPhoto = view.findViewById(R.id.author_photo);
            this.authorName = view.findViewById(R.id.author_name);
            this.glideListener = new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    ImageView imageView = MomentViewHolder.this.bannerView;
                    if (imageView == null) {
                        return false;
                    }
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    ImageView imageView = MomentViewHolder.this.bannerView;
                    if (imageView == null) {
                        return false;
                    }
                    // Clears the previous content first. CENTER_CROP then lets the loaded image,
                    // which Glide sets after this returns false, fill the tile.
                    imageView.setImageBitmap(null);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    return false;
                }
            };
        }

        public final void bind(Artifact artifact) {
            Intrinsics.checkNotNullParameter(artifact, "artifact");
            String imageUrl;
            // Uses the thumbnail URL, or the high-density URL when the thumbnail is null or empty.
            if (!TextUtils.isEmpty(artifact.getThumbnailUrl())) {
                imageUrl = artifact.getThumbnailUrl();
            } else {
                imageUrl = artifact.getHighDensityUrl();
            }
            ImageView imageView = this.bannerView;
            if (imageView != null) {
                // Reset on each bind so the placeholder is not cropped, and so a recycled holder
                // does not keep the crop from its last image.
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
            ImageView imageView2 = this.bannerView;
            if (imageView2 != null) {
                // DiskCacheStrategy.DATA caches the original fetched data rather than the resized
                // result.
                Glide.with(this.itemView.getContext()).load(GlideImageLoader.toWebpUrl(imageUrl)).diskCacheStrategy(DiskCacheStrategy.DATA).listener(this.glideListener).placeholder(R.drawable.a_logo_app_placeholder_icon_cut_detail).error(R.drawable.a_logo_app_placeholder_icon_cut_detail).into(imageView2);
            }

            User user = artifact.getUser();
            ImageView imageView3 = this.authorPhoto;
            if (imageView3 != null) {
                // dontAnimate makes the avatar appear without Glide's transition.
                Glide.with(this.itemView.getContext()).load(GlideImageLoader.toWebpUrl(user == null ? null : user.avatar)).placeholder(R.drawable.profile_photo_place_holder).error(R.drawable.profile_photo_place_holder).dontAnimate().into(imageView3);
            }
            TextView textView = this.authorName;
            if (textView != null) {
                // With no user, setText(null) leaves the name empty.
                textView.setText(user != null ? user.name : null);
            }
        }
    }
}
