/*
 * Runs the color adjustment panel: it fills a horizontal menu with one item per child node of the
 * host node, and a seek bar edits the ColorAdjust field chosen by the selected item's index. Each
 * new progress value is written into adjustParams and pushed to the inherited operation with
 * setSource, while updateSeekBar maps a stored value back to a bar position. Close asks the
 * operation to revert and reloads adjustParams from its source; save asks it to apply. setNode
 * must run before initView, because initView builds the menu from the stored host.
 */
package renmera;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.natural.R;

public class AdjustPresenter extends BasePanel<EditPageView> implements View.OnClickListener {

    private TextView titleView;
    private RecyclerView recyclerView;
    private View closeButton, saveButton, bottomLayout;
    private FilterProgressView filterSeekBar;

    /**
     * Last progress value handled by progressListener, used to skip repeated callbacks with the
     * same value; since it starts at 0, a first report of 0 is ignored.
     */
    private int currentType = 0;
    /**
     * Node of the selected menu item; its index picks the field that applyProgress and
     * updateSeekBar work on.
     */
    private LayoutNode currentItem;
    /**
     * Edited in place by applyProgress and handed back to the operation; reloaded from the
     * operation's source on close and in refreshMenu.
     */
    private ColorAdjust adjustParams;
    private SubMenuAdapter2 menuAdapter;

    /**
     * Builds a renderer for each menu node and looks up its operation in refreshMenu.
     */
    private EditMenuManager host2;

    public AdjustPresenter(EditMenuManager host) {
        host2 = host;
        menuAdapter = new SubMenuAdapter2();
        // Menu taps come back here with the tapped item's panel.
        menuAdapter.setMenuListener(pos -> onMenuItemSelected(pos));
    }

    /**
     * Highlights the tapped item, shows the seek bar with its listener attached, moves the bar to
     * the stored value for that item's index, then tells the operation which node is active.
     */
    private void onMenuItemSelected(OperationPanel op) {
        menuAdapter.setSelectedItem(op);
        filterSeekBar.setVisibility(View.VISIBLE);
        filterSeekBar.setProgressListener(progressListener);
        currentItem = op.getNode();
        updateSeekBar(adjustParams, op.getNode().index);
        if (operation != null) {
            operation.setMenuItem(currentItem);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close_button) {
            if (operation != null) {
                operation.onRevert();
                // Reloads the parameters after the revert so the next edit starts from the
                // reverted values, not the discarded ones.
                adjustParams = operation.getSource();
            }
            // Both buttons end the edit the same way: bars hidden, listener detached so no further
            // progress reaches applyProgress, and selection cleared.
            bottomLayout.setVisibility(View.GONE);
            filterSeekBar.setVisibility(View.GONE);
            filterSeekBar.setProgressListener(null);
            menuAdapter.setSelectedItem(null);
        } else if (id == com.fennomex.camera.lite.R.id.save_button) {
            if (operation != null) {
                operation.onApply();
            }
            bottomLayout.setVisibility(View.GONE);
            filterSeekBar.setVisibility(View.GONE);
            filterSeekBar.setProgressListener(null);
            menuAdapter.setSelectedItem(null);
        }
    }

    @Override
    public int getLayoutRes() {
        return com.fennomex.camera.lite.R.layout.publish_edit_adjust_ui_layout;
    }

    @Override
    public void setNode(LayoutNode layoutNode) {
        // Only stores the node; the menu is built from it when initView calls refreshMenu.
        host = layoutNode;
    }

