/*
 * Shows a mission's source description and up to five material thumbnails, and opens a
 * MaterialDetailDialog when a thumbnail or the more button is tapped. setMaterials stores the list
 * and flag that onClick later passes to the dialog. Each thumbnail carries its 1-based position in
 * that list as its tag. The presenter given through setPresent supplies the mission for the dialog
 * title and the report. When a material is chosen in the dialog, the presenter is asked to start
 * the mission activity, and fromSource is only forwarded to the report.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.belsaren.picku.free.square.bean.Material;
import com.belsaren.picku.free.square.bean.Mission;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.utils.ClickUtils;

import java.util.List;

public class DemandMaterialView extends ConstraintLayout implements View.OnClickListener, MaterialDetailDialog.MaterialSelectListener, PresentAware {

    private Context context;
    private ViewGroup materialContainer;
    private TextView descView;
    private TextView moreButton;
    private TextView titleView;
    private MissionActions presenter;

    private List<Material> materials;
    private boolean showMaterialDetail;

    private int iconCornerRadius;
    private int iconSize;
    private int itemMarginEnd;
    private String fromSource;

    public DemandMaterialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    private void initViews(Context context) {
        this.context = context;
        // Pixel sizes are computed once from dp (8dp corner radius, 80dp square icon, 6dp gap
        // after each item) and reused by every createMaterialItem call.
        this.iconCornerRadius = ScreenUtils.dp2px(context, 8);
        this.iconSize = ScreenUtils.dp2px(context, 80);
        this.itemMarginEnd = ScreenUtils.dp2px(context, 6);
        LayoutInflater.from(context).inflate(R.layout.square_demand_material_region_view, this);
        descView = findViewById(R.id.mission_demand_desc);
        materialContainer = findViewById(R.id.demand_material_list_container);
        titleView = findViewById(R.id.mission_demand_title);
        moreButton = findViewById(R.id.background_more);
        // Only the more button is wired here; thumbnails get this listener as setMaterials creates
        // them.
        moreButton.setOnClickListener(this);
    }

    public void setDescription(String desc) {
        // Whatever desc holds, this view stops taking clicks and the more button is hidden.
        setClickable(false);
        moreButton.setVisibility(GONE);
        // The non-empty branch makes descView, the title and this view visible.
        if (!TextUtils.isEmpty(desc)) {
            titleView.setText(R.string.source);
            descView.setText(desc);
            descView.setVisibility(VISIBLE);
            titleView.setVisibility(VISIBLE);
            setVisibility(VISIBLE);
        } else {
            descView.setVisibility(GONE);
            titleView.setVisibility(GONE);
            setVisibility(GONE);
        }
    }
    public void setMaterials(String desc, List<Material> materials, boolean showMaterialDetail) {
        // A null list returns at once, leaving the previous list, flag and thumbnails in place.
        if (materials == null) {
            return;
        }

        this.materials = materials;
        this.showMaterialDetail = showMaterialDetail;
        // Clearing first keeps repeated calls from stacking thumbnails.
        materialContainer.removeAllViews();

        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
            descView.setVisibility(VISIBLE);
        } else {
            descView.setVisibility(GONE);
        }

        int count = 0;
        int position = 0;
        for (Material material : this.materials) {
            position++;

            if (material == null) {
                continue;
            }

            // count includes only non-null items and is incremented before the cap. Tags hold
            // 1-based positions in the full list, and the sixth non-null item ends the loop.
            count++;

            if (count > 5) {
                break;
            }

            // Worked example for [A, null, B, C, D, E, F]: A, B, C, D and E are added with tags 1,
            // 3, 4, 5 and 6, and F, as the sixth non-null item, ends the loop. Because the tag
            // counts nulls, tag minus one indexes the same list the dialog receives.
            View materialView = createMaterialItem(materialContainer, material.url);
            materialView.setTag(position);
            materialView.setOnClickListener(this);
        }
    }

    private View createMaterialItem(ViewGroup root, String url) {
        // Each item is a CardView holding one ImageView; the card is returned so the caller can
        // tag it and attach the click listener.
        final CardView cardView = new CardView(context);
        cardView.setCardElevation(0);
        cardView.setCardBackgroundColor(Color.TRANSPARENT);
        cardView.setRadius(iconCornerRadius);
        // Of the two background calls, this later one is the color that stays on the card.
        cardView.setCardBackgroundColor(getResources().getColor(R.color.square_placeholder_icon_bg));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.setMarginEnd(itemMarginEnd);
        // The card is attached to root here, so the caller only has to configure it.
        root.addView(cardView, layoutParams);

        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        cardView.addView(imageView, new ViewGroup.LayoutParams(iconSize, iconSize));

        // Glide loads the URL as converted by GlideImageLoader.toWebpUrl, showing the same
        // placeholder drawable while loading and on error.
        Glide.with(context)
                .load(GlideImageLoader.toWebpUrl(url))
                .placeholder(R.drawable.a_logo_app_placeholder_icon_cut_detail)
                .error(R.drawable.a_logo_app_placeholder_icon_cut_detail)
                .dontAnimate()
                .centerCrop()
                .into(imageView);

        return cardView;
    }

    @Override
    public void setPresent(MissionActions present) {
        this.presenter = present;
    }

    @Override
    public void onClick(View v) {
        // A click that arrives while the hosting activity is finishing or destroyed is dropped
        // before any dialog is shown.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }

        if (!ClickUtils.canClick()) return;

        // With no stored materials there is nothing for the dialog to show, so the click ends
        // here.
        if (CollectionUtils3.isEmptyCollection(materials)) {
            return;
        }

        int viewId = v.getId();
        if (viewId == R.id.background_more) {
            // The more button opens the dialog at the first material.
            MaterialDetailDialog dialog = MaterialDetailDialog.show(context, materials, 0, showMaterialDetail, this);
            if (presenter != null) {
                Mission mission = presenter.getMission();
                if (mission != null) {
                    dialog.setDefaultTitle(mission.getName());
                }

                // Both branches send the same "material" report with fromSource, and only when a
                // presenter is set.
                SquareReport.reportChallengeDetail(presenter.getMission(), "material", fromSource);
            }
        } else {
            // item tags are 1-based positions
            int index = (int) v.getTag();
            // For tag 3 the dialog opens at index 2, the third entry of the stored list.
            MaterialDetailDialog dialog = MaterialDetailDialog.show(context, materials, index - 1, showMaterialDetail, this);
            if (presenter != null) {
                Mission mission = presenter.getMission();
                if (mission != null) {
                    dialog.setDefaultTitle(mission.getName());
                }
                SquareReport.reportChallengeDetail(presenter.getMission(), "material", fromSource);
            }
        }
    }

    @Override
    public void onMaterialSelected(long materialId) {
        // materialId is not used; any selection starts the mission activity for the presenter's
        // current mission.
        if (presenter != null) {
            presenter.startMissionActivity(context, presenter.getMission());
        }
    }

    public void setFromSource(String from) {
        this.fromSource = from;
    }
}
