/*
 * Fills one template card from a ResourceItem. The constructor fixes the cover width once from the
 * screen width. bindData sizes the cover slot and loads a thumbnail of exactly that size. It then
 * decides whether the status badge shows, based on the item's version, its pay type and several
 * global ad and promotion switches. Finally it sends taps on the whole item to the caller's
 * function.
 */
package renmera;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennomex.camera.account.JuheSwitch;
import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.base.DensityUtils;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TemplateCardViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
    private final ImageView coverImage;
    private final ImageView statusIcon;
    /**
     * Cover width in pixels: half of what is left after taking 44dp from the screen width. For
     * example, a 1080px screen at density 3 gives (1080 - 132) / 2 = 474.
     */
    private final float coverSize;

    public TemplateCardViewHolder(View view) {
        super(view);
        statusIcon = view.findViewById(R.id.iv_status);
        coverImage = view.findViewById(R.id.iv_template_cover);
        float screenWidth = DensityUtils.getScreenWidth(itemView.getContext());
        coverSize = (screenWidth - DensityUtils.dp2px(itemView.getContext(), 44.0F)) / 2;
    }

    public final void bindData(ResourceItem data, Function1<? super ResourceItem, Unit> clickListener) {
        // The height keeps the item's aspect ratio against the fixed width. A 300x400 item with
        // coverSize 474 gives 474 * 400 / 300 = 632. Only the height is tested for zero, and a
        // zero height falls back to a square cover.
        int height = (int) (data.getHeight() != 0 ? coverSize * data.getHeight() / data.getWidth() : coverSize);
        ImageView img = coverImage;
        if (img != null) {
            // Use getWidth()/getHeight() to keep the aspect ratio independent of loaded bitmap dimensions
            if (data.getHeight() != 0) {
                // If image size is known, the height follows the aspect ratio
                ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = height;
                }
            } else {
                // If image size isn't known, the height equals the cover width
                ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = height;
                }
            }

            // The loader gets the same width and height that were written into the layout params,
            // so the request matches the slot. The same placeholder drawable is passed in both
            // image arguments.
            GlideImageLoader.loadResizedImage$default(
                img,
                (int) coverSize,
                height,
                data.getThumbnailUrl(),
                0.0F,
                com.camera.menu.R.drawable.a_logo_app_placeholder_icon,
                com.camera.menu.R.drawable.a_logo_app_placeholder_icon,
                null,
                72,
                null
            );
        }

        // Reset icon visibility before evaluating new state
        if (statusIcon != null) {
            statusIcon.setVisibility(View.GONE);
        }

        // Items with version 0 or below keep the badge hidden by the reset above. For newer items,
        // the pay type decides.
        if (data.getVersion() > 0) {
            if (data.getPayType() == PayType.INS) {
                // INS items show the icon until downloaded
                if (statusIcon != null) {
                    statusIcon.setVisibility(!data.isDownloaded() ? View.VISIBLE : View.GONE);
                }
            } else {
                // For items that are not INS, the badge is hidden whenever ads can be shown.
                // Otherwise it shows, unless the promotion branch finds the resource already
                // cached.
                if (!AdEligibility.INSTANCE.canShowAds()) {
                    if (JuheSwitch.isJuheAllowed()) {
                        if (statusIcon != null) {
                            statusIcon.setVisibility(View.VISIBLE);
                        }
                    } else if (PromotionFlags.Companion.isPromotionEnabled() || PromotionFlags.Companion.isPromotionFallbackEnabled()) {
                        // Show the icon unless the resource is cached
                        if (statusIcon != null) {
                            statusIcon.setVisibility(!com.belsaren.picku.free.resource.database.ResourceCacheKt.isResourceCached(data.getId()) ? View.VISIBLE : View.GONE);
                        }
                    } else {
                        if (statusIcon != null) {
                            statusIcon.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (statusIcon != null) {
                        statusIcon.setVisibility(View.GONE);
                    }
                }
            }
        }

        // A new listener replaces the old one on every bind, so a recycled view reports the item
        // it was last bound to. A null clickListener makes taps do nothing.
        itemView.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.invoke(data);
            }
        });
    }
}