    @Override
    public void initView() {
        closeButton = rootView.findViewById(R.id.close_button);
        saveButton = rootView.findViewById(com.fennomex.camera.lite.R.id.save_button);
        titleView = rootView.findViewById(com.camera.menu.R.id.tv_name_view);
        titleView.setText(com.camera.menu.R.string.adjust);
        saveButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        recyclerView = rootView.findViewById(com.fennomex.camera.lite.R.id.bottom_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(menuAdapter);
        filterSeekBar = rootView.findViewById(com.renmera.photo.editor.R.id.aj3);
        bottomLayout = rootView.findViewById(R.id.bottom_layout);
        filterSeekBar.setFilterBackground(com.fennomex.camera.lite.R.color.credit_black_60);
        // The seek bar stays hidden until a menu item is picked, and the bottom bar until a drag
        // ends.
        filterSeekBar.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        if (operation != null) {
            operation.showError();
        }

        // Runs last because refreshMenu calls updateSeekBar, which needs the filterSeekBar found
        // above.
        refreshMenu();
    }

    @Override
    public void release() {

    }

    public void resumeProgressListener() {
        // The seek bar exists only after initView, so calls made before that do nothing.
        if (filterSeekBar != null) {
            filterSeekBar.setProgressListener(progressListener);
        }
    }

    public void pauseProgressListener() {
        if (filterSeekBar != null) {
            filterSeekBar.setProgressListener(null);
        }
    }

    /**
     * Attached only while a menu item is selected; onMenuItemSelected attaches it and onClick
     * detaches it.
     */
    private LevelChangeListener progressListener = new LevelChangeListener() {
        @Override
        public void onStop(int filterLevel) {
            if (operation != null) {
                operation.onShow();
            }
            // Reveals bottomLayout once a drag ends.
            bottomLayout.setVisibility(View.VISIBLE);

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onProgress(int progress) {
            // A value equal to the last one handled is not applied again.
            if (currentType == progress) {
                return;
            }

            currentType = progress;
            applyProgress(currentType);
            if (operation != null) {
                operation.showLoading();
            }
        }
    };

    /**
     * Replaces the edited parameters and, if an item is selected, moves the bar to match them; a
     * null value is stored but leaves the bar alone.
     */
    public void setAdjustParams(ColorAdjust adjustParams) {
        this.adjustParams = adjustParams;
        if (adjustParams != null && currentItem != null) {
            updateSeekBar(adjustParams, currentItem.index);
        }
    }

    /**
     * Turns a bar position into the field chosen by the selected node's index. For 52001 to 52006
     * the value is 1 + progress / 100, so 20 gives 1.2 and -40 gives 0.6; for 52007 and 52008 it
     * is progress / 50, so 50 gives 1.0.
     */
    private void applyProgress(int progress) {
        // Does nothing until an operation, parameters and a selected item all exist.
        if (operation == null) return;
        if (adjustParams == null) return;
        if (currentItem == null) return;

        switch (currentItem.index) {
            case 52001: {
                adjustParams.brightness = (1f + progress / 100f);
                break;
            }
            case 52002: {
                adjustParams.contrast = (1f + progress / 100f);
                break;
            }
            case 52003: {
                adjustParams.exposure = (1f + progress / 100f);
                break;
            }
            case 52004: {
                adjustParams.sharpen = (1f + progress / 100f);
                break;
            }
            case 52005: {
                adjustParams.saturation = (1f + progress / 100f);
                break;
            }
            case 52006: {
                adjustParams.hue = (1f + progress / 100f);
                break;
            }
            case 52007: {
                adjustParams.highlights = (progress / 50f);
                break;
            }
            case 52008: {
                adjustParams.shadows = (progress / 50f);
                break;
            }
            // An unknown index changes nothing and sends nothing to the operation.
            default:
                return;
        }
        // The same object is passed back after each change, since its field was updated in place.
        operation.setSource(adjustParams);
    }

    /**
     * Rebuilds the menu from the host's children: each child node gets a renderer from host2, is
     * skipped if none is made, and is wired to its own operation and node before being added.
     */
    private void refreshMenu() {
        menuAdapter.clearItems();
        // With no host or no children the menu is left empty.
        if (host == null) return;
        if (host.children == null) return;

        for (LayoutNode node : host.children) {
            OperationPanel child = host2.createRenderer(node);
            if (child == null) {
                continue;
            }
            child.setOperation(host2.findItem(node));
            child.setNode(node);
            menuAdapter.addItem(child);
        }
        // Needed because addItem and clearItems do not notify the adapter.
        menuAdapter.notifyDataSetChanged();

        if (operation != null) {
            operation.showError();
            // Takes the operation's current parameters as the starting point for later edits.
            adjustParams = operation.getSource();
            updateSeekBar(adjustParams, 0);
        }
    }

    /**
     * Inverse of applyProgress. For 52001–52006 the value 1.3 gives 30. For 52007 and 52008 the
     * value 0.5 gives 25. Rounded, as the floats miss whole steps: (0.41 - 1) * 100 gives -58.99.
     */
    public void updateSeekBar(ColorAdjust params, int type) {
        // Before initView there is no bar to update.
        if (filterSeekBar == null) {
            return;
        }
        // With no parameters, the bar is positioned from a fresh ColorAdjust.
        if (params == null) params = new ColorAdjust();
        float progress = 0f;
        switch (type) {
            case 52001:
                filterSeekBar.setProgressBarType(1);
                progress = (params.brightness - 1f) * 100f;
                break;
            case 52002:
                filterSeekBar.setProgressBarType(1);
                progress = (params.contrast - 1f) * 100f;
                break;
            case 52003:
                filterSeekBar.setProgressBarType(1);
                progress = (params.exposure - 1f) * 100f;
                break;
            case 52004:
                filterSeekBar.setProgressBarType(1);
                progress = (params.sharpen - 1f) * 100f;
                break;
            case 52005:
                filterSeekBar.setProgressBarType(1);
                progress = (params.saturation - 1f) * 100f;
                break;
            case 52006:
                filterSeekBar.setProgressBarType(1);
                progress = (params.hue - 1f) * 100f;
                break;
            case 52007:
                // Highlights and shadows use bar type 0 and a scale of 50 per unit, so 1.0 shows
                // as 50; the other fields use type 1 and are centred on 1.
                filterSeekBar.setProgressBarType(0);
                progress = (params.highlights / 2f) * 100f;
                break;
            case 52008:
                filterSeekBar.setProgressBarType(0);
                progress = (params.shadows / 2f) * 100f;
                break;
            default:
                // Unknown types leave both the bar type and its progress unchanged.
                return;
        }
        filterSeekBar.setProgress(Math.round(progress));
    }
}
