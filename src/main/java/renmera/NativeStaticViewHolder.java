package renmera;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one native ad layout that a network adapter fills: the layout's root, the text
 * views, the icon, the group the main image or video goes into, the group for the network's
 * ad-choice logo, and the container an express (network-rendered) ad view is put into.
 */
public class NativeStaticViewHolder {
    public ViewGroup rootLayout;
    public TextView titleView;
    public TextView textView;
    public TextView callToActionView;
    public ImageView iconImageView;
    public ViewGroup mediaViewGroup;
    public ViewGroup adChoiceViewGroup;
    /** Where an express ad puts its own rendered view. */
    public ViewGroup container;
    /** The view whose clicks count as a click on the ad, when the layout names one. */
    public View clickView;
    /** Whether the media spans the full width, so it may fill the media group's height. */
    public boolean fullWidth;

    public NativeStaticViewHolder() {
    }

    public NativeStaticViewHolder(ViewGroup rootLayout) {
        this.rootLayout = rootLayout;
    }
}
