/*
 * Bottom-anchored, full-width dialog that asks for privacy consent and stores it. Confirm writes
 * the agreed flag to preferences and then closes, while cancel only closes. The listener hears at
 * most one button press, because dismiss clears it.
 */
package renmera;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belsaren.picku.free.wallpaper.R;

public class PrivacyPermissionDialog extends Dialog {

    public ActionListener actionListener;

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public PrivacyPermissionDialog(Context context) {
        super(context, R.style.app_permission_dialog);
    }

    /**
     * True only after a confirm has stored 1 under key p_e in preference group w_p_u; before that
     * the default 0 gives false.
     */
    public static boolean hasAgreedPrivacy(){
        return PreferenceUtil.getInt(SdkFacade.getContext(), "w_p_u","p_e",0) == 1;
    }

    private void markPrivacyAgreed(){
        PreferenceUtil.putInt(SdkFacade.getContext(),"w_p_u","p_e",1);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        if(window == null){
            return;
        }
        // Touches outside don't close the dialog; the back key can still cancel it, which calls
        // dismiss without either callback.
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = SdkFacade.getContext().getResources().getDisplayMetrics().widthPixels;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
    }

    @Override
    public void show() {
        StatEvents.logSimpleEvent("wallpaper_permission_dialog");
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_dialog_privacy);
        bindButtons();
    }

    private void bindButtons() {
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onCancel();
                }
                StatEvents.logTripleEventB("wallpaper_permission_dialog", null, "wallpaper_click_cancel");
                dismiss();
            }
        });
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // The listener runs before the agreed flag is written, so a hasAgreedPrivacy
                    // call inside onConfirm still returns false.
                    actionListener.onConfirm();
                }
                StatEvents.logTripleEventB("wallpaper_permission_dialog", null, "wallpaper_click_confirm");
                markPrivacyAgreed();
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        if (actionListener != null) {
            // Clearing the listener means a reused dialog needs setActionListener again before its
            // next show.
            actionListener = null;
        }
        super.dismiss();
    }

    public interface ActionListener {
        void onConfirm();

        void onCancel();
    }
}
