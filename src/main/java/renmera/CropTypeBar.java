/*
 * Horizontal bar of six crop-ratio buttons (free, 1:1, 3:4, 4:3, 9:16, 16:9) that marks the
 * selected crop type by text color and reports taps to a listener. The constructor inflates the
 * layout and binds each button to its field, its icon and this click handler, then selects the
 * free type. A tap passes the throttle, is mapped from view id to a CropType, and goes through
 * selectCropType, which recolors the views and then notifies the listener. setCropType on its own
 * only recolors. currentCropType is the one piece of selection state both paths share.
 */
package renmera;

import com.fennomex.camera.base.DensityUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.camera.menu.R;
import com.fennomex.camera.lite.utils.ClickUtils;

public class CropTypeBar extends LinearLayout implements View.OnClickListener {

    /**
     * Receives the crop type only after a user tap; direct setCropType calls never reach it.
     */
    public interface OnCropTypeChangeListener {
        void onCropTypeChanged(CropType type);
    }

    /**
     * One TextView per crop type; bindCropButton fills these in during construction, and
     * updateCropTextColor looks them up.
     */
    private TextView cropFreeView;
    private TextView crop11View;
    private TextView crop34View;
    private TextView crop43View;
    private TextView crop916View;
    private TextView crop169View;
    /**
     * The type the bar last colored as active; setCropType reads it to dim the old button before
     * switching.
     */
    private CropType currentCropType = CropType.CROP_TYPE_FREE;
    private OnCropTypeChangeListener cropTypeListener = null;

    public CropTypeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Tap path: recolor first, then notify, so the listener sees the bar already showing the new
     * type. With no listener set, notification is skipped.
     */
    private void selectCropType(CropType cropType) {
        setCropType(cropType);
        if (cropTypeListener != null) {
            cropTypeListener.onCropTypeChanged(cropType);
        }
    }

    /**
     * Replaces any previous listener; passing null stops notifications.
     */
    public void setOnCropTypeChangeListener(OnCropTypeChangeListener l) {
        cropTypeListener = l;
    }

    /**
     * Maps a crop type to its button and sets the normal text color when selected, the unavailable
     * color otherwise. If a type has no bound view, view stays null and nothing changes.
     */
    private void updateCropTextColor(CropType cropType, boolean selected) {
        TextView view = null;
        switch (cropType) {
            case CROP_TYPE_FREE: {
                view = cropFreeView;
                break;
            }
            case CROP_TYPE_1_1: {
                view = crop11View;
                break;
            }
            case CROP_TYPE_3_4: {
                view = crop34View;
                break;
            }
            case CROP_TYPE_4_3: {
                view = crop43View;
                break;
            }
            case CROP_TYPE_9_16: {
                view = crop916View;
                break;
            }
            case CROP_TYPE_16_9: {
                view = crop169View;
                break;
            }
        }
        if (view != null) {
            view.setTextColor(this
                    .getResources()
                    .getColor(
                            selected ? R.color.common_normal_text_color
                                    : R.color.common_unavailable_text_color));
        }
    }

    /**
     * The old selection is dimmed before the new one is highlighted, so passing the current type
     * again leaves it highlighted. Example: going from FREE to 1:1, FREE gets the unavailable
     * color, 1:1 gets the normal color, and currentCropType becomes 1:1. No listener is called.
     */
    public void setCropType(CropType cropType) {
        updateCropTextColor(currentCropType, false);
        updateCropTextColor(cropType, true);
        currentCropType = cropType;
    }

    private void initViews(final Context context) {
        inflate(context, com.fennomex.camera.lite.R.layout.item_operation_ui_crop_view, this);
        // Icons are 30dp converted to pixels, so they keep the same physical size across screen
        // densities.
        int drawableSize = DensityUtils.dp2px(
                context, 30f);

        bindCropButton(com.fennomex.camera.lite.R.id.crop_free, drawableSize,
                R.drawable.edit_icon_crop_free);
        bindCropButton(com.fennomex.camera.lite.R.id.crop_1_1, drawableSize, R.drawable.edit_icon_crop_1_1);
        bindCropButton(com.fennomex.camera.lite.R.id.crop_3_4, drawableSize, R.drawable.edit_icon_crop_3_4);
        bindCropButton(com.fennomex.camera.lite.R.id.crop_4_3, drawableSize, R.drawable.edit_icon_crop_4_3);
        bindCropButton(com.fennomex.camera.lite.R.id.crop_9_16, drawableSize, R.drawable.edit_icon_crop_9_16);
        bindCropButton(com.fennomex.camera.lite.R.id.crop_16_9, drawableSize, R.drawable.edit_icon_crop_16_9);

        // Runs after all buttons are bound, so the recolor finds its view; it highlights the free
        // button without notifying, since no listener can be set yet.
        setCropType(CropType.CROP_TYPE_FREE);
    }

    /**
     * Stores the found TextView in the field matching its id, puts the icon above its text, and
     * routes its clicks to onClick. setBounds is needed because setCompoundDrawables draws the
     * drawable with the bounds it already has.
     */
    private void bindCropButton(int id, int drawableSize, int drawableResId) {
        TextView view = (TextView) findViewById(id);
        switch (id) {
            case com.fennomex.camera.lite.R.id.crop_free: {
                cropFreeView = view;
                break;
            }
            case com.fennomex.camera.lite.R.id.crop_1_1: {
                crop11View = view;
                break;
            }
            case com.fennomex.camera.lite.R.id.crop_3_4: {
                crop34View = view;
                break;
            }
            case com.fennomex.camera.lite.R.id.crop_4_3: {
                crop43View = view;
                break;
            }
            case com.fennomex.camera.lite.R.id.crop_9_16: {
                crop916View = view;
                break;
            }
            case com.fennomex.camera.lite.R.id.crop_16_9: {
                crop169View = view;
            }
        }
        Drawable drawable = getResources().getDrawable(drawableResId);
        drawable.setBounds(0, 0, drawableSize, drawableSize);
        view.setCompoundDrawables(null, drawable, null, null);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps rejected by the throttle are dropped before any state changes.
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        // Ids not listed below are ignored.
        switch (v.getId()) {
            case com.fennomex.camera.lite.R.id.crop_free: {
                selectCropType(CropType.CROP_TYPE_FREE);
                break;
            }
            case com.fennomex.camera.lite.R.id.crop_1_1: {
                selectCropType(CropType.CROP_TYPE_1_1);
                break;
            }
            case com.fennomex.camera.lite.R.id.crop_3_4: {
                selectCropType(CropType.CROP_TYPE_3_4);
                break;
            }
            case com.fennomex.camera.lite.R.id.crop_4_3: {
                selectCropType(CropType.CROP_TYPE_4_3);
                break;
            }
            case com.fennomex.camera.lite.R.id.crop_9_16: {
                selectCropType(CropType.CROP_TYPE_9_16);
                break;
            }
            case com.fennomex.camera.lite.R.id.crop_16_9: {
                selectCropType(CropType.CROP_TYPE_16_9);
                break;
            }
        }
    }
}
