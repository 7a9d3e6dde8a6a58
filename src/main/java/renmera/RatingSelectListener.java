/*
 * Receives the 1-based rating from RatingAdapter after each tap and updates the tv_feed_back
 * action button. At or above the fragment's feedback threshold, the button is shown with the store
 * text. From 1 up to just below the threshold, it is shown with the feedback text. At 0 or below,
 * it is hidden. The button's click runs onSubmitRating, which branches on the same threshold, so
 * the label matches where a press leads.
 */
package renmera;

import android.view.View;
import android.widget.TextView;

import com.fennomex.camera.lite.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class RatingSelectListener extends Lambda implements Function1 {
    final RateDialogFragment fragment;

    RatingSelectListener(RateDialogFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object obj) {
        applyRating(((Number) obj).intValue());
        return Unit.INSTANCE;
    }

    public final void applyRating(int rating) {
        // Example: with threshold 5, a rating of 5 gets the store label and a 4 gets the feedback
        // label; with threshold 4, a 4 already gets the store label.
        if (rating >= RateDialogFragment.getFeedbackThresholdOf(this.fragment)) {
            View view = this.fragment.getView();
            TextView textView = view == null ? null : view.findViewById(R.id.tv_feed_back);
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
            }
            View view2 = this.fragment.getView();
            TextView textView2 = view2 == null ? null : view2.findViewById(R.id.tv_feed_back);
            if (textView2 != null) {
                textView2.setText(this.fragment.getResources().getString(R.string.rate_us_on_google_play));
            }
        } else if (rating > 0) {
            View view3 = this.fragment.getView();
            TextView textView3 = view3 == null ? null : view3.findViewById(R.id.tv_feed_back);
            if (textView3 != null) {
                textView3.setVisibility(View.VISIBLE);
            }
            View view4 = this.fragment.getView();
            TextView textView4 = view4 == null ? null : view4.findViewById(R.id.tv_feed_back);
            if (textView4 != null) {
                textView4.setText(this.fragment.getResources().getString(R.string.rate_us_feed_us));
            }
        } else {
            View view5 = this.fragment.getView();
            TextView textView5 = view5 == null ? null : view5.findViewById(R.id.tv_feed_back);
            if (textView5 != null) {
                textView5.setVisibility(View.GONE);
            }
        }
    }
}
