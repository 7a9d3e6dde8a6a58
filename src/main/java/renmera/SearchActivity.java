/*
 * Hosts the search layout, opened through start(), which passes the caller's source as the
 * form_source extra. onCreate first sets up the back icon and the title bar, then reads
 * form_source so that onStart can log it with a "search_page" count event.
 */
package renmera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.store.R;
import com.fennomex.camera.lite.store.StoreSettings;

public class SearchActivity extends StatusBarActivity {
    private String formSource;
    private ImageView backIcon;

    public static void start(Context context, String formSource) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("form_source", formSource);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both steps run in onCreate, so formSource is set before onStart logs it. Without an
        // intent it stays null.
        onRetry();
        onDismissed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        StoreSettings.getStoreConfig().logCountEvent("search_page", formSource, "", null, 0, "", "");
    }

    private void onRetry() {
        backIcon = (ImageView) findViewById(R.id.back_icon);
        backIcon.setVisibility(View.VISIBLE);

        final SearchActivity activity = this;
        backIcon.setOnClickListener(view -> activity.onBackClick(view));

        // The title bar's layout params are cast to RelativeLayout.LayoutParams, so its parent
        // must be a RelativeLayout. Its start margin is then set to 0.
        final View titleBar = findViewById(R.id.search_box_title_bar);
        ((RelativeLayout.LayoutParams) titleBar.getLayoutParams()).setMarginStart(0);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onDismissed() {
        if (getIntent() != null) {
            formSource = getIntent().getStringExtra("form_source");
        }
    }
}
