/*
 * Hosts the store fragment under a title bar and passes it the "form_source" and "extra_uri"
 * extras from the launching intent. The title menu opens material management when the editor app
 * is installed; otherwise its icon is cleared.
 */
package renmera;

import android.os.Bundle;

import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.store.R;

/**
 * Solid store page.
 */
public final class SolidStoreActivity extends StatusBarActivity {

    private String formSource;
    private String uri;

    @Override
    public int getLayoutId() {
        return R.layout.activity_solid_store;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first because initView hands both extras to the fragment.
        initData();
        initView();
    }

    /**
     * Initialize data.
     */
    private final void initData() {
        // Both extras may be null; they are stored as read.
        formSource = getIntent().getStringExtra("form_source");
        uri = getIntent().getStringExtra("extra_uri");

    }

    /**
     * Initialize view.
     */
    private final void initView() {
        ((CommonTitleBar) findViewById(R.id.title_bar)).setBackClickListener(view -> onBackPressed());
        // The menu gets a click action only when the editor app is installed.
        if (EditorAppHelper.isEditorInstalled(EditorAppHelper.EditorApp.PICKU)) {
            ((CommonTitleBar) findViewById(R.id.title_bar)).setMenuClickListener(
                    view -> MaterialManageActivity.start(this, "store_page"));
        } else {
            ((CommonTitleBar) findViewById(R.id.title_bar)).setMenuIconRes(null);
        }
        String formSource = this.formSource;
        // A null source is passed as an empty string, while the uri is passed as it is, even when
        // null.
        StoreFragment fragment = StoreFragmentFactory.newInstance(formSource == null ? "" : formSource, uri);
        // replace leaves exactly one store fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_store_container, fragment).commit();
    }

}
