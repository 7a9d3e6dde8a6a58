/*
 * Shows the dialog_portrait layout as a centered dialog sized from the screen width; its next
 * button closes it.
 */
package renmera;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.R;

public final class PortraitDialog extends DialogFragment {
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        // With no window there is nothing to size, so the dialog closes. The state-loss variant
        // does not throw if state has already been saved.
        if (window == null) {
            dismissAllowingStateLoss();
            return;
        }

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            // The width is the screen width minus 54dp on each side, and the height keeps a
            // 524:683 width-to-height ratio. For example, 1080 pixels at density 3 gives 1080 -
            // 324 = 756 wide and 683 * 756 / 524 = 985 tall after the int cast.
            float margin = ScreenUtils.getScreenWidth(getActivity()) - ScreenUtils.dp2px(requireContext(), 54f) * 2;
            layoutParams.width = (int) (margin);
            layoutParams.height = (int) (683 * margin / 524);
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
            // A transparent ColorDrawable lets only the inflated layout's own
            // background shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.dialog_portrait, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        View root = getView();
        // The button is looked up from getView(), which at this point is the view returned by
        // onCreateView.
        View btnNext = root == null ? null : root.findViewById(R.id.btn_next);
        ((Button) btnNext).setOnClickListener(view1 -> onNextClicked(this, view1));
    }

    /**
     * The next button only dismisses; it passes nothing back.
     */
    private static final void onNextClicked(PortraitDialog portraitDialog, View view) {
        portraitDialog.dismiss();
    }
}
