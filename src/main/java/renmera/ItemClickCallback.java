package renmera;

import android.view.View;

/**
 * Banner Item点击回调接口.
 */
public interface ItemClickCallback {

    /**
     * Banner Item点击事件.
     *
     * @param view     当前View
     * @param position 点击的item位置
     */
    void onItemClick(View view, int position);
}
