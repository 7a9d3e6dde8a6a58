/*
 * Row holder for a filter group. bind loads the cover image with a placeholder, shows the group
 * name, writes a formatted filter count into the indicator and sets a row click handler that
 * forwards the group's id to the listener given at bind time.
 */
package renmera;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.camera.lite.business.filter.FilterGroup;
import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.R;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FilterGroupViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
  private final TextView title;

  private final ImageView cover;

  private final TextView newIndicator;

  public FilterGroupViewHolder(View v) {
    super(v);
    // Any of these views may be missing from the layout, so bind checks each one for null.
    cover = (ImageView) v.findViewById(R.id.iv_filter_cover);
    title = (TextView) v.findViewById(org.natural.R.id.tv_title);
    newIndicator = (TextView) v.findViewById(R.id.tv_new_indicate);
  }

  public final void bind(FilterGroup group, Function1<? super Integer, Unit> listener) {
        if (cover != null) {
            // The same placeholder drawable is shown while the image loads and when loading fails.
            GlideImageLoader.loadImageOrPlaceholder$default(cover, group.getCoverUrl(), com.camera.menu.R.drawable.a_logo_app_placeholder_icon, com.camera.menu.R.drawable.a_logo_app_placeholder_icon, null, false, false, 56, null);
        }
        if (title != null) {
            title.setText(group.getName());
        }
        if (newIndicator != null) {
            // effect_count is a format string filled with the group's filter count; for example, a
            // count of 12 fills its single placeholder with 12.
            String string = itemView.getContext().getString(R.string.effect_count);
            String format = String.format(string, Arrays.copyOf(new Object[]{Integer.valueOf(group.getFilterCount())}, 1));

            newIndicator.setText(format);
        }
        // Each bind replaces the previous click listener, so a recycled row reports the group it
        // now shows.
        itemView.setOnClickListener(v -> {
            notifyClick(listener, group, v);
        });
    }

  /**
   * Does nothing when no listener was supplied.
   */
  private static final void notifyClick(Function1<? super Integer, Unit> listener, FilterGroup group, View v) {
    if (listener != null) {
      listener.invoke(group.getId());
    }
  }
}
