/*
 * A clickable entrance that opens a tag page for its PromotionBanner through a FeedTagNavigator
 * and reports the click; the setters restyle its button text and banner from resource ids.
 */
package renmera;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennomex.camera.lite.utils.ClickUtils;

public class OperationEntranceView extends FrameLayout implements View.OnClickListener {

    private Context context;
    private PromotionBanner item;
    private ImageView bannerImage;
    private TextView buttonText;
    private FeedTagNavigator proxy;

    private int position;

    @Override
    public void onClick(View v) {
        // Throttled by ClickUtils; without both a navigator and an item the click does nothing and
        // no report is sent.
        if (!ClickUtils.canClick()) {
            return;
        }
        if (proxy != null && item != null) {
            proxy.openTag(context, item);
            SquareReport.reportPageEvent("operation_entrance", "tag", "home" , item.getTitle());
        }
    }

    public void setProxy(FeedTagNavigator proxy) {
        this.proxy = proxy;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setBtnTextColor(int color) {
        // color is a color resource id, resolved through the view's resources.
        buttonText.setTextColor(getResources().getColor(color));
    }

    public void setBtnBackground(int color) {
        // The value is applied as a background resource id.
        buttonText.setBackgroundResource(color);
    }

    public void setBannerBackground(int resId) {
        bannerImage.setBackgroundResource(resId);
    }

    protected OperationEntranceView() {
        super(null);
    }
}
