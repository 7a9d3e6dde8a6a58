// Stand-in for the ad bridge SDK's view holder (org.avengers.bridge.openapi.widget): looks up the
// views a binder names in an ad layout.
package org.avengers.bridge.openapi.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AvengersNativeStaticViewHolder {
    public View mainView;
    public TextView titleView;
    public TextView textView;
    public TextView callToActionView;
    public View iconView;
    public AvengersNativeMediaView mediaView;
    public ViewGroup adChoiceViewGroup;
    public View closedView;

    private AvengersNativeStaticViewHolder() {
    }

    public static AvengersNativeStaticViewHolder fromViewBinder(View view, AvengersNativeViewBinder binder) {
        AvengersNativeStaticViewHolder holder = new AvengersNativeStaticViewHolder();
        holder.mainView = view;
        if (view == null || binder == null) return holder;
        holder.titleView = find(view, binder.titleId, TextView.class);
        holder.textView = find(view, binder.textId, TextView.class);
        holder.callToActionView = find(view, binder.callToActionId, TextView.class);
        holder.iconView = find(view, binder.iconImageId, View.class);
        holder.mediaView = find(view, binder.mediaViewId, AvengersNativeMediaView.class);
        holder.adChoiceViewGroup = find(view, binder.adChoiceViewGroupId, ViewGroup.class);
        holder.closedView = find(view, binder.closedViewId, View.class);
        return holder;
    }

    private static <T extends View> T find(View root, int id, Class<T> type) {
        if (id == 0) return null;
        View v = root.findViewById(id);
        return type.isInstance(v) ? type.cast(v) : null;
    }
}
