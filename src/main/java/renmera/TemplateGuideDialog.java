/*
 * Shows a full-height guide for one template read from the fragment arguments, with a pulsing
 * button, a thumbnail and a close icon. onCreate takes the template; onCreateView styles the
 * window and hooks the back key; onViewCreated wires the clicks, loads the thumbnail, builds the
 * pulse animation and logs the show event. The button and the picture both hand the template to
 * onTemplateSelected and then dismiss, while close and back only log and dismiss. The pulse runs
 * between onResume and onPause, so it stops whenever the dialog leaves the foreground.
 */
package renmera;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fennomex.camera.base.DensityUtils;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.R;

import java.io.Serializable;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TemplateGuideDialog extends DialogFragment {
  /**
   * Called with the template when the button or the picture is tapped; the argument is null when
   * no ResourceItem came in the arguments.
   */
  private Function1<? super ResourceItem, Unit> onTemplateSelected;
  /**
   * Created in onViewCreated, which precedes the first onResume, and reused on every resume.
   */
  private ScaleAnimation pulseAnimation;
  /**
   * Null when the arguments are missing or "extra_data" holds anything other than a ResourceItem.
   */
  private ResourceItem template;

  public TemplateGuideDialog() {
  }

  public final Function1<ResourceItem, Unit> getOnTemplateSelected() {
    return (Function1<ResourceItem, Unit>) this.onTemplateSelected;
  }

  public final void setOnTemplateSelected(Function1<? super ResourceItem, Unit> function1) {
    this.onTemplateSelected = function1;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    Serializable extraData;
    super.onCreate(savedInstanceState);
    Bundle arguments = getArguments();
    ResourceItem resourceItem = null;
    if (arguments == null) {
      extraData = null;
    } else {
      extraData = arguments.getSerializable("extra_data");
    }
    // instanceof is false for null, so a missing key also leaves the template null rather than
    // failing a cast.
    if (extraData instanceof ResourceItem) {
      resourceItem = (ResourceItem) extraData;
    }
    this.template = resourceItem;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    DialogInterface.OnKeyListener onKeyListener;
    // getDialog can return null, so every window change is guarded; the title feature must be
    // requested before any content is added.
    Dialog dialog = getDialog();
    if (dialog != null) {
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    Dialog dialog2 = getDialog();
    if (dialog2 != null) {
      Window window = dialog2.getWindow();
      if (window != null) {
        Context context = window.getContext();
        // 27 dp of side padding inside a full-width window leaves equal margins on the left and
        // right.
        int padding = (int) DensityUtils.dp2px(context, 27.0f);
        window.getDecorView().setPadding(padding, 0, padding, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Unlike the follow dialog, height is MATCH_PARENT, so the window fills the screen
        // height.
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.CENTER;
        // A transparent background, so only the layout's own drawing is visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
      }
    }
    Dialog dialog3 = getDialog();
    if (dialog3 != null) {
      onKeyListener = new DialogInterface.OnKeyListener() {
        public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
          return TemplateGuideDialog.onDialogKey(TemplateGuideDialog.this, dialogInterface, keyCode, keyEvent);
        }
      };
    } else {
      onKeyListener = null;
    }
    if (dialog3 != null) {
      // Attached to the dialog, so onDialogKey sees each key before the dialog's default handling
      // and can consume it.
      dialog3.setOnKeyListener(onKeyListener);
    }
    return inflater.inflate(R.layout.dialog_templates_guide, container, false);
  }

  private static final boolean onDialogKey(TemplateGuideDialog templateGuideDialog, DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
    // Returning true for every key blocks the default cancel.
    if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
      StatEvents.logClick("template_guide", null, "back", null, null, null, null, null, null, null, "home_page", null, null, null, null, null, null, 130042, null);
      templateGuideDialog.dismissAllowingStateLoss();
    }
    return true;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initView();
    initAnimation();
    // The source "home_page" is fixed in every event here, unlike the follow dialog, which takes
    // its source from a setter.
    StatEvents.logShow("template_guide", null, null, null, null, null, null, "home_page", null, null, null, 1918, null);
  }

  @Override
  public void show(FragmentManager fragmentManager, String tag) {
    try {
      // Any Exception from the show transaction is swallowed, so the caller gets no error and
      // cannot tell whether the dialog appeared.
      super.show(fragmentManager, tag);
    } catch (Exception e2) {
    }
  }

  private final void initView() {
    View view = getView();
    // Every lookup is null-checked, so a layout lacking one of these ids simply loses that
    // control.
    ImageView imageView = (ImageView) (view == null ? null : view.findViewById(R.id.iv_guide_close));
    if (imageView != null) {
      imageView.setOnClickListener(v -> onCloseClick(this, v));
    }
    View experienceRoot = getView();
    TextView textView = (TextView) (experienceRoot == null ? null : experienceRoot.findViewById(R.id.tv_experience_now));
    if (textView != null) {
      textView.setOnClickListener(v -> onExperienceClick(this, v));
    }
    View pictureRoot = getView();
    ImageView imageView2 = (ImageView) (pictureRoot == null ? null : pictureRoot.findViewById(R.id.iv_guide_picture));
    if (imageView2 != null) {
      imageView2.setOnClickListener(v -> onPictureClick(this, v));
    }
    View thumbnailRoot = getView();
    // The picture view is looked up again for loading; a null template hands a null url to the
    // loader.
    ImageView imageView3 = (ImageView) (thumbnailRoot == null ? null : thumbnailRoot.findViewById(R.id.iv_guide_picture));
    ResourceItem resourceItem = this.template;
    String thumbnailUrl = resourceItem == null ? null : resourceItem.getThumbnailUrl();
    // DATA caches the fetched source bytes on disk rather than the decoded or resized result.
    DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.DATA;
    GlideImageLoader.loadImage$default(imageView3, thumbnailUrl, 0, 0, diskCacheStrategy, false, false, 108, null);
  }

  private static final void onCloseClick(TemplateGuideDialog templateGuideDialog, View view) {
    StatEvents.logClick("template_guide", null, "close", null, null, null, null, null, null, null, "home_page", null, null, null, null, null, null, 130042, null);
    templateGuideDialog.dismissAllowingStateLoss();
  }

  private static final void onExperienceClick(TemplateGuideDialog templateGuideDialog, View view) {
    StatEvents.logClick("template_guide", null, "button", null, null, null, null, null, null, null, "home_page", null, null, null, null, null, null, 130042, null);
    Function1<ResourceItem, Unit> function1 = templateGuideDialog.getOnTemplateSelected();
    if (function1 != null) {
      // The callback runs before dismissal, the reverse of the follow dialog's order, and may
      // receive null.
      function1.invoke(templateGuideDialog.template);
    }
    templateGuideDialog.dismissAllowingStateLoss();
  }

  private static final void onPictureClick(TemplateGuideDialog templateGuideDialog, View view) {
    StatEvents.logClick("template_guide", null, "picture", null, null, null, null, null, null, null, "home_page", null, null, null, null, null, null, 130042, null);
    Function1<ResourceItem, Unit> function1 = templateGuideDialog.getOnTemplateSelected();
    if (function1 != null) {
      function1.invoke(templateGuideDialog.template);
    }
    // The dialog is dismissed even when no callback is set.
    templateGuideDialog.dismissAllowingStateLoss();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Null until initAnimation has run.
    ScaleAnimation scaleAnimation = this.pulseAnimation;
    if (scaleAnimation != null) {
      View view = getView();
      TextView textView = (TextView) (view == null ? null : view.findViewById(R.id.tv_experience_now));
      if (textView != null) {
        // Started again on each resume, because onPause clears it.
        textView.startAnimation(scaleAnimation);
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (this.pulseAnimation != null) {
      View view = getView();
      TextView textView = (TextView) (view == null ? null : view.findViewById(R.id.tv_experience_now));
      if (textView != null) {
        // Cleared so the infinite repeat does not keep running while the dialog is paused.
        textView.clearAnimation();
      }
    }
  }

  private final void initAnimation() {
    // Scales from 90% to 100% about the view's centre.
    ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    scaleAnimation.setDuration(400);
    // 400 ms out, 400 ms back, an 800 ms cycle repeated until cleared.
    scaleAnimation.setRepeatMode(Animation.REVERSE);
    scaleAnimation.setRepeatCount(Animation.INFINITE);
    this.pulseAnimation = scaleAnimation;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Dialog dialog = getDialog();
    if (dialog != null) {
      // Clearing both listeners after destruction keeps the dialog from calling back into this
      // fragment if it is later dismissed or cancelled.
      dialog.setOnCancelListener(null);
    }
    Dialog dialog2 = getDialog();
    if (dialog2 != null) {
      dialog2.setOnDismissListener(null);
    }
  }
}
