package renmera;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennomex.camera.lite.ad.R;

import org.avengers.bridge.openapi.nativead.AvengersNativeAd;
import org.avengers.bridge.openapi.widget.AvengersNativeMediaView;
import org.avengers.bridge.openapi.widget.AvengersNativeStaticViewHolder;
import org.avengers.bridge.openapi.widget.AvengersNativeViewBinder;

import java.util.List;

/**
 * A native ad card shown inside a dialog (icon, title, picture, text and call to action), with a
 * cancel row under it. The cancel row has the id action_cancel and reports to the listener given.
 */
public class AdInternalView extends LinearLayout {
    private final ViewGroup adRoot;
    private final TextView titleView;
    private final TextView descView;
    private final Button callToActionButton;
    private final TextView cancelView;

    public AdInternalView(Context context) {
        this(context, null);
    }

    public AdInternalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.ad_internal_view, this);
        adRoot = findViewById(R.id.internal_ad_root);
        titleView = findViewById(R.id.card_title);
        descView = findViewById(R.id.card_des);
        callToActionButton = findViewById(R.id.card_footer_btn);
        cancelView = findViewById(R.id.action_cancel);
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelView.setOnClickListener(listener);
    }

    /**
     * Fills the card from the ad and hands its views to the ad for click tracking. clickStrategy
     * picks which views take the ad's clicks (see NativeAdViewSelector). A null ad hides the card.
     */
    public void bindAd(AvengersNativeAd nativeAd, int clickStrategy) {
        if (nativeAd == null) {
            adRoot.setVisibility(View.GONE);
            return;
        }
        adRoot.setVisibility(View.VISIBLE);
        titleView.setText(nativeAd.getTitle());
        descView.setText(nativeAd.getText());
        String cta = nativeAd.getCallToAction();
        if (!TextUtils.isEmpty(cta)) {
            callToActionButton.setText(cta);
        } else {
            callToActionButton.setText(R.string.ad_more);
        }
        AvengersNativeViewBinder binder = new AvengersNativeViewBinder.Builder(adRoot)
                .mediaViewId(R.id.card_content_bg)
                .iconImageId(R.id.rl_ad_icon)
                .titleId(R.id.card_title)
                .textId(R.id.card_des)
                .callToActionId(R.id.card_footer_btn)
                .adChoiceViewGroupId(R.id.ad_choice_container)
                .build();
        NativeAdViewSelector.getInstance().setStrategy(clickStrategy);
        List<View> clickViews = NativeAdViewSelector.getInstance().getBindableViews(
                (AvengersNativeMediaView) adRoot.findViewById(R.id.card_content_bg), adRoot.findViewById(R.id.rl_ad_icon),
                titleView, descView, callToActionButton);
        nativeAd.prepare(AvengersNativeStaticViewHolder.fromViewBinder(adRoot, binder), clickViews);
    }
}
