/*
 * Lays out a relative layout as a square sized from the width its parent offers. With a nonzero
 * percent, read from the width_percent_of_parent attribute or set through the setter, both sides
 * become that fraction of the width; with zero, the width spec is kept and the height is forced to
 * the width spec's size.
 */
package renmera;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.fennomex.camera.widget.R;

public final class SquareRelativeLayout extends RelativeLayout {
  private float widthPercentOfParent;

  public SquareRelativeLayout(Context context, AttributeSet attrs,  int defStyle) {
    super(context, attrs, defStyle);

    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SquareRelativeLayout, defStyle,
        0);
    widthPercentOfParent = typedArray.getFloat(
        R.styleable.SquareRelativeLayout_width_percent_of_parent,
        0);
    typedArray.recycle();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Example: a width spec of 1000 px with a percent of 0.5 gives exact 500 by 500 specs; with
    // percent 0 the height is exactly 1000 and the width follows the parent's spec and mode.
    int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
    if (!(widthPercentOfParent == 0)) {
      maxWidth = (int) (maxWidth * widthPercentOfParent);
      super.onMeasure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY));
    } else {
      super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY));
    }
  }

  public final void setWidthPercentOfParent(float mWidthPercentOfParent) {
    // Zero and negative values are ignored, so once a positive percent is set the setter cannot
    // put the layout back into full-width mode.
    if (!(mWidthPercentOfParent <= 0)) {
      widthPercentOfParent = mWidthPercentOfParent;
      requestLayout();
    }
  }

  public SquareRelativeLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }
}
