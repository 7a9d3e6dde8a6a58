/*
 * Shows a small popup menu centred above an anchor view, with detail, rename and set-as rows that
 * forward to the matching PreviewPopupListener callbacks. show inflates and measures the layout,
 * wires each row, and then places the popup using the anchor's screen location and the measured
 * content size. Each row handler calls the listener first and then dismisses the popup. The
 * dismiss listener clears the stored popupWindow, so a handler that runs later finds null and
 * skips the dismiss.
 */
package com.belsaren.picku.gallery.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.belsaren.picku.gallery.R;

import kotlin.jvm.internal.Intrinsics;

public final class PreviewMenu {
    /**
     * Set only after showAtLocation and cleared on dismiss; a second show overwrites the reference
     * to any popup still open.
     */
    private PopupWindow popupWindow;

    public final void show(View view, PreviewPopupListener previewPopupListener) {
        Intrinsics.checkNotNullParameter(view, "v");
        View contentView = LayoutInflater.from(view.getContext()).inflate(R.layout.dialog_preview_menu, null);
        // Measuring with UNSPECIFIED gives the content's natural size before it is attached, which
        // the placement below depends on.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // A row that is missing from the layout simply gets no click listener.
        if (contentView != null) {

            View reanmeTv = (contentView.findViewById(R.id.rl_preview_detail));
            if (reanmeTv != null) {
                reanmeTv.setOnClickListener(new View.OnClickListener() {

                    public final void onClick(View view) {
                        PreviewMenu.onDetailClick(previewPopupListener, PreviewMenu.this, view);
                    }
                });
            }
        }
        if (contentView != null) {

            View renameTv = (contentView.findViewById(R.id.rl_preview_rename));
            if (renameTv != null) {
                renameTv.setOnClickListener(new View.OnClickListener() {

                    public final void onClick(View view) {
                        PreviewMenu.onRenameClick(previewPopupListener, PreviewMenu.this, view);
                    }
                });
            }
        }
        if (contentView != null) {

            View reanmeTv = (contentView.findViewById(R.id.rl_preview_set_as));
            if (reanmeTv != null) {
                reanmeTv.setOnClickListener(new View.OnClickListener() {

                    public final void onClick(View view) {
                        PreviewMenu.onSetAsClick(previewPopupListener, PreviewMenu.this, view);
                    }
                });
            }
        }
        // true makes the popup focusable.
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background, together with setOutsideTouchable, lets a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.getContentView().setFocusableInTouchMode(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            public final void onDismiss() {
                PreviewMenu.onDismissed(PreviewMenu.this);
            }
        });
        int loc[] = new int[2];
        view.getLocationOnScreen(loc);
        // x centres the popup on the anchor and y puts its bottom edge at the anchor's top. With
        // an anchor at (100, 500), 80 wide, and content 120x60: x = 100 + 40 - 60 = 80, y = 500 -
        // 60 = 440.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, (loc[0] + (view.getWidth() / 2) - (contentView.getMeasuredWidth() / 2)), loc[1] - contentView.getMeasuredHeight());
        this.popupWindow = popupWindow;
    }

    private static final void onDetailClick(PreviewPopupListener previewPopupListener, PreviewMenu menu, View it) {
        Intrinsics.checkNotNullParameter(menu, "this$0");
        // The listener runs before the dismiss, and a null listener still closes the menu.
        if (previewPopupListener != null) {
            previewPopupListener.onDetail();
        }
        PopupWindow popupWindow = menu.popupWindow;
        if (popupWindow == null) {
            return;
        }
        popupWindow.dismiss();
    }

    private static final void onRenameClick(PreviewPopupListener previewPopupListener, PreviewMenu menu, View it) {
        Intrinsics.checkNotNullParameter(menu, "this$0");
        if (previewPopupListener != null) {
            previewPopupListener.onRename();
        }
        PopupWindow popupWindow = menu.popupWindow;
        if (popupWindow == null) {
            return;
        }
        popupWindow.dismiss();
    }

    private static final void onSetAsClick(PreviewPopupListener previewPopupListener, PreviewMenu menu, View it) {
        Intrinsics.checkNotNullParameter(menu, "this$0");
        if (previewPopupListener != null) {
            previewPopupListener.onSetAs();
        }
        PopupWindow popupWindow = menu.popupWindow;
        if (popupWindow == null) {
            return;
        }
        popupWindow.dismiss();
    }

    private static final void onDismissed(PreviewMenu previewMenu) {
        Intrinsics.checkNotNullParameter(previewMenu, "this$0");
        // Runs on every dismissal, including outside touches, so the row handlers' null check
        // covers a popup that is already gone.
        previewMenu.popupWindow = null;
    }
}
