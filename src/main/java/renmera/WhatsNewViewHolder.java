/*
 * Holds the background image, icon and title views of one what's-new card. They are looked up once
 * at construction, so WhatsNewAdapter.bindItem can reach them without repeated findViewById calls.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennomex.camera.base.BaseRecyclerAdapter.BaseViewHolder;
import com.fennomex.camera.lite.R;

public final class WhatsNewViewHolder extends BaseViewHolder {
    private final ImageView headerBg;
    private final ImageView headerIcon;
    private final TextView headerTitle;

    public WhatsNewViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
        // findViewById returns null when an id is missing from the layout; the adapter null-checks
        // each getter, so that view is simply skipped.
        headerBg = view.findViewById(R.id.iv_header_bg);
        headerIcon = view.findViewById(R.id.iv_header_icon);
        headerTitle = view.findViewById(R.id.tv_header_title);
    }

    public final ImageView getHeaderBg() {
        return headerBg;
    }

    public final ImageView getHeaderIcon() {
        return headerIcon;
    }

    public final TextView getHeaderTitle() {
        return headerTitle;
    }
}
