/*
 * Holds the views of one unlock row and offers setters that each change one aspect of the row and
 * return the holder, so calls can be chained. The views are found once, from the constructor, and
 * the text's original colors are saved at that point so they can be restored later. The click
 * listener and the enabled state are both set on the same root view, so a disabled root also stops
 * that row's clicks.
 */
package renmera;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fennomex.camera.lite.R;

public class PlayingStimulateViewHolder extends RecyclerView.ViewHolder {

    private ImageView icon;
    private ViewGroup unlockButton;
    private TextView description;
    /**
     * The text colors as defined by the layout, restored whenever a row is shown as not unlocked.
     */
    private ColorStateList defaultDescriptionColors;
    private LottieAnimationView handAnim;

    private ImageView adIcon;
    private ViewGroup root;

    public PlayingStimulateViewHolder(View itemView) {
        super(itemView);
        bindViews();
    }

    public void bindViews() {
        icon = itemView.findViewById(R.id.iv_playing_stimulate);
        unlockButton = itemView.findViewById(R.id.ll_unlock_btn);
        adIcon = itemView.findViewById(R.id.iv_video_ad_icon);
        description = itemView.findViewById(R.id.tv_unlock_des);
        // Captured before any setter runs, so it holds the layout's own colors.
        defaultDescriptionColors = description.getTextColors();
        root = itemView.findViewById(R.id.ll_playing_stimulate_root);

        handAnim = itemView.findViewById(com.renmera.photo.editor.R.id.aco);
        // Lottie loads any images the animation references from the anim assets folder.
        handAnim.setImageAssetsFolder("anim");
        handAnim.setAnimation(R.raw.hand_touch);
    }

    public PlayingStimulateViewHolder setImageRes(int resId) {
        // Only this drawable is loaded through Glide, with a gray placeholder shown while loading
        // and on error. Every other resource is set on the view directly.
        if (resId == R.drawable.grow_old_motion) {
            Drawable defaultDrawable = ContextCompat.getDrawable(SdkFacade.getContext(),
                    com.camera.menu.R.drawable.a_logo_app_placeholder_icon_gray);
            Glide.with(SdkFacade.getContext())
                    .load(resId)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(defaultDrawable)
                    .error(defaultDrawable)
                    .into(icon);
        } else {
            icon.setImageResource(resId);
        }
        return this;
    }

    /**
     * Precedence is unlocked, then expired, then normal. Every branch sets the root's enabled state
     * and the text color, so a recycled holder does not keep what its previous bind set.
     */
    public PlayingStimulateViewHolder setUnlockState(boolean unlocked, boolean expired) {
        if (unlocked) {
            adIcon.setImageResource(R.drawable.unlock_success);
            description.setText(R.string.unlock_success_des);
            description.setTextColor(ContextCompat.getColor(SdkFacade.getContext(), com.camera.menu.R.color.colorPrimary));
            unlockButton.setBackgroundResource(R.drawable.rectangle_24_color_primary_8dp);
            root.setEnabled(true);
        } else {
            description.setTextColor(defaultDescriptionColors);
            if (expired) {
                adIcon.setImageResource(R.drawable.lock_icon);
                description.setText(R.string.time_out_des);
                unlockButton.setBackgroundResource(R.drawable.rectangle_39_color_primary_8dp);
                // A disabled root does not deliver clicks, so an expired row cannot start an
                // unlock.
                root.setEnabled(false);
            } else {
                adIcon.setImageResource(R.drawable.lock_icon);
                description.setText(R.string.unlock_normal_des);
                unlockButton.setBackgroundResource(com.camera.menu.R.drawable.rectangle_color_primary_8dp_rect);
                root.setEnabled(true);
            }
        }
        return this;
    }

    public PlayingStimulateViewHolder setHandAnimVisible(boolean current) {
        if (current) {
            // The animation plays only when shown and is cancelled when hidden, so a recycled row
            // does not keep animating out of sight.
            handAnim.setVisibility(View.VISIBLE);
            handAnim.playAnimation();
        } else {
            handAnim.setVisibility(View.GONE);
            handAnim.cancelAnimation();
        }
        return this;
    }

    public PlayingStimulateViewHolder setRootClickListener(View.OnClickListener listener) {
        // Replaces whatever listener a previous bind left on the root.
        root.setOnClickListener(listener);
        return this;
    }

}
