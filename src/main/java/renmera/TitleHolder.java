/*
 * Shows a section title in the feed and hides the text view when there is no title. The
 * source-and-container bind and recycle do nothing.
 */
package renmera;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennomex.camera.lite.square.R;

public class TitleHolder extends FeedItemHolder<String> {

    private TextView titleView;


    public static TitleHolder create(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.square_item_title_view, parent, false);
        return new TitleHolder(view);
    }

    public TitleHolder(View view) {
        super(view);
        titleView = (TextView) view.findViewById(R.id.tv_title);
    }

    public void bind(String data) {
        // TextUtils.isEmpty treats null and "" alike, so either one hides the title, and a later
        // non-empty bind shows it again.
        if (TextUtils.isEmpty(data)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(data);
        }
    }


    @Override
    public void bind(String from, String container) {

    }

    @Override
    public void recycle() {

    }
}
