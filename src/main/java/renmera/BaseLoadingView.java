/*
 * Base ConstraintLayout for loading overlays. show, hide and cancel do nothing here, so callers
 * can drive any subclass through the same three calls, and each subclass overrides only the ones
 * it needs.
 */
package renmera;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 加载动画基类，提供统一的展示/隐藏/释放接口。
 */
public class BaseLoadingView extends ConstraintLayout {

    public BaseLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 展示加载动画。
     */
    public void show() {}

    /**
     * 隐藏动画。
     *
     * @param onFinished 实际完成关闭后的回调
     */
    public void hide(Function0<Unit> onFinished) {}

    /**
     * 主动销毁加载视图并释放资源。
     */
    public void cancel() {}
}
