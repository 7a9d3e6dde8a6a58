/* Stand-in for the mediation SDK's full-screen ad activities (org.inland.mediation.activity), which
 * no registry serves: the app's album ad screens extend them. Each shows a plain full-screen ad made
 * from the intent that starts it (the placement id in extra "placement_id", a title, a plain image)
 * with a close mark that finishes it. */
package org.inland.mediation.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/** What the three ad activities share: the plain full-screen ad and its close mark. */
public abstract class InlandAdActivity extends Activity {
    /** The intent extra that names the placement the ad is shown for. */
    public static final String EXTRA_PLACEMENT_ID = "placement_id";

    /** What kind of ad the activity shows, for its title. */
    protected abstract String adKind();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String placementId = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_PLACEMENT_ID);
        if (placementId == null) {
            placementId = "";
        }
        FrameLayout root = new FrameLayout(this);
        ImageView image = new ImageView(this);
        float hue = (placementId.hashCode() & 0x7fffffff) % 360;
        image.setImageDrawable(new ColorDrawable(Color.HSVToColor(new float[]{hue, 0.35f, 0.9f})));
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView title = new TextView(this);
        title.setText(adKind() + " ad " + placementId);
        title.setTextColor(Color.WHITE);
        root.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(this);
        close.setText("\u00d7");
        close.setTextSize(24);
        close.setTextColor(Color.WHITE);
        close.setOnClickListener(v -> finish());
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
    }
}
