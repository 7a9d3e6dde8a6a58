/*
 * Shows a horizontal tab that fills its parent, with a title and an optional count badge read from
 * an inflated layout. setCount hides the badge for counts below 1, and setTitleTextSize skips the
 * change when the title view is missing.
 */
package renmera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennomex.camera.lite.R;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ArtifactTabView extends LinearLayout {

    /**
     * A mask with bit value 2 set means the attribute set was omitted, so null is passed in its
     * place.
     */
    public ArtifactTabView(Context context, AttributeSet attributeSet, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet);
    }

    public ArtifactTabView(Context context) {
        // Passes mask 2 so the attribute set becomes null.
        this(context, null, 2, null);
    }

    public ArtifactTabView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Inflates the tab layout directly into this view, so the child views can be looked up by
        // id on this instance.
        LayoutInflater.from(context).inflate(R.layout.layout_mark_item_tab, (ViewGroup) this);
        // A value of -1 in both dimensions is MATCH_PARENT, so the tab fills its parent.
        setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        setOrientation(HORIZONTAL);
    }

    public final void setTitle(CharSequence charSequence) {
        ((TextView) findViewById(R.id.my_artifact_title)).setText(charSequence);
    }

    /**
     * Counts below 1 hide the number. Other counts show the short form and set it
     * VISIBLE again.
     */
    public final void setCount(int count) {
        if (count < 1) {
            ((TextView) findViewById(R.id.my_artifact_num)).setVisibility(View.GONE);
            return;
        }
        ((TextView) findViewById(R.id.my_artifact_num)).setText(LikeCountFormatter.Companion.formatShortCount(count));
        ((TextView) findViewById(R.id.my_artifact_num)).setVisibility(View.VISIBLE);
    }

    /**
     * The title view is looked up each time and the size change is skipped if it is absent.
     */
    public final void setTitleTextSize(float textSize) {
        TextView titleView = (TextView) findViewById(R.id.my_artifact_title);
        if (titleView != null) {
            titleView.setTextSize(textSize);
        }
    }
}
