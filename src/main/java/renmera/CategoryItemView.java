/*
 * Shows a selectable category row whose title depends on a numeric type, and reports that type to
 * a listener when the row is tapped. The row inflates its layout into itself, keeps the title and
 * checkbox views, and switches their look through select and deselect. Factory.create builds a row
 * without XML attributes, applies its type, then attaches the listener.
 */
package renmera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.fennomex.camera.lite.materialugc.R;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CategoryItemView extends FrameLayout {
    public interface OnItemClickListener {
        void onClick(long type);
    }

    /**
     * Shared instance through which callers reach create; Factory's no-argument constructor is
     * private.
     */
    public static final Factory factory = new Factory(null);
    private TextView titleView;
    private ImageView checkboxView;
    /**
     * Starts as 800000L, but the constructor sets only the field, so the title shows the layout's
     * text until setType runs.
     */
    private Long type;
    private OnItemClickListener listener;

    public CategoryItemView(
            final Context context,
            final @Nullable AttributeSet attrs,
            int defStyle,
            DefaultConstructorMarker $constructor_defaultImpl
    ) {
        // Bit 2 of defStyle replaces attrs with null; Factory.create passes 2, so rows built in
        // code ignore attributes.
        this(context, (defStyle & 2) != 0 ? null : attrs);
    }

    public CategoryItemView(final Context context, final @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.type = 800000L;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as root attaches the layout's children directly under this
        // FrameLayout, which lets the findViewById calls below find them.
        inflater.inflate(R.layout.mugc_layout_category_item, (ViewGroup) this);
        this.titleView = (TextView) this.findViewById(R.id.item_title_view);
        this.checkboxView = (ImageView) this.findViewById(R.id.item_checkbox_view);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                onItemClick(CategoryItemView.this, it);
            }
        };
        // The whole row is the click target, and each tap goes to onItemClick with this row.
        this.setOnClickListener(clickListener);
    }

    private static void onItemClick(CategoryItemView view, View clicked) {
        OnItemClickListener itemClickListener = view.getListener();
        if (itemClickListener != null) {
            Long itemType = view.getType();
            // onClick takes a primitive long, so the Long type is unboxed here; it must be
            // non-null while a listener is set, or a tap throws NullPointerException.
            itemClickListener.onClick(itemType);
        }
    }

    private void setType(final Long type) {
        this.type = type;
        // Three types get titles: 800000 background, 900000 sticker and 1000000 status title. Any
        // other value, or null, is stored but leaves the title text unchanged; the null check
        // comes first because comparing a null Long to a long literal would unbox it.
        if (type != null && type == 800000L) {
            TextView title = this.titleView;
            if (title != null) {
                title.setText(this.getResources().getText(R.string.background));
            }
        } else if (type != null && type == 900000L) {
            TextView title = this.titleView;
            if (title != null) {
                title.setText(this.getResources().getText(R.string.sticker));
            }
        } else if (type != null && type == 1000000L) {
            TextView title = this.titleView;
            if (title != null) {
                title.setText(this.getResources().getText(R.string.status_title));
            }
        }

    }

    public final Long getType() {
        return this.type;
    }

    public final OnItemClickListener getListener() {
        return this.listener;
    }

    public final void setListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    public final void select() {
        ImageView checkbox = this.checkboxView;
        if (checkbox != null) {
            checkbox.setImageDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.checkbox_select_icon));
        }
        // setSelected on the title lets any state-list resources on it follow the selection.
        this.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.mugc_item_select_bg));
        TextView title = this.titleView;
        if (title != null) {
            title.setSelected(true);
        }
    }

    public final void deselect() {
        ImageView checkbox = this.checkboxView;
        if (checkbox != null) {
            checkbox.setImageDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.checkbox_no_select_icon));
        }
        // Mirrors select with the unselected checkbox icon and background.
        this.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.mugc_item_no_select_bg));
        TextView title = this.titleView;
        if (title != null) {
            title.setSelected(false);
        }
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker $constructor_defaultImpl) {
            this();
        }

        public final CategoryItemView create(final Context context, final long id, final OnItemClickListener listener) {
            // The id is boxed to Long and applied through applyType so the title updates before
            // the listener is attached.
            CategoryItemView view = new CategoryItemView(context, null, 2, null);
            CategoryItemView.applyType(view, id);
            view.setListener(listener);
            return view;
        }
    }

    public static final void applyType(CategoryItemView categoryItemView, Long type) {
        // Public static route to the private setType.
        categoryItemView.setType(type);
    }
}
