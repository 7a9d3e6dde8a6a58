package renmera;

import android.view.View;

/**
 * Callback that receives a view once its layout is ready.
 */
public interface ViewInflatedListener {

    /**
     * 视图布局完成后的回调
     * @param inflatedView  布局完成的视图对象
     */
    void onViewInflated(View inflatedView);
}
