/*
 * Shows a modal consent prompt before pictures are uploaded and reports the user's choice through
 * UploadTipsListener. Instances come only from newInstance or the factory, and the listener is
 * read at click time, so it can be set any time before the user acts. onCreate binds the views,
 * fills the agreement text as HTML with tappable links, makes the window full-width and centred,
 * and blocks cancelling by back key or outside touch. The close, agree and back paths each call
 * dismiss first, which notifies onDismiss, and then their own callback.
 */
package renmera;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import org.natural.R;

/**
 * 上传图片前提示用户，并获取用户同意。
 * This dialog notify user is about to upload pictures and get user agree or disagree
 *
 */
public final class UploadTipsDialog extends Dialog {
  /**
   * onDismiss fires on every dismissal, before onClose, onConfirm or onBack.
   */
  public interface UploadTipsListener {
    void onConfirm();
    void onClose();
    void onBack();
    void onDismiss();
  }

  /**
   * May be null; every callback site checks it.
   */
  private UploadTipsListener listener;

  private CheckBox agreeCheckBox;
  private ImageView closeButton;
  private TextView briefDescription;
  private TextView agreeButton;
  private TextView agreement;

  private UploadTipsDialog(final Context context) {
    super(context, R.style.dialog);
  }

  public final UploadTipsListener getListener() {
    return listener;
  }

  public final void setListener(final UploadTipsListener listener) {
    this.listener = listener;
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(com.fennomex.camera.lite.R.layout.face_layout_upload_tips);
    this.agreeCheckBox = (CheckBox)this.findViewById(com.fennomex.camera.lite.R.id.mainCheckBox);
    this.agreeButton = (TextView)this.findViewById(com.renmera.photo.editor.R.id.gu);
    this.agreement = (TextView)this.findViewById(com.fennomex.camera.lite.R.id.tv_agreement);
    this.closeButton = (ImageView)this.findViewById(R.id.btn_close);
    this.briefDescription = (TextView)this.findViewById(com.fennomex.camera.lite.R.id.upload_tips_description);
    String format = getContext().getResources().getString(com.fennomex.camera.lite.R.string.cutout_warning_agree);
    String userPolicy = "http://policy.example/app/user_privacy.html";
    String privacyPolicy = "http://policy.example/app/privacy.html";
    // The string resource takes the user policy address first and the privacy policy address
    // second; the result is parsed as HTML and LinkMovementMethod makes its links tappable.
    String description = String.format(format, new Object[]{userPolicy, privacyPolicy});
    if (agreement != null) {
      agreement.setText(Html.fromHtml(description));
    }

    if (agreement != null) {
      agreement.setMovementMethod(LinkMovementMethod.getInstance());
    }
    // Centred, full width and wrapped height.
    Window window = this.getWindow();
    WindowManager.LayoutParams attributes = window.getAttributes();
    attributes.gravity = Gravity.CENTER;
    attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
    attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    window.setAttributes(attributes);
    // With cancelling disabled, back presses are left to the onBackPressed override, which
    // dismisses explicitly.
    this.setCancelable(false);
    this.setCanceledOnTouchOutside(false);
    if (agreeCheckBox != null) {
      // The agree button's background follows the checkbox: the ripple background when checked,
      // the dark rounded shape when not.
      agreeCheckBox.setOnCheckedChangeListener((button, checked) -> {
        if (checked) {
          if (agreeButton != null) {
            agreeButton.setBackgroundResource(com.fennomex.camera.lite.R.drawable.ripple_template_detail_button);
          }
        } else {
          if (agreeButton != null) {
            agreeButton.setBackgroundResource(com.camera.menu.R.drawable.shape_bg_round_rect_dark);
          }
        }
      });
    }

    if (agreeCheckBox != null) {
      // Set after the listener is attached, so an initially unchecked box triggers it and the
      // agree button starts with the checked background.
      agreeCheckBox.setChecked(true);
    }

    if (closeButton != null) {
      closeButton.setOnClickListener((view) -> {
        this.dismiss();
        if (listener != null) {
          listener.onClose();
        }
      });
    }

    if (agreeButton != null) {
      agreeButton.setOnClickListener((view) -> {
        // Taps while the box is unchecked are ignored, so onConfirm requires it checked.
        if (agreeCheckBox != null && agreeCheckBox.isChecked()) {
          this.dismiss();
          if (listener != null) {
            listener.onConfirm();
          }
        }
      });
    }

    // The agreement row and the brief description are hidden once the rest is set up.
    findViewById(com.fennomex.camera.lite.R.id.rl_agreement).setVisibility(View.GONE);
    if (briefDescription != null) {
      briefDescription.setVisibility(View.GONE);
    }
  }

  @Override
  public void dismiss() {
    super.dismiss();
    if (this.listener != null) {
      this.listener.onDismiss();
    }
  }

  @Override
  public void onBackPressed() {
    // On a non-cancelable dialog super.onBackPressed does not cancel, so the explicit dismiss
    // closes it, firing onDismiss before onBack.
    super.onBackPressed();
    this.dismiss();
    if (this.listener != null) {
      this.listener.onBack();
    }
  }

  public static final class Factory {
    public final UploadTipsDialog create(Context context) {
      return new UploadTipsDialog(context);
    }

    private Factory() {
    }
  }

  /**
   * Shared factory; its private constructor makes this the only instance.
   */
  public static final Factory factory = new Factory();

  public static final UploadTipsDialog newInstance(Context context) {
    return factory.create(context);
  }

}
