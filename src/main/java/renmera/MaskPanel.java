/*
 * Runs a mask editing panel made of a spiral list of mask materials, close and save buttons, and a
 * two-state switch shown only when an effect is active. dispose binds the views, starts the effect
 * on the attached operation, loads the spiral data and only then marks the panel initialized.
 * Spiral picks, switch changes and button taps are all forwarded to that operation. The switch is
 * checked when the effect index is 1, and without an operation the panel shows no switch and
 * applies no picks.
 */
package renmera;

import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.natural.R;
import kotlin.Unit;

public class MaskPanel extends BaseMenuPanel<EffectCallback> implements View.OnClickListener {
    private TextView titleView;
    private SpiralListViewLayout spiralControl;
    private ExceptionLayout exceptionLayout;
    private SwitchView switchView;
    private LinearLayout switchContainer;
    /**
     * Set at the end of dispose and reset by clearState. Spiral picks are dropped while it is
     * false, including any that fire during loading inside dispose.
     */
    private boolean initialized = false;

    @Override
    public void clearState() {
        initialized = false;
    }

    @Override
    public int getLayoutRes() {
        return com.fennomex.camera.lite.R.layout.item_operation_ui_mask_layout;
    }

    /**
     * The multiplication happens before the integer division, so a 1000 px parent gives 300 and a
     * 5 px parent gives 1 rather than 0.
     */
    @Override
    public int getViewType(View parent) {
        return parent.getHeight() * 30 / 100;
    }

    @Override
    public void dispose() {
        View closeBtn = rootView.findViewById(org.natural.R.id.close_button);
        View saveBtn = rootView.findViewById(com.fennomex.camera.lite.R.id.save_button);
        saveBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);

        titleView = rootView.findViewById(com.camera.menu.R.id.tv_name_view);
        spiralControl = rootView.findViewById(com.fennomex.camera.lite.R.id.spiral_control);
        switchContainer = rootView.findViewById(com.fennomex.camera.lite.R.id.ll_switchView);
        switchView = rootView.findViewById(com.fennomex.camera.lite.R.id.switchView);

        spiralControl.setMResourceType(OperationType.MASK);
        spiralControl.setLineVisible(false);
        spiralControl.setMaskGalleryClickListener(v -> MaskPanel.this.onMaskGalleryClick(v));
        exceptionLayout = rootView.findViewById(com.fennomex.camera.lite.R.id.exception_layout);
        exceptionLayout.setReloadOnclickListener(() -> MaskPanel.this.loadSpiralData());

        if (host != null) {
            titleView.setText(host.count);
        }
        if (operation != null) {
            operation.onEffectStart();
            // Through this callback the operation reports whether the switch should appear.
            operation.onEffectData(show -> MaskPanel.this.setSwitchVisible(show));
        }
        loadSpiralData();

        initialized = true;
    }

    private void onMaskGalleryClick(View view) {
        if (operation != null) {
            operation.onEffectCleared();
        }
    }

    /**
     * Needs switchView, which dispose binds. Showing the container schedules a check-state update
     * 300 ms later, read from the operation's effect index; hiding it also clears the spiral
     * selection.
     */
    public void setSwitchVisible(boolean closed) {
        if (switchView != null) {
            if (operation != null && closed) {
                switchContainer.setVisibility(View.VISIBLE);
                switchContainer.postDelayed(() -> updateSwitchChecked(), 300L);
            } else {
                switchContainer.setVisibility(View.GONE);
                if (spiralControl != null) {
                    spiralControl.setSpiralSelectId(null);
                }
            }
        }
    }

    /**
     * Checked exactly when the effect index is 1, which matches the 1 or 0 that onSwitchChanged
     * sends.
     */
    private void updateSwitchChecked() {
        switchView.setChecked(operation.getEffectIndex() == 1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_button) {
            if (operation != null) {
                operation.start();
            }
        } else if (id == com.fennomex.camera.lite.R.id.save_button) {
            if (operation != null) {
                operation.stop();
            }
        }
    }

    /**
     * The title uses the node's count as a string resource id. Before dispose only host is stored,
     * and dispose applies the title later.
     */
    @Override
    public void setNode(LayoutNode node) {
        host = node;
        if (host != null) {
            if (titleView != null) {
                titleView.setText(host.count);
            }
        }
    }

    /**
     * An effect index of -1 hides the switch; any other index shows it when an operation exists.
     */
    private void loadSpiralData() {
        setSwitchVisible(operation != null && operation.getEffectIndex() != -1);
        spiralControl.loadData(exceptionLayout, 0);
        exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.LOADING);
        // The selection is restored only when an operation is attached.
        if (operation != null) {
            spiralControl.setSpiralSelectId(operation.getEffectName());
        }
        spiralControl.setOnSpiralClick(material -> MaskPanel.this.onSpiralSelected(material));
        spiralControl.setCloseMenu(() -> MaskPanel.this.onCloseClicked());
        ArrayList<TabEntry> tabs = new ArrayList<>();
        Resources resources = rootView.getContext().getResources();
        tabs.add(new TabEntry(1, resources.getString(com.fennomex.camera.lite.R.string.cover_mode), 0, 0));
        tabs.add(new TabEntry(2, resources.getString(com.fennomex.camera.lite.R.string.shear_mode), 0, 0));

        switchView.setOnClickCheckedListener(b -> MaskPanel.this.onSwitchChanged(b));
    }

    /**
     * Returns null to satisfy the Kotlin callback type, which expects Unit.
     */
    private Unit onSpiralSelected(OperationItem item) {
        if (!initialized) {
            return null;
        }
        if (operation != null) {
            operation.onEffectApplied(item, null);
        }
        return null;
    }

    private Unit onCloseClicked() {
        if (operation != null) {
            operation.start();
        }
        return null;
    }

    private void onSwitchChanged(boolean checked) {
        if (operation != null) {
            operation.onEffectSelected(checked ? 1 : 0);
        }
    }
}
