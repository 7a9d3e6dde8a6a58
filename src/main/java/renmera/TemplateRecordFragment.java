/*
 * List fragment for template-use records. initViews creates a MineTemplateUseRecordRequestModel,
 * and requestList resets it and then loads into the callback, while requestArtifacts always
 * reports empty. The list reloads on every resume and on refresh event 17, event 18 passes an old
 * and a new path to the adapter, and onDestroy cancels the request model.
 */
package renmera;

import android.os.Bundle;

public final class TemplateRecordFragment extends UgcListFragment<TemplateUseRecord, RecordListener> {
    /**
     * This is null until initViews runs; before then, requestList and onDestroy skip it.
     */
    private MineTemplateUseRecordRequestModel helper;

    private final boolean autoLoad;

    private final RecordListener presenter;

    public TemplateRecordFragment(RecordListener presenter, boolean autoLoad) {
        this.presenter = presenter;
        this.autoLoad = autoLoad;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on the empty-state display for this list.
        setEmptyStateShown(true);
    }

    @Override
    public UgcListFragment.ItemAdapter<TemplateUseRecord> createAdapter() {
        return new TemplateRecordAdapter(presenter, autoLoad, false, null, Integer.MAX_VALUE, 0, null);
    }

    @Override
    public void initViews() {

        helper = new MineTemplateUseRecordRequestModel(autoLoad);
    }

    @Override
    public void requestList(DataLoader.DataCallback<TemplateUseRecord> callback) {
        MineTemplateUseRecordRequestModel requestHelper = helper;
        // The helper is reset before every load, so each requestList call starts a new load.
        if (requestHelper != null) {
            requestHelper.reset();
        }
        MineTemplateUseRecordRequestModel helper = this.helper;
        if (helper != null) {
            helper.load(callback);
        }
    }

    @Override
    public void requestArtifacts(DataLoader.DataCallback<TemplateUseRecord> callback) {
        // Completes at once with no items.
        callback.onEmpty();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes, as well as on event 17.
        loadData(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MineTemplateUseRecordRequestModel helper = this.helper;
        if (helper != null) {
            // Cancels the request model once the fragment is destroyed.
            helper.cancel();
        }
    }

    @Override
    public void onRefreshEvent(int type, Object data) {
        super.onRefreshEvent(type, data);
        // Only event types 17 and 18 are handled here; any other type only reaches the superclass.
        if (type != 17) {
            if (type != 18) {
                return;
            }
            // Payload holds the old and the new path.
            String[] strArr = data instanceof String[] ? (String[]) data : null;
            if (strArr != null) {
                UgcListFragment.ItemAdapter<TemplateUseRecord> adapter = getAdapter();
                if (adapter != null) {
                    // Index 0 is passed as the old path and index 1 as the new one.
                    adapter.onPathChanged(strArr[0], strArr[1]);
                }
            }
            return;
        }
        loadData(false);
    }

    /**
     * The no-argument constructor uses a null presenter and sets autoLoad to false.
     */
    public TemplateRecordFragment() {
        this(null, false);
    }
}
