/*
 * Shows the menu panel for picking a spiral. On attach it wires the close and save buttons, fills
 * the title, and asks the spiral list control to load items with the preselected id. Load failures
 * are reported through an exception layout, whose reload button repeats the setup. Item clicks and
 * the control's close request reach the panel's SpiralMenuListener as setSpiralParams and start;
 * save calls stop, and detaching releases the control.
 */
package renmera;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fennomex.camera.base.DensityUtils;

import org.jetbrains.annotations.NotNull;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SpiralMenuView extends BaseMenuPanel<SpiralMenuListener> {

    private int selectedId;

    private TextView nameView;

    private ExceptionLayout exceptionLayout;

    private SpiralListViewLayout spiralControl;

    /**
     * Read only when setupCallbacks loads the list, so set it before the panel is attached or
     * before a reload for it to take effect.
     */
    public final void setSelectedId(int Id) {
        this.selectedId = Id;
    }

    @Override
    public int getViewType(@NotNull View rootView) {
        Intrinsics.checkNotNullParameter(rootView, "rootView");
        Context context = rootView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "rootView.context");
        // Returns 160 dp converted to pixels; for example, 480 px on a screen with density 3.
        return (int) DensityUtils.dpToPx(context, 160f);
    }

    @Override
    public void onDetached() {
        // Release runs only if onAttached found the control.
        if (this.spiralControl != null) {
            this.spiralControl.release();
        }
    }

    @Override
    public void onAttached() {
        this.rootView.findViewById(org.natural.R.id.close_button).setOnClickListener(v -> notifyClose());
        this.rootView.findViewById(com.fennomex.camera.lite.R.id.save_button).setOnClickListener(v -> notifySave());
        this.nameView = this.rootView.findViewById(com.camera.menu.R.id.tv_name_view);
        this.spiralControl = this.rootView.findViewById(com.fennomex.camera.lite.R.id.spiral_control);
        exceptionLayout = this.rootView.findViewById(com.fennomex.camera.lite.R.id.exception_layout);
        if (exceptionLayout != null) {
            exceptionLayout.setReloadOnclickListener(new ExceptionLayout.ReloadOnclickListener() {
                @Override
                public void onReloadOnclick() {
                    // Reload repeats the whole setup: the data load and the registration of the
                    // click and close handlers.
                    setupCallbacks();
                }
            });
        }
        LayoutNode material = this.host;
        if (material != null) {
            TextView textView = this.nameView;
            if (textView != null) {
                textView.setText(material.count);
            }
        }
        setupCallbacks();
        // onReset runs only after the callbacks are in place.
        if (this.operation == null) {
            return;
        } else {
            this.operation.onReset();
        }
    }

    private void setupCallbacks() {
        // Loading needs both views, because the control reports its load state through the
        // exception layout.
        if (this.exceptionLayout != null && this.spiralControl != null) {
            this.spiralControl.loadData(this.exceptionLayout, this.selectedId);
        }
        if (this.spiralControl != null) {
            this.spiralControl.setOnSpiralClick(new Function1 (){

                @Override
                public Object invoke(Object o) {
                    onSpiralClick((OperationItem) o);
                    return Unit.INSTANCE;
                }

                public final void onSpiralClick(@NotNull OperationItem it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    SpiralMenuListener sp = SpiralMenuView.this.operation;
                    if (sp != null){
                        sp.setSpiralParams(it);
                    }
                }
            });
        }
        if (this.spiralControl != null) {
            this.spiralControl.setCloseMenu(new Function0(){

                @Override
                public Object invoke() {
                    onCloseMenu();
                    return Unit.INSTANCE;
                }

                public final void onCloseMenu() {
                    SpiralMenuListener sp = SpiralMenuView.this.operation;
                    if (sp != null){
                        sp.start();
                    }
                }
            });
        }
        if (this.spiralControl != null) {
            this.spiralControl.setSpiralSelectId(null);
        }
    }

    /**
     * Save calls stop on the listener at once, with no animation, unlike close.
     */
    private void notifySave() {
        if (this.operation != null) {
            this.operation.stop();
        }
    }

    /**
     * Close calls start on the listener, the same call the list control's close request makes.
     */
    private void notifyClose() {
        // start runs only after the animation finishes.
        ViewAnimations.animateDownOut(this.rootView, () -> {
            if (this.operation != null) {
                this.operation.start();
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return com.fennomex.camera.lite.R.layout.item_operation_ui_spiral_layout;
    }

}
