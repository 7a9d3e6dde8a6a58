/*
 * Base result panel whose display methods do nothing here, so each subclass overrides only what it
 * renders. It also carries a HalfScreenListener and a resultOk flag that callers set and read
 * through final accessors.
 */
package renmera;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/** 图片结果展示视图的基类，定义结果呈现的基础行为。 */
public class ImageResultView extends ConstraintLayout {

    /**
     * Stored for subclasses and callers; the base class only exposes it through its accessors.
     */
    private HalfScreenListener mListener;

    /** 是否已成功返回结果 */
    private boolean resultOk;

    public ImageResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final HalfScreenListener getMListener() {
        return mListener;
    }

    public final void setMListener(HalfScreenListener mListener) {
        this.mListener = mListener;
    }

    public final boolean getResultOk() {
        return resultOk;
    }

    public final void setResultOk(boolean resultOk) {
        this.resultOk = resultOk;
    }

    /** 展示结果 */
    public void showResult(Bitmap bitmap) {}

    /** 用于对比展示原图与结果 */
    public void showComparison(Bitmap src, Bitmap result, String originLabel, String resultLabel) {}

    /** 设置保存中状态 */
    public void setSaving(boolean saving) {}

    /**
     * 清理当前展示状态。
     */
    public void clearResult() {}

    /** 展示预览图 */
    public void showPreview(Bitmap bitmap) {}

    /** 仅显示结果图 */
    public void showBitmap(Bitmap bitmap) {}
}
