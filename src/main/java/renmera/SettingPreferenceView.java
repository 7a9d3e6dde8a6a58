/*
 * A row for a settings screen. It inflates its layout and reads styled attributes by fixed index
 * to set the title text, show a left icon only when one is given, and show the bottom divider only
 * when the flag is true.
 */
package renmera;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennomex.camera.lite.R;

public class SettingPreferenceView extends RelativeLayout {

    private TextView explanationView;

    public SettingPreferenceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingPreferenceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(context, R.layout.setting_preference_layout, this);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingPreference);

        // styleable indices: 0 = divider flag, 1 = left icon, 2 = title
        String text = a.getString(2);

        explanationView = findViewById(com.camera.menu.R.id.sl_preference_explanation);
        explanationView.setText(text);

        View bottomLine = findViewById(com.camera.menu.R.id.sl_preference_divider);
        boolean showDivider = a.getBoolean(0, false);

        ImageView leftIconView = (ImageView) findViewById(R.id.sl_left_icon);

        // -1 serves as the "no icon" marker, so the icon view stays hidden unless a resource id is
        // set.
        int resId = a.getResourceId(1, -1);

        if (resId != -1) {
            leftIconView.setVisibility(View.VISIBLE);
            leftIconView.setImageResource(resId);
        } else {
            leftIconView.setVisibility(View.GONE);
        }

        // Recycling comes after the last attribute read; the divider visibility below uses the
        // boolean already copied out.
        a.recycle();

        if (showDivider) {
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            bottomLine.setVisibility(View.GONE);
        }

    }

    /**
     * A null or empty title is ignored and the current text stays.
     */
    public void setTitle(String title) {
        if(explanationView!=null&&!TextUtils.isEmpty(title)){
            explanationView.setText(title);
        }
    }


}
