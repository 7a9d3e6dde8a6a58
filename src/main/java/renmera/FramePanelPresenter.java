/*
 * Drives the frame-choosing panel. Once its root view exists, it wires the close and save buttons,
 * shows the host node's count as the title, fills the frame list with the remembered selection,
 * and routes the list's callbacks to the FrameMenuListener held in operation. Picking a frame goes
 * to setFrame and save goes to stop. Both the list's close action and the close button, after its
 * slide-down animation, go to start. The error layout's reload button repeats the list binding,
 * and clearState releases the list.
 */
package renmera;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fennomex.camera.base.DensityUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FramePanelPresenter extends BaseMenuPanel<FrameMenuListener> {
    private TextView nameView;
    /**
     * These three views are looked up in dispose and are null before it; every use below checks
     * for null.
     */
    private FrameListViewLayout frameControl;
    private ExceptionLayout exceptionLayout;
    /**
     * Position handed to the list on each binding; set it before dispose or a reload for it to
     * take effect.
     */
    private int selectedIndex;

    @Override
    public int getLayoutRes() {
        return com.fennomex.camera.lite.R.layout.item_operation_ui_frame_layout;
    }


    public final void setSelectedIndex(int selectedIndex)
    {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Lets the inner callback classes read the listener at click time rather than when they were
     * built, so a listener set later is still reached; callers cast the result.
     */
    public static final Object getPresenter(FramePanelPresenter panel) {
        return panel.operation;
    }

    @Override
    public int getViewType(View view)
    {
        Intrinsics.checkNotNullParameter(view, "rootView");
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "rootView.context");
        // The height comes from DensityUtils.dpToPx with 160 for this view's context, truncated to
        // an int.
        return (int)DensityUtils.dpToPx(context, 160.0F);
    }

    @Override
    public void dispose() {
        // Click handlers are set anew on each dispose call and replace any earlier ones on the
        // same buttons.
        rootView.findViewById(org.natural.R.id.close_button).setOnClickListener(v -> onCloseClick(this, v));
        rootView.findViewById(com.fennomex.camera.lite.R.id.save_button).setOnClickListener(v -> onSaveClick(this, v));
        nameView = rootView.findViewById(com.camera.menu.R.id.tv_name_view);
        frameControl = rootView.findViewById(com.fennomex.camera.lite.R.id.frame_control);
        exceptionLayout = rootView.findViewById(com.fennomex.camera.lite.R.id.exception_layout);
        ExceptionLayout localExceptionLayout = exceptionLayout;
        if (localExceptionLayout != null) {
            localExceptionLayout.setReloadOnclickListener(new ExceptionLayout.ReloadOnclickListener() {
                @Override
                public void onReloadOnclick() {
                    onReload(FramePanelPresenter.this);
                }
            });
        }
        // With no host node, the name view keeps whatever text it had.
        LayoutNode localPuzzleInfoNode = host;
        if (localPuzzleInfoNode != null) {
            TextView localTextView = nameView;
            if (localTextView != null) {
                localTextView.setText(localPuzzleInfoNode.count);
            }
        }
        // Binding comes after the view lookups because bindFrameControl reads frameControl and
        // exceptionLayout.
        bindFrameControl();
        FrameMenuListener presenter = operation;
        if (presenter != null) {
            // onReset is the last step, so the listener is told only after the list has been
            // bound.
            presenter.onReset();
        }
    }

    /**
     * A reload rebinds the list with the current selectedIndex and fresh callbacks; nothing else
     * is reset.
     */
    public static final void onReload(FramePanelPresenter this$0) {
        this$0.bindFrameControl();
    }

    @Override
    public void clearState()
    {
        FrameListViewLayout localFrameControl = frameControl;
        if (localFrameControl != null) {
            // Releasing the list is the only state this panel clears; the fields keep their views.
            localFrameControl.release();
        }
    }


    private final void bindFrameControl() {
        ExceptionLayout localExceptionLayout = exceptionLayout;
        if (localExceptionLayout != null) {
            FrameListViewLayout localFrameControl = frameControl;
            if (localFrameControl != null) {
                // The list is initialised only when the error layout also exists, since initData
                // takes it as an argument.
                localFrameControl.initData(localExceptionLayout, selectedIndex);
            }
        }
        FrameListViewLayout localFrameControl = frameControl;
        if (localFrameControl != null) {
            // Frame click callback: a one-argument function that returns Unit and forwards the
            // clicked frame to setFrame.
            class FrameClickAction extends Lambda implements Function1 {
                @Override
                public Object invoke(Object o) {
                    onFrameClick((PhotoFrame) o);
                    return Unit.INSTANCE;
                }

                public final void onFrameClick(PhotoFrame it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    // If there is no listener at click time, the click is dropped.
                    FrameMenuListener presenter = (FrameMenuListener) getPresenter(FramePanelPresenter.this);
                    if (presenter != null) {
                        presenter.setFrame(it);
                    }
                }

                FrameClickAction() {
                    // 1 is this function's argument count.
                    super(1);
                }
            }

            localFrameControl.setOnFrameClick((Function1) new FrameClickAction());
        }
        FrameListViewLayout closeControl = frameControl;
        if (closeControl != null) {
            // Close callback with no arguments; it asks the listener to start, the same as the
            // close button.
            class CloseMenuAction extends Lambda implements Function0 {
                @Override
                public Object invoke() {
                    onCloseMenu();
                    return Unit.INSTANCE;
                }

                public final void onCloseMenu() {
                    FrameMenuListener presenter = (FrameMenuListener) getPresenter(FramePanelPresenter.this);
                    if (presenter != null) {
                        presenter.start();
                    }
                }

                CloseMenuAction() {
                    // 0 arguments.
                    super(0);
                }
            }

            closeControl.setCloseMenu((Function0) new CloseMenuAction());
        }
    }

    /**
     * Save only calls stop on the listener; it neither animates nor closes the panel here.
     */
    private final void onSave() {
        FrameMenuListener presenter = operation;
        if (presenter != null) {
            presenter.stop();
        }
    }

    private static final void onSaveClick(FramePanelPresenter this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.onSave();
    }

    private final void onClose() {
        // The listener's start call is handed to the slide-down animation as its end action rather
        // than run at once.
        ViewAnimations.animateDownOut(rootView, () -> onCloseConfirmed(this));
    }

    private static final void onCloseConfirmed(FramePanelPresenter this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        FrameMenuListener presenter = this$0.operation;
        if (presenter != null) {
            presenter.start();
        }
    }

    private static final void onCloseClick(FramePanelPresenter this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.onClose();
    }

}
