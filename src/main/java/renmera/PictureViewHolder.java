/*
 * Binds one photo cell in a selectable grid: it loads the thumbnail, shows the picture's 1-based
 * order within the selected id list, and shows the cover overlay when the picture is selected or
 * multi-select mode is on. Check-view taps go through toggleSelection, which updates the Picture's
 * selected flag, reports to the SelectionListener and asks the AlbumPhotoAdapter to redraw, while
 * taps on the whole cell request a preview. Order numbers come from sIds, so they change on screen
 * only when the cell is rebound.
 */
package renmera;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belsaren.picku.gallery.R;
import com.belsaren.picku.gallery.model.Picture;
import com.fennomex.camera.base.BaseRecyclerAdapter.BaseViewHolder;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class PictureViewHolder extends BaseViewHolder {
    @Nullable
    private final ImageView imageView;
    @Nullable
    private final FrameLayout coverContainer;
    @Nullable
    private final View checkView;
    @Nullable
    private final TextView checkValueView;
    private final SelectionListener listener;

    /**
     * The click handlers capture picture, sIds, position and adapter from this call, so they act
     * on the values of the last bind.
     */
    public final void bind(@NonNull Picture picture, @NonNull List<Long> sIds, int position, @NonNull AlbumPhotoAdapter adapter) {
        ImageView imageView = this.imageView;
        if (imageView != null) {
            GlideImageLoader.loadImageOrPlaceholder$default(imageView, picture.path, 0, 0, null, false, false, 62, null);
        }

        boolean multiSelect = false;
        View checkView = this.checkView;
        if (checkView != null) {
            PictureSelectionManager manager = GalleryStateHolder.instance.getFirstItem();
            int visibility;
            // Visible only when a manager exists and reports false
            if (!Intrinsics.areEqual(manager == null ? null : Boolean.valueOf(manager.isOriginalAllowed()), Boolean.valueOf(false))) {
                visibility = View.GONE;
            } else {
                visibility = View.VISIBLE;
            }

            checkView.setVisibility(visibility);
            checkView.setOnClickListener( view -> {
                if (ClickUtils.isFastClick(500L)) {
                    PictureViewHolder.this.toggleSelection(picture, sIds, position, adapter);
                }
            } );
        }

        // checkIndex is -1 when the id is absent and otherwise its index in sIds; for example, an
        // id third in the list gives 2, which updateCheckValue shows as 3.
        int checkIndex = -1;
        if (sIds.contains(picture.getId())) {
            checkIndex = sIds.indexOf(picture.getId());
        }

        this.updateCheckValue(checkIndex);

        SelectionListener selectionListener = this.listener;
        if (selectionListener != null) {
            multiSelect = selectionListener.isMultiSelect();
        }

        FrameLayout coverContainer = this.coverContainer;
        if (coverContainer != null) {
            int coverVisibility;
            // A missing listener counts as single-select. In that mode an unselected picture hides
            // the overlay; otherwise the overlay shows and is marked selected only when the id is
            // in sIds (0 is View.VISIBLE, 8 is View.GONE).
            if (sIds.contains(picture.getId()) || multiSelect) {
                coverContainer.setSelected(checkIndex > -1);
                coverVisibility = 0;
            } else {
                coverVisibility = 8;
            }

            coverContainer.setVisibility(coverVisibility);
        }

        super.itemView.setOnClickListener( view ->  {
            if (!ClickUtils.isFastClick()) {
                return;
            }

            SelectionListener previewListener = PictureViewHolder.this.listener;
            if (previewListener != null) {
                ArrayList<Picture> pictures = new ArrayList<>();
                previewListener.onPreviewRequested(pictures, position);
            }

        } );
    }

    /**
     * Indexes 0 to 9 show index+1 on the red circle, so 0 shows 1 and 9 shows 10. An index of -1,
     * or any index from 10 up, shows the normal background with no text.
     */
    private final void updateCheckValue(int checkIndex) {
        boolean inRange = checkIndex >= 0 && checkIndex <= 9;
        TextView checkValueView;
        if (inRange) {
            checkValueView = this.checkValueView;
            if (checkValueView != null) {
                checkValueView.setBackgroundResource(R.drawable.bg_circle_red);
                checkValueView.setText( String.valueOf(checkIndex + 1));
            }
        } else {
            checkValueView = this.checkValueView;
            if (checkValueView != null) {
                checkValueView.setBackgroundResource(R.drawable.ic_album_select_state_normal);
                checkValueView.setText( "");
            }
        }

    }

    /**
     * Handles three cases. A selected picture is unflagged and reported as deselected; an
     * unselected picture in multi-select only triggers onSelectionCleared; any other picture is
     * reported as selected and flagged.
     */
    private final void toggleSelection(Picture picture, List<Long> sIds, int position, AlbumPhotoAdapter adapter) {
        boolean multiSelect = false;

        SelectionListener currentListener = this.listener;
        if (currentListener != null) {
            multiSelect = currentListener.isMultiSelect();
        }

        if (sIds.contains(picture.getId())) {
            picture.setSelected( false);
            SelectionListener deselectListener = this.listener;
            if (deselectListener != null) {
                deselectListener.onPictureDeselected(picture, position);
            }

            // Multi-select redraws every cell because one removal can change the order numbers
            // that other cells show, while single-select redraws only this one.
            if (multiSelect) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemChanged(position);
            }
        } else if (multiSelect) {
            SelectionListener clearListener = this.listener;
            if (clearListener != null) {
                clearListener.onSelectionCleared();
            }
        } else {
            SelectionListener selectListener = this.listener;
            if (selectListener != null) {
                selectListener.onPictureSelected(picture, position);
            }

            picture.setSelected( true);
            SelectionListener modeListener = this.listener;
            // The mode is read again after onPictureSelected because that listener call may have
            // changed it.
            multiSelect = modeListener != null ? modeListener.isMultiSelect() : false;
            if (multiSelect) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemChanged(position);
            }
        }

    }

    public PictureViewHolder(@NonNull View v, SelectionListener listener) {
        super(v);
        this.listener = listener;
        this.imageView = (ImageView)v.findViewById(R.id.img_item_icon);
        this.coverContainer = (FrameLayout)v.findViewById(R.id.fl_cover_view);
        this.checkView = v.findViewById(R.id.check_view);
        this.checkValueView = (TextView)v.findViewById(R.id.tv_check_value);
    }
}
