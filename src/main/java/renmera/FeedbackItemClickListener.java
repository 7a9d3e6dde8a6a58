/*
 * Handles a tap on a row of the feedback-reason list. It saves the tapped reason's text as the
 * adapter's selection and saves its log key in the fragment's selectedFeedback. It then redraws
 * every row so that only the matching row shows as checked. invoke unpacks the (view, position)
 * pair passed by the adapter's item-click hook.
 */
package renmera;

import android.view.View;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FeedbackItemClickListener extends Lambda implements Function2 {
    final RateDialogFragment.FeedbackAdapter adapter;
    final RateDialogFragment fragment;

    FeedbackItemClickListener(RateDialogFragment.FeedbackAdapter feedbackAdapter, RateDialogFragment rateDialogFragment) {
        super(2);
        this.adapter = feedbackAdapter;
        this.fragment = rateDialogFragment;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // The position arrives boxed and is unboxed here. The view is only null-checked and is not
        // used otherwise.
        onFeedbackItemClick((View) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }

    public final void onFeedbackItemClick(View $noName_0, int position) {
        Intrinsics.checkNotNullParameter($noName_0, "$noName_0");
        RateDialogFragment.RateLog rateLog = (RateDialogFragment.RateLog) this.adapter.getItem(position);
        String showContent = null;
        String showContent2 = rateLog == null ? null : rateLog.getShowContent();
        RateDialogFragment.FeedbackAdapter feedbackAdapter = this.adapter;
        if (showContent2 == null) {
            // With no item at the position, the selection becomes blank rather than null, which
            // setSelectedText would reject. A blank selection also keeps the feedback submit
            // button inert.
            showContent2 = "";
        }
        feedbackAdapter.setSelectedText(showContent2);
        RateDialogFragment rateDialogFragment = this.fragment;
        RateDialogFragment.RateLog rateLog2 = (RateDialogFragment.RateLog) this.adapter.getItem(position);
        if (rateLog2 != null) {
            showContent = rateLog2.getLogKey();
        }
        // The key stays null when there is no item at the position.
        RateDialogFragment.setSelectedFeedback(rateDialogFragment, showContent);
        this.adapter.notifyDataSetChanged();
    }
}
