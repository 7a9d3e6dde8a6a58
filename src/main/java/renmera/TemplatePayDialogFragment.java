/*
 * A non-cancelable, centered payment prompt with close, pay and watch-video controls. onCreateView
 * styles the dialog window before inflating the layout, and returns no view when there is no
 * window. onViewCreated then wires the three controls and logs a guide-show event with the content
 * id from the arguments. Pay and watch-video presses call the optional listener for that action
 * before dismissing, and pay also logs a guide-click event.
 */
package renmera;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.common.util.ScreenUtils;

import org.natural.R;

public final class TemplatePayDialogFragment extends DialogFragment {

    public static final Companion Companion = new Companion();

    @Nullable
    private View.OnClickListener payListener;

    @Nullable
    private View.OnClickListener watchVideoListener;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Stays null when the dialog or its window is missing, in which case no content view is
        // created.
        View view = null;

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Title removal must be requested before any content is added to the window, which is
            // why it comes before inflation.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        Window window = dialog == null ?
                        null :
                        dialog.getWindow();


        if (window == null) {
            return view;
        }

        View decorView = window.getDecorView();
        CameraApp.CompanionHelper companion = CameraApp.Companion;
        // The side padding is computed from 30dp with the application context, so it scales with
        // the device density.
        decorView
                .setPadding(ScreenUtils.dp2px(companion.getAppContext(), 30.0f), 0,
                        ScreenUtils.dp2px(companion.getAppContext(), 30.0f), 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.windowAnimations = R.style.Animation_Design_BottomSheetDialog;
        // The window spans the screen and the padding above supplies the side margins.
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        attributes.gravity = Gravity.CENTER;
        // A fully transparent background means the padded side strips show whatever is behind the
        // dialog.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setAttributes(attributes);
        Dialog dialog2 = getDialog();
        // Back presses and outside touches are both disabled, leaving the three controls, each of
        // which dismisses, as the way out.
        if (dialog2 != null) {
            dialog2.setCancelable(false);
        }
        Dialog dialog3 = getDialog();
        if (dialog3 != null) {
            dialog3.setCanceledOnTouchOutside(false);
        }
        view = inflater.inflate(com.fennomex.camera.lite.R.layout.dialog_pay_advance, container, false);


        return view;


    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // A missing argument bundle gives a null content id, which still flows into both logged
        // events.
        String contentId = arguments == null ?
                           null :
                           arguments.getString("content_id");

        // Each control is looked up from the root view that onCreateView returned.
        View closeRoot = getView();

        ((ImageView) (closeRoot == null ?
                      null :
                      closeRoot.findViewById(com.fennomex.camera.lite.R.id.ivClose)))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public final void onClick(View view) {
                        onCloseClicked(TemplatePayDialogFragment.this, view);
                    }


                });

        View premiumRoot = getView();

        ((TextView) (premiumRoot == null ?
                     null :
                     premiumRoot.findViewById(com.fennomex.camera.lite.R.id.tvPremium)))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public final void onClick(View view) {
                        onPayClicked(TemplatePayDialogFragment.this, contentId, view);
                    }


                });

        View watchVideoRoot = getView();

        ((LinearLayout) (watchVideoRoot == null ?
                         null :
                         watchVideoRoot.findViewById(com.fennomex.camera.lite.R.id.llWatchVideo)))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public final void onClick(View view) {
                        onWatchVideoClicked(TemplatePayDialogFragment.this, view);
                    }


                });

        // Logged once per view creation, with the page name and the content id.
        renmera.StatEvents.logGuideShowEvent$default("template_detail_page", "template_detail_page", contentId, null, 8, null);

    }


    private static final void onCloseClicked(final TemplatePayDialogFragment this$0,
                                             final View view) {

        // Close only dismisses; neither listener is called and nothing is logged.
        this$0.dismiss();


    }

    private static final void onPayClicked(final TemplatePayDialogFragment this$0, final String v,
                                           final View view) {

        // The caller's listener runs first, so it sees the click before the fragment is dismissed.
        View.OnClickListener onClickListener = this$0.payListener;
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
        // The click is logged with the action pay and the content id captured in onViewCreated.
        renmera.StatEvents.logGuideClickEvent("template_detail_page", "template_detail_page", v, "pay",
                                              "template_detail_page");
        this$0.dismiss();

    }

    private static final void onWatchVideoClicked(final TemplatePayDialogFragment this$0,
                                                  final View view) {

        // Unlike pay, watch video logs no click event.
        View.OnClickListener onClickListener = this$0.watchVideoListener;
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
        this$0.dismiss();


    }


    public static final class Companion {

        private Companion() {

        }


    }


}
