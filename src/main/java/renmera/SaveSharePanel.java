/*
 * Runs a panel that lists stickers in a horizontal strip next to save, share and a preference
 * switch, and forwards every interaction to a StickerEditCallback. dispose binds the views, builds
 * the strip from the callback's background and stickers, notifies the callback through onDismiss,
 * and restores the switch to the last value seen in onCheckedChanged. Each strip tap carries an
 * action code and an item type, and onSimplifyItemClick maps each pair to one callback method;
 * adding a sticker rebuilds the strip. Saving shows a success view for three seconds and stops the
 * operation.
 */
package renmera;

import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kyleduo.switchbutton.SwitchButton;
import com.fennomex.camera.lite.R;

import java.util.ArrayList;
import java.util.List;

public class SaveSharePanel extends BaseMenuPanel<StickerEditCallback> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    private View shareButton;
    private View saveButton;
    private View saveSuccessView;
    private SwitchButton preferenceSwitch;
    /**
     * Last state reported by the switch. It survives dispose, so a rebuilt view shows the same
     * value.
     */
    private boolean checked = false;
    private View bottomLayout;
    private View enhanceLayout;
    private RecyclerView simplifyList;
    private SimplifyViewAdapter simplifyAdapter;

    @Override
    public void clearState() {
        // Only the root view reference is dropped; the bound child views stay in their fields.
        rootView = null;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_operation_ui_simplify_layout;
    }

    @Override
    public void dispose() {
        shareButton = rootView.findViewById(R.id.share_button);
        saveButton = rootView.findViewById(R.id.save_button);
        saveSuccessView = rootView.findViewById(R.id.ll_save_success);
        preferenceSwitch = (SwitchButton) rootView.findViewById(com.camera.menu.R.id.sl_preference_switch);
        bottomLayout = rootView.findViewById(org.natural.R.id.bottom_layout);
        enhanceLayout = rootView.findViewById(R.id.ll_enhance);
        simplifyList = (RecyclerView) rootView.findViewById(R.id.rv_simplify);

        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        preferenceSwitch.setOnCheckedChangeListener(this);

        setupList();
        if (operation != null) {
            operation.onDismiss();
        }

        setSwitchChecked(checked);
    }

    private void setupList() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(simplifyList.getContext(), LinearLayoutManager.HORIZONTAL, false);
        simplifyList.setLayoutManager(layoutManager);

        simplifyAdapter = new SimplifyViewAdapter();
        simplifyAdapter.setListener((action, item) -> onSimplifyItemClick(action, item));
        simplifyList.setAdapter(simplifyAdapter);
        loadItems(simplifyAdapter);

    }

    /**
     * Any action and type pair not listed here falls through with no effect, and so does every tap
     * when no operation is attached. Only the add path rebuilds the strip, because it changes the
     * sticker count. Type 3, the add entry built by loadItems, is handled only under action 0.
     */
    private void onSimplifyItemClick(int action, SimplifyItem item) {
        if (operation == null) {
            return;
        }
        switch (action) {
            case 2: {
                switch (item.getType()) {
                    case 1: {
                        operation.onRedo();
                        break;
                    }
                    case 2: {
                        operation.onStickerAdded(item.getTemplate());
                        loadItems(simplifyAdapter);
                        break;
                    }
                }
                break;
            }
            case 1: {
                switch (item.getType()) {
                    case 1: {
                        operation.onCommit();
                        break;
                    }
                    case 2: {
                        operation.onStickerSelected(item.getTemplate());
                        break;
                    }
                }
                break;
            }
            case 0: {
                switch (item.getType()) {
                    case 1: {
                        operation.onUndo();
                        break;
                    }
                    case 2: {
                        operation.onStickerRemoved(item.getTemplate());
                        break;
                    }
                    case 3: {
                        operation.onRefresh();
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Builds the strip as one background item holding the sticker list, then one item per sticker
     * from last to first, then an add item while there are fewer than 10 stickers. Each sticker's
     * name is the person label plus its node index minus 21150 when that is above 0. So index
     * 21153 gives the label with 3, while 21150, or a sticker with no layer info, gives the bare
     * label. It also sets bottom mode 0 when there are stickers and a sticker list, and mode 1
     * otherwise.
     */
    private void loadItems(SimplifyViewAdapter adapter) {
        if (operation == null) {
            return;
        }
        List<SimplifyItem> items = new ArrayList<>();
        SimplifyItem item = new SimplifyItem();
        item.setBackground(operation.getStickerList());
        items.add(item);
        List<? extends BaseLayer> templates = operation.getStickers();
        LayerManager manager = operation.getManager();
        for (int i = templates.size() - 1; i >= 0; i--) {
            BaseLayer template = templates.get(i);
            SimplifyItem simplifyItem = new SimplifyItem();
            simplifyItem.setTemplate(template);
            BasePanel layer = manager.getLayerInfo(template);
            int value = 0;
            if (layer != null) {
                value = layer.getNode().index;
            } else {
                value = 21150;
            }
            String name = "";
            value = value - 21150;
            name = rootView.getContext().getResources().getString(R.string.person);
            if (value > 0) {
                name = name + " " + value;
            }

            simplifyItem.setName(name);
            items.add(simplifyItem);
        }

        if (templates.size() > 0 && operation.getStickerList() != null) {
            setBottomLayoutMode(0);
        } else {
            setBottomLayoutMode(1);
        }
        if (templates.size() < 10) {
            SimplifyItem addItem = new SimplifyItem();
            addItem.setType(3);
            items.add(addItem);
        }
        adapter.setItems(items);
    }

    public void refreshList() {
        if (simplifyAdapter != null) {
            simplifyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Ignored until dispose has created the adapter.
     */
    public void updateItem(BaseLayer template, MaterialDraft resource) {
        if (simplifyAdapter == null) {
            return;
        }
        simplifyAdapter.updateSelection(template, resource);
    }

    /**
     * Hides itself again 3000 ms later; ignored until dispose has bound the view.
     */
    public void showSaveSuccess() {
        if (saveSuccessView == null) {
            return;
        }
        saveSuccessView.setVisibility(View.VISIBLE);
        saveSuccessView.postDelayed(() -> hideSaveSuccess(), 3000L);
    }

    private void hideSaveSuccess() {
        if (saveSuccessView == null) {
            return;
        }
        saveSuccessView.setVisibility(View.GONE);
    }

    /**
     * Mode 0 shows both layouts. Mode 1 keeps the bottom layout and makes enhance invisible while
     * it still holds its space. Mode 2 hides only the bottom layout and leaves enhance as it was.
     * Other modes, and any call before dispose, change nothing.
     */
    public void setBottomLayoutMode(int mode) {
        if (enhanceLayout == null || bottomLayout == null) {
            return;
        }
        switch (mode) {
            case 0: {
                bottomLayout.setVisibility(View.VISIBLE);
                enhanceLayout.setVisibility(View.VISIBLE);
                break;
            }
            case 1: {
                bottomLayout.setVisibility(View.VISIBLE);
                enhanceLayout.setVisibility(View.INVISIBLE);
                break;
            }
            case 2: {
                bottomLayout.setVisibility(View.INVISIBLE);
                break;
            }
        }
    }

    /**
     * Save shows the success view before stopping the operation, and share calls onClear; with no
     * operation attached, only the success view appears.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.save_button) {
            showSaveSuccess();
            if (operation != null) {
                operation.stop();
            }
        } else if (id == R.id.share_button) {
            if (operation != null) {
                operation.onClear();
            }
        }
    }

    @Override
    public void setNode(LayoutNode node) {
        host = node;
    }

    public void setSwitchChecked(boolean checked) {
        if (preferenceSwitch != null) {
            preferenceSwitch.setChecked(checked);
        }
    }

    /**
     * Reports false until dispose has bound the switch.
     */
    public boolean isSwitchChecked() {
        if (preferenceSwitch != null) {
            return preferenceSwitch.isChecked();
        }
        return false;
    }

    /**
     * Stores the state for the next dispose and passes it to the operation's setEnabled.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        checked = isChecked;
        if (operation != null) {
            operation.setEnabled(checked);
        }
    }

    /**
     * Always reports ready, without checking any views.
     */
    @Override
    public boolean isReady() {
        return true;
    }
}
