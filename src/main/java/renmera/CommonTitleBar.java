/*
 * Builds a title bar with a back button, an optional menu icon and a title, configured from XML
 * attributes. Construction reads the attributes and applies the background, title placement and
 * visibility. It then waits for the first layout to enlarge the back button's touch area. The
 * public setters change the title, menu icon and click listeners afterwards.
 */
package renmera;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.widget.R;

/**
 * 通用的标题栏
 *
 */
public class CommonTitleBar extends FrameLayout {

    private View backButton;
    private ImageView menuButton;
    private TextView titleText;
    private int touchSlop;

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.common_title_bar, this);
        // Defaults when an attribute is absent: back visible, no menu icon (-1), white background,
        // no title, title not centered.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar, 0, 0);
        boolean backVisible = typedArray.getBoolean(R.styleable.CommonTitleBar_backVisible, true);
        int menuIcon = typedArray.getResourceId(R.styleable.CommonTitleBar_menuIcon, -1);
        int backgroundColor = typedArray.getColor(R.styleable.CommonTitleBar_backgroundColor, Color.WHITE);
        String title = typedArray.getString(R.styleable.CommonTitleBar_title);
        boolean isTitleCenter = typedArray.getBoolean(R.styleable.CommonTitleBar_isTitleCenter, false);

        // Recycled as soon as the values are read; the TypedArray must not be used after this.
        typedArray.recycle();
        setBackgroundColor(backgroundColor);
        touchSlop = ScreenUtils.dp2px(context, 12);

        titleText = findViewById(R.id.title_bar_title);

        if (isTitleCenter) {
            ViewGroup.LayoutParams lp = titleText.getLayoutParams();
            // Centering only applies when the title sits in a FrameLayout; margins are cleared so
            // that gravity CENTER is not offset.
            if(lp instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams flLayoutParams = (FrameLayout.LayoutParams) lp;
                flLayoutParams.setMarginStart(0);
                flLayoutParams.setMarginEnd(0);
                flLayoutParams.topMargin = 0;
                flLayoutParams.bottomMargin = 0;
                flLayoutParams.gravity = Gravity.CENTER;
            }
        }

        // A null or empty title hides the text view; setTitle and setTitleRes make it visible
        // again.
        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(GONE);
        } else {
            titleText.setText(title);
        }

        backButton = findViewById(R.id.title_bar_back);
        menuButton = findViewById(R.id.title_bar_menu);

        backButton.setVisibility(backVisible ? VISIBLE : GONE);

        // The -1 default, and any other non-positive id, keeps whatever drawable the layout
        // already set.
        if (menuIcon > 0) {
            menuButton.setImageDrawable(context.getResources().getDrawable(menuIcon));
        }

        // The back button's hit rectangle is only known after layout. The expansion therefore
        // waits for the first global layout, then removes the listener so it runs once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                expandTouchArea(backButton);
            }
        });
    }

    public void setBackClickListener(OnClickListener l) {
        backButton.setOnClickListener(l);
    }

    public void setMenuClickListener(OnClickListener l) {
        menuButton.setOnClickListener(l);
    }

    /**
     * A null drawable hides the menu button rather than clearing its image.
     */
    public void setMenuIconRes(Drawable menuIconRes) {
        if (menuIconRes != null) {
            menuButton.setImageDrawable(menuIconRes);
            menuButton.setVisibility(VISIBLE);
        } else {
            menuButton.setVisibility(GONE);
        }
    }

    public void setTitleRes(int titleRes) {
        titleText.setVisibility(VISIBLE);
        titleText.setText(titleRes);
    }

    public void setTitle(String title) {
        titleText.setVisibility(VISIBLE);
        titleText.setText(title);
    }

    /**
     * Grows the view's hit rectangle by touchSlop (12dp) on every side; with 12dp at 12 pixels, a
     * 48 by 48 pixel button accepts touches over 72 by 72 pixels. The delegate is installed on the
     * direct parent, which holds one delegate at a time.
     */
    private void expandTouchArea(final View view) {
        Rect bounds = new Rect();
        view.getHitRect(bounds);

        bounds.top -= touchSlop;
        bounds.left -= touchSlop;
        bounds.right += touchSlop;
        bounds.bottom += touchSlop;

        TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
        ((ViewGroup) view.getParent()).setTouchDelegate(touchDelegate);
    }
}
