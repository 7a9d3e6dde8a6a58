/*
 * Shows a pointing tip bubble in a PopupWindow, with every setting read from a Builder at the
 * moment it is shown. show() runs showNow() at once, or posts it to the anchor when the anchor has
 * no window yet or a width of 0. showNow() builds the box and arrow inside a vertical
 * LinearLayout, measures it, places it against the anchor's screen position, shows it and may then
 * dim the screen behind it. dismiss() clears the popup, so isShowing() turns false and show() can
 * build a fresh window.
 */
package renmera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A tip bubble that points at a view: a rounded box in one colour holding a layout with a text,
 * and a small arrow towards the anchor. It shows above the anchor ({@link Gravity#TOP}, the
 * default) or below it ({@link Gravity#BOTTOM}), centred on it and kept inside the screen
 * (less the padding at each side). Made with a {@link Builder}; the builder takes each setting
 * under more than one name.
 */
public class FeatureTip {
    /**
     * Held by reference, not copied, so setters called on the same builder after build() change
     * what a later show uses.
     */
    private final Builder builder;
    /**
     * Non-null only between a successful showAtLocation and dismiss; showNow resets it to null
     * when showing throws.
     */
    private PopupWindow popup;

    private FeatureTip(Builder builder) {
        this.builder = builder;
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    /** Shows the tip once the anchor is laid out; does nothing without an anchor. */
    public void show() {
        final View anchor = builder.anchor;
        // The isShowing check keeps a second popup from stacking over one already on screen.
        if (anchor == null || isShowing()) {
            return;
        }
        // A width of 0 means the anchor has not been laid out yet, so its position and size would
        // be wrong; the posted call runs later on the anchor's message queue.
        if (anchor.getWindowToken() == null || anchor.getWidth() == 0) {
            anchor.post(this::showNow);
        } else {
            showNow();
        }
    }

    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            try {
                popup.dismiss();
            } catch (RuntimeException ignored) {
                // The anchor's window went away first.
            }
        }
        // Cleared even when the window was not showing, so the next show always builds a new
        // window.
        popup = null;
    }

    private void showNow() {
        View anchor = builder.anchor;
        // Checked again because a posted call can run after the anchor has left its window, or
        // after another show has already succeeded. In that case nothing is shown and there is no
        // retry.
        if (anchor.getWindowToken() == null || isShowing()) {
            return;
        }
        Context context = builder.context;
        // The tip goes above unless the vertical part is exactly BOTTOM, so 0 or CENTER_VERTICAL
        // also mean above. Gravity.BOTTOM | Gravity.START gives BOTTOM here and so shows below.
        boolean above = (builder.gravity & Gravity.VERTICAL_GRAVITY_MASK) != Gravity.BOTTOM;

        // Without a layout the body is a plain TextView, which findTextView then returns itself.
        View body = builder.layoutRes != 0
                ? LayoutInflater.from(context).inflate(builder.layoutRes, null, false)
                : new TextView(context);
        TextView textView = findTextView(body);
        if (textView != null) {
            // A CharSequence text wins over a text resource when both are set.
            if (builder.text != null) {
                textView.setText(builder.text);
            } else if (builder.textRes != 0) {
                textView.setText(builder.textRes);
            }
            // The default size of 0 keeps whatever size the layout or TextView already has.
            if (builder.textSize > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.textSize);
            }
        }
        GradientDrawable box = new GradientDrawable();
        box.setColor(builder.color);
        box.setCornerRadius(builder.cornerRadius);
        // The rounded box replaces any background the inflated layout's root had.
        body.setBackground(box);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setAlpha(builder.alpha);
        View arrow = null;
        // Both arrow sizes must be positive, so arrowSize(0) hides the arrow just as
        // showArrow(false) does.
        if (builder.showArrow && builder.arrowWidth > 0 && builder.arrowHeight > 0) {
            arrow = new View(context);
            arrow.setBackground(new ArrowDrawable(builder.color, above));
        }
        // Below the anchor the arrow is added before the body, so it sits on top and points up.
        // Above, it is added after the body and points down.
        if (arrow != null && !above) {
            content.addView(arrow, new LinearLayout.LayoutParams((int) builder.arrowWidth, (int) builder.arrowHeight));
        }
        content.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (arrow != null && above) {
            content.addView(arrow, new LinearLayout.LayoutParams((int) builder.arrowWidth, (int) builder.arrowHeight));
        }
        if (builder.dismissOnTouchInside) {
            content.setOnClickListener(v -> dismiss());
        }

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The tip may use the whole screen width less padding on both sides: 1080 px with padding
        // 32 allows 1016.
        int maxWidth = Math.max(0, screenWidth - 2 * builder.padding);
        content.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int anchorCenter = location[0] + anchor.getWidth() / 2;
        int x = anchorCenter - width / 2;
        // Clamps the centred x between the paddings. With screen 1080, padding 16, width 400 and
        // anchor centre 100, x = 100 - 200 = -100, and the clamp gives max(16, min(-100, 664)) =
        // 16.
        x = Math.max(builder.padding, Math.min(x, screenWidth - builder.padding - width));
        // Above the anchor, the tip's bottom edge ends offset pixels over the anchor's top; below,
        // its top starts offset pixels under the anchor's bottom.
        int y = above ? location[1] - height - builder.offset : location[1] + anchor.getHeight() + builder.offset;
        if (arrow != null) {
            // Point the arrow at the anchor's centre, wherever the box had to move.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) arrow.getLayoutParams();
            // The int cast binds before the division. Continuing the example with arrow width 36:
            // 100 - 16 - 18 = 66, within the cap of 400 - 36 = 364, so the margin is 66.
            lp.leftMargin = Math.max(0, Math.min(anchorCenter - x - (int) builder.arrowWidth / 2,
                    width - (int) builder.arrowWidth));
            arrow.setLayoutParams(lp);
        }

        PopupWindow window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, builder.focusable || builder.modal);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touches close the tip only when outsideTouchable and cancelable are both true.
        window.setOutsideTouchable(builder.outsideTouchable && builder.cancelable);
        window.setClippingEnabled(builder.clippingEnabled);
        if (builder.shadow) {
            // The corner radius doubles as the elevation, falling back to 4 px when the radius is
            // 0.
            window.setElevation(builder.cornerRadius > 0 ? builder.cornerRadius : 4F);
        }
        // Set before showing so isShowing reflects the new window. It is reset on failure so a
        // later show can try again.
        popup = window;
        try {
            window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        } catch (RuntimeException e) {
            popup = null;
            return;
        }
        if (builder.dimAmount > 0F) {
            // The window's layout params only exist after showAtLocation has added it, so dimming
            // has to come after showing and is applied with updateViewLayout.
            View root = content.getRootView();
            ViewGroup.LayoutParams params = root.getLayoutParams();
            if (params instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams wp = (WindowManager.LayoutParams) params;
                wp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                wp.dimAmount = builder.dimAmount;
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (wm != null) {
                    wm.updateViewLayout(root, wp);
                }
            }
        }
    }

    private static TextView findTextView(View view) {
        // Depth-first in child order, so the first TextView found wins, including one nested in a
        // child group.
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A filled triangle pointing down (tip above its anchor) or up (below). */
    private static final class ArrowDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final boolean pointDown;

        ArrowDrawable(int color, boolean pointDown) {
            paint.setColor(color);
            this.pointDown = pointDown;
        }

        @Override
        public void draw(Canvas canvas) {
            // The triangle spans the full bounds, which the arrow view sets to its arrow width and
            // height.
            float w = getBounds().width();
            float h = getBounds().height();
            Path path = new Path();
            if (pointDown) {
                path.moveTo(0, 0);
                path.lineTo(w, 0);
                path.lineTo(w / 2F, h);
            } else {
                path.moveTo(0, h);
                path.lineTo(w, h);
                path.lineTo(w / 2F, 0);
            }
            path.close();
            canvas.save();
            // The path is built from (0,0), so the canvas is moved to the bounds' origin before
            // drawing.
            canvas.translate(getBounds().left, getBounds().top);
            canvas.drawPath(path, paint);
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent, since the corners beside the triangle stay clear.
            return PixelFormat.TRANSLUCENT;
        }
    }

    /** Settings of a tip; every setter returns the builder. Sizes are in pixels. */
    public static class Builder {
        private final Context context;
        private View anchor;
        private int gravity = Gravity.TOP;
        private int color = 0xE6000000;
        private int layoutRes;
        private int textRes;
        private CharSequence text;
        private float textSize;
        private float cornerRadius;
        private float arrowWidth;
        private float arrowHeight;
        private boolean showArrow = true;
        private float alpha = 1F;
        private int offset;
        private int padding;
        private boolean outsideTouchable = true;
        private boolean dismissOnTouchInside;
        private boolean modal;
        private boolean cancelable = true;
        private boolean focusable;
        private boolean clippingEnabled = true;
        private boolean shadow;
        private float dimAmount;

        public Builder(Context context) {
            this.context = context;
            // Defaults scale with density: at density 3 the arrow is 36 by 18 px and the corner
            // radius is 12 px.
            float density = context.getResources().getDisplayMetrics().density;
            this.arrowWidth = 12F * density;
            this.arrowHeight = 6F * density;
            this.cornerRadius = 4F * density;
        }

        public FeatureTip build() {
            return new FeatureTip(this);
        }

        public Builder anchor(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder setAnchor(View anchor) {
            return anchor(anchor);
        }

        public Builder setAnchorView(View anchor) {
            return anchor(anchor);
        }

        /** {@link Gravity#TOP} shows the tip above the anchor, {@link Gravity#BOTTOM} below. */
        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setGravity(int gravity) {
            return gravity(gravity);
        }

        public Builder backgroundColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            return backgroundColor(color);
        }

        public Builder setColor(int color) {
            return backgroundColor(color);
        }

        /** The layout inside the box; its first TextView takes the text. */
        public Builder layout(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder setLayoutRes(int layoutRes) {
            return layout(layoutRes);
        }

        public Builder text(int textRes) {
            this.textRes = textRes;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setTextRes(int textRes) {
            return text(textRes);
        }

        public Builder textSize(float px) {
            this.textSize = px;
            return this;
        }

        public Builder setTextSize(float px) {
            return textSize(px);
        }

        public Builder cornerRadius(float px) {
            this.cornerRadius = px;
            return this;
        }

        public Builder setCornerRadius(float px) {
            return cornerRadius(px);
        }

        /** Width and height of the arrow. */
        public Builder arrowSize(float px) {
            // The arrow is twice as wide as it is high: arrowSize(10) gives a width of 20 and a
            // height of 10.
            this.arrowWidth = px * 2F;
            this.arrowHeight = px;
            return this;
        }

        public Builder arrowHeight(float px) {
            this.arrowHeight = px;
            return this;
        }

        /**
         * The int overloads feed the same arrow fields as the float setters.
         */
        public Builder setArrowHeight(int px) {
            return arrowHeight(px);
        }

        public Builder setArrowWidth(int px) {
            this.arrowWidth = px;
            return this;
        }

        public Builder showArrow(boolean show) {
            this.showArrow = show;
            return this;
        }

        public Builder setShowArrow(boolean show) {
            return showArrow(show);
        }

        public Builder alpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public Builder setAlpha(float alpha) {
            return alpha(alpha);
        }

        /** Gap between anchor and tip, from a dimension resource. */
        public Builder offsetRes(int dimenRes) {
            // Takes a resource id, which is resolved to pixels here when called, not at show time.
            this.offset = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        /**
         * Despite the name, this takes a dimension resource id, not pixels, as does setMarginRes.
         */
        public Builder offset(int dimenRes) {
            return offsetRes(dimenRes);
        }

        public Builder setMarginRes(int dimenRes) {
            return offsetRes(dimenRes);
        }

        /** Least distance between the tip and the screen's sides. */
        public Builder padding(int px) {
            this.padding = px;
            return this;
        }

        public Builder setPadding(int px) {
            return padding(px);
        }

        /** Whether a touch outside the tip closes it. */
        public Builder outsideTouchable(boolean touchable) {
            this.outsideTouchable = touchable;
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            return outsideTouchable(touchable);
        }

        public Builder outsideTouch(boolean touchable) {
            return outsideTouchable(touchable);
        }

        /**
         * These two also set the outsideTouchable flag, so whichever of the four is called last
         * decides.
         */
        public Builder dismissOnTouchOutside(boolean dismiss) {
            return outsideTouchable(dismiss);
        }

        public Builder setDismissOnOutsideTouch(boolean dismiss) {
            return outsideTouchable(dismiss);
        }

        /** Whether a tap on the tip closes it. */
        public Builder dismissOnTouchInside(boolean dismiss) {
            this.dismissOnTouchInside = dismiss;
            return this;
        }

        public Builder setDismissOnInsideTouch(boolean dismiss) {
            return dismissOnTouchInside(dismiss);
        }

        /** A modal tip takes the focus, so touches go to it first. */
        public Builder modal(boolean modal) {
            this.modal = modal;
            return this;
        }

        public Builder setModal(boolean modal) {
            return modal(modal);
        }

        /** Whether the tip may be closed from outside (touch outside, back key). */
        public Builder cancelable(boolean cancelable) {
            // In showNow this is only combined with outsideTouchable; false stops outside touches
            // from closing the tip.
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            return cancelable(cancelable);
        }

        public Builder focusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            return focusable(focusable);
        }

        public Builder setClippingEnabled(boolean enabled) {
            // Passed straight to PopupWindow.setClippingEnabled, which keeps the window within the
            // screen when true.
            this.clippingEnabled = enabled;
            return this;
        }

        public Builder shadow(boolean shadow) {
            this.shadow = shadow;
            return this;
        }

        /** How much to darken the screen behind the tip, 0 (not at all) to 1. */
        public Builder dimAmount(float amount) {
            // The default of 0 skips the dimming step in showNow entirely.
            this.dimAmount = amount;
            return this;
        }
    }
}
