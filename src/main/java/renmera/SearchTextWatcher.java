/*
 * Reacts to edits in the tag search box by switching the search screen between its idle and
 * searching layouts. An empty box resets the shared query and brings back the recommended tags
 * and, outside search mode, the mission row. New non-empty text shows a progress tip and queues a
 * search through the activity's handler, 500 ms later. Each new text cancels any search still
 * waiting, so only the last text typed within that window is searched.
 */
package renmera;

import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.R;

public final class SearchTextWatcher extends LimitTextWatcher {
    final TagPickActivity activity;

    /**
     * The view is cast to EditText, so any other view type fails here with a ClassCastException;
     * 50 is passed on to LimitTextWatcher unchanged.
     */
    SearchTextWatcher(TagPickActivity context, View view) {
        super((EditText)view, 50);
        activity = context;
    }

    @Override
    public void onLimitedText(String txt) {
        if (TagPickActivity.isDebug()) {
            Log.i("TagPickActivity", "onCreate.TextWatcher.afterLimitTextChanged s = " + txt);
        }

        boolean isEmptyText = txt.length() == 0;

        if (isEmptyText) {
            // Resetting the query to "" means that typing the same word again later differs from
            // the query and starts a new search.
            TagPickActivity.setQuery(activity, "");
            ((UploadProgressView)activity.findViewById(R.id.search_tip_pw)).setVisibility(View.GONE);
            ((RecyclerView)activity.findViewById(R.id.tag_search_result_rv)).setVisibility(View.GONE);
            ((LinearLayout)activity.findViewById(R.id.search_tip_ly)).setVisibility(View.GONE);
            if (!TagPickActivity.isRecommendEmpty(activity)) {
                ((LinearLayout)activity.findViewById(R.id.tag_recommend_ly)).setVisibility(View.VISIBLE);
            }

            ((ImageView)activity.findViewById(R.id.search_text_clear_iv)).setVisibility(View.GONE);
            // 0 is View.VISIBLE, so the mission row comes back only outside search mode; during a
            // cancel the cancel button is still visible when the box is cleared, so the cancel
            // handler restores the row itself.
            if (((TextView)activity.findViewById(R.id.tag_search_cancel_tv)).getVisibility() !=  0 && TagPickActivity.getMission(activity) != null) {
                ((RelativeLayout)activity.findViewById(R.id.rl_mission)).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.view_line).setVisibility(View.GONE);
            }

        } else if (!TextUtils.equals(txt, TagPickActivity.getQuery(activity))) {
            ((ImageView)activity.findViewById(R.id.search_text_clear_iv)).setVisibility(View.VISIBLE);
            ((RelativeLayout)activity.findViewById(R.id.rl_mission)).setVisibility(View.GONE);
            activity.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
            ((LinearLayout)activity.findViewById(R.id.search_tip_ly)).setVisibility(View.VISIBLE);
            ((ImageView)activity.findViewById(R.id.search_tip_arrow_right)).setVisibility(View.GONE);
            ((LinearLayout)activity.findViewById(R.id.search_tip_ly)).setClickable(false);
            ((UploadProgressView)activity.findViewById(R.id.search_tip_pw)).setVisibility(View.VISIBLE);
            ((TextView)activity.findViewById(R.id.search_tip_text_tv)).setText((CharSequence)Html.fromHtml(activity.getString(R.string.searching_tip, new Object[]{TextUtils.htmlEncode(txt)})));
            // The message is obtained before the queue is cleared below; it is not queued yet, so
            // the removal cannot drop it.
            Message message = TagPickActivity.getHandler(activity).obtainMessage();
            message.what = 0;
            message.obj = txt;
            // The query is stored before the search runs, so callbacks for older keywords see a
            // mismatch and are ignored.
            TagPickActivity.setQuery(activity, txt);
            // Debounce: typing "c", "ca", "cat" within 500 ms leaves only the "cat" message
            // queued.
            TagPickActivity.getHandler(activity).removeCallbacksAndMessages(null);
            TagPickActivity.getHandler(activity).sendMessageDelayed(message, 500L);

        }
    }
}
