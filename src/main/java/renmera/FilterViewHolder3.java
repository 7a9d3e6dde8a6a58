/*
 * Row holder for a single filter. bind shows the icon and name and wires the collect icon, which
 * appears selected only while a user is logged in. A click on that icon is throttled by
 * ClickUtils, flips the icon at once for logged-in users and reports the requested state to the
 * listener.
 */
package renmera;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.camera.menu.R;
import com.camera.lite.business.filter.Filter;
import com.fennomex.camera.account.UserSession;
import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.utils.ClickUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class FilterViewHolder3 extends BaseRecyclerAdapter.BaseViewHolder {
  private final ImageView cover;

  private final TextView title;

  private final ImageView collect;

  public FilterViewHolder3(View v) {
    super(v);
    cover = (ImageView) v.findViewById(R.id.iv_cover);
    collect = (ImageView) v.findViewById(com.fennomex.camera.lite.R.id.iv_collect);
    title = (TextView) v.findViewById(org.natural.R.id.tv_title);
  }

  public final void bind(Filter f, int position, Function3<? super Boolean, ? super Filter, ? super Integer, Unit> listener) {
        if (cover != null) {
            GlideImageLoader.loadImageOrPlaceholder$default(cover, f.icon, R.drawable.a_logo_app_placeholder_icon, R.drawable.a_logo_app_placeholder_icon, null, false, false, 56, null);
        }
        if (title != null) {
            title.setText(f.name);
        }

        if (collect != null) {
            collect.setOnClickListener(v -> {
                onCollectClick(f, listener, position, v);
            });
            // The icon is selected only when collectState is 1 and a user is logged in.
            collect.setSelected(f.collectState == 1 && UserSession.instance.isLoggedIn());
        }
    }

  private static final void onCollectClick(Filter f, Function3<? super Boolean, ? super Filter, ? super Integer, Unit> listener, int  position, View v) {
    // Repeat clicks that ClickUtils rejects are dropped completely.
    if (!ClickUtils.canClick()) {
      return;
    }

    // The icon is toggled at once: a collectState of 0 shows as selected and 1 as unselected,
    // while collectState itself is left for the listener to change.
    if (UserSession.instance.isLoggedIn()) {
      v.setSelected(f.collectState == 0);
    }

    if (listener != null) {
      // The first argument is true when the filter is not yet collected, which means a request to
      // collect it. Logged-out users still reach the listener.
      listener.invoke(f.collectState == 0, f, position);
    }
  }
}
