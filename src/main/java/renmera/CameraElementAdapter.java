/*
 * Binds camera icon configs into fixed-size square cells of a horizontal strip. Cells are sized
 * from the element width when they are created. bindItem sets each cell's end margin from the
 * spacing, then applies the element and the shared rotation. A bind whose first payload is 1
 * reapplies only the element and rotation, so icons can be re-rotated without touching layout; any
 * other bind goes to the base adapter. Width, spacing and rotation are plain fields read only at
 * create or bind time, so a change shows only in cells created or bound afterwards.
 */
package renmera;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.base.BaseRecyclerAdapter.BaseViewHolder;
import com.fennomex.camera.lite.R;

import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

final class CameraElementAdapter extends BaseRecyclerAdapter {
    /**
     * Side length in pixels of every cell. It is read only in onCreateItemHolder, so it must be
     * set before the list creates its first cells.
     */
    private int elementWidth;
    private int spacing;
    /**
     * Rotation in degrees given to every icon. After changing it, notifying items with payload 1
     * re-rotates visible cells without a full rebind.
     */
    private float rotation;

    public final int getElementWidth() {
        return this.elementWidth;
    }

    public final void setElementWidth(int elementWidth) {
        this.elementWidth = elementWidth;
    }

    public final void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public final void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public final float getRotation() {
        return this.rotation;
    }

    public void bindItemWithPayloads(BaseViewHolder holder, int position, List<Object> payloads) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(payloads, "payloads");
        CameraIconConfig element = (CameraIconConfig) this.getItem(position);
        // Payload 1 only refreshes the element's state and rotation.
        if (Intrinsics.areEqual(CollectionsKt.firstOrNull(payloads), 1) && element != null) {
            ElementViewHolder elementHolder = holder instanceof ElementViewHolder ? (ElementViewHolder) holder : null;
            if (elementHolder != null) {
                elementHolder.bind(element, rotation);
            }
        } else {
            // Any other payload, or a missing item, falls back to the base adapter's full bind.
            super.onBindViewHolder((RecyclerView.ViewHolder) holder, position, payloads);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Sends the framework's payload bind into bindItemWithPayloads, so partial updates are
        // handled there.
        this.bindItemWithPayloads((BaseViewHolder) holder, position, (List) payloads);
    }

    @Override
    public void bindItem(BaseViewHolder viewHolder, int position) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        CameraIconConfig element = (CameraIconConfig) this.getItem(position);
        if (element == null) {
            return;
        }

        if (viewHolder instanceof ElementViewHolder) {
            ElementViewHolder elementHolder = (ElementViewHolder) viewHolder;
            // Only the end margin is set, to twice the spacing. For example, a spacing of 8 gives
            // a 16 px gap after each cell and none before it.
            elementHolder.setItemMargins(0, spacing * 2);
            elementHolder.bind(element, rotation);
        }
    }

    @Override
    public BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Context context = parent.getContext();
        View view = this.getInflater(context).inflate(R.layout.item_camera_top_sheet, parent, false);
        // Both sides use the element width, so each cell is square.
        view.getLayoutParams().width = getElementWidth();
        view.getLayoutParams().height = getElementWidth();
        return new ElementViewHolder(view);
    }

    public static final class ElementViewHolder extends BaseViewHolder {
        private final CameraElementView elementView;

        public final void bind(CameraIconConfig element, float rotation) {
            Intrinsics.checkNotNullParameter(element, "element");
            boolean temp = element.isTemp();
            boolean sameRotation = false;
            // Temp elements are hidden with INVISIBLE rather than GONE, so their cell keeps its
            // space and the strip does not shift.
            if (temp) {
                CameraElementView view = elementView;
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            } else {
                CameraElementView view = elementView;
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            CameraElementView view = elementView;
            if (view != null) {
                view.setElementInfo(element);
                view.setIcon(element.getCurrentState());
                sameRotation = view.getRotation() == rotation;
                if (!sameRotation) {
                    view.setRotation(rotation);
                }
            }
        }

        public final void setItemMargins(int start, int end) {
            ViewGroup.LayoutParams layoutParams = this.itemView.getLayoutParams();

            ViewGroup.MarginLayoutParams params;
            // If the layout params have no margin support, this does nothing and the margins stay
            // as they were.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                params = (ViewGroup.MarginLayoutParams) layoutParams;
            } else {
                params = null;
            }

            if (params != null) {
                params.setMarginStart(start);
                params.setMarginEnd(end);
            }
        }

        public ElementViewHolder(View v) {
            super(v);
            Intrinsics.checkNotNullParameter(v, "v");
            // The icon view may be absent from the layout, so every use in bind checks it for
            // null.
            this.elementView = (CameraElementView) itemView.findViewById(R.id.camera_element_view);
        }
    }
}
