/*
 * Toolbar that inflates its own home button, title and menu container, applies its XML attributes,
 * and sends the clicks it handles to the hosting Activity's back action. Text color and nav icon
 * are applied in the constructor. Title text, style, alignment and menu items are stored there and
 * applied in onFinishInflate. Clicks on the home button and on each inflated menu item all end in
 * the throttled onClick.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.widget.R;

/**
 * Toolbar with a home button, a title and optional menu items;
 * a click on the home button or on a menu item goes back.
 */
public class ToolbarWidget extends RelativeLayout implements View.OnClickListener {
    private ImageView homeButton;
    private TextView titleView;
    private LinearLayout menuItemsContainer;
    /**
     * Attribute values held until onFinishInflate; null means the attribute was not set.
     */
    private String titleText;
    private int menuResId = 0;
    private String titleTextStyle = null;
    private String titleTextAlign = null;

    public ToolbarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * Goes through onClick, so a programmatic home click gets the same throttle and back action as
     * a real tap.
     */
    void performHomeClick() {
        onClick(homeButton);
    }

    public void setTitleText(String titleText) {
        titleView.setText(titleText);
    }

    public void setTextStyle(String titleTextStyle) {
        // Only the exact string bold gives a bold title; anything else, including null, gives
        // normal.
        if (titleTextStyle != null && "bold".equals(titleTextStyle)) {
            titleView.setTypeface(null, Typeface.BOLD);
        } else {
            titleView.setTypeface(null, Typeface.NORMAL);
        }
    }

    public void setTextAlign(String titleTextAlign) {
        LayoutParams layoutParams = (LayoutParams) titleView
                .getLayoutParams();
        // Null or left puts the title to the right of the home button, and center centers it in
        // the parent; other values add no rule.
        if (titleTextAlign == null || "left".equals(titleTextAlign)) {
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.toolbar_home);
        } else if ("center".equals(titleTextAlign)) {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        titleView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        setTitleText(titleText);
        setTextStyle(titleTextStyle);
        setTextAlign(titleTextAlign);

        // Runs after the XML children are inflated, so the stored attributes can be applied to the
        // bound views.
        inflateMenuItems();
    }

    private void bindViews() {
        homeButton = (ImageView) findViewById(R.id.toolbar_home);
        titleView = (TextView) findViewById(R.id.toolbar_text);
        menuItemsContainer = (LinearLayout) findViewById(R.id.toolbar_menu_items);
        homeButton.setOnClickListener(view -> onHomeClick(view));
    }

    private void onHomeClick(View view) {
        performHomeClick();
    }

    private void inflateMenuItems() {
        // Cleared first so the loop below sees only the freshly inflated items. Inflating with
        // attach set to true returns the container itself, so root is menuItemsContainer.
        menuItemsContainer.removeAllViews();
        if (menuResId != 0) {
            ViewGroup root = (ViewGroup) LayoutInflater.from(getContext())
                    .inflate(menuResId, menuItemsContainer, true);
            int childCount = root.getChildCount();
            for (int i = 0; i < childCount; i++) {
                root.getChildAt(i).setOnClickListener(this);
            }
        }
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // The views must be inflated and bound before the attribute code below uses titleView and
        // homeButton.
        inflate(context, R.layout.toolbar, this);
        bindViews();
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ToolbarWidget);

        int textColor = a.getColor(R.styleable.ToolbarWidget_title_text_color, 0);
        // Zero is treated as unset, which keeps the layout's own color.
        if (textColor != 0) {
            titleView.setTextColor(textColor);
        }

        Drawable navIcon = a.getDrawable(R.styleable.ToolbarWidget_nav_icon);
        if (navIcon != null) {
            homeButton.setImageDrawable(navIcon);
        }

        // Loops only over attributes actually set, so missing ones keep their field defaults.
        final int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
            int index = a.getIndex(i);
            if (index == R.styleable.ToolbarWidget_title_text) {
                this.titleText = a.getString(index);
            } else if (index == R.styleable.ToolbarWidget_menu_items) {
                menuResId = a.getResourceId(index, 0);
            } else if (index == R.styleable.ToolbarWidget_title_text_style) {
                this.titleTextStyle = a.getString(index);
            } else if (index == R.styleable.ToolbarWidget_title_text_align) {
                this.titleTextAlign = a.getString(index);
            }
        }

        a.recycle();
    }

    @Override
    public void onClick(View v) {
        // Clicks rejected by the throttle are ignored. The cast below needs the context to be an
        // Activity; any other context throws a ClassCastException.
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        ((Activity) getContext()).onBackPressed();
    }
}
