/*
 * Builds and shows a popup menu of text rows with optional icons, drawn on a bubble background and
 * placed next to an anchor view. A caller starts with from(anchor), which records the anchor's
 * screen position at once, then sets item strings, icons, a direction code and a listener on the
 * builder, then calls show(). show() creates the view, applies the background, rows and listener,
 * measures it, wraps it in a PopupWindow and computes a top-left screen position from the
 * direction. A click on a row reports that row's index, stored as the row's tag, to the listener.
 */
package renmera;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.widget.R;

/**
 * Vertical layout whose children alternate menu rows and dividers; it is the click listener of its
 * own rows.
 */
public class BubbleMenuView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private OnMenuItemClickListener menuClickCallback;
    /**
     * Pixel sizes converted from dp once in the constructor and reused for every row and divider.
     */
    private final int horizontalPadding;
    private final int rowHeight;
    private final int dividerHeight;
    private final int dividerMargin;

    public static class PopupMenuBuilder {
        private Context context;
        private int[] items;
        private int[] iconResIds;
        private OnMenuItemClickListener clickListener;
        /**
         * Filled in the builder's constructor, so show() places the popup where the anchor was at
         * from() time, not where it is at show() time.
         */
        private int[] anchorLocation = new int[2];
        private View anchor;
        private int direction;

        private PopupMenuBuilder(View anchor) {
            context = anchor.getContext();
            this.anchor = anchor;
            anchor.getLocationOnScreen(anchorLocation);
        }

        public PopupMenuBuilder setItems(int[] items) {
            this.items = items;
            return this;
        }

        public PopupMenuBuilder setIconResIds(int[] iconResIds) {
            this.iconResIds = iconResIds;
            return this;
        }

        public PopupMenuBuilder setDirection(int direction) {
            this.direction = direction;
            return this;
        }

        public PopupMenuBuilder setClickListener(OnMenuItemClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        /**
         * setItems must have been given a non-null array before this call, because items.length is
         * read below to place an upward popup.
         */
        public PopupWindow show() {
            BubbleMenuView bubbleMenuView = new BubbleMenuView(anchor.getContext());
            bubbleMenuView.setDirection(direction);
            bubbleMenuView.setMenuItems(items, iconResIds);
            bubbleMenuView.setMenuClickCallback(clickListener);
            // Passing 0 for both specs measures UNSPECIFIED, so the content's natural width is
            // known before the window is shown; the direction-6 x position below depends on it.
            bubbleMenuView.measure(0, 0);

            PopupWindow popupWindow = new PopupWindow(bubbleMenuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Outside touch plus focus, together with the non-null background set next, let a tap
            // elsewhere dismiss the popup.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            int sum = items.length;
            int widthOffset = ScreenUtils.dpToPx(context, 16f);
            // Direction 6 aligns the popup's right edge widthOffset past the anchor's right edge
            // and its top 4dp above the anchor's bottom. Example with 16dp = 48px: anchor at x
            // 500, width 100, popup width 300 gives x = 500 - 300 + 100 + 48 = 348, right edge
            // 648.
            if (direction == 6) {
                int heightOffset = anchor.getMeasuredHeight() - ScreenUtils.dpToPx(context, 4f);
                int x = anchorLocation[0] - popupWindow.getContentView().getMeasuredWidth() + anchor.getMeasuredWidth() + widthOffset;
                int y = anchorLocation[1] + heightOffset;
                popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.START, x, y);
            } else if (direction == 1) {
                int heightShadowOffset = ScreenUtils.dpToPx(context, 6f);
                int bottomShadowOffset = ScreenUtils.dpToPx(context, 6f);
                int itemHeight = ScreenUtils.dpToPx(context, 40f);
                int heightOffset = sum * itemHeight + heightShadowOffset + bottomShadowOffset;
                int x = anchorLocation[0] - widthOffset;
                int y = anchorLocation[1] - heightOffset;
                popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.START, x, y);
            } else {
                int heightOffset = anchor.getMeasuredHeight();
                int x = anchorLocation[0] - widthOffset;
                int y = anchorLocation[1] + heightOffset;
                popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.START, x, y);
            }
            return popupWindow;
        }
    }

    public static PopupMenuBuilder from(View anchor) {
        return new PopupMenuBuilder(anchor);
    }

    public BubbleMenuView(Context context) {
        super(context);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        horizontalPadding = ScreenUtils.dpToPx(this.context, 25f);
        rowHeight = ScreenUtils.dpToPx(this.context, 40f);
        dividerHeight = ScreenUtils.dpToPx(this.context, 0.5f);
        dividerMargin = ScreenUtils.dpToPx(this.context, 8f);
    }

    /**
     * Each row is a wrap-width, rowHeight-tall horizontal layout; the icon is added only for a
     * positive resource id, so the -1 passed by setMenuItems for a missing icon skips it. The tag
     * set last is the item index that onClick reports.
     */
    private void addMenuRow(int stringRes, int iconRes, int index) {
        LinearLayout horizontalLayout = new LinearLayout(context);
        horizontalLayout.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(horizontalLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, rowHeight));

        if (iconRes > 0) {
            ImageView imageView = new ImageView(context);
            int imageSize = ScreenUtils.dpToPx(context, 20f);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            imageView.setImageDrawable(context.getResources().getDrawable(iconRes));
            horizontalLayout.addView(imageView, layoutParams);
        }

        TextView textView = new TextView(context);
        textView.setText(stringRes);
        textView.setTextSize(14f);
        textView.setTextColor(Color.BLACK);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.setMarginStart(ScreenUtils.dpToPx(context, 4f));
        horizontalLayout.addView(textView, params);
        horizontalLayout.setOnClickListener(this);
        horizontalLayout.setTag(index);
    }

    /**
     * Clears earlier rows, so a second call replaces the menu; a null item array leaves it empty.
     * Icons match items by position, and a null or shorter icon array leaves the later rows
     * without icons. With n items the view holds n rows and n - 1 dividers, so a child's index is
     * not its item index, which is why each row carries its index as a tag.
     */
    private void setMenuItems(int[] itemArray, int[] iconArray) {
        removeAllViews();
        if (itemArray == null) return;

        for (int num = 0; num < itemArray.length; num++) {
            int stringRes = itemArray[num];
            int iconRes = -1;
            if (iconArray != null && num < iconArray.length) {
                iconRes = iconArray[num];
            }
            addMenuRow(stringRes, iconRes, num);
            if (num != itemArray.length - 1) {
                addDivider();
            }
        }
    }

    /**
     * Divider spans the menu width minus dividerMargin on each side.
     */
    private void addDivider() {
        View divider = new View(context);
        divider.setBackgroundColor(0xFFEFEFEF);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(LayoutParams.MATCH_PARENT, dividerHeight);
        params.leftMargin = dividerMargin;
        params.rightMargin = dividerMargin;
        addView(divider, params);
    }

    /**
     * Uses the same direction codes as show(): 6 and 1 pick their own bubble backgrounds, any
     * other value the downward one.
     */
    private void setDirection(int direction) {
        if (direction == 6) {
            setBackground(context.getResources().getDrawable(R.drawable.square_direction_left_down_bubble_bg));
        } else if (direction == 1) {
            setBackground(context.getResources().getDrawable(R.drawable.square_direction_up_bubble_bg));
        } else {
            setBackground(context.getResources().getDrawable(R.drawable.square_direction_down_bubble_bg));
        }
    }

    private void setMenuClickCallback(OnMenuItemClickListener listener) {
        this.menuClickCallback = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtils.isClickAllowed rejects are dropped before reaching the listener.
        if(!ClickUtils.isClickAllowed()){
            return;
        }
        if (menuClickCallback != null) {
            // Only rows get this listener, and each row's tag is the Integer index set in
            // addMenuRow, so the cast unboxes it.
            int tag = (int) v.getTag();
            menuClickCallback.onMenuItemClick(tag);
        }
    }

    /**
     * Receives the zero-based position of the clicked item in the array given to setItems.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int index);
    }
}
