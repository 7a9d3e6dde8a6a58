/*
 * Runs the rotate panel. A scroll wheel sends warp strength to the operation, while a listener
 * shows the rotation angle as text. dispose() looks up and wires the views, then setupAngle shows
 * the host node's name and registers the angle listener through setWarpMode. Save calls stop();
 * close animates the panel out and then calls start(). The left button calls onReset and the right
 * button calls onUndo.
 */
package renmera;

import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import org.natural.R;

public class RotateMenu extends BaseMenuPanel<WarpMenuListener> implements View.OnClickListener {
  private TextView angleText;
  private TextView nameView;
  private View closeButton;
  private View saveButton;
  private View leftButton;
  private View rightButton;
  private ScrollWheelView scrollWheel;

  private TransformImageView.TransformImageListener angleListener = new TransformImageView.TransformImageListener() {
    @Override public void onRotate(float degree) {
      // Values in (-0.1, 0] become 0, so a tiny negative such as -0.04 prints as 0.0 instead of
      // -0.0.
      degree = degree > -0.1f && degree <= 0f ? 0f : degree;

      if (angleText != null) {
        // Non-negative angles get a leading space where negatives have a minus sign, for example "
        // 12.5°" against "-12.5°".
        if (degree >= 0) {
          angleText.setText(String.format(Locale.getDefault(), " %.1f°", degree));
        } else {
          angleText.setText(String.format(Locale.getDefault(), "%.1f°", degree));
        }
      }
    }

    @Override public void onComplete() {

    }

    @Override public void onScale(float scale) {

    }
  };

  @Override public int getLayoutRes() {
    return com.fennomex.camera.lite.R.layout.item_operation_ui_menu_rotate_view;
  }

  @Override public void clearState() {

  }

  @Override public int getViewType(View view) {
    // 28 percent of the view's height; a 2000-pixel view gives 560.
    return view.getHeight() * 28 / 100;
  }

  @Override public void refresh() {
    ViewAnimations.animateDownIn(rootView);
  }

  @Override public void dispose() {
    closeButton = rootView.findViewById(R.id.close_button);
    saveButton = rootView.findViewById(com.fennomex.camera.lite.R.id.save_button);
    leftButton = rootView.findViewById(com.fennomex.camera.lite.R.id.left_btn);
    rightButton = rootView.findViewById(com.fennomex.camera.lite.R.id.right_btn);
    angleText = rootView.findViewById(com.fennomex.camera.lite.R.id.text_view_rotate);
    angleText.setText(" 0.0°");
    scrollWheel = rootView.findViewById(com.fennomex.camera.lite.R.id.rotate_scroll_wheel);
    nameView = rootView.findViewById(com.camera.menu.R.id.tv_name_view);
    saveButton.setOnClickListener(this);
    closeButton.setOnClickListener(this);
    leftButton.setOnClickListener(this);
    rightButton.setOnClickListener(this);
    scrollWheel.setScrollingListener(new ScrollWheelView.ScrollingListener() {
      @Override public void onScroll(float detaX, float total) {
        if (operation != null) {
          // The wheel delta is divided by 42, so a delta of 84 gives a strength of 2. Each scroll
          // is bracketed by onClear at the start and onConfirm at the end.
          operation.setWarpStrength(detaX / 42f);
        }
      }

      @Override public void onScrollEnd() {
        if (operation != null) {
          operation.onConfirm();
        }
      }

      @Override public void onScrollStart() {
        if (operation != null) {
          operation.onClear();
        }
      }
    });
    setupAngle();
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case com.fennomex.camera.lite.R.id.save_button:
        if (operation != null) {
          operation.stop();
        }
        break;
      case R.id.close_button:
        ViewAnimations.animateDownOut(rootView, this::onCloseClicked);
        break;
      case com.fennomex.camera.lite.R.id.left_btn:
        if (operation != null) {
          operation.onReset();
        }
        break;
      case com.fennomex.camera.lite.R.id.right_btn:
        if (operation != null) {
          operation.onUndo();
        }
        break;
      default:
        break;
    }
  }

  private void onCloseClicked() {
    if (operation != null) {
      operation.start();
    }
  }

  /**
   * The name only updates here if dispose() has already found nameView. setupAngle sets it again
   * for the other call order.
   */
  @Override public void setNode(LayoutNode node) {
    this.host = node;
    if (host != null && nameView != null) {
      nameView.setText(host.count);
    }
  }

  private void setupAngle() {
    if (host != null && nameView != null) {
      nameView.setText(host.count);
    }
    if (operation != null) {
      operation.setWarpMode(angleListener);
    }
  }
}
